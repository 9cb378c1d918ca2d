/*
 * Single oven favourites readiness callback, shaped like CandyFavManagerInterface.
 */
package it.pelralix.core.interfaces;

public interface CandyOvenFavInterface {
        void onFavouritesReady();
}
