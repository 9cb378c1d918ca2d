/*
 * Wraps a generic stored NFC program as a tumble-dryer program. with copies the identity and
 * display fields into the inherited washer fields and keeps the wrapped object. Every
 * dryer-specific getter then reads its named parameter from that object on each call and parses it
 * with Utility.parseInt. Only instances made through with hold the wrapped object. On an instance
 * from plain construction getStorable returns null, and each getter throws NullPointerException.
 */
package it.pelralix.core.models.programs;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;

import java.io.Serializable;

public class CandyTumbleDryerNFCStorableProgram extends CandyWasherNFCStorableProgram implements Serializable {


    private CandyNFCStorableProgram storableRepresentation;


    public static CandyTumbleDryerNFCStorableProgram with(CandyNFCStorableProgram storable){



        CandyTumbleDryerNFCStorableProgram tumbleProgram = new CandyTumbleDryerNFCStorableProgram();
        // The getters read through this reference each time rather than taking a snapshot here, so
        // they reflect the wrapped parameters at call time.
        tumbleProgram.storableRepresentation = storable;
        // The washer-specific numeric fields are not copied and stay 0 on this object.
        tumbleProgram.dbSerial = storable.getDatabaseId();
        tumbleProgram.id = storable.getId();
        tumbleProgram.name = storable.getName();
        tumbleProgram.area = storable.getArea();
        tumbleProgram.description = storable.getDescription();
        tumbleProgram.iconName = storable.getIconName();
        tumbleProgram.selected = storable.isSelected();

        return tumbleProgram;
    }

    public CandyNFCStorableProgram getStorable(){
        return storableRepresentation;
    }


    public int getFabricType(){
        return Utility.parseInt(getStorable().getParam("fabric_type"));
    }

    public int getProgramType(){
        return Utility.parseInt(getStorable().getParam("program_type"));
    }

    public int getProgramSelection(){
        return Utility.parseInt(getStorable().getParam("program_selection"));
    }

    public int getProgramOptions(){
        return Utility.parseInt(getStorable().getParam("program_option"));
    }

    public int getProgramDryingLevel(){
        return Utility.parseInt(getStorable().getParam("program_drying_level"));
    }

    public int getProgramTimeDefault(){
        return Utility.parseInt(getStorable().getParam("program_time_default"));
    }

    public int getProgramTimeMax(){
       return Utility.parseInt(getStorable().getParam("program_time_max"));
    }

    public int getRapidoLevel(){
        return Utility.parseInt(getStorable().getParam("rapid_level"));
    }


    /**
     * This reads the same "fabric_type" key as getFabricType, so both methods always return the
     * same number.
     */
    public int getSelectorPosition(){
        return Utility.parseInt(getStorable().getParam("fabric_type"));
    }

}
