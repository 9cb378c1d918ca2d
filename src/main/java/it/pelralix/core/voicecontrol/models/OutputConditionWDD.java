/*
 * Holds a two-cell rule row of a fabric cluster and a drying cluster, for matching a chosen fabric
 * entry and drying entry.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputConditionWDD extends OutputCondition {

    /**
     * These private fields hide the inherited tessuto; the constructor and matchForD use only
     * these.
     */
    private String tessuto;
    private String dry;

    public OutputConditionWDD(String[] line, int index, int count) {
        tessuto = line[0];
        dry = line[1];
    }

    public boolean matchFor(MultiClusterableEntry tessuto, MultiClusterableEntry color, MultiClusterableEntry sporco) {
        String tessutoCluster = tessuto.getCluster();
        String colorCluster = color.getCluster();
        String sporcoCluster = sporco.getCluster();
        boolean tessutoMatch = tessutoCluster.equalsIgnoreCase(this.tessuto);
        boolean colorMatch = colorCluster.equalsIgnoreCase(this.color);
        boolean sporcoMatch = sporcoCluster.equalsIgnoreCase(this.sporco);
        return tessutoMatch && colorMatch && sporcoMatch;
    }

    /**
     * Matches when the fabric cluster equals this row's tessuto, ignoring case, and either the
     * drying cluster equals dry or dry is "fisso". For example, row ["cotone", "FISSO"] accepts
     * any drying entry paired with a "Cotone" fabric.
     */
    public boolean matchForD(MultiClusterableEntry tessuto, MultiClusterableEntry dry) {
        String tessutoCluster = tessuto.getCluster();
        String dryCluster = dry.getCluster();
        boolean tessutoMatch = tessutoCluster.equalsIgnoreCase(this.tessuto);
        boolean dryMatch = dryCluster.equalsIgnoreCase(this.dry);
        boolean dryPowerMatch = "fisso".equalsIgnoreCase(this.dry);
        return (tessutoMatch && dryMatch) || (tessutoMatch && dryPowerMatch);
    }

}
