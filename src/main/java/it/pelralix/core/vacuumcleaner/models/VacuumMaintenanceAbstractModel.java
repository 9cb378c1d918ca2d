/*
 * Holds the display data for one maintenance item and derives its duration and percent from a raw
 * value. setDuration chooses the calculation by type and measures against that type's threshold.
 * type defaults to BIN_STATUS, so it must be set before setDuration for other items.
 * getDurationString then shows the remaining share.
 */
package it.pelralix.core.vacuumcleaner.models;

import android.util.Log;

import it.pelralix.core.models.appliances.CandyVacuumCleaner;

public class VacuumMaintenanceAbstractModel {
    public String title;
    public int duration;
    public String remaining;
    public int percent;
    public String dialogText;
    public int dialogImageRes;
    public String minLabel;
    public String maxLabel;
    public boolean showInfo;
    public CandyVacuumCleaner.MaintenanceField type;
    public boolean notificationIsActive = true;
    public boolean showReset = true;

    public VacuumMaintenanceAbstractModel() {
        this.type = CandyVacuumCleaner.MaintenanceField.BIN_STATUS;
    }

    /**
     * Shows the complement of percent; for example, a percent of 30 gives "70% " followed by
     * remaining.
     */
    public String getDurationString() {
        return String.valueOf((100 - percent)) + "% " + remaining;
    }

    /**
     * Any type other than the three named cases uses the exhaust-filter calculation.
     */
    public void setDuration(float durationInt) {
        switch (this.type) {
            case BIN_STATUS:
                setBinStatusValues(durationInt);
                break;
            case PRE_MOTOR_FILTER:
                setMotorFilterValues(durationInt);
                break;
            case AGITATOR_CLEANER:
                setAgitatorCleanerValues(durationInt);
                break;
            default:
                setExhaustFilterValues(durationInt);
        }
    }

    /**
     * Bin status wraps around at the threshold instead of capping. Zero or negative input resets
     * both fields to 0.
     */
    private void setBinStatusValues(float durationInt) {
        if (durationInt > 0) {
            // The cast binds before %, so with a threshold of 10 an input of 23.7 becomes 23 % 10
            // = 3, and percent becomes 30.
            this.duration = (int) durationInt % this.type.getThreshold();
            this.percent = this.duration * 100 / this.type.getThreshold();
        } else {
            this.duration = 0;
            this.percent = 0;
        }
    }

    /**
     * Caps percent at 100 once the input reaches the threshold; below it, percent is truncated, so
     * with a threshold of 200 an input of 50 gives 25. The agitator and exhaust variants follow
     * the same rule.
     */
    private void setMotorFilterValues(float durationInt) {
        if (durationInt > 0) {
            Log.d("VacuumMaintenanceModel", "" + this.type.getThreshold());
            this.duration = (int) durationInt;
            if (durationInt >= this.type.getThreshold())
                this.percent = 100;
            else
                this.percent = this.duration * 100 / this.type.getThreshold();
        } else {
            this.duration = 0;
            this.percent = 0;
        }
    }

    private void setAgitatorCleanerValues(float durationInt) {
        if (durationInt > 0) {
            Log.d("VacuumMaintenanceModel", "" + this.type.getThreshold());
            this.duration = (int) durationInt;
            if (durationInt >= this.type.getThreshold())
                this.percent = 100;
            else
                this.percent = this.duration * 100 / this.type.getThreshold();
        } else {
            this.duration = 0;
            this.percent = 0;
        }
    }

    private void setExhaustFilterValues(float durationInt) {
        if (durationInt > 0) {
            Log.d("VacuumMaintenanceModel", "" + this.type.getThreshold());
            this.duration = (int) durationInt;
            if (durationInt >= this.type.getThreshold())
                this.percent = 100;
            else
                this.percent = this.duration * 100 / this.type.getThreshold();
        } else {
            this.duration = 0;
            this.percent = 0;
        }
    }
}
