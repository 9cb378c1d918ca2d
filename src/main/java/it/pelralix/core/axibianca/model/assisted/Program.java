/*
 * Program code with its load and drying settings. The numeric settings are boxed Integers, so null
 * marks a setting that has not been chosen.
 */
package it.pelralix.core.axibianca.model.assisted;

import java.io.Serializable;

public class Program implements Serializable {

    private String mProgramCode;

    // Carico
    private Integer mTemperature;
    private Integer mSoilLevel;
    private Integer mSpin;

    // Asciugatura
    private Integer mDryingLevel;
    /**
     * Primitive, unlike the Integer settings, so it is false rather than null until set.
     */
    private boolean mSteamSelected;

    public String getProgramCode() {
        return mProgramCode;
    }

    public void setProgramCode(String programCode) {
        this.mProgramCode = programCode;
    }

    public Integer getTemperature() {
        return mTemperature;
    }

    public void setTemperature(Integer temperature) {
        this.mTemperature = temperature;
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
        this.mSteamSelected = steamSelected;
    }
}
