/*
 * Single callback signalling that favourites are ready.
 */
package it.pelralix.core.interfaces;

public interface CandyFavManagerInterface {
    void onFavouritesReady();
}
