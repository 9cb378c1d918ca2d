package it.pelralix.core.models.programs;

import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;

/**
 * Inherits selectorPosition and fallbackInt from the washer model and reuses them for the dryer.
 */
public class CandyTumbleDryerNFCProgram extends CandyWasherProgram {

    private int programType;
    private int defaultDryingLevel;
    private int defaultTimeLevel;
    private int maxTimeLevel;
    private int setDryLevel;
    private int setTimeLevel;
    private int setRapido;
    /**
     * This is the option bit set that the has* methods test against CandyNFCTumbleDryer constants.
     * mask2 is only stored and returned by its accessors.
     */
    private int mask1;
    private int mask2;
    /**
     * No parameter fills this field; it changes only through setDuration.
     */
    private int duration;

    public int getProgramType() {
        return programType;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public int getDefaultDryingLevel() {
        return defaultDryingLevel;
    }

    public void setDefaultDryingLevel(int defaultDryingLevel) {
        this.defaultDryingLevel = defaultDryingLevel;
    }

    public int getDefaultTimeLevel() {
        return defaultTimeLevel;
    }

    public void setDefaultTimeLevel(int defaultTimeLevel) {
        this.defaultTimeLevel = defaultTimeLevel;
    }

    public int getMaxTimeLevel() {
        return maxTimeLevel;
    }

    public void setMaxTimeLevel(int maxTimeLevel) {
        this.maxTimeLevel = maxTimeLevel;
    }

    public int getSetDryLevel() {
        return setDryLevel;
    }

    public void setSetDryLevel(int setDryLevel) {
        this.setDryLevel = setDryLevel;
    }

    public int getSetTimeLevel() {
        return setTimeLevel;
    }

    public void setSetTimeLevel(int setTimeLevel) {
        this.setTimeLevel = setTimeLevel;
    }

    public int getSetRapido() {
        return setRapido;
    }

    public void setSetRapido(int setRapido) {
        this.setRapido = setRapido;
    }

    public int getMask1() {
        return mask1;
    }

    public void setMask1(int mask1) {
        this.mask1 = mask1;
    }

    public int getMask2() {
        return mask2;
    }

    public void setMask2(int mask2) {
        this.mask2 = mask2;
    }



    /**
     * Names match exactly and case-sensitively, and unknown names are skipped. A repeated name
     * overwrites the earlier value, and fields with no matching parameter keep their previous
     * value. super.applyParameters is not called, so selector_position is the only inherited field
     * filled here.
     */
    public void applyParameters(ArrayList<CandyParameter> parameters){

        for (CandyParameter param: parameters){

            if (param.name.equals("selector_position")){
                // This writes the inherited selector field, so the washer model's selector logic
                // sees the dryer's position.
                this.selectorPosition = fallbackInt(param.validation);
            }
            else if (param.name.equals("program_type")){
                this.programType = fallbackInt(param.validation);
            }
            else if (param.name.equals("default_drying_level")){
                this.defaultDryingLevel = fallbackInt(param.validation);
            }
            else if (param.name.equals("default_time_level")){
                this.defaultTimeLevel = fallbackInt(param.validation);
            }
            else if (param.name.equals("max_time_level")){
                this.maxTimeLevel = fallbackInt(param.validation);
            }
            else if (param.name.equals("set_dry_level")){
                this.setDryLevel = fallbackInt(param.validation);
            }
            else if (param.name.equals("set_time_level")){
                this.setTimeLevel = fallbackInt(param.validation);
            }
            else if (param.name.equals("set_rapido")){
                this.setRapido = fallbackInt(param.validation);
            }
            else if (param.name.equals("mask1")){
                this.mask1 = fallbackInt(param.validation);
            }
            else if (param.name.equals("mask2")){
                this.mask2 = fallbackInt(param.validation);
            }

        }


    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean hasAnticrease(){
        // The test is bitwise. For a single-bit constant, any mask1 containing that bit gives true
        // whatever other bits are set, so one mask can enable several options at once.
        return (mask1 & CandyNFCTumbleDryer.TD_ANTICREASE_OPTION) > 0;
    }

    public boolean hasBestIron(){
       return (mask1 & CandyNFCTumbleDryer.TD_BESTIRON_OPTION) > 0;
    }

    public boolean hasHybrid() {
        return (mask1 & CandyNFCTumbleDryer.TD_HYBRID_OPTION) > 0;
    }

    public boolean hasTimeAvailable(){
        return (mask1 & CandyNFCTumbleDryer.TD_TIME_AVAILABLE_OPTION) > 0;
    }

    /**
     * This is private and reaches callers only through isDryLevelAvailable, which subclasses may
     * redefine without it.
     */
    private boolean hasSensorAvailable(){
        return (mask1 & CandyNFCTumbleDryer.TD_SENSOR_AVAILABLE_OPTION) > 0;
    }

    /**
     * Only the hybrid, anticrease and best-iron bits count; the time and sensor bits do not.
     */
    public boolean isOptionsAvailable(){
        return hasHybrid() || hasAnticrease() || hasBestIron();
    }

    /**
     * Requires exactly 1, so a value of 2 reads as unavailable here, while the subclass's
     * isRapidoLevelAvailable accepts any positive value.
     */
    public boolean isRapidoAvailable() {
        return setRapido == 1;
    }

    public boolean isTimeLevelAvailable(){
        // Both conditions must hold. For example, the time bit set with max_time_level 0 gives
        // false.
        return hasTimeAvailable() && maxTimeLevel > 0;
    }

    public boolean isDryLevelAvailable(){
        return hasSensorAvailable();
    }
}
