/*
 * Specialises the NFC washer for the washer_fat product type. It keeps the parent's delayed
 * presence report and its found-then-notify monitoring. It supplies getSortedProgram as a filtered
 * list ordered by PositionComparator, which the inherited currentProgram then searches. It gives a
 * duration only for CandyWasherFATProgram entries.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.os.Handler;

import it.pelralix.core.classes.PositionComparator;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherFATProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class CandyWasherNFCFAT extends CandyWasherNFC implements CandyApplianceConnectionInterface{

    public CandyWasherNFCFAT (Context c){
        super(c);
        // Runs after the parent constructor, so washer_fat replaces the washer-nfc value set
        // there.
        this.productType= "washer_fat";
    }

    /**
     * Drops selector position 0 entries from a copy of programs (empty when programs is null) and
     * sorts that copy with PositionComparator, leaving programs itself in its original order; the
     * inherited currentProgram returns the first match from this sorted list.
     */
    @Override
    public ArrayList<CandyProgram> getSortedProgram() {
        ArrayList<CandyProgram>pprr=new ArrayList<CandyProgram>();
        if (programs==null)
            return pprr;

        for (CandyProgram p:programs)
            if (p.selectorPosition!=0)
                pprr.add(p);
        Collections.sort(pprr, new PositionComparator());
        return pprr;
    }


    @Override
    public void bootUp() {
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


    public void notifyStatusListeners() {
        for (CandyApplianceStatusUpdateInterface s : registeredStatusDelegates) {
            s.onStatusUpdated();
        }
    }
    protected void superProxy() {
        // super here is CandyWasherNFC, so this reaches its empty-bodied onStatusRequestSuccess,
        // not the grandparent's.
        super.onStatusRequestSuccess(null);
    }
    @Override
    public void onStatusRequestSuccess(JSONObject result) {

    }

    protected String getReadStatusUrl() {
        return "";
    }


    public void onCommandSendSuccessful(JSONObject result, CandyCommand command) {

    }

    public void updateWithCommand(CandyCommand command) {

    }

    protected void applyFirstStatus(JSONObject statusJson) {

    }

    protected void updateWithStatus(CandyApplianceStatus status) {

    }



    protected void __checkAppliancePresence() {
        this.setApplianceStatus("appliance.status.found");
    }

    /**
     * Private, so it does not override the parent's private method of the same name; both append
     * to the same inherited list.
     */
    private void addPendingNotification (CandyMessage msg) {
        pendingNotification.add(msg);
    }

    /**
     * Called when we know the appliance is present
     */
    public void checkAppliancePresence() {
        this.onApplianceIsPresent();
    }

    public void stopMonitoring() {}
    public void enqueueCommand(CandyCommand command) {

    }

    public int getDurationWithSelector( int selector ) {
        CandyWasherProgram program = getProgramWithSelector(selector);

        // Only a CandyWasherFATProgram yields a value, always its defaultDurationMed; a null
        // result or a plain CandyWasherProgram gives 0.
        if (program instanceof CandyWasherFATProgram) {
            return program.defaultDurationMed;
        }

        return 0;
    }

    public void startMonitoring() {
        // Setting the status before notifying lets delegates read found in onStatusUpdated.
        this.setApplianceStatus("appliance.status.found");
        this.notifyStatusListeners();
    }

    @Override
    public void startMonitoringAfterFound() {
        this.setApplianceStatus("appliance.status.found");
        this.notifyStatusListeners();
    }
}
