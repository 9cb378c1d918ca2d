/*
 * Pair of two strings with a mutable not-recommended flag that defaults to false.
 */
package it.pelralix.core.axibianca.model.assisted;

import android.util.Pair;

/**
 * The type parameters F and S do not change the element types; first and second are always String.
 */
public class AssistedWashingPair<F, S> extends Pair<String, String> {

    private boolean notRecommended;

    public AssistedWashingPair(String first, String second) {
        super(first, second);
    }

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
