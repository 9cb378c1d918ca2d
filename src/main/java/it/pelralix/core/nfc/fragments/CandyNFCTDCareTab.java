/*
 * Care tab for a tumble dryer: it builds the care menu, routes taps, and runs check-up, auto-clean
 * and result flows over NFC. handleCheckup and handleClean build tumble-dryer commands and, unless
 * isDemo is set, send them to the tag. Their replies come back through onNFCCommandSuccess, which
 * opens result screens or dialogs. Auto-clean takes two steps: the store command goes first, and
 * its reply triggers a start command carrying the same CandyNFCCallInfo tag, whose own reply shows
 * the final result dialog. The host activity must be a TMBD_NFC_00_ShowSelectedTumbleDryerPhone,
 * because the dryer is read from it.
 */
package it.pelralix.core.nfc.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY;
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY;
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_17_START_CHECKUP_CYCLE;
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_19_GET_TEST_CYCLE_RESULT;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.programs.CandyTumbleDryerNFCStorableProgram;
import it.pelralix.core.nfc.activities.CareSensorClearActivity;
import it.pelralix.core.nfc.activities.CheckUpResultActivity;
import it.pelralix.core.nfc.activities.CheckUpResultTDActivity;
import it.pelralix.core.nfc.activities.HelpOnLineTDActivity;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone;
import it.pelralix.core.nfc.classes.CareObject;
import it.pelralix.core.nfc.dialogs.NFCCareCheckStartConfirmedDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCTDCareTab extends CandyNFCCareTab{

    /**
     * Casts the host activity to read its washerNFC field as a dryer; any other host, or a
     * washerNFC of another type, throws ClassCastException.
     */
    private CandyNFCTumbleDryer getTumbleDryer(){
        return (CandyNFCTumbleDryer) ((TMBD_NFC_00_ShowSelectedTumbleDryerPhone) getActivity()).washerNFC;
    }

    @Override
    protected ArrayList<CareObject> getModel() {
        // The list is rebuilt on each call; 4 is the same number handleTap sends to the
        // tumble-dryer online help.
        ArrayList<CareObject> ret = new ArrayList<>();

        ret.add( new CareObject(getContext().getString(R.string.NFC_CARE_CHECK_UP), 0 ));

        ret.add( new CareObject(getContext().getString(R.string.NFC_CARE_FILTER_CLEAN), 2 ));

        ret.add( new CareObject(getContext().getString(R.string.NFC_CARE_USER_MANUAL), 3 ));
        ret.add( new CareObject(getContext().getString(R.string.NFC_CARE_HELP_ONLINE), 4 ));

        // Tips and tricks is left out for the Hoover brand, so that menu has four entries and the
        // others have five.
        if (!CandyApplication.isHoover(getActivity())){
            ret.add( new CareObject(getContext().getString(R.string.NFC_CARE_TIPS_N_TRICKS), 5 ));
        }

        return ret;
    }

    @Override
    public void handleTap(int typeTag, FragmentActivity parentActivity){
        // 7: sensor clean, 4: online help
        if (typeTag == 7){
            startActivity(new Intent(getContext(), CareSensorClearActivity.class));
            // Passing 0, 0 turns off the enter and exit animations for the new screen.
            getActivity().overridePendingTransition(0, 0);
        } else if (typeTag == 4){
            startActivity(new Intent(getContext(), HelpOnLineTDActivity.class));
            getActivity().overridePendingTransition(0, 0);
        } else {
            // Every other tag, including 0, 2, 3 and 5 from getModel, falls through to the base
            // care tab.
            super.handleTap(typeTag, parentActivity);
        }
    }

    @Override
    protected void handleCheckup(Intent data) {
        // Nothing happens unless the result intent carries an ACTION extra; START_CHECK starts the
        // check-up and GRAB_REPORT reads its outcome.
        if (data.hasExtra("ACTION")) {
            if (data.getStringExtra("ACTION").equals("START_CHECK")) {

                // The message is initialised and its CRC computed before it can be sent.
                CandyNFCCommandMessage_TD_17_START_CHECKUP_CYCLE message_08_start_checkup_cycle = new CandyNFCCommandMessage_TD_17_START_CHECKUP_CYCLE();
                message_08_start_checkup_cycle.init();
                message_08_start_checkup_cycle.calcCRC();

                // In demo mode no command leaves the phone: the wait-for-result dialog is shown
                // directly, as if the dryer had accepted the start.
                if (isDemo) {
                    NFCCareCheckStartConfirmedDialog clsNfcDeviceSelection = NFCCareCheckStartConfirmedDialog.newInstance("1D");
                    clsNfcDeviceSelection.show(getFragmentManager(), "WAIT_FOR_RESULT");
                    return;
                } else {
                    // The reply arrives in onNFCCommandSuccess as a TD_17 message, which shows the
                    // confirmation dialog.
                    NFCLibrary.sendCommandOnTag(message_08_start_checkup_cycle, getlWaitForCheck());
                }
            }
            if (data.getStringExtra("ACTION").equals("GRAB_REPORT")) {

                // Demo mode skips the tag and always opens a positive result screen.
                if (isDemo) {
                    Intent myIntentObject = new Intent(getContext(), CheckUpResultTDActivity.class);
                    myIntentObject.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_POSITIVE);
                    startActivity(myIntentObject);
                    getActivity().overridePendingTransition(0,0);
                    return;

                } else {
                    CandyNFCCommandMessage_TD_19_GET_TEST_CYCLE_RESULT message_11_get_result_check_up_cycle = new CandyNFCCommandMessage_TD_19_GET_TEST_CYCLE_RESULT();
                    message_11_get_result_check_up_cycle.init();
                    message_11_get_result_check_up_cycle.calcCRC();

                    message_11_get_result_check_up_cycle.debugLog();

                    // The first byte of the TD_19 reply decides between a positive and a negative
                    // result in onNFCCommandSuccess.
                    NFCLibrary.sendCommandOnTag(message_11_get_result_check_up_cycle, getlWaitForReport());
                }
            }
        }

    }

    @Override
    protected void handleClean(Intent data) {

        // The saved extended programs are loaded for this dryer's uid and product type, and the
        // auto-clean program is found among them by its stored name.
        CandyNFCTumbleDryer myTD = getTumbleDryer();
        CandyNFCStorableProgram autoclean = null;

        List<CandyNFCStorableProgram> tEnhancedPrograms = Persistence.loadNFCStorableExtendedPrograms(myTD.uid, myTD.productType, getContext());

        // The loop does not stop at a match, so if several programs carry the name, the last one
        // in the list is used.
        for (CandyNFCStorableProgram prog : tEnhancedPrograms) {

            if (prog.getName() != null && prog.getName().equals("NFC_CARE_AUTO_CLEAN")) {
                autoclean = prog;
            }
        }

        // If no auto-clean program is saved, nothing is sent and no message is shown.
        if (autoclean == null) {
            return;
        }

        String msg = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);
        String status = getString(R.string.NFC_CARE_INPROGRESS);

        // The call info carries the program, the started message and the in-progress status. It
        // rides on the store command as its tag, so the later start command and result dialog can
        // reuse it.
        CandyNFCCallInfo CNCI = NFCUtility.tagWith(autoclean, getContext(), msg, status);

        CandyTumbleDryerNFCStorableProgram enhancedTDProg = CandyTumbleDryerNFCStorableProgram.with(autoclean);

        CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY getCommand = getStoreCommand(enhancedTDProg);
        // startNow(true) marks the command so that the store reply in onNFCCommandSuccess follows
        // it with a start command.
        getCommand.startNow(true);
        getCommand.setTag(CNCI);


        // Demo mode builds the command but sends nothing, so neither the store nor the start
        // happens.
        if (isDemo) {
            return;
        }

        NFCLibrary.sendCommandOnTag(getCommand, getWaitForCleanStore());
    }

    @Override
    public void onNFCCommandSuccess(byte[] response, CandyNFCCommandMessageBase mesIn) {

        // A store reply keeps the wait progress showing, because a start command follows it. Any
        // other reply hides the progress, and a tumble-dryer start reply also shows a result dialog
        // built from its tag.
        if (!(mesIn instanceof CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY)){
            if (mesIn instanceof CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY){
                NFCOperationResultDialog dialog = NFCOperationResultDialog.instanceWith((CandyNFCCallInfo) mesIn.getTag());
                dialog.show(getActivity().getSupportFragmentManager(), "");
            }
            CandyUIUtility.hideWaitProgress(getActivity(), pd);
        }

        // The TD_17 reply confirms the check-up has started; the confirmation text is filled with
        // the names of the care tab, the check-up entry and the last-report entry.
        if (mesIn instanceof CandyNFCCommandMessage_TD_17_START_CHECKUP_CYCLE){

            String lString = CandyStringUtility.internationalize(getActivity(), R.string.NFC_DW_CARE_CHECK_UP_CONFIRMATION,  new String[]{
                    getString(R.string.NFC_TAB_CARE),
                    getString(R.string.NFC_CARE_CHECK_UP),
                    getString(R.string.NFC_CARE_LAST_REPORT)
            });

            NFCCareCheckStartConfirmedDialog clsNfcDeviceSelection = NFCCareCheckStartConfirmedDialog.newInstanceWithMessage(lString);
            clsNfcDeviceSelection.show(getFragmentManager(), "WAIT_FOR_RESULT");

        } else if (mesIn instanceof CandyNFCCommandMessage_TD_19_GET_TEST_CYCLE_RESULT){

            // Only the first response byte is read. 0xFF and 0 both count as positive, and any
            // other value is passed on as the error code.
            byte result = response[0];
            if (result == (byte) 0xFF || result == 0){ // positivo

                Intent myIntentObject = new Intent(getContext(), CheckUpResultTDActivity.class);
                myIntentObject.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_POSITIVE);
                startActivity(myIntentObject);
                getActivity().overridePendingTransition(0,0);

            } else {
                Intent myIntentObject = new Intent(getContext(), CheckUpResultTDActivity.class);
                myIntentObject.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_NEGATIVE);
                // The byte widens to int with its sign, so 0x05 arrives as 5 but 0xFE arrives as
                // -2.
                myIntentObject.putExtra(CheckUpResultActivity.ERROR_CODE, (int) result);
                startActivity(myIntentObject);
                getActivity().overridePendingTransition(0,0);
            }

        } else if (mesIn instanceof CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY){
            try{
                // Saves the stored program's name under nfc.td.last.stored; any exception here is
                // dropped, so a failed save does not stop the start step below.
                Persistence.setNFCExtraInfo("nfc.td.last.stored", ((CandyNFCCallInfo) mesIn.getTag()).progName, getContext());
            } catch (Exception e) {
            }

            try {
                // Waits five seconds after the store reply before sending the start command; the
                // pause runs on whichever thread delivers this callback.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CandyNFCCallInfo CNCI = (CandyNFCCallInfo) mesIn.getTag();

            CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY myM = (CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY) mesIn;
            // Whether the stored program type is automatic is passed to the start command built
            // from the store message.
            boolean automatic = CandyNFCTumbleDryer.isAutomaticProgram(myM.getProgramType());
            // Only stores flagged with startNow, as handleClean sets, are followed by a start
            // command.
            if (myM.isStartNow()){
                CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY start = CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY.fromStore(myM, automatic);

                // A delay of 0 starts the cycle at once, and the shared tag lets the TD_05 reply
                // show the result dialog.
                start.setDelay(0);
                start.setTag(CNCI);

                // Sent without waiting on the tag; its reply comes back as TD_05, shows the result
                // dialog and hides the progress.
                NFCLibrary.sendCommandOnTagNoWait(start, getWaitForStartAfterStore());
            }
        }
    }

    //region private

    @NonNull
    private CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY getStoreCommand(CandyTumbleDryerNFCStorableProgram enhancedTDProg) {
        // Copies each drying setting of the program, from fabric type through rapido level, into a
        // fresh store message; the caller adds startNow and the tag.
        CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY ret;

        ret = new CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY();
        ret.init();

        ret.setFabricType(enhancedTDProg.getFabricType());
        ret.setProgramType(enhancedTDProg.getProgramType());
        ret.setProgramSelection(enhancedTDProg.getProgramSelection());
        ret.setProgramOptions(enhancedTDProg.getProgramOptions());
        ret.setProgramDryingLevel(enhancedTDProg.getProgramDryingLevel());
        ret.setProgramTimeDefault(enhancedTDProg.getProgramTimeDefault());
        ret.setProgramTimeMax(enhancedTDProg.getProgramTimeMax());
        ret.setRapidoLaunch(enhancedTDProg.getRapidoLevel());

        ret.debugLog();

        return ret;
    }
    //endregion
}
