package it.pelralix.core.models.common;

import it.pelralix.core.models.programs.CandyProgram;

/**
 * A favourite program of a washer or dishwasher, as stored in the appliances_favs table: the
 * program's selector position and list position, its name, the start parameters serialised as a
 * string, the appliance it belongs to and when it was added. type is the appliance type code
 * ("1" washer, "2" dishwasher, see the subclasses).
 */
public class CandyFavourite {

    public String type;
    public String name;
    public String applianceId;

    private int serial;
    private int programSelector;
    private int position;
    private String strParameters;
    private String addedAt;
    private CandyProgram program;

    public CandyFavourite() {
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getProgSelector() {
        return programSelector;
    }

    public void setProgramSelector(int programSelector) {
        this.programSelector = programSelector;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStrParameters() {
        return strParameters;
    }

    public void setStrParameters(String strParameters) {
        this.strParameters = strParameters;
    }

    public String getAddedAt() {
        return addedAt;
    }

    public void setAddedAt(String addedAt) {
        this.addedAt = addedAt;
    }

    public CandyProgram getProgram() {
        return program;
    }

    public void setProgram(CandyProgram program) {
        this.program = program;
    }
}
