/*
 * Washer favourites callbacks marking the start and completion of a change.
 */
package it.pelralix.core.interfaces;

public interface CandyWasherFavoriteChangesInterface {
    void onFavoritesChangeStarted();
    void onFavoritesChangeComplete();
}
