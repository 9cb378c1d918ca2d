/*
 * Carries a snapshot of two consumables, detergent and softener, each with an on flag, a warning
 * flag, a pre-warning flag and a count, plus a water hardness value; every field is a primitive
 * and each setter stores its argument unchanged, so the whole state goes through default Java
 * serialization.
 */
package it.pelralix.core.axibianca.model;

import java.io.Serializable;

public class ConsumableLevel implements Serializable
{
    private boolean mDetergentOn;
    private boolean mSoftenerOn;
    private boolean mDetergentWarning;
    private boolean mSoftenerWarning;
    /**
     * Warning and pre-warning flags are separate booleans; nothing here derives one from the other
     * or from the counts, so callers must set each one consistently.
     */
    private boolean mDetergentPreWarning;
    private boolean mSoftenerPreWarning;
    private int mDetergentCount = 0;
    private int mSoftenerCount  = 0;
    /**
     * Counts start at 0 and hardness at 1, so a freshly built instance reports hardness 1 until
     * setWaterHardness is called; no setter rejects negative or out-of-range values.
     */
    private int mWaterHardness = 1;

    public boolean isDetergentOn()
    {
        return mDetergentOn;
    }

    public void setDetergentOn(boolean detergentOn)
    {
        mDetergentOn = detergentOn;
    }

    public boolean isSoftenerOn()
    {
        return mSoftenerOn;
    }

    public void setSoftenerOn(boolean softenerOn)
    {
        mSoftenerOn = softenerOn;
    }

    public boolean isDetergentWarning()
    {
        return mDetergentWarning;
    }

    public void setDetergentWarning(boolean detergentWarning)
    {
        mDetergentWarning = detergentWarning;
    }

    public boolean isSoftenerWarning()
    {
        return mSoftenerWarning;
    }

    public void setSoftenerWarning(boolean softenerWarning)
    {
        mSoftenerWarning = softenerWarning;
    }

    public boolean isDetergentPreWarning()
    {
        return mDetergentPreWarning;
    }

    public void setDetergentPreWarning(boolean detergentPreWarning)
    {
        mDetergentPreWarning = detergentPreWarning;
    }

    public boolean isSoftenerPreWarning()
    {
        return mSoftenerPreWarning;
    }

    public void setSoftenerPreWarning(boolean softenerPreWarning)
    {
        mSoftenerPreWarning = softenerPreWarning;
    }

    public int getDetergentCount()
    {
        return mDetergentCount;
    }

    public void setDetergentCount(int detergentCount)
    {
        mDetergentCount = detergentCount;
    }

    public int getSoftenerCount()
    {
        return mSoftenerCount;
    }

    public void setSoftenerCount(int softenerCount)
    {
        mSoftenerCount = softenerCount;
    }

    public int getWaterHardness()
    {
        return mWaterHardness;
    }

    public void setWaterHardness(int waterHardness)
    {
        mWaterHardness = waterHardness;
    }

}
