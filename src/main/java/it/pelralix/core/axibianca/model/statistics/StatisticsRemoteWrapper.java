/*
 * Models the remote form of appliance statistics: an object under appliance_statistic holding
 * string metadata and a payload whose counters and last_counters are comma-separated strings. Gson
 * maps fields through the @SerializedName keys, while the JSONObject constructor fills the same
 * fields by hand. On the way out, setCounters flattens a Statistics into the counter string in
 * program, temperature, washer-dryer order, which is the order the Statistics constructor parses
 * back. Stats and StatsPayload are non-static inner classes, so each instance belongs to an
 * enclosing wrapper.
 */
package it.pelralix.core.axibianca.model.statistics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsRemoteWrapper  implements Serializable {

    /**
     * Created eagerly so the helper setters can write through getStatistics() without a null
     * check; setStatistics can still replace it.
     */
    @SerializedName("appliance_statistic")
    private Stats mStatistics = new Stats();

    public StatisticsRemoteWrapper() {
    }

    /**
     * Every listed key is required: the first missing one throws JSONException, which is caught
     * and printed, leaving fields set before it in place and the rest null.
     */
    public StatisticsRemoteWrapper(JSONObject json) {

        if (json != null) {
            try {
                JSONObject jsonObject = json.getJSONObject("appliance_statistic");

                if (jsonObject != null) {
                    getStatistics().setId(jsonObject.getString("id"));
                    getStatistics().setApplianceId(jsonObject.getString("appliance_id"));
                    getStatistics().setCreatedAt(jsonObject.getString("created_at"));
                    getStatistics().setUpdateAt(jsonObject.getString("updated_at"));
                    getStatistics().setLastUpdateTimeStamp(jsonObject.getString("lastupload_timestamp"));

                    JSONObject payload = jsonObject.getJSONObject("payload");
                    if(payload != null)
                    {
                        getStatistics().getPayload().setCounters(payload.getString("counters"));
                        getStatistics().getPayload().setLastCounters(payload.getString("last_counters"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Programs [3, 0, ...] followed by the three temperature and fourteen washer-dryer values
     * become the single string "3,0,...".
     */
    public void setCounters(Statistics statistics){
        getStatistics().getPayload().setCounters(prepareRemoteStatisticsParams(statistics));
    }

    public void setCountersFromString(String statistics){
        getStatistics().getPayload().setCounters(statistics);
    }


    public void setApplianceId(String applianceId){
        getStatistics().setApplianceId(applianceId);
    }

    /**
     * The int is stored as its decimal string, so 1700 becomes "1700".
     */
    public void setLastUploadTimestamp(int lastUpload){
        getStatistics().setLastUpdateTimeStamp(String.valueOf(lastUpload));
    }

    /**
     * Produces every program count, then each TemperatureStatistics.Param value, then each
     * WasherDryerStatistics.Param value, all in enum declaration order. With 21 programs this
     * gives the 38 values the parser expects; an empty Statistics gives only 3 + 14 = 17, so
     * parsing that string back assigns nothing.
     */
    private ArrayList<String> prepareRemoteStatisticsParams(Statistics statistics) {

        ArrayList<String> statisticsValues = new ArrayList<>();
        //Programs

        ArrayList<Integer> statisticProgramArray = statistics.getPrograms();

        for (Integer el : statisticProgramArray){
            statisticsValues.add(String.valueOf(el));
        }

        TemperatureStatistics tempStatistics = statistics.getTemperatureStatistics();

        for (int i = 0; i<TemperatureStatistics.Param.values().length;i++){

            statisticsValues.add(String.valueOf(tempStatistics.getParameter(TemperatureStatistics.Param.values()[i])));
        }

        WasherDryerStatistics washerDryerStatistics = statistics.getWasherDryerStatistics();
        for(int i = 0; i < WasherDryerStatistics.Param.values().length; i++){
            statisticsValues.add(String.valueOf(washerDryerStatistics.getParameter(WasherDryerStatistics.Param.values()[i])));
        }

        return statisticsValues;
    }


    public Stats getStatistics() {
        return mStatistics;
    }

    public void setStatistics(Stats mStatistics) {
        this.mStatistics = mStatistics;
    }


    public class Stats implements Serializable {

        private @SerializedName("id") String mId;
        private @SerializedName("appliance_id") String mApplianceId;
        private @SerializedName("created_at") String mCreatedAt;
        private @SerializedName("updated_at") String mUpdateAt;
        private @SerializedName("lastupload_timestamp") String mLastUpdateTimeStamp;
        /**
         * Created eagerly so getPayload() is non-null unless setPayload is given null.
         */
        private @SerializedName("payload") StatsPayload mPayload = new StatsPayload();

        public StatsPayload getPayload() {
            return mPayload;
        }

        public void setPayload(StatsPayload mPayload) {
            this.mPayload = mPayload;
        }

        public String getLastUpdateTimeStamp() {
            return mLastUpdateTimeStamp;
        }

        public void setLastUpdateTimeStamp(String mLastUpdateTimeStamp) {
            this.mLastUpdateTimeStamp = mLastUpdateTimeStamp;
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

        public void setUpdateAt(String mUpdatedAt) {
            this.mUpdateAt = mUpdatedAt;
        }
    }

    public class StatsPayload implements Serializable {
        private @SerializedName("counters") String mCounters;
        private @SerializedName("last_counters") String mLastCounters;


        public String getCounters() {
            // When no counters were set, a run of zero counters is returned instead of null, so
            // the Statistics constructor always has a string to split.
            return mCounters != null ? mCounters : "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }

        public void setCounters(String mCounters) {
            this.mCounters = mCounters;
        }

        /**
         * A comma goes before every element but the first: ["4", "0", "2"] becomes "4,0,2", and an
         * empty list becomes an empty string.
         */
        public void setCounters(ArrayList<String> counters) {
            StringBuilder countersStringBuilder = new StringBuilder();
            for(int i = 0; i < counters.size(); i++)
            {
                if(i != 0){
                    countersStringBuilder.append(",");
                }
                String element = counters.get(i);
                countersStringBuilder.append(element);
            }
            mCounters = countersStringBuilder.toString();
        }

        /**
         * Same join as setCounters(ArrayList), stored into mLastCounters instead.
         */
        public void setLastCounters(ArrayList<String> lastCounters) {
            StringBuilder countersStringBuilder = new StringBuilder();
            for(int i = 0; i < lastCounters.size(); i++)
            {
                if(i != 0){
                    countersStringBuilder.append(",");
                }
                String element = lastCounters.get(i);
                countersStringBuilder.append(element);
            }
            mLastCounters = countersStringBuilder.toString();
        }

        /**
         * Unlike getCounters, this returns null when nothing was set.
         */
        public String getLastCounters() {
            return mLastCounters;
        }

        public void setLastCounters(String mLastCounters) {
            this.mLastCounters = mLastCounters;
        }
    }

}
