/*
 * Holds three temperature-band counters and turns each into a whole-number percentage of their
 * sum. They are readable and writable by Param, so callers can loop over Param.values() in a fixed
 * order.
 */
package it.pelralix.core.nautilus.model.statistics;

import java.io.Serializable;

import org.json.JSONObject;

public class TemperatureStatistics implements Serializable {

    /**
     * Ordinal order matters: Statistics assigns counter positions 21-23 to these constants by
     * index, and uploads write them in the same order.
     */
    public enum Param {TEMPERATURE_0_TO_30, TEMPERATURE_40, TEMPERATURE_60_TO_90}

    private int mTemp0to30;
    private int mTemp40;
    private int mTemp60to90;


    public TemperatureStatistics() {
        // nothing
    }

    public TemperatureStatistics(JSONObject jsonObject) {
        // temperature values are not read from the JSON object
    }

    /**
     * Integer division truncates: with counts 1, 1 and 1, a part of 1 gives 100/3 = 33%. A zero
     * total throws ArithmeticException.
     */
    public String getPercentage(int part) {
        int total = mTemp0to30 + mTemp40 + mTemp60to90;

        return part * 100 / total + "%";
    }

    public String calculateUpTo30Percentage() {
        return getPercentage(getParameter(Param.TEMPERATURE_0_TO_30));
    }

    public String calculateUpTo40Percentage() {
        return getPercentage(getParameter(Param.TEMPERATURE_40));
    }

    public String calculateUpTo90Percentage() {
        return getPercentage(getParameter(Param.TEMPERATURE_60_TO_90));
    }

    public int getParameter(Param param) {
        switch (param) {
            case TEMPERATURE_0_TO_30:
                return mTemp0to30;
            case TEMPERATURE_40:
                return mTemp40;
            case TEMPERATURE_60_TO_90:
                return mTemp60to90;
        }

        // Reached only if param matches no case; every current constant has one.
        return -1;
    }

    public void setParameter(Param param, int value) {
        switch (param) {
            case TEMPERATURE_0_TO_30:
                mTemp0to30 = value;
                break;
            case TEMPERATURE_40:
                mTemp40 = value;
                break;
            case TEMPERATURE_60_TO_90:
                mTemp60to90 = value;
                break;
        }
    }

    public boolean isDataAvailable() {
        return mTemp0to30 != 0 || mTemp40 != 0 || mTemp60to90 != 0;
    }

    /**
     * True once the bands sum to 3 or more, e.g. 2+0+0 is not enough while 1+1+1 is.
     */
    public boolean isDataEnough() {
        int total = mTemp0to30 + mTemp40 + mTemp60to90;

        return total > 2;
    }

    @Override
    public String toString() {
        return "TemperatureStatistics{" +
                "mTemp0to30=" + mTemp0to30 +
                ", mTemp40=" + mTemp40 +
                ", mTemp60to90=" + mTemp60to90 +
                '}';
    }
}
