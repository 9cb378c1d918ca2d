/*
 * Pairs a hardness degree label with its evaluation text, plus a selected flag and an integer
 * self-clean value, as a Serializable row object.
 */
package it.pelralix.core.axibianca.model;

import java.io.Serializable;

public class HardnessItem implements Serializable
{
    private String  mDegrees;
    private String  mEvaluation;
    private boolean mSelected;
    private int     mSelfClean;

    /**
     * Leaves mSelected false and mSelfClean 0; there is no no-argument constructor, so both
     * strings must be passed, though null is accepted.
     */
    public HardnessItem(String degrees, String evaluation)
    {
        mDegrees    = degrees;
        mEvaluation = evaluation;
    }

    public HardnessItem(String degrees, String evaluation, boolean selected)
    {
        mDegrees     = degrees;
        mEvaluation = evaluation;
        mSelected   = selected;
    }

    public int getSelfClean()
    {
        return mSelfClean;
    }

    /**
     * Self-clean is never set by either constructor, only through this setter.
     */
    public void setSelfClean(int selfClean)
    {
        mSelfClean = selfClean;
    }

    public String getDegrees()
    {
        return mDegrees;
    }

    public void setDegrees(String degrees)
    {
        mDegrees = degrees;
    }

    public String getEvaluation()
    {
        return mEvaluation;
    }

    public void setEvaluation(String evaluation)
    {
        mEvaluation = evaluation;
    }

    public boolean isSelected()
    {
        return mSelected;
    }

    public void setSelected(boolean selected)
    {
        mSelected = selected;
    }
}
