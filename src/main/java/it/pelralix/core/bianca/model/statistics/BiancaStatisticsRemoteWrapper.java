/*
 * Carries an appliance's statistics record in the shape exchanged with a remote service: an outer
 * "appliance_statistic" object with ids, timestamps and a payload whose "counters" field is one
 * comma-separated string. It can be filled from raw JSON, by Gson through the SerializedName
 * annotations, or from a BiancaStatistics. In the last case prepareRemoteStatisticsParams flattens
 * the counters in the same order BiancaStatistics reads them back: programs, temperatures,
 * CounterMV, then washer-dryer counters. The nested Statistics and StatisticsPayload objects are
 * created up front, so getStatistics().getPayload() returns an object unless a setter replaces it.
 */
package it.pelralix.core.bianca.model.statistics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BiancaStatisticsRemoteWrapper implements Serializable {

    @SerializedName("appliance_statistic")
    private Statistics mStatistics = new Statistics();

    public BiancaStatisticsRemoteWrapper() {

    }

    /**
     * Copies fields one at a time. Each getString throws JSONException when its key is missing,
     * which stops parsing at that point; earlier fields stay set and later ones stay unset.
     */
    public BiancaStatisticsRemoteWrapper(JSONObject rawJson) {
        if (rawJson != null) {
            try {
                JSONObject statisticsJson = rawJson.getJSONObject("appliance_statistic");

                if (statisticsJson != null) {

                    getStatistics().setId(statisticsJson.getString("id"));
                    getStatistics().setApplianceId(statisticsJson.getString("appliance_id"));
                    getStatistics().setCreatedAt(statisticsJson.getString("created_at"));
                    getStatistics().setUpdateAt(statisticsJson.getString("updated_at"));
                    getStatistics().setLastUpdateTimeStamp(statisticsJson.getString("lastupload_timestamp"));

                    JSONObject payloadJson = statisticsJson.getJSONObject("payload");

                    if (payloadJson != null) {

                        getStatistics().getPayload().setCounters(payloadJson.getString("counters"));
                        getStatistics().getPayload().setLastCounters(payloadJson.getString("last_counters"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces only the counters string; last_counters, the ids and the timestamps keep their
     * current values.
     */
    public void setCounters(BiancaStatistics biancaStatistics) {

        getStatistics().getPayload().setCounters(prepareRemoteStatisticsParams(biancaStatistics));
    }

    public void setCountersFromString(String countersString) {

        getStatistics().getPayload().setCounters(countersString);
    }

    public void setApplianceId(String applianceId) {
        this.getStatistics().setApplianceId(applianceId);
    }

    /**
     * Stores the integer timestamp as its decimal string, e.g. 1500 becomes "1500".
     */
    public void setLastUploadTimestamp(int timestamp) {
        this.getStatistics().setLastUpdateTimeStamp(String.valueOf(timestamp));
    }

    /**
     * Produces one string per counter, in this order: the program list as it is (21 entries when
     * it came from the wrapper constructor), three temperature values in Param order, CounterMV,
     * then the 14 washer-dryer values in Param order. Adding or reordering Param constants moves
     * the positions that BiancaStatistics expects.
     */
    private ArrayList<String> prepareRemoteStatisticsParams(BiancaStatistics biancaStatistics) {

        ArrayList<String> arrayList = new ArrayList<>();

        for (Integer programCount : biancaStatistics.getPrograms()) {
            arrayList.add(String.valueOf(programCount));
        }

        TemperatureStatistics temperatureStatistics = biancaStatistics.getTemperatureStatistics();
        for (int i = 0; i < TemperatureStatistics.Param.values().length; i++) {
            arrayList.add(String.valueOf(temperatureStatistics.getParameter(TemperatureStatistics.Param.values()[i])));
        }

        WasherDryerStatistics washerDryerStatistics = biancaStatistics.getWasherDryerStatistics();
        // CounterMV goes after the temperatures and before the washer-dryer values, which matches
        // index 24 on the reading side.
        arrayList.add(String.valueOf(biancaStatistics.getCounterMV()));
        for (int i = 0; i < WasherDryerStatistics.Param.values().length; i++) {
            arrayList.add(String.valueOf(washerDryerStatistics.getParameter(WasherDryerStatistics.Param.values()[i])));
        }

        return arrayList;
    }

    public Statistics getStatistics() {
        return mStatistics;
    }

    public void setStatistics(Statistics mStatistics) {
        this.mStatistics = mStatistics;
    }

    /**
     * Mirrors the "appliance_statistic" JSON object; all values, timestamps included, are kept as
     * strings.
     */
    public class Statistics implements Serializable {

        @SerializedName("id")
        private String mId;

        @SerializedName("appliance_id")
        private String mApplianceId;

        @SerializedName("created_at")
        private String mCreatedAt;

        @SerializedName("updated_at")
        private String mUpdateAt;

        @SerializedName("lastupload_timestamp")
        private String mLastUpdateTimeStamp;

        /**
         * Created here so the wrapper constructors and setCounters can write into the payload
         * without a null check.
         */
        @SerializedName("payload")
        private StatisticsPayload mPayload = new StatisticsPayload();

        public StatisticsPayload getPayload() {
            return mPayload;
        }

        public void setPayload(StatisticsPayload payload) {
            this.mPayload = payload;
        }

        public String getLastUpdateTimeStamp() {
            return mLastUpdateTimeStamp;
        }

        public void setLastUpdateTimeStamp(String timeStampString) {
            this.mLastUpdateTimeStamp = timeStampString;
        }

        public String getId() {
            return mId;
        }

        public void setId(String mId) {
            this.mId = mId;
        }

        public String getApplianceId() {
            return mApplianceId;
        }

        public void setApplianceId(String mApplianceId) {
            this.mApplianceId = mApplianceId;
        }

        public String getCreatedAt() {
            return mCreatedAt;
        }

        public void setCreatedAt(String mCreatedAt) {
            this.mCreatedAt = mCreatedAt;
        }

        public String getUpdateAt() {
            return mUpdateAt;
        }

        public void setUpdateAt(String mUpdateAt) {
            this.mUpdateAt = mUpdateAt;
        }

    }

    /**
     * Holds the counters in the comma-separated form that is sent and received. The list setters
     * join with commas and no spaces, e.g. ["3","0","12"] becomes "3,0,12".
     */
    public class StatisticsPayload implements Serializable {


        @SerializedName("counters")
        private String mCounters;

        @SerializedName("last_counters")
        private String mLastCounters;

        /**
         * When no counters were set, returns a string of zeros, so parsing in BiancaStatistics
         * yields zero counts instead of failing on null.
         */
        public String getCounters() {
            if (mCounters != null) {
                return mCounters;
            } else
                return "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }

        public void setCounters(String mCounters) {
            this.mCounters = mCounters;
        }

        /**
         * An empty list gives an empty string, not null.
         */
        public void setCounters(ArrayList<String> arr) {

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < arr.size(); i++) {
                if (i != 0) sb.append(",");
                sb.append(arr.get(i));
            }

            this.mCounters = sb.toString();
        }

        public void setLastCounters(ArrayList<String> arr) {

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < arr.size(); i++) {
                if (i != 0) sb.append(",");
                sb.append(arr.get(i));
            }

            this.mLastCounters = sb.toString();
        }

        /**
         * Unlike getCounters, this returns null when nothing was set.
         */
        public String getLastCounters() {
            return this.mLastCounters;
        }

        public void setLastCounters(String mLastCounters) {
            this.mLastCounters = mLastCounters;
        }
    }
}
