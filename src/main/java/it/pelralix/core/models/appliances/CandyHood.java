/*
 * Models a Wi-Fi cooker hood. A status reply is parsed into CandyHoodStatus, and updateWithStatus
 * copies each present field onto this object. It then recomputes active and keeps the filter and
 * bitmask warnings in the shared errors collection in step, before registered delegates are
 * notified. Commands are queued through enqueueCommand, and updateWithCommand applies a command's
 * values locally. The remaining methods turn status and fan codes into display strings, fan speed,
 * an energy level and a wattage.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.PositionComparator;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyHoodCommand;
import it.pelralix.core.models.programs.CandyProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class CandyHood extends CandyAppliance implements CandyApplianceConnectionInterface {
    /**
     * The value 2 is treated as anti-theft by detectActive and getStringStatus.
     */
    public int light;
    /**
     * "N", "A" and "S" are matched by normalStatus, autoStatus and smokeStatus; any other value
     * matches none of them.
     */
    public String status;
    /**
     * Fan code as a string: digits, or FAN_INTENSIVE ("P").
     */
    public String fan;
    public boolean autoActive;
    public boolean min15Active;
    public boolean timer;
    public int timercnt;
    public int boostercnt;
    public int energy;
    public boolean greaseFilter;
    public boolean carbonFilter;
    /**
     * Bitmask of the HoodWarning flags below, assigned only when a reply carries a positive
     * Warning value.
     */
    public int warning;


    /**
     * Bit values tested in parseWarning; each maps to the CNYAlertCodeHood code of the same
     * meaning below.
     */
    public final static int HoodWarningSmokeSensor = 1;
    public final static int HoodWarningAutoToIntensive = 2;
    public final static int HoodWarningAutoBackToNormal = 4;


    public static final String FAN_INTENSIVE = "P";
    public final static int CNYAlertCodeHoodGreaseFilter = 5001;
    public final static int CNYAlertCodeHoodCarbonFilter = 5002;
    public final static int CNYAlertCodeHoodSmokeSensor = 5003;
    public final static int CNYAlertCodeHoodAutoToIntensive = 5004;
    public final static int CNYAlertCodeHoodAutoBackToNormal = 5005;


    public CandyHood(Context ctx) {
        super(ctx);
        this.productType = "hood";
    }


    public ArrayList<CandyProgram> getSortedProgram(){
        // Copies the programs list before sorting, so the stored order is left untouched; the copy
        // holds the same program objects.
        ArrayList<CandyProgram> newArrayList = new ArrayList<CandyProgram>(programs);
        Collections.sort(newArrayList, new PositionComparator());
        return newArrayList;

    }

    @Override
    public void onStatusRequestSuccess(final JSONObject status){


        // demo
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                superProxy();
            }
        }, this.ctx)) {
            return;
        }

        CandyApplianceStatus newStatus = CandyHoodStatus.statusWithResponse(status);
        newStatus.doLogStatus();
        // The update runs before notifying so delegates read the new fields; the superclass
        // callback runs last with the raw reply.
        updateWithStatus(newStatus);
        notifyStatusListeners();
        super.onStatusRequestSuccess(status);
    }


    public void notifyStatusListeners() {
        for (Iterator<CandyApplianceStatusUpdateInterface> it = this.registeredStatusDelegates.iterator(); it.hasNext(); ) {
            it.next().onStatusUpdated();
        }
    }

    private void superProxy(){
        super.onStatusRequestSuccess(null);
    }

    @Override
    protected String getReadStatusUrl() {
        // Same read endpoint on the appliance's IP address; only the encrypted query flag, 1 or 0,
        // follows CandyApplication.USE_ENCRYPTION.
        if (CandyApplication.USE_ENCRYPTION) {
            return "http://" + this.getIpAddress() + "/http-read.json?encrypted=1";
        } else {
            return "http://" + this.getIpAddress() + "/http-read.json?encrypted=0";
        }
    }




    @Override
    protected void updateWithStatus(CandyApplianceStatus status){



        // Throws ClassCastException for any other status type, so callers must pass what
        // CandyHoodStatus.statusWithResponse builds.
        CandyHoodStatus newStatus = (CandyHoodStatus)status;


        // Each field below changes only when its key is present and non-null, so a partial reply
        // keeps earlier values. A true WiFiStatus makes readonly false.
        if(newStatus.isNotNull(CandyHoodStatus.WIFISTATUS)){
            this.readonly = !CandyStringUtility.booleanValue(newStatus.get(CandyHoodStatus.WIFISTATUS));
        }

        if(newStatus.isNotNull(CandyHoodStatus.STATUS)){
            this.status = newStatus.get(CandyHoodStatus.STATUS);
        }

        if(newStatus.isNotNull(CandyHoodStatus.LIGHT)){
            this.light = CandyStringUtility.intValue(newStatus.get(CandyHoodStatus.LIGHT));
        }

        // Status, light and fan must all be stored before detectActive runs, since it reads all
        // three.
        if(newStatus.isNotNull(CandyHoodStatus.FAN)){
            this.fan = newStatus.get(CandyHoodStatus.FAN);
        }

        // compute active status
        this.active = detectActive();


        if(newStatus.isNotNull(CandyHoodStatus.TIMER) ) {

            this.timer = CandyStringUtility.booleanValue(newStatus.get(CandyHoodStatus.TIMER));


        }

        if(newStatus.isNotNull(CandyHoodStatus.TIMERCNT)) {

            this.timercnt = CandyStringUtility.intValue(newStatus.get(CandyHoodStatus.TIMERCNT));
        }


        if(newStatus.isNotNull(CandyHoodStatus.BOOSTERCNT)) {

            this.boostercnt = CandyStringUtility.intValue(newStatus.get(CandyHoodStatus.BOOSTERCNT));

        }

        if(newStatus.isNotNull(CandyHoodStatus.ENERGY)){

            this.energy = CandyStringUtility.intValue(newStatus.get(CandyHoodStatus.ENERGY));


        }


        // warnings

        if(newStatus.isNotNull(CandyHoodStatus.GREASEFILTER)){

            this.greaseFilter = CandyStringUtility.booleanValue(newStatus.get(CandyHoodStatus.GREASEFILTER));

        }

        if(newStatus.isNotNull(CandyHoodStatus.CARBONFILTER)){
            this.carbonFilter = CandyStringUtility.booleanValue(newStatus.get(CandyHoodStatus.CARBONFILTER));
        }

        // Filter warnings follow the stored flags, not this reply alone: a flag missing from the
        // reply keeps its old value, and so keeps or removes its warning as before.
        if(this.greaseFilter){
            addWarningIfNew(newWarningForAlertCode(CandyHood.CNYAlertCodeHoodGreaseFilter));
        }else{
            removeWarningForCode(CandyHood.CNYAlertCodeHoodGreaseFilter);
        }

        if(this.carbonFilter){
            addWarningIfNew(newWarningForAlertCode(CandyHood.CNYAlertCodeHoodCarbonFilter));
        }else{
            removeWarningForCode(CandyHood.CNYAlertCodeHoodCarbonFilter);
        }


        // specific
        if(newStatus.isNotNull(CandyHoodStatus.WARNING)){

            int rawWarning = CandyStringUtility.intValue(newStatus.get(CandyHoodStatus.WARNING));
            // A positive value such as 5 gives 5&1 = 1 and 5&4 = 4, so parseWarning adds the
            // smoke-sensor and back-to-normal warnings. Bits that are now clear are not removed in
            // this branch, and the warning field keeps its last positive value when a reply sends
            // zero.
            if(rawWarning > 0){
                this.warning = CandyStringUtility.intValue(newStatus.get(CandyHoodStatus.WARNING));
                parseWarning();
            }else{

                // keep only the filter errors while a grease or carbon filter warning is set
                if(!this.carbonFilter && !this.greaseFilter){
                    errors.clear();
                }else{
                    // With a filter flag set, only the three bitmask codes are removed, so the
                    // filter warnings added above survive.
                    removeWarningForCode(CandyHood.CNYAlertCodeHoodSmokeSensor);
                    removeWarningForCode(CandyHood.CNYAlertCodeHoodAutoToIntensive);
                    removeWarningForCode(CandyHood.CNYAlertCodeHoodAutoBackToNormal);
                }
            }
        }else{

            // keep the errors while a grease or carbon filter warning is set
            if(!this.carbonFilter && !this.greaseFilter){
                errors.clear();
            }

        }

    }



    /**
     * True in normal mode with a fan code other than "0", in auto or smoke mode, or with light 2.
     * For example, status "N" with fan "0" and light 1 gives false, while status "A" gives true
     * whatever the fan.
     */
    private boolean detectActive(){

        boolean active = false;

        if(normalStatus() && this.fan != null && !this.fan.equals("0")){
            active = true;
        }
        if(autoStatus()){
            active = true;
        }
        if(smokeStatus()){
            active = true;
        }
        if(this.light == 2){ // anti-theft
            active = true;
        }

        return active;
    }



    private void parseWarning(){

        // Non-positive values add nothing. Each set bit is passed to addWarningIfNew on every poll
        // while it stays set.
        if(this.warning <= 0){
            return;
        }

        if( (this.warning&HoodWarningSmokeSensor) > 0 ){
            addWarningIfNew(newWarningForAlertCode(CandyHood.CNYAlertCodeHoodSmokeSensor));
        }

        if((this.warning&HoodWarningAutoToIntensive) > 0 ){
            addWarningIfNew(newWarningForAlertCode(CandyHood.CNYAlertCodeHoodAutoToIntensive));
        }

        if( (this.warning&HoodWarningAutoBackToNormal) > 0 ){
            addWarningIfNew(newWarningForAlertCode(CandyHood.CNYAlertCodeHoodAutoBackToNormal));
        }

    }


    /**
     * Smoke and filter codes get localized claims, the two auto codes get fixed English text, and
     * any other code returns null instead of a warning.
     */
    protected CandyWarning newWarningForAlertCode(int code){

        CandyWarning w = new CandyWarning();
        w.code = code;

        if(code == CandyHood.CNYAlertCodeHoodSmokeSensor){
            w.claim = CandyStringUtility.internationalize(ctx, R.string.HOOD_SMOKE_DETECTED, new String[0]);
        }
        else if(code == CandyHood.CNYAlertCodeHoodGreaseFilter){
            w.claim = CandyStringUtility.internationalize(ctx, R.string.HOOD_GREASE_FILTER_WARNING, new String[0]);
        }
        else if(code == CandyHood.CNYAlertCodeHoodCarbonFilter){
            w.claim = CandyStringUtility.internationalize(ctx, R.string.HOOD_CARBON_FILTER_WARNING, new String[0]);
        }
        else if(code == CandyHood.CNYAlertCodeHoodAutoToIntensive){
            w.claim = "Auto to intensive";
        }
        else if(code == CandyHood.CNYAlertCodeHoodAutoBackToNormal){
            w.claim = "Back to normal";
        }else{
            w = null;
        }

        return w;
    }

    @Override
    protected void applyFirstStatus(JSONObject status){
        // Same parse, update and notify path as onStatusRequestSuccess, but without the demo check
        // or the superclass callback.
        CandyApplianceStatus newStatus = CandyHoodStatus.statusWithResponse(status);
        newStatus.doLogStatus();
        updateWithStatus(newStatus);
        notifyStatusListeners();
    }



    public void enqueueCommand(CandyCommand command){
        // Sets the back-reference, clears skipNextCommandIfFails, queues the command and starts
        // processing the queue at once.
        command.appliance = this;
        this.skipNextCommandIfFails = false;
        pendingCommands.push(command);
        elaborateCommandsInQueue();
    }



    public void updateWithCommand(final CandyCommand rawcommand){


        // Throws ClassCastException unless a CandyHoodCommand is passed.
        CandyHoodCommand command = (CandyHoodCommand)rawcommand;


        this.status = command.status;
        this.light = command.light;
        this.fan = command.fan;
        this.timer = command.timer;
        // Both counters get fixed values whatever the command holds; a later status reply
        // overwrites them when it carries TimerCnt or BoostCnt.
        this.timercnt = 900;
        this.boostercnt = 360;
        // Recomputed after status, light and fan change, so active matches the commanded state
        // before any reply arrives.
        this.active = detectActive();

    }




    // nfc stuff
    @Override
    public CandyApplianceStatus applianceStatusWithJSON(JSONObject statusResponse){
        return CandyHoodStatus.statusWithResponse(statusResponse);
    }




    @Override
    protected String getStatusKey() {
        return CandyHoodStatus.getStatusKey();
    }




    @Override
    public int getEnergyLevel(){

        // Any appliance status other than found gives 0 before the fan is read.
        if(!this.previousApplianceStatus.equals("appliance.status.found")){
            return 0;
        }

        if(this.fan == null){
            return 0;
        }

        // Fan "1" and "2" give 25, "3" gives 50, "4" and "P" give 75, and any other code gives 25.
        // The intensive test ignores case, so "p" also gives 75.
        if(this.fan.equals("0")){
            return 0;
        }
        else if(this.fan.equals("1")){
            return 25;
        }
        else if(this.fan.equals("2")){
            return 25;
        }
        else if(this.fan.equals("3")){
            return 50;
        }
        else if(this.fan.equals("4")){
            return 75;
        }
        else if(this.fan.equalsIgnoreCase(CandyHood.FAN_INTENSIVE)){
            return 75;
        }else{
            return 25;
        }


    }

    public String getStringStatus(){

        // The order sets priority: light 2 wins over every mode, and booster is tested before
        // normal, so status "N" with fan "P" reads as intensive. No match gives an empty string.
        if(this.light == 2){
            return ctx.getString(R.string.HOOD_ANTI_THIEF);
        }
        else if(autoStatus()){
            return ctx.getString(R.string.HOOD_AUTO);
        }
        else if(smokeStatus()){
            return ctx.getString(R.string.HOOD_SMOKE_DETECTION);
        }
        else if(booster()){
            return ctx.getString(R.string.HOOD_INTENSIVE);
        }
        else if(normalStatus()){
            return ctx.getString(R.string.HOOD_FAN);
        }else{
            return "";
        }
    }

    public String getStringTimer(){
        return "";
    }

    public String getFormattedTime(int min){

        // Integer division and remainder: 135 gives 2 and 15, shown as "2:" followed by
        // precededBy0(15). Java truncates toward zero, so any negative input leaves one part
        // negative and returns the empty string.
        int hours = min/60;
        int minutes = min%60;
        if(hours >= 0 && minutes >= 0) {

            return "" + hours + ":" + CandyStringUtility.precededBy0(minutes);
        }else{
            return "";
        }
    }


    @Override
    public String getType() { return "hood"; }

    public boolean normalStatus(){
        return (this.status != null && this.status.equals("N"));
    }

    public boolean autoStatus(){
        return (this.status != null && this.status.equals("A"));
    }
    public boolean smokeStatus(){
        return (this.status != null && this.status.equals("S"));
    }


    public int getFanSpeed(){

        if(this.fan == null){
            return 0;
        }

        // Only an uppercase "P" maps to 4; other codes go through CandyStringUtility.intValue.
        if(this.fan.equals(CandyHood.FAN_INTENSIVE)){
            return 4;
        }else{
            return CandyStringUtility.intValue(this.fan);
        }
    }


    public boolean booster(){
        return this.fan != null && this.fan.equals(CandyHood.FAN_INTENSIVE);
    }


    /**
     * Fixed network-name strings for this appliance type.
     */
    public static String pseudoNetwork() {
        return "WIFIHOOD-****";
    }
    public static String pseudoNetworkLegacy() {
        return "CANDYHOOD-****";
    }

    public static String rootNetwork() {
        return "WIFIHOOD";
    }
    public static String rootNetworkLegacy() {
        return "CANDYHOOD";
    }


    public int getWatt(){

        // Wattage per fan code: "4" and "P" share the top value. Null and unrecognized codes,
        // including lowercase "p", give 0.
        if(this.fan == null){
            return 0;
        }
        if(this.fan.equals("1")){
            return 120;
        }
        else if(this.fan.equals("2")){
            return 143;
        }
        else if(this.fan.equals("3")){
            return 168;
        }
        else if(this.fan.equals("4") || this.fan.equals("P")){
            return 188;
        }else{
            return 0;
        }


    }
}
