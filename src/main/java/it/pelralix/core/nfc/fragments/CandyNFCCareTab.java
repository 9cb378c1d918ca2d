/*
 * Presents the appliance-care actions as a two-column card grid and carries out the one picked,
 * either by opening an activity or browser page or by running an NFC exchange with the washer.
 * Check-up and auto-clean first open a confirmation activity for result, and onActivityResult
 * routes the answer into handleCheckup or handleClean. Those build a library command and hand it
 * to NFCLibrary with a Runnable that shows a wait dialog and, 500 ms later, sends the command that
 * STDriver holds, with this tab as the callback target. The results arrive in onNFCCommandSuccess
 * or onNFCCommandFailure. A stored auto-clean program is followed there by a start command, and a
 * line-test result opens the check-up result screen. The fields dialog, pd and isDemo are shared
 * across these callbacks.
 */
package it.pelralix.core.nfc.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_11_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyWasherDryerNFC;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.CareFilterClearActivity;
import it.pelralix.core.nfc.activities.CheckUpResultActivity;
import it.pelralix.core.nfc.activities.HelpOnLineActivity;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.adapters.CardCareRecyclerAdapter;
import it.pelralix.core.nfc.classes.CareObject;
import it.pelralix.core.nfc.dialogs.NFCCareCheckStartConfirmedDialog;
import it.pelralix.core.nfc.dialogs.NFCCareMakeSureDrumEmpty;
import it.pelralix.core.nfc.dialogs.NFCCareWFStartCheckActivity;
import it.pelralix.core.nfc.dialogs.NFCCareWFStartCleanActivity;
import it.pelralix.core.nfc.dialogs.NFCCareWaitNFCDialog;
import it.pelralix.core.nfc.dialogs.NFCDisabledDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CandyNFCCareTab extends CandyNFCTab implements CardCareRecyclerAdapter.CardCareDelegate, NFCSendCommandInterface, NFCCareWaitNFCDialog.NFCCareWaitNFCDialogInterface {

    /**
     * Extra key read from the confirmation activities' result intents; its value "START_CHECK" or
     * "GRAB_REPORT" picks the check-up branch.
     */
    public final static String ACTION = "ACTION";

    /**
     * Latest wait dialog; each wait routine replaces it, and onNFCTagPresenceConfirmed dismisses
     * whichever one is current.
     */
    private NFCCareWaitNFCDialog dialog;

    /**
     * Set in onCreateView, so the handlers below expect the view to have been created first; when
     * true, auto-clean stops before sending and check-up shows canned results without the tag.
     */
    protected boolean isDemo;

    /**
     * Progress dialog created once the tag is confirmed; it is hidden on failure and on success of
     * any command except store, so it stays up between the store and the start that follows it.
     */
    protected ProgressDialog pd;

    //VIEW


    public CandyNFCCareTab() {}


    //FRAGMENT

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the care layout and wires the card grid to this tab.
        View rootView = inflater.inflate(R.layout.fragment_care, container, false);

        ArrayList<CareObject> cares = getModel();

        // The adapter gets this tab as its CardCareDelegate, which is how taps reach onCardTapped.
        CardCareRecyclerAdapter adapter = new CardCareRecyclerAdapter(cares, R.layout.card_care_item,this, getContext());

        RecyclerView rv = (RecyclerView)rootView.findViewById(R.id.cares_list);
        rv.setHasFixedSize(true);

        // Two columns, so the six cards fill three rows and the five-card Hoover list leaves the
        // last row half-filled.
        GridLayoutManager llm = new GridLayoutManager(getContext(), 2);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);

        isDemo = CandyApplication.isDemo(getContext());

        return rootView;
    }

    /**
     * Builds the card list; the integer on each card is the position that handleTap switches on,
     * so the order here and the switch cases must stay in step.
     */
    protected ArrayList<CareObject> getModel(){
        ArrayList<CareObject> ret = new ArrayList<>();

        ret.add(new CareObject(getContext().getString(R.string.NFC_CARE_CHECK_UP), 0));
        ret.add(new CareObject(getContext().getString(R.string.NFC_CARE_AUTO_CLEAN), 1));
        ret.add(new CareObject(getContext().getString(R.string.NFC_CARE_FILTER_CLEAN), 2));
        ret.add(new CareObject(getContext().getString(R.string.NFC_CARE_USER_MANUAL), 3));
        ret.add(new CareObject(getContext().getString(R.string.NFC_CARE_HELP_ONLINE), 4));

        // Tips is added only for non-Hoover builds, so on Hoover position 5 is never offered.
        if (!CandyApplication.isHoover(getActivity()))
            ret.add(new CareObject(getContext().getString(R.string.NFC_CARE_TIPS_N_TRICKS), 5));

        return ret;
    }

    //CARDTAPPED

    @Override
    public void onCardTapped(int position) {
        // Delegates to handleTap with the host activity.
        handleTap(position, getActivity());
    }

    public void handleTap(int position, FragmentActivity acitvity){
        // Brand is read up front but is used only by the user-manual case.
        String brand = CandyApplication.getBrand(getContext());

        switch (position){
            //CHECK UP
            case 0:
                // Check-up and auto-clean do not act straight away; showDialog opens a
                // confirmation activity whose result resumes in onActivityResult.
                showDialog(0);
                break;
            //AUTO CLEAN
            case 1:
                showDialog(1);
                break;
            //FILTER CLEAN
            case 2:
                Intent filter = new Intent(getContext(), CareFilterClearActivity.class);
                startActivity(filter);
                getActivity().overridePendingTransition(0, 0);
                break;
            //USER MANUAL
            case 3:
                CandyUserData user = CandyDataManager.loadUserData(getContext());
                // Falls back to "IT" when no user data is stored or its country is empty, so a
                // manual URL is always built.
                String country = (user != null && !TextUtils.isEmpty(user.getCountry()))?user.getCountry():"IT";
                String manualUrl = Utility.getManualUrl(brand, country);
                Intent browserManual = new Intent(Intent.ACTION_VIEW, Uri.parse(manualUrl));
                startActivity(browserManual);
                break;
            //HELP
            case 4:
                Intent help = new Intent(getContext(), HelpOnLineActivity.class);
                startActivity(help);
                getActivity().overridePendingTransition(0, 0);
                break;
            //TIPS N TRICKS
            case 5:
                String tipsUrl = Utility.getTipsUrl();
                Intent browserTips = new Intent(Intent.ACTION_VIEW, Uri.parse(tipsUrl));
                startActivity(browserTips);
                break;
            default:
                break;
        }
    }

    //DIALOGS
    protected void showDialog(int operation) {

        // The request code equals the operation (0 check-up, 1 auto-clean), which is how
        // onActivityResult tells the flows apart.
        switch (operation) {
            case 0:
                Intent checkUp = new Intent(getContext(), NFCCareWFStartCheckActivity.class);
                // Hook left empty here so a subclass can add extras to the check-up intent.
                addCheckupParam(checkUp);
                startActivityForResult(checkUp, operation);
                getActivity().overridePendingTransition(0,0);
                break;
            case 1:
                Intent autoCleanDialog = new Intent(getContext(), NFCCareWFStartCleanActivity.class);
                startActivityForResult(autoCleanDialog, operation);
                getActivity().overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Second step of the check-up start: asks the user to confirm the drum is empty, under request
     * code 6.
     */
    private void showDialog(int operation, Intent data) {
        switch (operation){
            case 6:
                Intent cleanEmpty = new Intent(getContext(), NFCCareMakeSureDrumEmpty.class);
                startActivityForResult(cleanEmpty, operation);
                getActivity().overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK skips every route below and falls through to super.
        if(resultCode == Activity.RESULT_OK ){
            // NFC is checked before routing any flow, so a disabled radio shows only the disabled
            // dialog and nothing is sent.
            if (!NFCUtility.isNFCEnable(getActivity())) {
                NFCDisabledDialog disabled = new NFCDisabledDialog();
                disabled.show(getFragmentManager(), "NFCDisabledDialog");
                return;
            }
            if (requestCode == 0) {
                // START_CHECK is not sent yet; it passes through the drum-empty confirmation
                // first, while GRAB_REPORT goes straight to handleCheckup.
                if (data != null && data.getStringExtra(ACTION).equals("START_CHECK")) {
                    showDialog(6, data);
                }
                else if (data != null && data.getStringExtra(ACTION).equals("GRAB_REPORT")) {
                    handleCheckup(data);
                }
                return;
            }
            // Result of the drum-empty confirmation; its intent is what handleCheckup reads ACTION
            // from to send the line test.
            if (requestCode == 6) {
                handleCheckup(data);
                return;
            }
            if (requestCode == 1) {
                handleClean(data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds the stored auto-clean program for this washer, wraps it in a store command set to
     * start at once, and sends it unless in demo mode.
     */
    protected void handleClean(Intent data){
        // Casts the host to WSHR_NFC_00_ShowSelectedWasherPhone to reach its washer, so this tab
        // has to be hosted there.
        CandyWasherNFC washedNFC = ((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC;
        ArrayList<CandyWasherNFCStorableProgram> allProgs;
        // Washer-dryers keep their storable programs in a separate persisted list from plain
        // washers.
        if (washedNFC instanceof CandyWasherDryerNFC) {
            allProgs = (ArrayList<CandyWasherNFCStorableProgram>)Persistence.loadNFCWDStorablePrograms(washedNFC.uid, getContext());
        }
        else {
            allProgs = (ArrayList<CandyWasherNFCStorableProgram>)Persistence.loadNFCStorablePrograms(washedNFC.uid, getContext());
        }
        CandyWasherNFCStorableProgram autoClean=null;
        // The loop has no break, so if several programs share the name the last one wins; if none
        // match, the method returns with nothing sent.
        for (CandyWasherNFCStorableProgram program : allProgs) {
            if (program.name!=null) {
                if (program.name.equals("NFC_CARE_AUTO_CLEAN")) {
                    autoClean = program;
                }
            }
        }
        if (autoClean == null) {
            return;
        }

        // Generic started message, replaced by the variant for a "1d" or "2d" interface type when
        // one matches.
        String confirmMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);
        if (washedNFC!=null && "1d".equalsIgnoreCase(washedNFC.interfaceType)) {
            confirmMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[0]);
        }
        else if (washedNFC!=null && "2d".equalsIgnoreCase(washedNFC.interfaceType)) {
            confirmMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[0]);
        }

        String inProgressInfo = getString(R.string.NFC_CARE_INPROGRESS);
        // The call info carries the confirm and in-progress texts; it is set as the command's tag
        // so onNFCCommandSuccess can reuse it for the start command and the result dialog.
        CandyNFCCallInfo callInfo= NFCUtility.tagWith(autoClean,getContext(),confirmMessage,inProgressInfo);

        it.candy.nfclibrary.models.CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE cmdStoreMessage = new it.candy.nfclibrary.models.CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE();
        cmdStoreMessage.init();

        cmdStoreMessage.setChartPage(autoClean.chart_page);
        cmdStoreMessage.setSubCycle(autoClean.subcycle);
        cmdStoreMessage.setDefTemp(autoClean.defaultTemperature);
        cmdStoreMessage.setMaxTemp(autoClean.maxTemperature);
        cmdStoreMessage.setDefSoil(autoClean.defaultSoil);
        cmdStoreMessage.setDefSpin(autoClean.defaultSpeed);
        cmdStoreMessage.setMaxSpin(autoClean.maxSpeed);
        // Each option string is turned into a single byte: strip "0x", left-pad one digit to two,
        // and take the first parsed byte, e.g. "0x8" becomes "08" and then byte 0x08.
        String availableOptions0String = autoClean.availableOptions0;
        availableOptions0String = availableOptions0String.replace("0x","");
        if (availableOptions0String.length()==1)
            availableOptions0String = "0"+availableOptions0String;
        // Only byte [0] is kept, so any hex digits beyond the first two do not reach the command.
        byte opt1 = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(availableOptions0String)[0];

        String availableOptions1String = autoClean.availableOptions1;
        availableOptions1String = availableOptions1String.replace("0x","");
        if (availableOptions1String.length()==1)
            availableOptions1String = "0"+availableOptions1String;
        byte opt2 = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(availableOptions1String)[0];

        String availableOptions2String = autoClean.availableOptions2;
        availableOptions2String = availableOptions2String.replace("0x","");
        if (availableOptions2String.length()==1)
            availableOptions2String = "0"+availableOptions2String;
        byte opt3 = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(availableOptions2String)[0];

        cmdStoreMessage.setOpt1(opt1);
        cmdStoreMessage.setOpt2(opt2);
        cmdStoreMessage.setOpt3(opt3);
        cmdStoreMessage.setCharge1(autoClean.chargeLevel0);
        cmdStoreMessage.setCharge2(autoClean.chargeLevel1);
        cmdStoreMessage.setCharge3(autoClean.chargeLevel2);
        // Start-now is what makes onNFCCommandSuccess follow the store with a start command.
        cmdStoreMessage.startNow(true);
        cmdStoreMessage.setTag(callInfo);

        // Demo mode builds the full command but returns before any NFC traffic.
        if (isDemo)
            return;

        // The store command goes to the library together with the Runnable from
        // getWaitForCleanStore, which shows the wait dialog and starts the send.
        NFCLibrary.sendCommandOnTag(cmdStoreMessage, getWaitForCleanStore());
    }

    protected Runnable getWaitForCleanStore(){
        return new Runnable() {
            @Override
            public void run() {
                // Keeps the dialog in the field so onNFCTagPresenceConfirmed can dismiss it once
                // the tag is found.
                dialog = new NFCCareWaitNFCDialog();
                Bundle bundleStart = getStartStoreBundle();
                dialog.setArguments(bundleStart);
                // With this tab as responder, cancelling the dialog reaches onWaitNFCCanceled.
                dialog.responder = CandyNFCCareTab.this;
                dialog.show(getFragmentManager(), "");
                // One-shot 500 ms delay after showing the dialog, then the command held by
                // STDriver is sent with this tab receiving the callbacks.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling inside run lets the timer's thread end after its single
                        // firing.
                        t.cancel();
                        // Kiosk builds go through sendCommandKiosk with an empty string argument;
                        // other builds use sendCommand.
                        if (CandyApplication.isKiosk) {
                            NFCLibrary.sendCommandKiosk(STDriver.getCommand(),"", CandyNFCCareTab.this);
                        } else {
                            NFCLibrary.sendCommand(STDriver.getCommand(), CandyNFCCareTab.this);
                        }
                    }
                }, 500);
            }
        };
    }

    /**
     * Arguments for the auto-clean wait dialog: title, message and the icon from
     * getApplianceSynchIcon.
     */
    protected Bundle getStartStoreBundle(){
        Bundle bundleStart = new Bundle();
        bundleStart.putString("title", getString(R.string.NFC_CARE_AUTO_CLEAN));
        bundleStart.putString("message", CandyStringUtility.internationalize(getContext(), R.string.NFC_CARE_AUTO_CLEAN_NFC_ON, ""));
        bundleStart.putInt("app_icon", getApplianceSynchIcon());

        return bundleStart;
    }

    /**
     * Overridable so a subclass can show a different appliance picture in the wait dialog.
     */
    protected int getApplianceSynchIcon(){
        return R.drawable.phone_washer_img;
    }

    protected void addCheckupParam(Intent checkup){ }

    /**
     * Sends the line-test start or the result query depending on ACTION; both values are tested
     * independently and each builds a fresh command, then init, then CRC.
     */
    protected void handleCheckup(Intent data){
        if (data.hasExtra(ACTION))
        {
            if (data.getStringExtra(ACTION).equals("START_CHECK"))
            {
                CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE cmd_lineTest = new CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE();
                cmd_lineTest.init();
                cmd_lineTest.calcCRC();
                // Demo start shows the started dialog directly, with "2D" or "1D" from the
                // washer's interface type, as the real success path does.
                if (isDemo){
                    String interfaceType = ((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC.interfaceType;
                    NFCCareCheckStartConfirmedDialog ccs = NFCCareCheckStartConfirmedDialog.newInstance((interfaceType!=null && interfaceType.equalsIgnoreCase("2d"))?"2D":"1D");
                    ccs.show(getFragmentManager(), "WAIT_FOR_RESULT");

                    scheduleNofiticationForResult();

                    return;
                }
                // The Runnable from getlWaitForCheck shows the wait dialog and starts the send.
                NFCLibrary.sendCommandOnTag(cmd_lineTest, getlWaitForCheck());
            }
            if (data.getStringExtra(ACTION).equals("GRAB_REPORT"))
            {
                // Demo report always opens the positive check-up result.
                if (isDemo){

                    Intent positive = new Intent(getContext(), CheckUpResultActivity.class);
                    positive.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_POSITIVE);

                    startActivity(positive);

                    getActivity().overridePendingTransition(0,0);

                    return;
                }
                CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT cmd_lineTestResult = new CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT();
                cmd_lineTestResult.init();
                cmd_lineTestResult.calcCRC();
                // Logs the command before it is sent.
                cmd_lineTestResult.debugLog();
                NFCLibrary.sendCommandOnTag(cmd_lineTestResult, getlWaitForReport());
            }
        }
    }

    //NOTIFICATIONS

    private void scheduleNofiticationForResult(){
    }

    //looops

    protected Runnable getlWaitForCheck(){
        // Wraps willWaitForCheck so it can be handed to the library as a Runnable.
        return new Runnable(){
            @Override
            public void run() {
                willWaitForCheck();
            }
        };
    }

    /**
     * Same wait-then-send sequence as the clean store, but the dialog gets no arguments bundle,
     * and both branches use sendCommand.
     */
    private void willWaitForCheck(){
        dialog = new NFCCareWaitNFCDialog();
        dialog.responder = this;
        dialog.show(getFragmentManager(), "");
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                if (CandyApplication.isKiosk) {
                    NFCLibrary.sendCommand(STDriver.getCommand(),CandyNFCCareTab.this);
                } else {
                    NFCLibrary.sendCommand(STDriver.getCommand(), CandyNFCCareTab.this);
                }
            }
        }, 500);
    }

    /**
     * Wraps willWaitForReport so it can be handed to the library as a Runnable.
     */
    protected Runnable getlWaitForReport(){
        return new Runnable(){
            @Override
            public void run() {
                willWaitForReport();
            }
        };
    }

    /**
     * Wait-then-send for the check-up report; arguments come from addReportParam, and outside
     * kiosk mode the send is skipped if STDriver returns null.
     */
    private void willWaitForReport(){
        dialog = new NFCCareWaitNFCDialog();
        Bundle args = new Bundle();
        addReportParam(args);
        dialog.setArguments(args);
        dialog.responder = this;
        dialog.show(getFragmentManager(), "");
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                if (CandyApplication.isKiosk) {
                    NFCLibrary.sendCommandKiosk(STDriver.getCommand(),"", CandyNFCCareTab.this);
                } else {
                    CandyNFCCommandMessageBase message = STDriver.getCommand();
                    if (message!=null)
                        NFCLibrary.sendCommand(message, CandyNFCCareTab.this);
                }
            }
        }, 500);
    }

    /**
     * Overridable message for the report wait dialog.
     */
    protected void addReportParam(Bundle params){
        params.putString("message", CandyStringUtility.internationalize(getContext(), R.string.NFC_CARE_CHECK_UP_NFC_ON, ""));
    }

    //SENDCOMMANDINTERFACE

    @Override
    public void onUpdateJob(int jobNumber, int percentage, CandyNFCCommandMessageBase cmd) {

    }

    /**
     * Only the progress dialog is hidden; the wait dialog is left as it is.
     */
    @Override
    public void onNFCCommandFailure(Exception ex, CandyNFCCommandMessageBase cmd) {
        CandyUIUtility.hideWaitProgress(getActivity(), pd);
    }

    @Override
    public void onNFCCommandSuccess(byte[] data, CandyNFCCommandMessageBase cmd) {
        // A store result keeps the progress dialog up because a start command follows; every other
        // result hides it.
        boolean storeProgramResult = cmd instanceof CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE;
        if (!storeProgramResult) {
            if((cmd instanceof CandyNFCCommandMessage_11_START_PROGRAM_CYCLE)){
                // A start command is the end of the auto-clean chain, so its tag's call info
                // builds the final result dialog.
                NFCOperationResultDialog dialog = NFCOperationResultDialog.instanceWith((CandyNFCCallInfo)cmd.getTag());
                dialog.show(getActivity().getSupportFragmentManager(), "");
            }
            CandyUIUtility.hideWaitProgress(getActivity(), pd);
        }
        // Line test accepted: show the started dialog labelled from the washer's interface type.
        if (cmd instanceof CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE) {
            String interfaceType = ((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC.interfaceType;
            NFCCareCheckStartConfirmedDialog ccs = NFCCareCheckStartConfirmedDialog.newInstance((interfaceType!=null && interfaceType.equalsIgnoreCase("2d"))?"2D":"1D");
            ccs.show(getFragmentManager(), "WAIT_FOR_RESULT");
            scheduleNofiticationForResult();
        }
        else if (cmd instanceof CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT){
            // The first response byte is the result flag.
            byte resultFlag = data[0];
            // 0xFF and 0x00 both mean the line test passed
            boolean allok = (resultFlag == (byte)0xFF || resultFlag == (byte)0x00);

            if (!allok) {
                Intent intentActivity = new Intent(getContext(), CheckUpResultActivity.class);
                intentActivity.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_NEGATIVE);
                // The flag is stored as a signed int, so for example byte 0x85 is passed as -123.
                intentActivity.putExtra(CheckUpResultActivity.ERROR_CODE, (int)resultFlag);
                startActivity(intentActivity);
                getActivity().overridePendingTransition(0,0);
            }
            else {
                Intent intentActivity = new Intent(getContext(), CheckUpResultActivity.class);
                intentActivity.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_POSITIVE);
                startActivity(intentActivity);
                getActivity().overridePendingTransition(0,0);
            }
        } else if (storeProgramResult) {
            //UPDATE PROGRAM STORED NAME
            try {
                // Records the stored program's name; any exception here is ignored so the start
                // still follows.
                Persistence.setNFCExtraInfo("nfc.last.stored", ((CandyNFCCallInfo)cmd.getTag()).progName, getContext());
            } catch (Exception e) { }

            // wait for few seconds
            try {
                // Blocks the calling thread for 5 seconds between the store and the start.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // then start the already stored program
            CandyNFCCallInfo callInfo =(CandyNFCCallInfo)cmd.getTag();
            CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE cmdStore = (CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE)cmd;
            // True for commands built by handleClean, which sets startNow(true).
            boolean startCmd = cmdStore.isStartNow();
            if (startCmd) {
                CandyNFCCommandMessage_11_START_PROGRAM_CYCLE cmdMessage11 = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
                cmdMessage11.init();

                // Temperature, soil and spin are taken from the stored command's defaults; dry,
                // delay, selector and the three options are fixed values.
                int temperature = cmdStore.getDefaultTemp();
                int soil = cmdStore.getDefaultSoil();
                int spin = cmdStore.getDefaultSpin();

                cmdMessage11.setSelector(0x0f);
                cmdMessage11.setTemperature(temperature);
                cmdMessage11.setSoil(soil);
                cmdMessage11.setSpin(spin);
                cmdMessage11.setDry(0x00);
                cmdMessage11.setDelay(0xff);
                cmdMessage11.setOpt1((byte)0x00);
                cmdMessage11.setOpt2((byte)0x00);
                cmdMessage11.setOpt3((byte)0x00);

                byte xnr = 0x00;
                cmdMessage11.setXR(xnr);

                // Carries the same call info forward so the start result can show it.
                cmdMessage11.setTag(callInfo);

                // The no-wait send is paired with a Runnable that only schedules the send and
                // shows no wait dialog.
                NFCLibrary.sendCommandOnTagNoWait(cmdMessage11, getWaitForStartAfterStore());
            }
        }
    }

    /**
     * Delays the start command by 500 ms, then sends what STDriver holds with this tab as
     * callback, choosing the kiosk variant as above.
     */
    protected Runnable getWaitForStartAfterStore(){
        return new Runnable(){
            @Override
            public void run() {
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        t.cancel();
                        if (CandyApplication.isKiosk) {
                            NFCLibrary.sendCommandKiosk(STDriver.getCommand(),"", CandyNFCCareTab.this);
                        } else {
                            NFCLibrary.sendCommand(STDriver.getCommand(), CandyNFCCareTab.this);
                        }
                    }
                }, 500);
            }
        };
    }

    //INTERFACE

    @Override
    public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase cmd) {

        // Dialog work is posted to the UI thread, as Android requires for dismissing and showing
        // dialogs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null)
                    dialog.dismissAllowingStateLoss();

                // A new progress dialog is created only if none is showing, so repeated
                // confirmations do not stack them.
                if (!(pd != null && pd.isShowing()))
                {
                    pd = CandyUIUtility.showWaitProgress(getActivity(), R.string.GEN_WAIT);
                    pd.show();
                }
            }
        });
    }

    @Override
    public void onWaitNFCCanceled(DialogFragment dialogFragment) {
        // Fetches STDriver's pending command and interrupts the wait, so no send follows a
        // cancelled dialog.
        STDriver.getCommand();
        STDriver.interruptWait();
    }
}
