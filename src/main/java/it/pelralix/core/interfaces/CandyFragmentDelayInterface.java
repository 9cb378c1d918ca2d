/*
 * Delay-start callbacks: one takes two int values, the other cancels the delayed start.
 */
package it.pelralix.core.interfaces;

public interface CandyFragmentDelayInterface {
    void onStartedWithDelay(int h, int m);
    void onDelayStartCancel();
}
