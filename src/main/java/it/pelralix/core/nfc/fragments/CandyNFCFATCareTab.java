/*
 * Runs the care actions for a FAT washer over NFC: auto-clean, line check-up and reading the
 * check-up report. The auto-clean program is loaded from persistence by name and sent as a store
 * command flagged to start now, with call info attached as its tag. When the store succeeds, the
 * program name is saved, a start command is derived from the store command and sent after a pause.
 * START_CHECK sends the line test, and its success shows a 1D or 2D wait dialog. GRAB_REPORT
 * fetches the result, and its first byte picks the outcome screen. In demo mode each flow stops
 * before anything is sent.
 */
package it.pelralix.core.nfc.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_28_FAT_START_LINE_TEST_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_30_FAT_GET_TEST_CYCLE_RESULT;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.CheckUpResultActivity;
import it.pelralix.core.nfc.activities.CheckUpResultTDActivity;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.customviews.CandyWasherFatNFCStorableProgram;
import it.pelralix.core.nfc.dialogs.NFCCareCheckStartConfirmedDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

public class CandyNFCFATCareTab extends CandyNFCCareTab {

    @Override
    public void handleTap(int uiSectionID,FragmentActivity a) {
        // Section 3 opens a web page in a viewer; every other section is handled by the base tab.
        if (uiSectionID==3){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appliance-partner.example/cover-25.html")));
        }else{
            super.handleTap(uiSectionID, a);
        }

    }

    //the special auto cleaning command
    @Override
    protected void handleClean(Intent data) {
        //load the stored prg
        ArrayList<CandyWasherNFCStorableProgram> sprgs = (ArrayList) Persistence.loadNFCFATStorablePrograms(((WSHR_NFC_00_ShowSelectedWasherPhone) getActivity()).washerNFC.uid, getContext());
        //check if program exists
        CandyWasherNFCStorableProgram prg = null;
        // If several stored programs share this name, the last one wins; entries with a null name
        // are skipped.
        for (CandyWasherNFCStorableProgram sp : sprgs)
            if (sp.name != null && sp.name.equals("NFC_CARE_AUTO_CLEAN"))
                prg = sp;

        //program was not found: nothing to send
        if (prg == null) {
            return;
        }

        String ok = CandyStringUtility.internationalize(getContext(),  R.string.NFC_GEN_WASH_STARTED_ENJOY);
        //old success string for the log
        String log = getString(R.string.NFC_CARE_INPROGRESS);
        // The call info carries the success text and the log text, and it travels with the
        // commands as their tag so the success handler can read it back.
        CandyNFCCallInfo ci = NFCUtility.tagWith(prg, getContext(), ok, log);

        // The cast requires the loaded program to be a CandyWasherFatNFCStorableProgram; any other
        // subtype throws ClassCastException here.
        CandyWasherFatNFCStorableProgram pconvert= (CandyWasherFatNFCStorableProgram)prg;
        CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE prgCommand = pconvert.toFatStorableCommand();
        // With startNow set, a successful store is followed by a start command in
        // onNFCCommandSuccess.
        prgCommand.startNow(true);
        prgCommand.setTag(ci);

        // In demo mode the command is built but not sent, so nothing further happens.
        if (isDemo){
            return;
        }

        NFCLibrary.sendCommandOnTag(prgCommand, getWaitForCleanStore());
    }


    @Override
    protected void handleCheckup(Intent data) {
        // An intent without an ACTION extra does nothing.
        if(data.hasExtra("ACTION")){
            //handle check start
            if (data.getStringExtra("ACTION").equals("START_CHECK")){
                //send start test
                CandyNFCCommandMessage_28_FAT_START_LINE_TEST_CYCLE startTestCycle = new CandyNFCCommandMessage_28_FAT_START_LINE_TEST_CYCLE();
                startTestCycle.init();
                startTestCycle.calcCRC();

                // Demo mode shows the 1D confirmation without contacting the appliance.
                if (isDemo){
                    //show a dummy dialog
                    NFCCareCheckStartConfirmedDialog.newInstance("1D").show(getFragmentManager(), "WAIT_FOR_RESULT");
                    return;
                }

                NFCLibrary.sendCommandOnTag(startTestCycle, getlWaitForCheck());
            }

            //handle report grab
            if (data.getStringExtra("ACTION").equals("GRAB_REPORT")){
                // Demo mode opens the TD result screen with a positive result in place of reading
                // a report.
                if (isDemo){
                    Intent i = new Intent(getContext(), CheckUpResultTDActivity.class);
                    i.putExtra(CheckUpResultActivity.RESULT_VALUE,CheckUpResultActivity.RESULT_VALUE_POSITIVE);
                    startActivity(i);
                    getActivity().overridePendingTransition(0,0);
                    return;
                }

                CandyNFCCommandMessage_30_FAT_GET_TEST_CYCLE_RESULT getTestResultCycle = new CandyNFCCommandMessage_30_FAT_GET_TEST_CYCLE_RESULT();
                getTestResultCycle.init();
                getTestResultCycle.calcCRC();
                // Sent with the report wait screen; the reply is handled by the result branch of
                // onNFCCommandSuccess.
                getTestResultCycle.debugLog();
                //send is on wait for report
                NFCLibrary.sendCommandOnTag(getTestResultCycle, getlWaitForReport());
            }
        }
    }


