/*
 * Holds usage counters: a list of per-program counts with their running sum, plus a
 * TemperatureStatistics and a WasherDryerStatistics. It is filled either from the comma-separated
 * counters string inside a StatisticsRemoteWrapper or from a JSON object with a statusCounters
 * child. StatisticsRemoteWrapper.setCounters turns it back into that string, writing programs
 * first and temperature values next.
 */
package it.pelralix.core.nautilus.model.statistics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics implements Serializable {

    /**
     * Per-program counts in position order; only the parsing constructors add them up into the
     * total below.
     */
    private ArrayList<Integer> mPrograms = new ArrayList<>();
    private int mProgramCountTotal = 0;

    private WasherDryerStatistics mWasherDryerStatistics = new WasherDryerStatistics();
    private TemperatureStatistics mTemperatureStatistics = new TemperatureStatistics();


    public Statistics() {
        // nothing
    }

    public Statistics(int programCountTotal) {
        mProgramCountTotal = programCountTotal;
    }

    /**
     * Keeps only non-empty, digits-only entries, so a blank or negative entry is dropped and every
     * later value shifts one position left, e.g. "5,,3" keeps 5 and 3 as positions 0 and 1. With
     * 24 or more kept values, positions 0-20 become programs and 21-23 the three temperature
     * parameters in enum order; with fewer, everything stays empty and zero.
     */
    public Statistics(StatisticsRemoteWrapper remoteStatisticsWrapper) {
        String[] params = remoteStatisticsWrapper.getStatistics().getPayload().getCounters().split(",");
        ArrayList<Integer> countersList = new ArrayList<>();

        for (int i = 0; i < params.length; i++) {
            if (!TextUtils.isEmpty(params[i]) && TextUtils.isDigitsOnly(params[i])) {
                countersList.add(Integer.parseInt(params[i]));
            }
        }

        if (countersList.size() >= 24 ) {
            for (int i = 0; i < 21; i++) {
                int counter = countersList.get(i);
                mPrograms.add(counter);
                mProgramCountTotal += counter;
            }

            int index = 21;

            for (int i = index; i < 24; i++) {
                mTemperatureStatistics.setParameter(TemperatureStatistics.Param.values()[i - index], countersList.get(i));
            }
        }
    }

    /**
     * Reads keys s1 to s21 of statusCounters as programs and passes the same object to both
     * sub-statistics. A missing key throws a JSONException, which is caught, so the counts read
     * before it are kept. A non-numeric value throws NumberFormatException out of the constructor.
     */
    public Statistics(JSONObject statsObj) {
        if (statsObj != null) {
            try {
                JSONObject statusCounters = statsObj.getJSONObject("statusCounters");
                if (statusCounters != null) {
                    for (int i = 1; i < 22; i++) {
                        int counter = Integer.parseInt(statusCounters.getString("s" + i));
                        mProgramCountTotal += counter;
                        mPrograms.add(counter);
                    }

                    mWasherDryerStatistics = new WasherDryerStatistics(statusCounters);
                    mTemperatureStatistics = new TemperatureStatistics(statusCounters);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Integer> getPrograms() {
        return mPrograms;
    }

    /**
     * Replaces the list only; the total keeps the value computed at construction.
     */
    public void setPrograms(ArrayList<Integer> programs) {
        mPrograms = programs;
    }

    public Integer getProgramCountTotal() {
        return mProgramCountTotal;
    }

    public WasherDryerStatistics getWasherDryerStatistics() {
        return mWasherDryerStatistics;
    }

    public TemperatureStatistics getTemperatureStatistics() {
        return mTemperatureStatistics;
    }

    @Override
    public String toString() {
        return "Statistics{" +
                "mPrograms=" + mPrograms +
                ", mProgramCountTotal=" + mProgramCountTotal +
                ", mWasherDryerStatistics=" + mWasherDryerStatistics.toString() +
                ", mTemperatureStatistics=" + mTemperatureStatistics.toString() +
                '}';
    }
}
