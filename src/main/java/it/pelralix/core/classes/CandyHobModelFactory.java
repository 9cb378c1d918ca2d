/*
 * Converts a hob zone into a CandyHobModel, copying power, minutes and hours and deriving one
 * status code from the zone's flags.
 */
package it.pelralix.core.classes;

import it.pelralix.core.models.appliances.CandyHobModel;
import it.pelralix.core.models.appliances.CandyHobZone;

public class CandyHobModelFactory {

    public static CandyHobModel getHobModel(CandyHobZone hobZone){
        CandyHobModel cm = new CandyHobModel();

        cm.currentStatus = getStatus(hobZone);
        cm.power = hobZone.power;
        cm.minutes = hobZone.minutes;
        cm.hours = hobZone.hours;

        return cm;
    }

    // Status codes: 5 error, 4 active without pan, 2 keeping warm, 1 on, 3 still hot, 0 off
    private static int getStatus(CandyHobZone hobZone) {
        // Checks run in priority order: error beats everything, keep-warm is tested before on, and
        // hot counts only when neither is set. A zone that is on with no pan reports 4 even if it
        // is also hot.
        int zoneState = 0;
        if (hobZone.error != null){
            zoneState = 5;
        }else if (hobZone.isKeepingWarm){
            if (!hobZone.hasPan){
                zoneState = 4;
            }else {
                zoneState = 2;
            }
        }else if (hobZone.isOn){
            if (!hobZone.hasPan){
                zoneState = 4;
            }else{
                zoneState = 1;
            }
        }else if (hobZone.isHot){
            zoneState = 3;
        }else{
            zoneState = 0;
        }
        return zoneState;
    }
}