    @Override
    public void onNFCCommandSuccess(byte[] receivedData, CandyNFCCommandMessageBase senderCommand) {
        // After a store, the progress dialog stays up because a start command follows. Every other
        // command hides it, and a start command also shows the result dialog built from its call
        // info tag.
        boolean isStore = senderCommand instanceof  CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE;
        if (!isStore) {
            //show the result of the start command
            if (senderCommand instanceof  CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE) {
                NFCOperationResultDialog.instanceWith((it.pelralix.core.nfc.models.CandyNFCCallInfo) senderCommand.getTag()).show(getActivity().getSupportFragmentManager(), "");
            }
            CandyUIUtility.hideWaitProgress(getActivity(), pd);
        }

        if (senderCommand instanceof CandyNFCCommandMessage_28_FAT_START_LINE_TEST_CYCLE){
            //check interface type
            String interfaceType = ((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC.interfaceType;
            // Only an interface type equal to "2d", ignoring case, gives the 2D dialog; null or
            // any other value gives 1D.
            if (interfaceType!=null) {
                if (interfaceType.equalsIgnoreCase("2d")) {
                    NFCCareCheckStartConfirmedDialog.newInstance("2D").show(getFragmentManager(), "WAIT_FOR_RESULT");
                }else{
                    NFCCareCheckStartConfirmedDialog.newInstance("1D").show(getFragmentManager(), "WAIT_FOR_RESULT");
                }
            }else{
                NFCCareCheckStartConfirmedDialog.newInstance("1D").show(getFragmentManager(), "WAIT_FOR_RESULT");
            }
        }


        //report grabbed open activity
        if (senderCommand instanceof CandyNFCCommandMessage_30_FAT_GET_TEST_CYCLE_RESULT) {
            //check receivedData[0]
            boolean positive = (receivedData[0]==(byte)0xFF) || (receivedData[0]==(byte)0x00);
            // A first byte of 0xFF or 0x00 counts as positive. Any other value is passed as the
            // error code after a sign-extending cast, so 0x05 becomes 5 and 0x85 becomes -123.
            if (positive){
                Intent i = new Intent(getContext(), CheckUpResultActivity.class);
                i.putExtra(CheckUpResultActivity.RESULT_VALUE,CheckUpResultActivity.RESULT_VALUE_POSITIVE);
                startActivity(i);
                getActivity().overridePendingTransition(0,0);
            }else{
                Intent i = new Intent(getContext(), CheckUpResultActivity.class);
                i.putExtra(CheckUpResultActivity.RESULT_VALUE,CheckUpResultActivity.RESULT_VALUE_NEGATIVE);
                byte b = receivedData[0];
                i.putExtra(CheckUpResultActivity.ERROR_CODE,(int)b);
                startActivity(i);
                getActivity().overridePendingTransition(0,0);
            }
        }
        else if(isStore){
                // Any exception while saving the last stored program name is dropped, so the start
                // step below still runs.
                try{
                    Persistence.setNFCExtraInfo("fat.last.stored", ((CandyNFCCallInfo) senderCommand.getTag()).progName, getContext());
                }catch (Exception ex){

                }

                try{
                    // Pauses 5000 ms on the thread running this callback before the start command
                    // is built.
                    Thread.sleep(5000);
                }catch(InterruptedException ie){
                    ie.printStackTrace();
                }

                CandyNFCCallInfo ci = (CandyNFCCallInfo)senderCommand.getTag();
                CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE strcycl = (CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE)senderCommand;
                // Only a store command flagged startNow, as handleClean sets, is followed by a
                // start. The start command keeps the same call info, so its success shows the
                // result dialog.
                if (strcycl.isStartNow()){
                    CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE startcyc = strcycl.toStartCommand();
                    startcyc.setTag(ci);
                    NFCLibrary.sendCommandOnTagNoWait(startcyc, getWaitForStartAfterStore());
                }
        }
    }
}
