/*
 * Holds a keyword row mapped to a cluster, with an optional multi-cluster that replaces both key
 * and cluster once useMulticluster is switched on.
 */
package it.pelralix.core.voicecontrol.models;

public class MultiClusterableEntry {

    public static int CLOTHES_TYPE = 1;
    public static int FABRIC_TYPE = 2;

    public String key;
    public String cluster;
    public String multiCluster;
    public boolean useMulticluster;
    public int type;
    public int priority = 0;



    /**
     * Columns are key, cluster and an optional third multi-cluster; type is a caller tag such as
     * CLOTHES_TYPE. useMulticluster stays false and priority stays 0 until the caller sets them.
     */
    public static MultiClusterableEntry initWith(String[] params, int type) {
        MultiClusterableEntry entry = new MultiClusterableEntry();
        entry.key = params[0];
        entry.cluster = params[1];
        if (params.length > 2)
            entry.multiCluster = params[2];
        entry.type = type;
        return entry;
    }

    public boolean isMultiCluster() {
        return multiCluster != null && !multiCluster.isEmpty();
    }

    public String toString() {
        String s = "k=" + key;
        s+= " cluster=" + cluster;
        s+= " multiCluster=" + multiCluster;
        return "MultiClusterableEntry " + s;
    }


    /**
     * Returns multiCluster instead of key when a non-empty multi-cluster exists and
     * useMulticluster is true.
     */
    public String getKey() {
        if (isMultiCluster() && useMulticluster)
            return multiCluster;
        return key;
    }

    public String getCluster() {
        if (isMultiCluster() && useMulticluster)
            return multiCluster;
        return cluster;
    }

    /**
     * The comparison is strictly greater, so two entries with equal priority return false both
     * ways.
     */
    public boolean moreImportantThan(MultiClusterableEntry other) {
        return priority > other.priority;
    }
}
