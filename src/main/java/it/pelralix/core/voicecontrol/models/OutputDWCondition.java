/*
 * Holds a three-cell rule row of material, charge and dirt clusters; it does not extend
 * OutputCondition.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputDWCondition {

    public String material;
    public String charge;
    public String dirt;


    public OutputDWCondition(String[] line, int index, int count) {
        material = line[0];
        charge = line[1];
        dirt = line[2];
    }

    public OutputDWCondition(){}

    /**
     * All three cluster names must equal the row's cells, ignoring case. getCluster substitutes
     * the multi-cluster when it is enabled.
     */
    public boolean matchFor(MultiClusterableEntry material, MultiClusterableEntry charge, MultiClusterableEntry dirt) {
        String materialCluster = material.getCluster();
        String chargeCluster = charge.getCluster();
        String dirtCluster = dirt.getCluster();
        boolean materialMatch = materialCluster.equalsIgnoreCase(this.material);
        boolean chargeMatch = chargeCluster.equalsIgnoreCase(this.charge);
        boolean dirtMatch = dirtCluster.equalsIgnoreCase(this.dirt);
        return materialMatch && chargeMatch && dirtMatch;
    }

}
