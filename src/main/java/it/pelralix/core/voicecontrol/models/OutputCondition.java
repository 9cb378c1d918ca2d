/*
 * Holds one rule row whose first three cells are a fabric, a color and a soil cluster, and tests
 * whether three chosen entries match it.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputCondition {

    public String tessuto;
    public String color;
    public String sporco;


    /**
     * Reads cells 0 to 2 whatever index is, so the row needs at least three cells.
     */
    public OutputCondition(String[] line, int index, int count) {
        tessuto = line[0];
        color = line[1];
        sporco = line[2];
    }

    public OutputCondition(){}

    /**
     * Compares through each entry's getCluster, so a multi-cluster replaces the plain cluster when
     * enabled. All three must match, ignoring case.
     */
    public boolean matchFor(MultiClusterableEntry tessuto, MultiClusterableEntry color, MultiClusterableEntry sporco) {
        String tessutoCluster = tessuto.getCluster();
        String colorCluster = color.getCluster();
        String sporcoCluster = sporco.getCluster();
        boolean tessutoMatch = tessutoCluster.equalsIgnoreCase(this.tessuto);
        boolean colorMatch = colorCluster.equalsIgnoreCase(this.color);
        boolean sporcoMatch = sporcoCluster.equalsIgnoreCase(this.sporco);
        return tessutoMatch && colorMatch && sporcoMatch;
    }

}
