/*
 * Energy data callbacks: an int array on success, an Exception otherwise.
 */
package it.pelralix.core.interfaces;

public interface CandyEnergyDataFetchInterface {
    void onDataFetched(int[] array);
    void onDataNotFetched(Exception error);
}
