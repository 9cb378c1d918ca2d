/*
 * Builds one cooking-zone snapshot from a CandyCookStatus. Each key is the zone prefix plus a
 * fixed suffix, so a prefix "z1" reads "z1status", "z1pan" and so on. The raw strings are then
 * converted with CandyStringUtility.
 */
package it.pelralix.core.models.appliances;

import it.pelralix.core.classes.utilities.CandyStringUtility;

public class CandyHobZone {

    public int status;
    public boolean isOn;
    public boolean hasPan;
    public boolean isHot;
    public boolean isCombined;
    public boolean isKeepingWarm;
    public int power;
    public int hours;
    public int minutes;
    public String error;
    /**
     * Package-private; CandyHobWarning copies it to tie a warning to this zone.
     */
    int index;


    public CandyHobZone(CandyCookStatus status, String zonePrefix, int index){

        // The "status" key feeds isOn; the status field itself is never assigned in this
        // constructor.
        String rawStatusOn = status.get(zonePrefix + "status");
        String rawHasPan = status.get(zonePrefix + "pan");
        String rawIsHot = status.get(zonePrefix + "hot");
        String rawIsCombined = status.get(zonePrefix + "combi");
        String rawAutoKeepingWarm = status.get(zonePrefix + "low");
        String rawPower = status.get(zonePrefix + "power");
        String rawError = status.get(zonePrefix + "error");
        String rawHours = status.get(zonePrefix + "timeh");
        String rawMins = status.get(zonePrefix + "timem");



        this.isOn = CandyStringUtility.booleanValue(rawStatusOn);
        this.hasPan = CandyStringUtility.booleanValue(rawHasPan);
        this.isHot = CandyStringUtility.booleanValue(rawIsHot);
        this.isCombined = CandyStringUtility.booleanValue(rawIsCombined);
        this.isKeepingWarm = CandyStringUtility.booleanValue(rawAutoKeepingWarm);
        this.power = CandyStringUtility.intValue(rawPower);
        this.hours = CandyStringUtility.intValue(rawHours);
        this.minutes = CandyStringUtility.intValue(rawMins);
        // error stays null when the key is absent or holds "0" or "00", so a non-null error means
        // the zone reported a code.
        if(rawError != null){
            if(!rawError.equals("0") && !rawError.equals("00")){
                this.error = rawError;
            }
        }

        this.index = index;

    }
}
