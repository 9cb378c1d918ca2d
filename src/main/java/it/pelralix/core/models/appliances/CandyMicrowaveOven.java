/*
 * Presents a microwave oven through the washer appliance base class, with presence checks and
 * monitoring that mark the appliance as found directly. bootUp has the inherited handler schedule
 * checkAppliancePresence half a second later, and that check reports the appliance present at
 * once. startMonitoring and startMonitoringAfterFound set the found status and then notify every
 * registered status delegate. The status, command and response overrides have empty bodies, so no
 * field such as program is assigned in this class, though currentProgram reads it. Static helpers
 * classify family types and give fixed network name patterns.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.os.Handler;

import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class CandyMicrowaveOven extends CandyWasher implements CandyApplianceConnectionInterface {


    private static final int WASHER_DISABLED_PERIOD = 70000;
    /**
     * Run state codes 0x00 to 0x07; the matching status field is private and only declared here.
     */
    public static final  int WasherStatusNoState                = 0x00;
    public static final  int WasherStatusSelectionMode          = 0x01;
    public static final  int WasherStatusExecutionMode          = 0x02;
    public static final  int WasherStatusPauseMode              = 0x03;
    public static final  int WasherStatusDelayStartSelectionMode= 0x04;
    public static final  int WasherStatusDelayExecutionMode     = 0x05;
    public static final  int WasherStatusErrorMode              = 0x06;
    public static final  int WasherStatusEndMode                = 0x07;

    /**
     * Phase codes 0x00 to 0x07, with 0xFF kept apart as the value for a phase that does not apply.
     */
    public static final  int WasherPhaseNoPhase     = 0x00;
    public static final  int WasherPhasePrewash     = 0x01;
    public static final  int WasherPhaseWash        = 0x02;
    public static final  int WasherPhaseRinse       = 0x03;
    public static final  int WasherPhaseLastRinse   = 0x04;
    public static final  int WasherPhaseEndMode     = 0x05;
    public static final  int WasherPhaseDrying      = 0x06;
    public static final  int WasherPhaseErroMode    = 0x07;

    public static final  int WasherPhaseNonApplicable   = 0xFF;


    public static final  int kWasherNoDelay     = 255;  // No delay

    //3D options

    public static final  int Washer3DOptionPreWash     = 1;
    /**
     * With PreWash above, the option values are distinct powers of two from 1 to 64, so any set of
     * them sums to a unique int and can be combined by OR or by addition.
     */
    public static final  int Washer3DOptionHygiene     = 2;
    public static final  int Washer3DOptionGoodNight   = 4;
    public static final  int Washer3DOptionAntiCrease  = 8;
    public static final  int Washer3DOptionRinse1      = 16;
    public static final  int Washer3DOptionRinse2      = 32;
    public static final  int Washer3DOptionRinse3      = 64;


    private int soilLevel;
    private int temperature;
    private int spinSpeed;
    public int program;
    public int phase;
    private int status;
    public int delay;
    public int remainingTime;
    public int shouldHideETA = 0 ;

    /**
     * Public list that addPendingNotification appends to in arrival order, with duplicates kept;
     * nothing in this class reads it.
     */
    public ArrayList<CandyMessage> pendingNotification = new ArrayList<>();
    private volatile boolean remotelyStopped;
    private long remoteStopTimeMillis;
    private Timer washerEnabler;


    public static String UnloadingWaterError = "Pippo Baudo Scarica";

    public CandyMicrowaveOven(Context context){
        super(context);
        productType = "microwave";
    }


    //----------------------------- commands

    @Override
    public void enqueueCommand(CandyCommand command) {

    }


    /**
     * Does the same as startMonitoring: sets the found status first, so delegates read it when
     * they are notified.
     */
    @Override
    public void startMonitoringAfterFound() {
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();
    }

    @Override
    public void bootUp(){
        // The outer runnable runs on the inherited handler's thread, and the 500 ms delay is
        // counted from that point, not from the bootUp call.
        handler.post(new Runnable() {
            public void run() {
                // A Handler built without arguments binds to the looper of the thread running this
                // runnable, which is the inherited handler's thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAppliancePresence();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected String getReadStatusUrl() {
        // No status address is given, since this class makes no status requests.
        return "";
    }

    /**
     * Keeps only programs whose selectorPosition is not 0, in their original order; returns an
     * empty list when programs is null.
     */
    public ArrayList<CandyProgram> getSortedPrograms(){
        ArrayList<CandyProgram> sortedPrograms = new ArrayList<>();
        if (programs == null)
            return sortedPrograms;

        for( CandyProgram program : programs ){
            if ( program.selectorPosition!=0 ){
                sortedPrograms.add(program);
            }
        }

        return sortedPrograms;
    }

    @Override
    protected void superProxy() {
        // This class's own onStatusRequestSuccess does nothing, so the proxy reaches the parent's
        // handling directly and passes null as the response.
        super.onStatusRequestSuccess(null);
    }

    @Override
    protected void applyFirstStatus(JSONObject jsonObject) {
    }

    @Override
    public void onStatusRequestSuccess(JSONObject jsonObject){

    }

    @Override
    public void checkAppliancePresence() {
        // Calls onApplianceIsPresent at once, without going through __checkAppliancePresence.
        onApplianceIsPresent();
    }

    @Override
    protected void __checkAppliancePresence() {

        // Only sets the status; unlike startMonitoring it does not notify delegates.
        setApplianceStatus("appliance.status.found");
    }

    @Override
    public void notifyStatusListeners(){
        // Each registered delegate is called once, in the order the collection yields them.
        for( CandyApplianceStatusUpdateInterface delegate : registeredStatusDelegates){
            delegate.onStatusUpdated();
        }
    }

    @Override
    public void startMonitoring() {
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();
    }

    @Override
    public void stopMonitoring() {
    }

    @Override
    protected String getStatusKey(){
        return CandyWasherStatus.getStatusKey();
    }

    @Override
    public void updateWithCommand(CandyCommand command){
    }


    @Override
    protected void updateWithStatus(CandyApplianceStatus applianceSatus){
    }


    public void onCommandSendSuccessful(JSONObject response, CandyCommand command){

    }

    private void addPendingNotification(CandyMessage message){
        pendingNotification.add(message);

    }



    //----------------------------------------------------------------------------- program types

    @Override
    public CandyWasherProgram currentProgram(){
        // Returns the first program whose selectorPosition equals the program field, or null when
        // none matches or the list is empty.
        List<CandyProgram> sprPogs = getSortedProgram();

        for( CandyProgram pppp : sprPogs ){
            // An element that is not a CandyWasherProgram makes this cast throw
            // ClassCastException.
            CandyWasherProgram prog = (CandyWasherProgram)pppp;

            if (prog.selectorPosition==program){
                return prog;
            }
        }
        return null;
    }


    @Override
    public ArrayList<Integer> getOptionsExclusions(){
        ArrayList<Integer> list = new ArrayList<>();
        // An interfaceType of "4d" in any case gives [112]; null or any other value gives [7,
        // 112].
        if (this.interfaceType != null && this.interfaceType.equalsIgnoreCase("4d")){
            list.add(112);
        } else {
            list.add(7);
            list.add(112);
        }
        return list;
    }



    public CandyApplianceStatus applianceStatusWithJSON(JSONObject jsonObject){

        return CandyWasherStatus.statusWithResponse(jsonObject);
    }


    //--------------------------- Families / Type / Connection management

    public String getType(){
        return "washer";
    }

    public static boolean isTypeNFC(String familyType,String intType){
        // familyType must not be null. For example ("washer-nfc", null) is true, ("washer", "nfc")
        // is true, and ("washer", "NFC") is false, since the intType match is case-sensitive.
        if (familyType.equals("washer-nfc"))
            return true;
        return (familyType.equals("washer") && "nfc".equals(intType));
    }

    public static boolean canEnrollOutdoor(String productType){
        // Matches "microwave" in any case, so "Microwave" is true; a null productType throws
        // NullPointerException.
        return (productType.equalsIgnoreCase("microwave"));
    }

    /**
     * The asterisks are part of the returned text.
     */
    public static String pseudoNetwork(){
        return "WIFIWASHMACHINE-****";
    }

    public static String pseudoNetworkLegacy(){
        return "CANDYWASHMACHINE-****";
    }

    public static String rootNetwork(){
        return "WIFIWASH";
    }

    public static String rootNetworkLegacy(){
        return "CANDYWASH";
    }

}
