/*
 * Serializable description of one water hardness level: degrees on two scales, a salt-use text and
 * an evaluation, all kept as strings, plus a selected flag and an integer self-clean value. The
 * two constructors differ only in whether the selected flag is given, and every field can still be
 * changed afterwards through its setter.
 */
package it.pelralix.core.nautilus.model;

import java.io.Serializable;

public class HardnessItem implements Serializable {

    /**
     * Degrees are stored as text, so numeric comparison or sorting needs parsing by the caller.
     */
    private String mFrenchDegrees;
    private String mDeutchDegrees;
    private String mUseSalt;
    private String mEvaluation;
    private boolean mSelected;
    /**
     * Neither constructor sets this, so it is 0 until setSelfClean is called.
     */
    private int mSelfClean;

    /**
     * Leaves the item unselected, since mSelected keeps its default false.
     */
    public HardnessItem(String frenchDegrees,
                        String deutchDegrees,
                        String useSalt,
                        String evaluation) {

        mFrenchDegrees = frenchDegrees;
        mDeutchDegrees = deutchDegrees;
        mUseSalt       = useSalt;
        mEvaluation    = evaluation;
    }

    public HardnessItem(String frenchDegrees,
                        String deutchDegrees,
                        String useSalt,
                        String evaluation,
                        boolean selected) {

        mFrenchDegrees = frenchDegrees;
        mDeutchDegrees = deutchDegrees;
        mUseSalt       = useSalt;
        mEvaluation    = evaluation;
        mSelected      = selected;
    }

    public int getSelfClean() {
        return mSelfClean;
    }

    public void setSelfClean(int selfClean) {
        mSelfClean = selfClean;
    }

    public String getFrenchDegrees() {
        return mFrenchDegrees;
    }

    public void setFrenchDegrees(String frenchDegrees) {
        mFrenchDegrees = frenchDegrees;
    }

    public String getDeutchDegrees() {
        return mDeutchDegrees;
    }

    public void setDeutchDegrees(String deutchDegrees) {
        mDeutchDegrees = deutchDegrees;
    }

    public String getUseSalt() {
        return mUseSalt;
    }

    public void setUseSalt(String useSalt) {
        mUseSalt = useSalt;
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
