/*
 * Keeps three usage counts by temperature band and turns them into whole-number percentages.
 * Values come from setParameter, which Statistics calls by Param position, or from a JSON object
 * with Temp0to30, Temp40 and Temp60to90 keys. Each percentage method divides by the sum of the
 * three counts, so a total of zero throws ArithmeticException; isDataAvailable reports whether any
 * count is non-zero.
 */
package it.pelralix.core.axibianca.model.statistics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureStatistics implements Serializable {

    private int mTemp0to30;
    private int mTemp40;
    private int mTemp60to90;

    public TemperatureStatistics() {}

    /**
     * Only JSONException is caught: a missing key leaves that field and the later ones at 0, and a
     * non-numeric value throws NumberFormatException.
     */
    public TemperatureStatistics(JSONObject json) {
        try {
            mTemp0to30 = Integer.parseInt(json.getString("Temp0to30"));
            mTemp40 = Integer.parseInt(json.getString("Temp40"));
            mTemp60to90 = Integer.parseInt(json.getString("Temp60to90"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The middle slot is 100 minus the other two, so the three always add up to 100 and the loss
     * from truncation lands there: counts 1, 1, 1 give 33, 34, 33.
     */
    public int[] getPercentValues() {
        int[] percentValues = new int[]{0, 0, 0};

        int total = mTemp0to30 + mTemp40 + mTemp60to90;
        int A = (mTemp0to30 * 100) / total;
        int S = (mTemp40 * 100) / total;
        int E = (mTemp60to90 * 100) / total;

        percentValues[0] = A;
        percentValues[1] = 100 - (A + E);
        percentValues[2] = E;

        return percentValues;
    }

    /**
     * Takes a raw count, not a Param, and truncates: 1 out of a total of 3 gives "33%".
     */
    public String getPercentage(int parameter) {
        int total = mTemp0to30 + mTemp40 + mTemp60to90;
        int percentage = (parameter * 100) / total;
        return String.valueOf(percentage) + "%";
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

    public enum Param {
        TEMPERATURE_0_TO_30, TEMPERATURE_40, TEMPERATURE_60_TO_90
    }

    /**
     * The default branch returns -1 for any constant that has no case.
     */
    public int getParameter(Param param) {
        switch (param) {
            case TEMPERATURE_0_TO_30:
                return mTemp0to30;

            case TEMPERATURE_40:
                return mTemp40;

            case TEMPERATURE_60_TO_90:
                return mTemp60to90;

            default:
                return -1;
        }
    }

    /**
     * A constant with no case is silently ignored.
     */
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
     * True only once the three counts total at least 3.
     */
    public boolean isDataEnough() {
        return mTemp0to30 + mTemp40 + mTemp60to90 > 2;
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
