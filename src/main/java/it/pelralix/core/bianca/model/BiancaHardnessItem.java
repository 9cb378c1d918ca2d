/*
 * Serializable value holder pairing a degrees string with an evaluation string, plus a selection
 * flag and a self-clean integer that only the setters change. The two-argument constructor leaves
 * the flag false, and the self-clean value starts at 0 whichever constructor is used.
 */
package it.pelralix.core.bianca.model;

import java.io.Serializable;

public class BiancaHardnessItem implements Serializable {

    private String mDegrees;
    private String mEvaluation;
    private int mSelfClean;
    private boolean mSelected;

    public BiancaHardnessItem(String degrees, String evaluation) {

        mDegrees = degrees;
        mEvaluation = evaluation;

    }

    public BiancaHardnessItem(String degrees, String evaluation, boolean selected) {

        mDegrees = degrees;
        mEvaluation = evaluation;
        mSelected = selected;

    }

    public int getSelfClean() {
        return mSelfClean;
    }

    public void setSelfClean(int selfClean) {
        mSelfClean = selfClean;
    }

    public String getDegrees() {
        return mDegrees;
    }

    public void setDegrees(String degrees) {
        mDegrees = degrees;
    }

    public String getEvaluation() {
        return mEvaluation;
    }

    public void setEvaluation(String evaluation) {
        mEvaluation = evaluation;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

}
