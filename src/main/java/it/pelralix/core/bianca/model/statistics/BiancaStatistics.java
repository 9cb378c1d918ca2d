/*
 * Builds one appliance's usage counters and holds them for reading. The counters come either from
 * a local JSON "statusCounters" object or from the comma-separated counter string carried by
 * BiancaStatisticsRemoteWrapper. Program counts go into a list with a running total. Temperature
 * and washer-dryer counters are handed to TemperatureStatistics and WasherDryerStatistics through
 * their Param enums. The remote layout read here is the same one BiancaStatisticsRemoteWrapper
 * writes, so both sides must agree on counter positions.
 */
package it.pelralix.core.bianca.model.statistics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BiancaStatistics implements Serializable {

    /**
     * Per-program cycle counts in program order; position 0 is "Program1" in JSON or the first
     * entry of the remote string.
     */
    private ArrayList<Integer> mPrograms = new ArrayList<>();
    /**
     * Sum of every value added to mPrograms, built up while the constructors fill the list.
     */
    private int mProgramCountTotal = 0;
    private int mCounterMV;

    private WasherDryerStatistics mWasherDryerStatistics;
    private TemperatureStatistics mTemperatureStatistics;

    private int[] mFillingRatio;

    public BiancaStatistics() {
        mWasherDryerStatistics = new WasherDryerStatistics();
        mTemperatureStatistics = new TemperatureStatistics();
    }

    /**
     * Reads the keys "Program1" through "Program21" as numeric strings. On a JSONException the
     * stack trace is printed; everything read before it stays, and the remaining counters keep
     * their defaults.
     */
    public BiancaStatistics(JSONObject jStatistics) {
        mWasherDryerStatistics = new WasherDryerStatistics();
        mTemperatureStatistics = new TemperatureStatistics();

        if (jStatistics != null) {
            try {
                JSONObject jStatusCounters = jStatistics.getJSONObject("statusCounters");

                if (jStatusCounters != null) {
                    for (int i = 1; i < 22; i++) {
                        int program = Integer.parseInt(jStatusCounters.getString("Program" + i));
                        mProgramCountTotal += program;
                        this.mPrograms.add(program);
                    }

                    mCounterMV = Integer.parseInt(jStatusCounters.getString("CounterMV"));
                    mWasherDryerStatistics = new WasherDryerStatistics(jStatusCounters);
                    mTemperatureStatistics = new TemperatureStatistics(jStatusCounters);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty or non-digit entries are dropped before positions are assigned, so each one shifts
     * every later counter down by one. Layout by index: 0-20 programs, 21-23 temperatures, 24
     * CounterMV, 25-38 washer-dryer counters.
     */
    public BiancaStatistics(BiancaStatisticsRemoteWrapper wrapper) {
        mWasherDryerStatistics = new WasherDryerStatistics();
        mTemperatureStatistics = new TemperatureStatistics();

        String countersString = wrapper.getStatistics().getPayload().getCounters();
        String countersArray[] = countersString.split(",");

        ArrayList<Integer> counters = new ArrayList<>();

        for (int i = 0; i < countersArray.length; i++) {
            if (!android.text.TextUtils.isEmpty(countersArray[i]) && TextUtils.isDigitsOnly(countersArray[i])) {
                counters.add(Integer.parseInt(countersArray[i]));
            }
        }

        // Needs at least 39 accepted entries, and entries past index 38 are ignored. With fewer,
        // every counter stays zero and mPrograms stays empty.
        if (counters.size() >= 38 + 1) {

            int i = 0;
            for (i = 0; i < 21; i++) {
                int program = counters.get(i);
                mPrograms.add(program);
                mProgramCountTotal += program;
            }

            for (i = 21; i < 24; i++) {
                // Subtracting 21 from the index picks the enum constant by ordinal, e.g. index 22
                // maps to TEMPERATURE_40.
                mTemperatureStatistics.setParameter(TemperatureStatistics.Param.values()[i - 21], counters.get(i));
            }

            mCounterMV = counters.get(24);

            for (i = 25; i < 39; i++) {
                // Index 25 maps to DRY_COTTON_30 and index 38 to DRY_SYNTHETIC_PS, so the order of
                // the Param constants must not change.
                mWasherDryerStatistics.setParameter(WasherDryerStatistics.Param.values()[i - 25], counters.get(i));
            }
        }
    }

    public ArrayList<Integer> getPrograms() {
        return mPrograms;
    }

    public void setPrograms(ArrayList<Integer> mPrograms) {
        this.mPrograms = mPrograms;
    }

    public Integer getProgramCountTotal() {
        return this.mProgramCountTotal;
    }

    public WasherDryerStatistics getWasherDryerStatistics() {
        return this.mWasherDryerStatistics;
    }

    public TemperatureStatistics getTemperatureStatistics() {
        return this.mTemperatureStatistics;
    }

    public Integer getCounterMV() {
        return mCounterMV;
    }

    public void setFillingRatio(int[] mFillingRatio) {
        this.mFillingRatio = mFillingRatio;
    }

    @Override
    public String toString() {
        return "BiancaStatistics{" +
                "mPrograms=" + mPrograms +
                ", mProgramCountTotal=" + mProgramCountTotal +
                ", mCounterMV=" + mCounterMV +
                ", mWasherDryerStatistics=" + mWasherDryerStatistics.toString() +
                ", mTemperatureStatistics=" + mTemperatureStatistics.toString() +
                '}';
    }
}
