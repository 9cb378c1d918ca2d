/*
 * Picks the CandyAppliance subclass for a type, connection and model. It tests model-specific
 * families (dual tech, NFC washer, AXI and Bianca washers, compliant dishwashers) before the
 * generic per-type branches, so branch order decides the class. The fw argument is not read, and
 * unmatched input is logged and gives null.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.axi.model.AxiWasher;
import it.pelralix.core.axi.model.AxiWasherDryer;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.WasherDryer;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.hnautilus.model.AxiDishwasher;

public class CandyApplianceFactory {

    /**
     * type is dereferenced first and must be non-null; only the dishwasher and fridge branches
     * guard conn against null themselves.
     */
    public static CandyAppliance applianceForType(String type, String conn, String fw, String model, Context ctx) {

        if(type.equals("oven"))
            return new CandyOven(ctx);
        else if (CandyWasherDualTech.isDualTech(type,model,conn)) {
            if (type.equalsIgnoreCase("washer"))
                return new CandyWasherDualTech(ctx);
            else if (type.equalsIgnoreCase("washer_dryer") )
                return new CandyWasherDryerDualTech(ctx);
        }
        else if (CandyFridge.isDualTech(type, model, conn))
            return new CandyFridgeDual(ctx);
        else if (CandyTumbleDryerDualTech.isDualTech(type, model, conn))
            return new CandyTumbleDryerDualTech(ctx);
        else if (CandyWasherNFC.isTypeNFC(type,conn))
            return new CandyWasherNFC(ctx);
        else if(Washer.getType(model,conn ).equals(Washer.WasherType.RED_DEVIL_AXI) || Washer.getType(model,conn ).equals(Washer.WasherType.RED_DEVIL_AXI_AD) || Washer.getType(model,conn ).equals(Washer.WasherType.RED_DEVIL_TFT) || Washer.getType(model,conn ).equals(Washer.WasherType.RED_DEVIL_TFT_AD)) {
            // The four red-devil kinds share one object: washer_dryer in any case gets the dryer
            // subclass, and every other type gets the plain AXI washer.
            AxiWasher washer;
            if (type.equalsIgnoreCase("washer_dryer"))
                washer = new AxiWasherDryer(ctx);
            else
                washer = new AxiWasher(ctx);
            // Autodose is on only for the two _AD kinds, e.g. RED_DEVIL_TFT_AD.
            if (Washer.getType(model,conn ).equals(Washer.WasherType.RED_DEVIL_AXI_AD) || Washer.getType(model,conn ).equals(Washer.WasherType.RED_DEVIL_TFT_AD))
                washer.setSupportsAutodose(true);
            else
                washer.setSupportsAutodose(false);
            return washer;
        }
        else if (Washer.getType(model,conn ).equals(Washer.WasherType.BIANCA)) {
            if (type.equalsIgnoreCase("washer_dryer"))
                return new WasherDryer(ctx);
            else
                return new BiancaWasher(ctx);
        }
        else if (type.equals("washer"))
            return new CandyWasher(ctx);
        else if (type.equals("washer_dryer"))
            return new CandyWasherDryerNFC(ctx);
        else if (type.equals("dishwasher") && model != null && CandyDishWasher.isCompliantAppliance(model)) {
            if ( conn != null && conn.equalsIgnoreCase("nfc")  )
                return new CandyNFCDishWasher(ctx);
            else return new AxiDishwasher(ctx);
        }
        else if (type.equals("dishwasher") || type.equals("dishwasher")) {
            if ( conn != null && conn.equalsIgnoreCase("nfc")  )
                return new CandyNFCDishWasher(ctx);
            else return new CandyDishWasher(ctx);
        }
        else if (type.equals("fridge")) {
            if ( conn != null && conn.equalsIgnoreCase("nfc")  )
                return new CandyFridgeNFC(ctx);
            else return new CandyFridge(ctx);
        }
        else if (type.equals("hood"))
            return new CandyHood(ctx);
        else if (type.equals("hob"))
            return new CandyCooktop(ctx);
        else if (type.equals("microwave"))
            return new CandyMicrowaveOven(ctx);
        else if (type.equals("chest_freezer"))
            return new CandyChestFreezer(ctx);
        else if (type.equals("vacuum_cleaner"))
            return new CandyVacuumCleaner(ctx);
        else if (type.equals("tumble_dryer"))
            return new CandyNFCTumbleDryer(ctx);
        else if (type.equals("washer_fat"))
            return new CandyWasherNFCFAT(ctx);

        // Callers get null here and must check for it before use.
        Log.e("applianceForType", "CandyApplianceFactory.applianceForType() UNKNOWN TYPE = "+type);
        return null;
    }

}
