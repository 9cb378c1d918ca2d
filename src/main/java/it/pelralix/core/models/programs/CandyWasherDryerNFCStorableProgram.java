/*
 * Washer-dryer variant of the stored NFC program. It reads a database row in the same column
 * layout as the parent's cursor loader and adds checks that sort a cycle into wash or dry. Each
 * instance built through initWithCursor has type set to "washer".
 */
package it.pelralix.core.models.programs;

import android.database.Cursor;

import java.io.Serializable;

public class CandyWasherDryerNFCStorableProgram extends  CandyWasherNFCStorableProgram implements Serializable {

    /**
     * Only initWithCursor assigns this; instances built any other way keep null.
     */
    public String type = null;

    public static CandyWasherDryerNFCStorableProgram initWithCursor(Cursor c){



        CandyWasherDryerNFCStorableProgram program = new CandyWasherDryerNFCStorableProgram();
        // Uses the same column indexes as the parent's initWithCursor, skipping columns 19 and 20.
        // The cursor must already be positioned on a row.
        program.dbSerial = c.getInt(0);
        program.area = c.getString(1);
        program.id = c.getString(2);
        program.name = c.getString(3);
        program.description = c.getString(4);
        program.iconName = c.getString(5);
        program.chart_page = c.getInt(6);
        program.subcycle = c.getInt(7);
        program.maxTemperature = c.getInt(8);
        program.defaultTemperature = c.getInt(9);
        program.defaultSoil = c.getInt(10);
        program.defaultSpeed = c.getInt(11);
        program.maxSpeed = c.getInt(12);
        program.availableOptions0 = c.getString(13);
        program.availableOptions1 = c.getString(14);
        program.availableOptions2 = c.getString(15);
        program.chargeLevel0 = c.getInt(16);
        program.chargeLevel1 = c.getInt(17);
        program.chargeLevel2 = c.getInt(18);
        program.programType = c.getString(22);
        program.appliancetype = c.getString(23);
        // The selected flag comes from column 21, read after the type columns, and is true only
        // for the value 1.
        program.selected = c.getInt(21) == 1;

        program.type = "washer";

        return program;

    }

    public boolean isWash(){
        return this.programType != null && this.programType.equalsIgnoreCase("w");
    }

    public boolean isDry(){
        // Either the type code "d" or a name containing "_dry_" in any case marks a dry cycle. For
        // example, the name "Cotton_Dry_Eco" with type "w" makes both isWash and isDry true.
        boolean isType = this.programType != null && this.programType.equalsIgnoreCase("d");
        boolean givenName = this.name != null && this.name.toLowerCase().contains("_dry_");
        return isType || givenName;
    }
}
