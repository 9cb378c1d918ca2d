/*
 * Keeps dryer-style program settings as named int parameters in the parent class. Each setter
 * writes through putIntParameter and the matching getter reads the same key through getIntParam.
 */
package it.pelralix.core.nfc.models;

import android.database.Cursor;

import it.pelralix.core.models.appliances.CandyAppliance;

public class NFCTDCustomProgram extends NFCCustomProgramExtended{

    public NFCTDCustomProgram(CandyAppliance appliance) {
        super(appliance);
    }

    public NFCTDCustomProgram(Cursor c) {
        super(c);
    }

    /**
     * Leaves the parameter storage to the parent's no-argument constructor. The other two
     * constructors fill it from an appliance or from a cursor row.
     */
    public NFCTDCustomProgram(){};

    public void setSelectorPosition(int selectorPosition){
        putIntParameter("selector_position", selectorPosition);
    }
    public int getSelectorPosition(){
        return getIntParam("selector_position");
    }

    /**
     * Writes under key "options", which getProgramOptions reads. A setter and its getter must keep
     * the same key string.
     */
    public void setOptions(int options){
        putIntParameter("options", options);
    }
    public void setDryLevel(int dry_level){
        putIntParameter("dry_level", dry_level);
    }
    public void setTimeLevel(int time_level){
        putIntParameter("time_level", time_level);
    }
    public void setRapido(int rapido){
        putIntParameter("rapido", rapido);
    }

    public int getProgramOptions(){
        return getIntParam("options");
    }
    public int getProgramDryingLevel(){
        return getIntParam("dry_level");
    }
    public int getProgramTimeLevel(){
        return getIntParam("time_level");
    }

    public int getRapido(){
        return getIntParam("rapido");
    }


}
