/*
 * Oven favourites callbacks marking the start and completion of a change.
 */
package it.pelralix.core.interfaces;

public interface CandyOvenFavoriteChangesInterface {
    void onFavoritesChangeStarted();
    void onFavoritesChangeComplete();
}
