/*
 * Serializable pair of warning flags, salt and rinse, both false until set; no serialVersionUID is
 * declared, so changing the fields changes the computed one.
 */
package it.pelralix.core.nautilus.model;

import java.io.Serializable;

public class ConsumableLevel implements Serializable {

    private boolean mSaltWarning = false;
    private boolean mRinseWarning = false;

    public boolean isSaltWarning() {
        return mSaltWarning;
    }

    public void setSaltWarning(boolean saltWarning) {
        mSaltWarning = saltWarning;
    }

    public boolean isRinseWarning() {
        return mRinseWarning;
    }

    public void setRinseWarning(boolean rinseWarning) {
        mRinseWarning = rinseWarning;
    }
}
