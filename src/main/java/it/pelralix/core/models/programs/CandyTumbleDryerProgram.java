/*
 * Program model for dual-tech tumble dryers. It keeps the NFC parent's parameter parsing, but
 * decides availability from the set_* levels instead of the mask1 bits. Four program-type codes, 0
 * to 3, are declared for comparison with the parsed programType.
 */
package it.pelralix.core.models.programs;

public class CandyTumbleDryerProgram extends CandyTumbleDryerNFCProgram {

    public static final int TumbleDryerProgramTypeAlgorithmAutomatic = 0;
    public static final int TumbleDryerProgramTypeTime = 1;
    public static final int TumbleDryerProgramTypeSpecialTime = 2;
    public static final int TumbleDryerProgramTypeSpecialAutomatic = 3;


    /**
     * Any positive set_dry_level enables drying levels, whatever the mask1 sensor bit holds.
     */
    @Override
    public boolean isDryLevelAvailable(){
        return this.getSetDryLevel() > 0;
    }

    @Override
    public boolean isTimeLevelAvailable(){
        // Ignores the parent's time bit and max_time_level; only set_time_level matters here.
        return this.getSetTimeLevel() > 0;
    }

    public boolean isRapidoLevelAvailable(){
        return this.getSetRapido() > 0;
    }

    public String getDefaultTimeLevelAsString(){
        return String.valueOf(this.getDefaultTimeLevel());
    }

    public String getDefaultDryingLevelAsString(){
        return String.valueOf(this.getDefaultDryingLevel());
    }

    public boolean canSetDryLevel(){
        return getSetDryLevel() > 0;
    }

    public boolean canSetTimeLevel(){
        return getSetTimeLevel() > 0;
    }

    public boolean canSetRapido(){
        return getSetRapido() > 0;
    }

    /**
     * True only when all three set_* values are zero or negative, for example parameters that
     * never supplied set_dry_level, set_time_level or set_rapido.
     */
    public boolean needsNoParameters(){
        return !canSetDryLevel() && !canSetTimeLevel() && !canSetRapido();
    }
}
