/*
 * Two-cell rule row of a fabric cluster and a drying cluster. The private tessuto hides the
 * inherited field.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputTDCondition extends OutputCondition {

    private String tessuto;
    private String dry;

    public OutputTDCondition(String[] line, int index, int count) {
        tessuto = line[0];
        dry = line[1];
    }


    /**
     * Fabric must match, ignoring case. Drying matches by cluster, or always when the row's dry
     * cell is "fisso".
     */
    public boolean matchFor(MultiClusterableEntry tessuto,  MultiClusterableEntry dry) {
        String tessutoCluster = tessuto.getCluster();
        String dryCluster = dry.getCluster();
        boolean tessutoMatch = tessutoCluster.equalsIgnoreCase(this.tessuto);
        boolean dryMatch = dryCluster.equalsIgnoreCase(this.dry);
        boolean dryPowerMatch = "fisso".equalsIgnoreCase(this.dry);
        return (tessutoMatch && dryMatch) || (tessutoMatch && dryPowerMatch);
    }

}
