/*
 * Models a washer reached over NFC rather than polled over a network. Presence is reported 500 ms
 * after bootUp, on the handler's thread, and both monitoring entry points mark the appliance
 * status as found and then notify every registered delegate. The status, command and first-status
 * callbacks have empty bodies, so its lookups read only the program list and public fields such as
 * program. Program helpers drop selector position 0, find icons, durations and the current program
 * by selector, and detect programs whose names contain _rapid_. Static helpers classify type
 * strings and return fixed network name strings.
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
import java.util.Timer;

import org.json.JSONObject;

public class CandyWasherNFC extends CandyWasher implements CandyApplianceConnectionInterface {

    public CandyWasherNFC (Context c){
        super(c);
        // Set after super(c), so it replaces whatever product type the parent constructor stored;
        // getType still returns plain washer.
        this.productType= "washer-nfc";
    }


    /**
     * True for type washer-nfc, or for washer when interfaceType is exactly nfc (case-sensitive);
     * interfaceType may be null but type must not be, since type.equals is called on it.
     */
    public static boolean isTypeNFC(String type, String interfaceType) {
        if (type.equals("washer-nfc")) {
            return true;
        }
        if (type.equals("washer")) {
            if ("nfc".equals(interfaceType))
                return true;
        }
        return false;
    }
    /**
     * Same shape as isTypeNFC with washer_fat in place of washer-nfc, so a washer with
     * interfaceType nfc passes both checks: isTypeNFCFat("washer", "nfc") and isTypeNFC("washer",
     * "nfc") are both true.
     */
    public static boolean isTypeNFCFat(String type, String interfaceType) {
        if (type.equals("washer_fat")) {
            return true;
        }
        if (type.equals("washer")) {
            if ("nfc".equals(interfaceType))
                return true;
        }
        return false;
    }


    @Override
    public String getType( ) {
        return "washer";
    }

    /**
     * Phases
     */
    public static final int WasherPhaseNoPhase = 0x00;
    public static final int WasherPhasePrewash = 0x01;
    public static final int WasherPhaseWash = 0x02;
    public static final int WasherPhaseRinse = 0x03;
    public static final int WasherPhaseLastRinse = 0x04;
    public static final int WasherPhaseEndMode = 0x05;
    public static final int WasherPhaseDrying = 0x06;
    public static final int WasherPhaseErroMode = 0x07;
    public static final int WasherPhaseNonApplicable = 0xFF;

    /**
     * Washer status flags
     */
    public static final int WasherStatusNoState = 0x00;
    public static final int WasherStatusSelectionMode = 0x01;
    public static final int WasherStatusExecutionMode = 0x02;
    public static final int WasherStatusPauseMode = 0x03;
    public static final int WasherStatusDelayStartSelectionMode = 0x04;
    public static final int WasherStatusDelayExecutionMode = 0x05;
    public static final int WasherStatusErrorMode = 0x06;
    public static final int WasherStatusEndMode = 0x07;

    public static final int kWasherNoDelay = 255;
    public static String UnloadingWaterError = "Pippo Baudo Scarica";

    // 3D options
    public static final int Washer3DOptionPreWash = 1 << 0;
    public static final int Washer3DOptionGoodNight = 1 << 2;
    public static final int Washer3DOptionAntiCrease = 1 << 3;
    public static final int Washer3DOptionHygiene = 1 << 1;
    public static final int Washer3DOptionRinse1 = 1 << 4;
    public static final int Washer3DOptionRinse2 = 1 << 5;
    public static final int Washer3DOptionRinse3 = 1 << 6;

    /**
     * Status related information
     */
    private int status;
    private int soilLevel;
    private int temperature;
    private int spinSpeed;
    public int remainingTime;
    public int program;
    public int delay;
    public int phase;
    private long remoteStopTimeMillis;
    private volatile boolean remotelyStopped;
    private Timer washerEnabler;
    public int shouldHideETA=0;
    public ArrayList<CandyMessage>pendingNotification=new ArrayList();

    @Override
    public void bootUp() {
        // The outer post moves work onto the handler's thread; the inner Handler is created there,
        // so it binds to that thread's Looper and runs the presence check 500 ms later on the same
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAppliancePresence();
                    }
                }, 500);
            }
        });
    }


    /**
     * Despite the name, no sorting happens: it keeps the order of programs, drops entries at
     * selector position 0 and returns a new list, which is empty when programs is null.
     */
    public ArrayList<CandyProgram> getSortedPrograms () {
        ArrayList<CandyProgram>pprr=new ArrayList<>();
        if (programs==null)
            return pprr;

        for (CandyProgram p:programs)
            if (p.selectorPosition!=0)
                pprr.add(p);
        return pprr;
    }


    @Override
    protected void superProxy() {
        super.onStatusRequestSuccess(null);
    }

    @Override
    public void onStatusRequestSuccess(JSONObject result) {

    }

    @Override
    protected String getReadStatusUrl() {
        return "";
    }

    @Override
    public void onCommandSendSuccessful(JSONObject result, CandyCommand command) {

    }

    @Override
    public void updateWithCommand(CandyCommand command) {

    }

    @Override
    protected void applyFirstStatus(JSONObject statusJson) {

    }

    @Override
    protected void updateWithStatus(CandyApplianceStatus status) {

    }

    @Override
    public void startMonitoring() {
        // Status is set before notifying, so delegates that read it in onStatusUpdated already see
        // found.
        this.setApplianceStatus("appliance.status.found");
        this.notifyStatusListeners();
    }


    @Override
    public void stopMonitoring() {

    }

    @Override
    public void enqueueCommand(CandyCommand command) {

    }

    @Override
    public void notifyStatusListeners() {
        // Each registered delegate is called once, in iteration order, on the caller's thread.
        for (CandyApplianceStatusUpdateInterface s : registeredStatusDelegates) {
            s.onStatusUpdated();
        }
    }



    /**
     * Marks the appliance found without notifying delegates, unlike startMonitoring.
     */
    protected void __checkAppliancePresence() {
        this.setApplianceStatus("appliance.status.found");
    }

    /**
     * Appends to the public pendingNotification list; duplicates are kept.
     */
    private void addPendingNotification (CandyMessage msg) {
        pendingNotification.add(msg);
    }


    @Override
    public CandyWasherProgram currentProgram() {
        for (CandyProgram p : getSortedProgram()) {

            CandyWasherProgram pp = (CandyWasherProgram)p;
            if (pp.selectorPosition == program) {
                return pp;
            }
        }
        return null;
    }


    @Override
    public void startMonitoringAfterFound() {
        this.setApplianceStatus("appliance.status.found");
        this.notifyStatusListeners();
    }

    /**
     * Here we have a negative list of commands which should be excluded
     */
    public ArrayList<Integer> getOptionsExclusions () {
        // A fresh list is built per call: an interfaceType of 4d in any case gives [112], and
        // anything else, null included, gives [7, 112].
        ArrayList<Integer> exclusions = new ArrayList<>();
        if (interfaceType!=null && interfaceType.equalsIgnoreCase("4d")) {
            exclusions.add(112);
        } else {
            exclusions.add(7);
            exclusions.add(112);
        }
        return exclusions;
    }


    @Override
    public CandyApplianceStatus applianceStatusWithJSON(JSONObject j) {
        // Parsing is delegated to CandyWasherStatus.statusWithResponse, which reads the same
        // statusLavatrice key that getStatusKey returns.
        return CandyWasherStatus.statusWithResponse(j);
    }

    @Override
    protected String getStatusKey() {
        return CandyWasherStatus.getStatusKey();
    }

    /**
     * Called when we know the appliance is present
     */
    public void checkAppliancePresence() {
        // Reports presence directly, with no probe; bootUp reaches this after its 500 ms delay.
        this.onApplianceIsPresent();
    }

    private static final int WASHER_DISABLED_PERIOD = 70000;



    /**
     * Fixed network name strings; each root form is the start of the matching pseudo form, e.g.
     * WIFIWASH begins WIFIWASHMACHINE-****.
     */
    public static String pseudoNetwork() {
        return "WIFIWASHMACHINE-****";
    }

    public static String pseudoNetworkLegacy() {
        return "CANDYWASHMACHINE-****";
    }

    public static String rootNetwork() {
        return "WIFIWASH";
    }

    public static String rootNetworkLegacy() {
        return "CANDYWASH";
    }

    public int iconWithSelector(int selector, Context context ) {
    // The search stops at the first program with this selector. A null name there gives 0 even if
    // a later program with the same selector has a name; otherwise the lower-cased name is passed
    // to CandyUIUtility.getResourceIdWithString.
    for (CandyProgram s : getSortedPrograms()) {
      if (s.selectorPosition == selector) {
         if (s.name!=null) {
             return CandyUIUtility.getResourceIdWithString(s.name.toLowerCase(),context,"");
         }
         return 0;
            }
        }
        return 0;
    }

    public int getMaxSelectorPosition () {
        // Starts at 0, so an empty list yields 0; positions 3, 7 and 5 yield 7.
        int max = 0;
        for (CandyProgram s:getSortedPrograms())
            if (s.selectorPosition>max)
                max=s.selectorPosition;
        return max;
    }

    public int getDurationWithSelector(int selector) {
        // getProgramWithSelector may return null; the instanceof test then fails and 0 is
        // returned.
        CandyWasherProgram program = getProgramWithSelector(selector);
        boolean isFat = false;

        // Instances of CandyWasherNFCFAT or its subclasses take defaultDuration and all others
        // take defaultDurationMed; CandyWasherNFCFAT overrides this method, so calls on its
        // instances go to that override.
        isFat = this instanceof CandyWasherNFCFAT;

        if (program instanceof CandyWasherProgram) {
            if (isFat)
                return program.defaultDuration;
            else
                return program.defaultDurationMed;
        }
        return 0;
    }


    public boolean hasMultipleRapidSameSelector () {
        boolean multiple = false;
        ArrayList<CandyProgram> p = programs;
        int posRapid = -1;
        // Reads programs directly, so it must not be null here. Only the first program whose name
        // contains _rapid_ (any case) fixes posRapid, and later rapid programs are compared with
        // that one: selectors 5 then 5 return true, while 4, 6, 6 return false.
        for (int i=0; i<p.size(); i++) {
            CandyProgram tmpProgram = p.get(i);
            if (tmpProgram.name!=null && tmpProgram.name.toLowerCase().contains("_rapid_")) {
                if (posRapid==-1)
                    posRapid=tmpProgram.selectorPosition;
                else if (tmpProgram.selectorPosition==posRapid) {
                    return true;
                }
            }
        }

        return multiple;
    }

    public boolean isRapid (String prgCode) {
        // Case-insensitive substring test, so PRG_RAPID_40 matches and null returns false.
        if (prgCode!=null && prgCode.toLowerCase().contains("_rapid_")) {
            return true;
        }
        return false;
    }


}
