/*
 * Builds one snapshot of appliance usage counters from either the comma-separated counter string
 * held by StatisticsRemoteWrapper or a JSON object with a statusCounters section. It splits the
 * values into 21 per-program counts, three temperature-band counts kept by TemperatureStatistics
 * and fourteen values kept by WasherDryerStatistics, summing the program counts into a total as
 * they are read. StatisticsRemoteWrapper flattens a snapshot back into the same positional order,
 * so the index ranges used here must stay in step with that order and with both Param enums.
 */
package it.pelralix.core.axibianca.model.statistics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics implements Serializable {

    private ArrayList<Integer> mPrograms = new ArrayList<>();

    /**
     * Accumulated only by the constructors; setPrograms replaces the list but leaves this total as
     * it was.
     */
    private int mProgramCountTotal = 0;

    private WasherDryerStatistics mWasherDryerStatistics = new WasherDryerStatistics();

    private TemperatureStatistics mTemperatureStatistics = new TemperatureStatistics();


    private int[] mFillingRatio;


    public Statistics() {}

    public Statistics(StatisticsRemoteWrapper statisticsRemoteWrapper) {



        String statisticsString = statisticsRemoteWrapper.getStatistics().getPayload().getCounters();
        ArrayList<Integer> statisticValues = new ArrayList<>();


        String[] stringValues = statisticsString.split(",");

        for(int i =0 ; i < stringValues.length; i++)
        {
            // Empty tokens and tokens with any non-digit character, such as a minus sign or a
            // space, are dropped rather than stored, so later values shift left: "5,,7" gives [5,
            // 7].
            if(!TextUtils.isEmpty(stringValues[i]))
            {
                if(TextUtils.isDigitsOnly(stringValues[i]))
                {
                    statisticValues.add(Integer.parseInt(stringValues[i]));
                }
            }

        }

        // Counters layout: 21 programs, 3 temperature ranges, 14 washer-dryer values
        if(statisticValues.size() >= 38)
        {
            // With fewer than 38 parsed values nothing is assigned and the snapshot stays empty
            // and zeroed; values after index 37 are ignored.
            for(int i = 0; i < 18 + 3; i++)
            {
                int value = statisticValues.get(i);
                mPrograms.add(value);
                mProgramCountTotal += value;
            }

            for(int i = 18 + 3; i < 21 + 3; i++)
            {
                // i - 21 maps counter indexes 21, 22 and 23 to Param ordinals 0, 1 and 2, so the
                // enum's declaration order decides which band each value fills.
                mTemperatureStatistics.setParameter(TemperatureStatistics.Param.values()[i - 21],statisticValues.get(i));
            }

            for(int i = 21 + 3; i < 35 + 3; i++)
            {
                // i - 24 maps indexes 24 to 37 onto ordinals 0 to 13 of
                // WasherDryerStatistics.Param.
                mWasherDryerStatistics.setParameter(WasherDryerStatistics.Param.values()[i - 24],statisticValues.get(i));
            }
        }


    }

    public Statistics(JSONObject json) {

        if (json != null) {
            try {
                // A missing statusCounters or s key throws JSONException, which is caught and
                // printed, keeping any program counts added before it. A non-numeric value throws
                // NumberFormatException, which is not caught here.
                JSONObject jsonObject = json.getJSONObject("statusCounters");

                if (jsonObject != null) {
                    int count;
                    for (int i = 1; i < 22; i++) {
                        count = Integer.parseInt(jsonObject.getString("s" + i));
                        mProgramCountTotal += count;
                        mPrograms.add(count);
                    }
                    mWasherDryerStatistics = new WasherDryerStatistics(jsonObject);
                    mTemperatureStatistics = new TemperatureStatistics(jsonObject);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Integer> getPrograms() {
        return mPrograms;
    }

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

    public void setFillingRatio(int[] fillingRatio) {
        mFillingRatio = fillingRatio;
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
