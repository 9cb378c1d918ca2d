/*
 * Creates a remover from an int code: 1 gives the microwave remover, 2 the tumble dryer NFC
 * remover, and any other code throws RuntimeException.
 */
package it.pelralix.core.managers.remover;

import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;

public class CandyApplianceRemoverFactory {


    public static final int MICROWAVE_REMOVER = 1;
    /**
     * This value is 2, the same as FRIDGE_NFC in CandyApplianceRemoverFabric, yet it maps to a
     * different remover.
     */
    public static final int TUMBLE_DRYER_REMOVER        = 2;



    public static CandyApplianceRemover removerWithType(int type) {
        switch (type) {
            case MICROWAVE_REMOVER:
                return new CandyApplianceMWRemover();

            case TUMBLE_DRYER_REMOVER:
                return new CandyApplianceTDNFCRemover();
            default:
                throw new RuntimeException("CandyApplianceRemoverFabric -> unknown type");
        }
    }

}
