/*
 * Models an NFC-connected washer-dryer on top of the NFC washer base, treating the appliance as
 * present and found without reading status from a URL (the read-status URL is empty). bootUp posts
 * to the shared handler, then after 500 ms calls checkAppliancePresence, which goes straight to
 * onApplianceIsPresent. startMonitoring and startMonitoringAfterFound set the found status, then
 * notify the registered status delegates. Status, command and stop-monitoring callbacks are empty
 * overrides, so only superProxy forwards a status callback, with a null response, to the parent.
 * Program lookups filter the inherited program list by selector position.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.os.Handler;

import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;

import org.json.JSONObject;

public class CandyWasherDryerNFC extends CandyWasherNFC implements CandyApplianceConnectionInterface
{
    public CandyWasherDryerNFC(Context context) {
        super(context);
        productType = "washer_dryer";

    }

    @Override
    public void bootUp() {
        // The inner Handler is created inside the posted runnable, so the delayed presence check
        // runs on the looper of the thread behind handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Wait before checkPresence
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAppliancePresence();
                    }
                }, 500);
            }
        });
    }

    @Override
    public ArrayList<CandyProgram> getSortedPrograms()
    {
        ArrayList<CandyProgram> sortedPrograms = new ArrayList<>();
        // A null program list yields an empty list rather than null, so callers can always iterate
        // the result.
        if( programs == null)
        {
            return sortedPrograms;
        }
        for( CandyProgram cp : programs )
        {
            // Selector position 0 is left out; programs at positions 0, 3 and 5 give a list
            // holding only 3 and 5.
            if( cp.selectorPosition != 0 )
            {
                sortedPrograms.add(cp);
            }
        }

        return sortedPrograms;
    }

    @Override
    protected void superProxy()
    {
        // Calls the parent's handler directly with null, bypassing this class's empty
        // onStatusRequestSuccess override.
        super.onStatusRequestSuccess(null);
    }

    public boolean isWasherDryer()
    {
        return true;
    }

    @Override
    protected void applyFirstStatus(JSONObject response)
    {

    }

    @Override
    public void onStatusRequestSuccess(JSONObject jsonObject)
    {

    }

    @Override
    public void notifyStatusListeners()
    {
        // Notification carries no data; each delegate only receives onStatusUpdated.
        for(final CandyApplianceStatusUpdateInterface casui : registeredStatusDelegates)
        {
            casui.onStatusUpdated();
        }
    }

    public void updateWithCommand(CandyCommand command)
    {

    }

    @Override
    public void stopMonitoring()
    {

    }

    @Override
    protected void __checkAppliancePresence()
    {
        // Marks the appliance found immediately, with no probing.
        setApplianceStatus("appliance.status.found");
    }

    private void addPendingNotification(CandyMessage message)
    {
        this.pendingNotification.add(message);
    }

    protected void updateWithStatus( CandyApplianceStatus current)
    {


    }

    @Override
    public void enqueueCommand(CandyCommand command)
    {

    }

    @Override
    public void onCommandSendSuccessful(JSONObject jsonObject, CandyCommand command) {

    }

    public CandyWasherProgram currentProgram()
    {
        // Walks getSortedProgram, not getSortedPrograms, and casts each entry, so any entry that
        // is not a CandyWasherProgram throws ClassCastException; null is returned when no selector
        // matches this.program.
        for(final CandyProgram program : getSortedProgram())
        {
            CandyWasherProgram washerProgram = (CandyWasherProgram) program;
            if(washerProgram.selectorPosition == this.program)
            {
                return washerProgram;
            }
        }
        return null;
    }

    public ArrayList<Integer> getOptionsExclusions()
    {
        ArrayList<Integer> masterbyOptionsExclusions = new ArrayList<>();
        // Interface type "4d", matched case-insensitively, excludes only 112; a null or any other
        // interface type excludes both 7 and 112.
        if(interfaceType!=null&&interfaceType.equalsIgnoreCase("4d"))
        {
            masterbyOptionsExclusions.add(112);
        }
        else
        {
            masterbyOptionsExclusions.add(7);
            masterbyOptionsExclusions.add(112);
        }
        return masterbyOptionsExclusions;
    }

    public CandyApplianceStatus applianceStatusWithJSON(JSONObject jsonObject)
    {
        return CandyWasherStatus.statusWithResponse(jsonObject);
    }

    protected String getStatusKey()
    {
        return CandyWasherStatus.getStatusKey();
    }

    public void checkAppliancePresence()
    {
        onApplianceIsPresent();
    }

    protected String getReadStatusUrl() {
        return "";
    }

    public void startMonitoring()
    {
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();
    }

    public void startMonitoringAfterFound()
    {
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();
    }

    public static boolean isTypeNFC(String testedType, String testedManager)
    {
        // For example ("washer", "nfc") and ("washer-nfc", anything) return true, ("washer", null)
        // returns false, and a null testedType throws NullPointerException.
        if( testedType.equals("washer-nfc") )
        {
            return true;
        }
        else if( testedType.equals("washer") )
        {
            if("nfc".equals(testedManager))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getType()
    {
        // Reports "washer" even though the constructor sets productType to "washer_dryer".
        return "washer";
    }

    @Override
    public int iconWithSelector(int selector, Context context)
    {
        // The first program whose selector matches decides the result: its lower-cased name is
        // resolved to a resource id, while a null name or no match gives 0.
        for(final CandyProgram program : getSortedPrograms())
        {
            if(program.selectorPosition == selector)
            {
                if(program.name != null)
                {
                    return CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), context, "");
                }
                return 0;
            }
        }
        return 0;
    }


    /**
     * Static network-name patterns and prefixes for the appliance, each with a legacy variant.
     */
    public static String pseudoNetwork()
    {
        return "WIFIWASHMACHINE-****";
    }

    public static String pseudoNetworkLegacy()
    {
        return "CANDYWASHMACHINE-****";
    }

    public static String rootNetwork()
    {
        return "WIFIWASH";
    }

    public static String rootNetworkLegacy()
    {
        return "CANDYWASH";
    }

}
