/*
 * Callbacks a data manager invokes when a refresh completes and when its data becomes ready.
 */
package it.pelralix.core.datamanager;

public interface CandyDataManagerInterface {
    void onRefreshCompleted();

	void dataReady();

}
