/*
 * Serializable bundle of a program code and its chosen settings. The numeric settings are boxed
 * Integers, so one left unset reads as null rather than 0. Steam is a primitive and defaults to
 * false.
 */
package it.pelralix.core.nautilus.model.assisted;

import java.io.Serializable;

public class Program implements Serializable {

    private String  mProgramCode;
    /**
     * Callers that unbox these getters into int throw NullPointerException when the setting was
     * never set.
     */
    private Integer mTemperature;
    private Integer mSoilLevel;
    private Integer mSpin;
    private Integer mDryingLevel;
    private boolean mSteamSelected;


    public String getProgramCode() {
        return mProgramCode;
    }
    public void setProgramCode(String programCode) {
        mProgramCode = programCode;
    }

    public Integer getTemperature() {
        return mTemperature;
    }
    public void setTemperature(Integer temperature) {
        mTemperature = temperature;
    }

    public Integer getSoilLevel() {
        return mSoilLevel;
    }
    public void setSoilLevel(Integer soilLevel) {
        mSoilLevel = soilLevel;
    }

    public Integer getSpin() {
        return mSpin;
    }
    public void setSpin(Integer spin) {
        mSpin = spin;
    }

    public Integer getDryingLevel() {
        return mDryingLevel;
    }
    public void setDryingLevel(Integer dryingLevel) {
        mDryingLevel = dryingLevel;
    }

    public boolean isSteamSelected() {
        return mSteamSelected;
    }
    public void setSteamSelected(boolean steamSelected) {
        mSteamSelected = steamSelected;
    }
}
