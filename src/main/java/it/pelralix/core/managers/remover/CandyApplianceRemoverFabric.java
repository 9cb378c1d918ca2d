/*
 * Creates a remover from an int code: 1 gives the microwave remover, 2 the fridge NFC remover, and
 * any other code throws.
 */
package it.pelralix.core.managers.remover;

import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;

public class CandyApplianceRemoverFabric {


    public static final int MICROWAVE_REMOVER = 1;
    /**
     * CandyApplianceRemoverFactory maps the same value 2 to a different remover, so codes cannot
     * be moved between the two classes.
     */
    public static final int FRIDGE_NFC        = 2;


    /**
     * A new instance is returned on every call; an unknown code throws RuntimeException instead of
     * returning null.
     */
    public static CandyApplianceRemover removerWithType(int type) {
        switch (type) {
            case MICROWAVE_REMOVER:
                return new CandyApplianceMWRemover();
            case FRIDGE_NFC:
                return new CandyApplianceFridgeNFCRemover();
            default:
                throw new RuntimeException("CandyApplianceRemoverFabric -> unknown type");
        }
    }

}
