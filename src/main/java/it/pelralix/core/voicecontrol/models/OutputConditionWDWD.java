/*
 * Holds a four-cell rule row of fabric, color, soil and drying clusters, used to select a combined
 * wash and dry.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputConditionWDWD extends OutputCondition {

    private String tessuto;
    private String dry;

    /**
     * tessuto and dry go into this class's own fields, while color and sporco go into the
     * inherited ones.
     */
    public OutputConditionWDWD(String[] line, int index, int count) {
        tessuto = line[0];
        color = line[1];
        sporco = line[2];
        dry = line[3];
    }

    /**
     * Fabric, color and soil must all match, ignoring case. Drying must also match, unless the
     * row's drying cell is "fisso", which accepts any drying entry.
     */
    public boolean matchFor(MultiClusterableEntry tessuto, MultiClusterableEntry color, MultiClusterableEntry sporco, MultiClusterableEntry dry) {
        String tessutoCluster = tessuto.getCluster();
        String colorCluster = color.getCluster();
        String sporcoCluster = sporco.getCluster();
        String dryCluster = dry.getCluster();
        boolean tessutoMatch = tessutoCluster.equalsIgnoreCase(this.tessuto);
        boolean colorMatch = colorCluster.equalsIgnoreCase(this.color);
        boolean sporcoMatch = sporcoCluster.equalsIgnoreCase(this.sporco);
        boolean dryMatch = dryCluster.equalsIgnoreCase(this.dry);
        boolean dryPowerMatch = "fisso".equalsIgnoreCase(this.dry);
        return (tessutoMatch && colorMatch && sporcoMatch && dryMatch) || (tessutoMatch && colorMatch && sporcoMatch && dryPowerMatch);
    }


}
