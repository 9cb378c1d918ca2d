/*
 * Models a fridge reached over NFC. Presence checks and monitoring calls mark it
 * "appliance.status.found" straight away and tell the registered status delegates, without sending
 * any status request. The status-read and command callbacks do nothing. Parsing a raw JSON reply
 * is handed to CandyFridgeStatus. The static tables map a control-interface type code to the
 * features it supports, and every feature check goes through checkInterface, which uppercases the
 * code before looking it up.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.os.Handler;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONObject;

public class CandyFridgeNFC extends CandyFridge implements CandyApplianceConnectionInterface {


    public int remainingTime;
    public int program;
    public int phase;
    public int delay;
    public int shouldHideETA = 0;

    /**
     * Filled by addPendingNotification; the list is public, so other code can read or change it
     * directly.
     */
    public ArrayList<CandyMessage> pendingNotification = new ArrayList<>();

    private Timer washerEnabler;

    private volatile boolean remotelyStopped;
    private long remoteStopTimeMillis;


    public CandyFridgeNFC(Context ctx) {
        super(ctx);
        this.productType = "fridge";
        this.connectivity = "nfc";
    }

    public void bootUp(){
        // check the appliance presence shortly after boot
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The outer post runs on the appliance handler's thread, and a Handler built there
                // with no arguments binds to that thread's Looper. So the 500 ms delayed presence
                // check runs there, not on the caller's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAppliancePresence();
                    }
                },500);
            }
        });
    }

    /**
     * Calls the superclass status callback with null, skipping this class's own override, which
     * has an empty body.
     */
    private void superProxy(){

        super.onStatusRequestSuccess(null);
    }

    @Override
    public void onStatusRequestSuccess(JSONObject status){

    }





    public void enqueueCommand(CandyCommand command){

    }

    @Override
    public void notifyStatusListeners() {
        // Each registered delegate gets onStatusUpdated in iteration order; no payload is passed,
        // so delegates read the fields of this object.
        for (Iterator<CandyApplianceStatusUpdateInterface> it = this.registeredStatusDelegates.iterator(); it.hasNext(); ) {
            it.next().onStatusUpdated();
        }
    }

    @Override
    public void onCommandSendSuccessful(JSONObject commandJsonBody, CandyCommand command) {

    }




    @Override
    protected String getReadStatusUrl() {
        return "";
    }

    @Override
    protected void updateWithStatus(CandyApplianceStatus status) {

    }

    @Override
    protected void applyFirstStatus(JSONObject status) {

    }



    public void updateWithCommand(final CandyCommand command){


    }

    @Override
    protected void __checkAppliancePresence(){
        // Reports the appliance as found with no probe of the device.
        setApplianceStatus("appliance.status.found");
    }

    private void addPendingNotification(CandyMessage candyMessage) {
        this.pendingNotification.add(candyMessage);
    }








    @Override
    protected String getStatusKey() {
        return super.getStatusKey();
    }


    @Override
    public String getType() { return "fridge"; }


    @Override
    public int getEnergyLevel() {
        return 0;
    }





    @Override
    public void startMonitoring(){

        // Status is set before notifying so that delegates already see the found state when
        // onStatusUpdated runs.
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();


    }

    @Override
    public void checkAppliancePresence(){
        // Goes straight to the present callback with no network probe; bootUp reaches here after
        // its 500 ms delay.
        onApplianceIsPresent();
    }

    @Override
    public void startMonitoringAfterFound(){
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();
    }

    @Override
    public void stopMonitoring(){

    }

    // nfc overrides
    @Override
    public CandyApplianceStatus applianceStatusWithJSON(JSONObject statusResponse){
        // Reads the nested "statusRefrigerator" object; a reply without it still yields a non-null
        // status.
        return CandyFridgeStatus.statusWithResponse(statusResponse);
    }









    /**
     * The two display tables share no code: LED_* codes mean no external display and DISP_FS_*
     * codes mean one. A code in neither list makes both checks return false.
     */
    public static final String[] withExternalDisplayInterfaceType = new String[]{"DISP_FS_ST", "DISP_FS_FF", "DISP_FS_FF_INV", "DISP_FS_TNF", "DISP_FS_TNF_INV"};
    public static final String[] withoutExternalDisplayInterfaceType = new String[]{"LED_BI_ST", "LED_BI_FF", "LED_FS_ST", "LED_FS_FF"};

    public static boolean withoutExternalDisplay(String interfaceType){
        return checkInterface(interfaceType, CandyFridgeNFC.withoutExternalDisplayInterfaceType);
    }

    public static boolean withExternalDisplay(String interfaceType){
        return checkInterface(interfaceType, CandyFridgeNFC.withExternalDisplayInterfaceType);
    }


    /**
     * The tables overlap: DISP_FS_ST appears in withSuperBoost, withSuperFreezing and
     * withSmartDrink, so one interface can report several features at once.
     */
    public static final String[] withSuperBoost = new String[]{"LED_BI_ST", "LED_BI_FF", "LED_FS_ST", "LED_FS_FF", "DISP_FS_ST"};
    public static boolean allowsSuperBoost(String interfaceType){
        return checkInterface(interfaceType, CandyFridgeNFC.withSuperBoost);
    }

    /**
     * This table and the two below are not final, so any reassignment elsewhere changes what their
     * allows check returns.
     */
    public static String[] withSuperFreezing = new String[]{ "DISP_BI_FF", "DISP_BI_FF_INV", "DISP_FS_ST", "DISP_FS_FF", "DISP_FS_FF_INV"};
    public static boolean allowsSuperFreezing(String interfaceType){
        return checkInterface(interfaceType, CandyFridgeNFC.withSuperFreezing);
    }


    public static String[] withSuperCoolingAndSuperFreezing = new String[]{ "DISP_FS_TNF", "DISP_FS_TNF_INV" };
    public static boolean allowsSuperCoolingSuperFreezing(String interfaceType){
        return checkInterface(interfaceType, CandyFridgeNFC.withSuperCoolingAndSuperFreezing);
    }


    public static String[] withSmartDrink = new String[]{"DISP_FS_ST", "DISP_FS_FF", "DISP_FS_FF_INV", "DISP_FS_TNF", "DISP_FS_TNF_INV"};
    public static boolean allowSmartDrink(String interfaceType){
        return checkInterface(interfaceType, CandyFridgeNFC.withSmartDrink);
    }


    /**
     * A null code returns false. Otherwise the code is uppercased and looked up with
     * CandyStringUtility.search in whichever array the caller passes, whatever the parameter is
     * called. For example "disp_fs_tnf" becomes "DISP_FS_TNF" and matches
     * withSuperCoolingAndSuperFreezing.
     */
    private static boolean checkInterface(String interfaceType, String[] withoutExternalDisplayInterfaceType) {
        if(interfaceType == null){
            return false;
        }else{

            interfaceType = interfaceType.toUpperCase();

            return CandyStringUtility.search(withoutExternalDisplayInterfaceType, interfaceType);
        }
    }


    public boolean useInv(){

        // Unlike checkInterface, this test is case-sensitive: "DISP_FS_FF_INV" gives true,
        // "disp_fs_ff_inv" gives false, and a null interfaceType gives false.
        return this.interfaceType != null ? this.interfaceType.endsWith("_INV") : false;
    }







    // localization
    public static String getTipsUrl(String brand) {
        // Both branches return the same string, so the brand passed in does not change the result.
        return (CandyApplication.isCandy(brand) ? "http://go.appliances.example/smarttouch/fridge/tips/" : "http://go.appliances.example/smarttouch/fridge/tips/");
    }






    /**
     * These network-name helpers take no input and return fixed strings.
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
}
