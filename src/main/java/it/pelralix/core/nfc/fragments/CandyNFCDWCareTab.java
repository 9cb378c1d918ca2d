/*
 * Fills the parent care list with dishwasher entries, opens the settings, water-hardness, help and
 * tips screens, and runs two NFC workflows: check-up and auto-clean. showDialog launches a
 * confirmation activity, and its result comes back to onActivityResult, which checks that NFC is
 * enabled before handing off to handleCheckup or handleClean. Those methods build command messages
 * and send them to the tag, and onNFCCommandSuccess then reacts according to the packet type.
 * Auto-clean is a two-step chain: a store command with startNow set, followed on success by a
 * start command derived from it that carries the same call info tag.
 */
package it.pelralix.core.nfc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_28_GET_LINE_TEST_CYCLE_RESULT;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_29_START_CHECKUP_CYCLE;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.CheckUpResultActivity;
import it.pelralix.core.nfc.activities.CheckUpResultDWActivity;
import it.pelralix.core.nfc.activities.DWSettingsActivity;
import it.pelralix.core.nfc.activities.DWWaterHardnessActivity;
import it.pelralix.core.nfc.activities.HelpOnLineDWActivity;
import it.pelralix.core.nfc.classes.CareObject;
import it.pelralix.core.nfc.dialogs.NFCCareCheckStartConfirmedDialog;
import it.pelralix.core.nfc.dialogs.NFCCareWFStartCheckActivity;
import it.pelralix.core.nfc.dialogs.NFCCareWFStartCleanActivity;
import it.pelralix.core.nfc.dialogs.NFCDisabledDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.DWStatisticsResponse;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCDWCareTab extends CandyNFCCareTab {

    /**
     * Dishwasher model fetched in onCreateView; addCheckupParam, addReportParam and handleClean
     * all read it, so they depend on onCreateView having run first.
     */
    private CandyNFCDishWasher dishwasher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Assigned before delegating to the parent, so the field is already set once the view
        // exists.
        dishwasher = Utility.getSharedDataManager(getActivity()).getDishWasherNFC();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected ArrayList<CareObject> getModel()  {

        // Each entry pairs a localized label with the numeric id that handleTap matches on; 8, 9,
        // 4 and 5 are handled in this class, and the rest go to the parent.
        ArrayList<CareObject> model = new ArrayList<>();
        model.add(new CareObject(getContext().getString(R.string.NFC_DW_CARE_SETTING), 8));
        model.add(new CareObject(getContext().getString(R.string.NFC_DW_CARE_WATERHARDNESS), 9));

        model.add(new CareObject(getContext().getString(R.string.NFC_CARE_CHECK_UP),     0));
        model.add(new CareObject(getContext().getString(R.string.NFC_CARE_AUTO_CLEAN),   1));
        model.add(new CareObject(getContext().getString(R.string.NFC_CARE_FILTER_CLEAN), 2));
        model.add(new CareObject(getContext().getString(R.string.NFC_CARE_USER_MANUAL),  3));
        model.add(new CareObject(getContext().getString(R.string.NFC_CARE_HELP_ONLINE),  4));


        // The tips entry (id 5) is added only when the application brand check returns false.
        if (!CandyApplication.isHoover(getActivity()))
            model.add(new CareObject(getContext().getString(R.string.NFC_CARE_TIPS_N_TRICKS), 5));

        return model;
    }

    @Override
    public void handleTap(int id, FragmentActivity fragActivity) {
        // Ids 8, 9 and 4 open local activities, with the transition animation cancelled by
        // overridePendingTransition(0,0) right after startActivity; unmatched ids such as 0 to 3
        // go to the parent's handleTap.
        if(id == 8){
           Intent i = new Intent(getContext(), DWSettingsActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(0,0);
        }
        else if(id == 9){
            Intent i = new Intent(getContext(), DWWaterHardnessActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(0,0);
        }
        else if(id == 4){
            Intent i = new Intent(getContext(), HelpOnLineDWActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(0,0);
        }
        else if(id == 5){
            // Tips open in an external viewer through ACTION_VIEW, using a brand-dependent URL
            // from the dishwasher model; no transition override is applied here.
            String brand = CandyApplication.getBrand(getContext());
            String tipUrl =  CandyNFCDishWasher.getTipsUrl(brand);
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(tipUrl));
            startActivity(i);
        }
        else
        {
            super.handleTap(id, fragActivity);
        }
    }

    @Override
    protected void addCheckupParam(Intent intent)
    {
        // Hands the appliance's placing instruction to the check-up confirmation screen under the
        // key param.message.
        intent.putExtra("param.message", dishwasher.getPlacingInstruction());
    }

    @Override
    protected void showDialog(int requestCode)
    {
        // The request code picks the confirmation screen, and the same code returns in
        // onActivityResult, where 0 leads to handleCheckup and 1 to handleClean; other codes do
        // nothing.
        switch (requestCode)
        {
            case 0:
            {
                Intent i = new Intent(getContext(), NFCCareWFStartCheckActivity.class);
                addCheckupParam(i);
                startActivityForResult(i, requestCode);
                getActivity().overridePendingTransition(0,0);
                break;
            }

            case 1:
            {
                Intent i = new Intent(getContext(), NFCCareWFStartCleanActivity.class);
                addAutocleanParam(i);
                startActivityForResult(i, requestCode);
                getActivity().overridePendingTransition(0,0);
                break;
            }

            default:
                break;
        }
    }


    private void addAutocleanParam(Intent intent)
    {
        // The extra holds the string resource id, an int, rather than resolved text.
        intent.putExtra("MESS", R.string.NFC_DW_CARE_AUTO_CLEAN_DESCRIPTION);
    }

    @Override
    protected void addReportParam(Bundle bundle)
    {
        // The report text is the appliance's report message resource, resolved with an empty extra
        // argument; the bundle also carries the dishwasher icon.
        int reportMessage = dishwasher.getReportMessageResource();
        String message = CandyStringUtility.internationalize(getContext(), reportMessage, "");

        bundle.putString("message", message);
        bundle.putInt("app_icon", getApplianceSynchIcon());
    }

    @Override
    protected int getApplianceSynchIcon()
    {
        return R.drawable.phone_dishwasher_img;
    }


    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled confirmations are ignored. When NFC is off, the disabled-NFC dialog is shown
        // and neither workflow starts.
        if( resultCode == Activity.RESULT_OK )
        {
            if(!NFCUtility.isNFCEnable(getActivity()))
            {
                NFCDisabledDialog fragment = new NFCDisabledDialog();
                android.support.v4.app.FragmentManager fm = getFragmentManager();
                fragment.show(fm, "NFCDisabledDialog");
                return;
            }

            if( requestCode == 0 )
            {
                handleCheckup(data);
            }
            else if( requestCode == 1 )
            {
                handleClean(data);
            }

        }
    }



    @Override
    protected void handleCheckup(Intent data)
    {
        // ACTION selects the step, and both checks run in sequence. A missing extra, or a value
        // matching neither step, does nothing.
        if(data.hasExtra("ACTION"))
        {
            if(data.getStringExtra("ACTION").equals("START_CHECK"))
            {

                CandyNFCCommandMessage_DW_29_START_CHECKUP_CYCLE checkStart =  new CandyNFCCommandMessage_DW_29_START_CHECKUP_CYCLE();
                // In demo mode no tag is contacted: the wait dialog is shown with a fixed argument
                // and the method returns.
                checkStart.init();
                checkStart.calcCRC();
                if(isDemo)
                {
                    NFCCareCheckStartConfirmedDialog newFragment = NFCCareCheckStartConfirmedDialog.newInstance("1D");
                    newFragment.show(getFragmentManager(), "WAIT_FOR_RESULT");
                    return;
                }
                else
                {
                    NFCLibrary.sendCommandOnTag(checkStart, getlWaitForCheck());
                }
            }

            if( data.getStringExtra("ACTION").equals("GRAB_REPORT") )
            {
                // Demo mode skips the tag and opens the result screen with a positive result.
                if(isDemo)
                {
                    Intent intentResult = new Intent(getContext(), CheckUpResultDWActivity.class);
                    intentResult.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_POSITIVE);
                    startActivity(intentResult);
                    getActivity().overridePendingTransition(0, 0);
                    return;
                }

                CandyNFCCommandMessage_DW_28_GET_LINE_TEST_CYCLE_RESULT nfcTestResult = new CandyNFCCommandMessage_DW_28_GET_LINE_TEST_CYCLE_RESULT();
                nfcTestResult.init();
                nfcTestResult.calcCRC();
                nfcTestResult.debugLog();
                // The answer arrives in onNFCCommandSuccess, where its first byte decides the
                // reported outcome.
                NFCLibrary.sendCommandOnTag(nfcTestResult, getlWaitForReport());
            }
        }
    }




    @Override
    public void onNFCCommandSuccess(byte[] asyncAnswer, CandyNFCCommandMessageBase packet) {

        // A store command is the first half of the auto-clean chain, so the wait progress stays
        // visible after it. Every other successful command hides the progress, and a start command
        // also shows the result dialog built from its call info tag.
        boolean storeWasSent = packet instanceof CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE;
        if(!storeWasSent)
        {
            if (packet instanceof CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE)
            {
                CandyNFCCallInfo tag = (CandyNFCCallInfo) packet.getTag();

                NFCOperationResultDialog.instanceWith(tag).show(getActivity().getSupportFragmentManager(), "");
            }
            CandyUIUtility.hideWaitProgress(getActivity(), pd);
        }

        if (packet instanceof CandyNFCCommandMessage_DW_29_START_CHECKUP_CYCLE)
        {
            // Once the check-up start is accepted, the confirmation names the tab, the check-up
            // entry and the last-report entry, which are used later to fetch the result.
            String message = CandyStringUtility.internationalize(getActivity(), R.string.NFC_DW_CARE_CHECK_UP_CONFIRMATION, getString(R.string.NFC_TAB_CARE), getString(R.string.NFC_CARE_CHECK_UP), getString(R.string.NFC_CARE_LAST_REPORT));
            NFCCareCheckStartConfirmedDialog newFragment = NFCCareCheckStartConfirmedDialog.newInstanceWithMessage(message);
            newFragment.show(getFragmentManager(), "WAIT_FOR_RESULT");
        }

        else if (packet instanceof CandyNFCCommandMessage_DW_28_GET_LINE_TEST_CYCLE_RESULT)
        {
            // Only the first byte is read. Both 0 and -1 count as a pass, and any other value is a
            // failure whose code is sign-extended to int. For example, byte 5 arrives as 5 and
            // byte 0x85 arrives as -123.
            byte resultValue =  asyncAnswer[0];

            if ((resultValue == -1) || (resultValue == 0))
            {
                Intent intentResult = new Intent(getContext(), CheckUpResultDWActivity.class);
                intentResult.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_POSITIVE);
                startActivity(intentResult);
                getActivity().overridePendingTransition(0, 0);
            }
            else
            {
                Intent intentResult = new Intent(getContext(), CheckUpResultDWActivity.class);
                intentResult.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_NEGATIVE);
                intentResult.putExtra(CheckUpResultActivity.ERROR_CODE, (int)resultValue);
                startActivity(intentResult);
                getActivity().overridePendingTransition(0, 0);
            }

        }
        else if( storeWasSent )
        {
            // Records the stored program's name as the last stored program; any exception while
            // recording is swallowed.
            try {
                CandyNFCCallInfo callInfo = (CandyNFCCallInfo) packet.getTag();
                Persistence.setNFCExtraInfo(DWStatisticsResponse.LAST_STORED_PROG, callInfo.progName, getContext());
            }
            catch (Exception e) {}


            try {
                // Waits five seconds between the store answer and the start command, on whatever
                // thread delivers this callback. An interrupt only prints its stack trace, and the
                // flow goes on.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CandyNFCCallInfo callInfo = (CandyNFCCallInfo) packet.getTag();

            CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE store = (CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE)packet;
            // With startNow set, as handleClean always does, a start command is derived from the
            // store message with zero delay and the same call info, then sent with the no-wait
            // variant. Its success later shows that tag's dialog.
            if( store.isStartNow() )
            {
                CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE dwStart = CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE.fromStore(store);
                dwStart.setDelay((byte) 0);
                dwStart.setTag(callInfo);
                NFCLibrary.sendCommandOnTagNoWait(dwStart, getWaitForStartAfterStore());
            }
        }

    }



    @Override
    protected Bundle getStartStoreBundle()
    {
        // Bundle for the auto-clean store wait screen: a title, the localized tag instruction
        // resolved with an empty extra argument, and the dishwasher icon.
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.NFC_CARE_AUTO_CLEAN));

        String tagInstruction = CandyStringUtility.internationalize(getContext(), R.string.NFC_CARE_AUTO_CLEAN_NFC_ON, "");
        bundle.putString("message", tagInstruction);
        bundle.putInt("app_icon", getApplianceSynchIcon());

        return bundle;
    }


    @Override
    protected void handleClean(Intent data)
    {
        // The loop has no break, so if several saved programs are named NFC_CARE_AUTO_CLEAN the
        // last one wins. Entries with a null name are skipped, and with no match the method
        // returns without sending anything.
        List<CandyDishWasherNFCStorableProgram> nfcPrograms = Persistence.loadNFCDWtorablePrograms(dishwasher.uid, getContext());

        CandyDishWasherNFCStorableProgram autoClean = null;
        for (CandyDishWasherNFCStorableProgram program : nfcPrograms)
        {
            if (program.name == null)
                continue;
            if (program.name.equals("NFC_CARE_AUTO_CLEAN"))
            {
                autoClean = program;
            }
        }
        if( autoClean == null )
            return;

        String tagInstruction = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY);
        String buttonsLabels = getString(R.string.NFC_CARE_INPROGRESS);

        // Call info carries the program plus the text and button label shown once the wash starts;
        // it travels as the command tag into onNFCCommandSuccess.
        CandyNFCCallInfo callInfo = NFCUtility.tagWith(autoClean, getContext(), tagInstruction,buttonsLabels );
        CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE store = new CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE();
        store.init();
        store.setCycleName(autoClean.cycleName);
        // Options are computed from the stored program. startNow(true) makes the success handler
        // follow up with a start command. In demo mode the message is built but never sent.
        int option = CandyNFCDishWasher.calculateOptions(autoClean);
        store.setOption(option);
        store.startNow(true);
        store.setTag(callInfo);
        if (!isDemo)
            NFCLibrary.sendCommandOnTag(store, getWaitForCleanStore());
    }
}
