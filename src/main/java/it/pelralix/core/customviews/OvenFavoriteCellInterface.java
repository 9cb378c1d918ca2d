/*
 * Callbacks a favourite row raises, each given the tapped row's position.
 */
package it.pelralix.core.customviews;

public interface  OvenFavoriteCellInterface {
	
	public void   OnDeleteFav(int index);
	public void   OnSelectedFav(int index);

	
}
