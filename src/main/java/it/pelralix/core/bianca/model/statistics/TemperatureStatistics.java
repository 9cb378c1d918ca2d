/*
 * Holds three wash counters grouped by temperature band, filled either from named JSON keys or by
 * position through the Param enum. BiancaStatistics and BiancaStatisticsRemoteWrapper use the enum
 * to map counter-string positions 21 to 23. getParameter and setParameter give positional access;
 * isDataAvailable tells whether any band has a count.
 */
package it.pelralix.core.bianca.model.statistics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureStatistics implements Serializable {

    private int mTemp40;
    private int mTemp0to30;
    private int mTemp60to90;

    public TemperatureStatistics() {}

    /**
     * Reads the keys in the order Temp0to30, Temp40, Temp60to90. A JSONException keeps the values
     * read before it and leaves the rest at zero.
     */
    public TemperatureStatistics(JSONObject jStatusCounters) {
        try {
            mTemp0to30 = Integer.parseInt(jStatusCounters.getString("Temp0to30"));
            mTemp40 = Integer.parseInt(jStatusCounters.getString("Temp40"));
            mTemp60to90 = Integer.parseInt(jStatusCounters.getString("Temp60to90"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getParameter(TemperatureStatistics.Param param) {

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

    public void setParameter(TemperatureStatistics.Param param, int value) {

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

    /**
     * False only when all three counts are zero, e.g. (0, 0, 0); (0, 2, 0) gives true.
     */
    public boolean isDataAvailable() {
        return  mTemp0to30 != 0 ||
                mTemp40 != 0 ||
                mTemp60to90 != 0 ;
    }

    @Override
    public String toString() {
        return "TemperatureStatistics{" +
                "mTemp0to30=" + mTemp0to30 +
                ", mTemp40=" + mTemp40 +
                ", mTemp60to90=" + mTemp60to90 +
                '}';
    }

    /**
     * The order of the constants fixes their position in the remote counter string: ordinal 0 sits
     * at index 21 and ordinal 2 at index 23.
     */
    public enum Param {
        TEMPERATURE_0_TO_30,
        TEMPERATURE_40,
        TEMPERATURE_60_TO_90,
    }
}
