/*
 * Models a cooktop appliance whose device status arrives as JSON. Each status response is parsed
 * into a CandyCookStatus and copied into this object's zones, alarm hours and minutes, and lock
 * flag; registered status listeners are then notified. Per-zone error codes become CandyHobWarning
 * entries in the inherited errors list. A warning is added for a zone with no existing one,
 * replaced when the code for that zone index changes, and removed once the zone reports no error.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.commands.CandyCommand;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class CandyCooktop extends CandyAppliance implements CandyApplianceConnectionInterface {
    public static final int BOOSTER_LEVEL = 16;
    public int hours;
    public boolean isLocked;
    public int minutes;
    public ArrayList<CandyHobZone> zones;

    public CandyCooktop(Context ctx) {
        super(ctx);
        this.productType = "hob";
    }

    public static String rootNetworkLegacy() {
        return "CANDYHOB";
    }

    public static String pseudoNetworkLegacy() {
        return "CANDYHOB-****";
    }

    public static String rootNetwork() {
        return "WIFIHOB";
    }

    public static String pseudoNetwork() {
        return "WIFIHOB-****";
    }

    public String getType() {
        return "hob";
    }

    public int getEnergyLevel() {
        return 0;
    }

    public void enqueueCommand(CandyCommand command) {
    }

    /**
     * Calls onStatusUpdated on every registered delegate, in the order they are held in
     * registeredStatusDelegates.
     */
    public void notifyStatusListeners() {
        Iterator it = this.registeredStatusDelegates.iterator();
        while (it.hasNext()) {
            ((CandyApplianceStatusUpdateInterface) it.next()).onStatusUpdated();
        }
    }

    /**
     * When runIfDemo returns true, real parsing is skipped and the demo runnable passes a null
     * object to the superclass handler through superProxy. Otherwise the fields are updated and
     * listeners notified before the superclass handler receives the raw object.
     */
    public void onStatusRequestSuccess(JSONObject object) {
        if (!CandyApplication.runIfDemo(new Runnable() {
            public void run() {
                CandyCooktop.this.superProxy();
            }
        }, this.ctx)) {
            CandyCookStatus cookStatus = (CandyCookStatus) CandyCookStatus.statusWithResponse(object);
            cookStatus.doLogStatus();
            updateWithStatus(cookStatus);
            notifyStatusListeners();
            super.onStatusRequestSuccess(object);
        }
    }

    /**
     * Same parse, update and notify steps as the success path, but with no demo check and no
     * superclass call.
     */
    protected void applyFirstStatus(JSONObject object) {
        CandyCookStatus cookStatus = (CandyCookStatus) CandyCookStatus.statusWithResponse(object);
        cookStatus.doLogStatus();
        updateWithStatus(cookStatus);
        notifyStatusListeners();
    }

    public CandyApplianceStatus applianceStatusWithJSON(JSONObject object) {
        return CandyCookStatus.statusWithResponse(object);
    }

    /**
     * Zones are replaced first so the warning loop below runs on the fresh list. An error that is
     * null, "0" or "00" counts as no error and clears that zone's warning.
     */
    protected void updateWithStatus(CandyApplianceStatus candyApplianceStatus) {
        CandyCookStatus cookStatus = (CandyCookStatus) candyApplianceStatus;
        this.zones = getZonesFromStatus(cookStatus);
        this.hours = CandyStringUtility.intValue(cookStatus.get("alarmh"));
        this.minutes = CandyStringUtility.intValue(cookStatus.get("alarmm"));
        this.isLocked = CandyStringUtility.booleanValue(cookStatus.get("lock"));
        Iterator it = this.zones.iterator();
        while (it.hasNext()) {
            CandyHobZone candyHobZone = (CandyHobZone) it.next();
            if (candyHobZone.error == null || candyHobZone.error.equals("0") || candyHobZone.error.equals("00")) {
                removeWarningForZone(candyHobZone);
            } else {
                // An unknown code yields a null warning, which addHobWarningIfNew ignores, so any
                // existing warning for the zone stays unchanged.
                addHobWarningIfNew(newWarningForErrorCode(candyHobZone.error, candyHobZone));
            }
        }
    }

    /**
     * Checks keys Z1 to Z4, since the loop stops before 5, and keeps a zone only when its status
     * key, such as "Z3status", is not null. Absent zones are skipped, so list positions need not
     * match zone numbers: with Z1 and Z3 present, the list has size 2 and holds zone numbers 1 and
     * 3.
     */
    public static ArrayList<CandyHobZone> getZonesFromStatus(CandyCookStatus cookStatus) {
        ArrayList<CandyHobZone> arrayList = new ArrayList<>();
        for (int zoneNumber = 1; zoneNumber < 5; zoneNumber++) {
            String zoneKey = "Z" + zoneNumber;
            if (cookStatus.isNotNull(zoneKey + "status")) {
                arrayList.add(new CandyHobZone(cookStatus, zoneKey, zoneNumber));
            }
        }
        return arrayList;
    }

    protected String getStatusKey() {
        return CandyCookStatus.getStatusKey();
    }

    /**
     * The encrypted query flag follows CandyApplication.USE_ENCRYPTION, giving encrypted=1 when it
     * is set and encrypted=0 otherwise.
     */
    protected String getReadStatusUrl() {
        if (CandyApplication.USE_ENCRYPTION) {
            return "http://" + getIpAddress() + "/http-read.json?encrypted=1";
        }
        return "http://" + getIpAddress() + "/http-read.json?encrypted=0";
    }

    // Lets the demo runnable reach the superclass handler.
    private void superProxy() {
        super.onStatusRequestSuccess((JSONObject) null);
    }

    /**
     * Looks up the entry by code, the "hob" type and the context's error language, and returns
     * null when no entry matches.
     */
    private CandyHobWarning newWarningForErrorCode(String errorCode, CandyHobZone candyHobZone) {
        CandyErrorDataManager instance = CandyErrorDataManager.getInstance(this.ctx);
        CandyErrorCodeEntry errorEntry = instance.getErrorEntry(errorCode, getType(), CandyStringUtility.getErrorLanguage(this.ctx));
        if (errorEntry != null) {
            return new CandyHobWarning(errorEntry, candyHobZone);
        }
        return null;
    }

    /**
     * An existing warning for the same zone is swapped for the new one when its code is null or
     * differs, and kept when the codes match, so repeated status updates do not pile up
     * duplicates. A zone with no warning simply gets the new one appended.
     */
    private void addHobWarningIfNew(CandyHobWarning candyHobWarning) {
        if (candyHobWarning == null) {
            return;
        }
        CandyHobWarning existingErrorForZoneIndex = existingErrorForZoneIndex(candyHobWarning.zoneIndex);
        if (existingErrorForZoneIndex != null) {
            CandyErrorCodeEntry candyErrorCodeEntry = existingErrorForZoneIndex.errorCodeEntry;
            boolean sameCode = true;
            if (candyErrorCodeEntry.code == null || !candyErrorCodeEntry.code.equals(candyHobWarning.errorCodeEntry.code)) {
                sameCode = false;
            }
            if (!sameCode) {
                this.errors.remove(existingErrorForZoneIndex);
                this.errors.add(candyHobWarning);
                return;
            }
            return;
        }
        this.errors.add(candyHobWarning);
    }

    /**
     * Returns the first CandyHobWarning whose zoneIndex matches, skipping warnings of other types,
     * or null when none matches.
     */
    private CandyHobWarning existingErrorForZoneIndex(int zoneIndex) {
        Iterator it = this.errors.iterator();
        while (it.hasNext()) {
            CandyWarning candyWarning = (CandyWarning) it.next();
            if (!(candyWarning instanceof CandyHobWarning)) {
                continue;
            }
            CandyHobWarning candyHobWarning = (CandyHobWarning) candyWarning;
            if (candyHobWarning.zoneIndex == zoneIndex) {
                return candyHobWarning;
            }
        }
        return null;
    }

    private void removeWarningForZone(CandyHobZone candyHobZone) {
        // Matches the zone's index field against each warning's zoneIndex.
        CandyHobWarning existingErrorForZoneIndex = existingErrorForZoneIndex(candyHobZone.index);
        if (existingErrorForZoneIndex != null) {
            this.errors.remove(existingErrorForZoneIndex);
        }
    }
}
