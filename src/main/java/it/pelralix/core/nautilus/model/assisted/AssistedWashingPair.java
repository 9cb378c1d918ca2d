/*
 * An Android Pair of two strings with an extra not-recommended flag, which is false unless passed
 * in and can be changed later while the two strings stay fixed.
 */
package it.pelralix.core.nautilus.model.assisted;

import android.util.Pair;

public class AssistedWashingPair<F, S> extends Pair<String, String> {

    public AssistedWashingPair(String first, String second) {
        super(first, second);
    }

    private boolean notRecommended;


    public AssistedWashingPair(String first, String second, boolean notRecommended) {
        super(first, second);
        this.notRecommended = notRecommended;
    }

    public boolean isNotRecommended() {
        return notRecommended;
    }

    public void setNotRecommended(boolean notRecommended) {
        this.notRecommended = notRecommended;
    }
}
