/*
 * Callbacks that the favourites adapter uses to report row button taps by position.
 */
package it.pelralix.core.customviews;

public interface CandyFavCellInterface {


	public void onDeleteFav(int position);
	public void onMakeFav(int position);
	public void onSelectFav(int position);

}
