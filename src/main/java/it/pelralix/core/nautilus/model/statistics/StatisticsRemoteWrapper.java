/*
 * Models the remote appliance statistics document: an appliance_statistic object (Stats) whose
 * payload holds comma-separated counters strings. The @SerializedName keys let Gson map the same
 * JSON layout, while the JSONObject constructor reads it by hand. Going out, setCounters flattens
 * a Statistics into the counters string; coming in, Statistics reads that string back through
 * getStatistics().getPayload().getCounters().
 */
package it.pelralix.core.nautilus.model.statistics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsRemoteWrapper implements Serializable {

    @SerializedName("appliance_statistic")
    private Stats mStatistics = new Stats();

    public StatisticsRemoteWrapper() {
        // nothing
    }

    /**
     * Fields are set in the order they are read, so a missing key raises a JSONException, which is
     * caught, and every later field keeps its previous value. For instance, a missing updated_at
     * keeps id, appliance_id and created_at but sets no timestamp or counters.
     */
    public StatisticsRemoteWrapper(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject obj = jsonObject.getJSONObject("appliance_statistic");
                if (obj != null) {
                    getStatistics().setId(obj.getString("id"));
                    getStatistics().setApplianceId(obj.getString("appliance_id"));
                    getStatistics().setCreatedAt(obj.getString("created_at"));

                    getStatistics().setUpdateAt(obj.getString("updated_at"));
                    getStatistics().setLastUpdateTimeStamp(obj.getString("lastupload_timestamp"));

                    JSONObject payloadObject = obj.getJSONObject("payload");

                    if (payloadObject != null) {
                        getStatistics().getPayload().setCounters(payloadObject.getString("counters"));
                        getStatistics().getPayload().setLastCounters(payloadObject.getString("last_counters"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCounters(Statistics statistics) {
        getStatistics().getPayload().setCounters(prepareRemoteStatisticsParams(statistics));
    }

    public void setCountersFromString(String counters) {
        getStatistics().getPayload().setCounters(counters);
    }

    public void setApplianceId(String applianceId) {
        getStatistics().setApplianceId(applianceId);
    }

    public void setLastUploadTimestamp(int timestamp) {
        getStatistics().setLastUpdateTimeStamp(String.valueOf(timestamp));
    }

    /**
     * Builds the list in the layout the Statistics remote constructor parses: program counts
     * first, then the three temperature values, then all 24 washer/dryer values in enum order.
     * With 21 programs the temperatures land at positions 21-23. A Statistics built by the int
     * constructor has no programs, so its temperature values start at position 0. Values after
     * position 23 are not read back by that constructor.
     */
    private ArrayList<String> prepareRemoteStatisticsParams(Statistics statistics) {
        ArrayList<String> list = new ArrayList<>();

        for (Integer i : statistics.getPrograms()) {
            list.add(String.valueOf(i));
        }

        TemperatureStatistics temperatureStatistics = statistics.getTemperatureStatistics();

        for (int i = 0; i < TemperatureStatistics.Param.values().length; i++) {
            list.add(String.valueOf(temperatureStatistics.getParameter(TemperatureStatistics.Param.values()[i])));
        }

        WasherDryerStatistics washerDryerStatistics = statistics.getWasherDryerStatistics();

        for (int i = 0; i < WasherDryerStatistics.Param.values().length; i++) {
            list.add(String.valueOf(washerDryerStatistics.getParameter(WasherDryerStatistics.Param.values()[i])));
        }

        return list;
    }


    public Stats getStatistics() {
        return mStatistics;
    }

    public void setStatistics(Stats statistics) {
        mStatistics = statistics;
    }

    public class Stats implements Serializable {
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

        @SerializedName("payload")
        private StatsPayload mPayload = new StatsPayload();

        public StatsPayload getPayload() {
            return mPayload;
        }

        public void setPayload(StatsPayload payload) {
            mPayload = payload;
        }

        public String getLastUpdateTimeStamp() {
            return mLastUpdateTimeStamp;
        }

        public void setLastUpdateTimeStamp(String lastUpdateTimeStamp) {
            mLastUpdateTimeStamp = lastUpdateTimeStamp;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getApplianceId() {
            return mApplianceId;
        }

        public void setApplianceId(String applianceId) {
            mApplianceId = applianceId;
        }

        public String getCreatedAt() {
            return mCreatedAt;
        }

        public void setCreatedAt(String createdAt) {
            mCreatedAt = createdAt;
        }

        public String getUpdateAt() {
            return mUpdateAt;
        }

        public void setUpdateAt(String updateAt) {
            mUpdateAt = updateAt;
        }
    }

    public class StatsPayload implements Serializable {
        @SerializedName("counters")
        private String mCounters;

        @SerializedName("last_counters")
        private String mLastCounters;

        /**
         * Never returns null: without stored counters it returns a fallback list of zeros, which
         * the Statistics remote constructor reads as zero counts.
         */
        public String getCounters() {
            if (mCounters != null) {
                return mCounters;
            } else {
                return "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
            }
        }

        public void setCounters(String countersPayload) {
            mCounters = countersPayload;
        }

        /**
         * Joins the entries with commas and no trailing separator, e.g. ["4","0","7"] becomes
         * "4,0,7"; an empty list gives an empty string.
         */
        public void setCounters(ArrayList<String> data) {
            StringBuilder dataStr = new StringBuilder();

            for (int i = 0; i < data.size(); i++) {
                if (i != 0) {
                    dataStr.append(",");
                }

                dataStr.append(data.get(i));
            }

            mCounters = dataStr.toString();
        }

        /**
         * Same joining rule as setCounters(ArrayList), applied to the last_counters field.
         */
        public void setLastCounters(ArrayList<String> data) {
            StringBuilder dataStr = new StringBuilder();

            for (int i = 0; i < data.size(); i++) {
                if (i != 0) {
                    dataStr.append(",");
                }

                dataStr.append(data.get(i));
            }

            mLastCounters = dataStr.toString();
        }

        public String getLastCounters() {
            return mLastCounters;
        }

        public void setLastCounters(String lastCounters) {
            mLastCounters = lastCounters;
        }
    }
}
