/*
 * Lists the fridge functions that the connected model's interface type allows and turns each
 * choice into an NFC command. A tap reaches onFunctionSelected: super boost and super freezing
 * build a command at once, while the other functions open a settings activity whose OK result
 * onActivityResult converts into a command. Every command carries a CandyNFCCallInfo tag. It is
 * then either passed to NFCLibrary.sendCommandOnTag with a runnable that shows a wait-for-tag
 * dialog and sends after a delay, or, in demo mode, passed straight to onNFCCommandSuccess, which
 * shows a result dialog built from the tag.
 */
package it.pelralix.core.nfc.fragments.fridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_38_FRIDGE_SET_BOOST;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_39_FRIDGE_SET_ECO;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_40_FRIDGE_SET_SUPER_COOLING;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_41_FRIDGE_SET_ANTIBATTERIAL;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_42_FRIDGE_SET_FINE_TUNING_TEMPERATURE;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_43_FRIDGE_SET_ICED_DRINK;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_43_FRIDGE_SET_SUPER_FREEZING;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.datamanager.CandyDrinkAssistantManager;
import it.pelralix.core.models.appliances.CandyFridgeNFC;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridgePhone;
import it.pelralix.core.nfc.activities.FRDG_NFC_DrinkRunningActivity;
import it.pelralix.core.nfc.adapters.NFCFridgeFunctionsAdapter;
import it.pelralix.core.nfc.dialogs.NFCCareWaitNFCDialog;
import it.pelralix.core.nfc.dialogs.NFCDrinkAssistantActivity;
import it.pelralix.core.nfc.dialogs.NFCEcoModeActovity;
import it.pelralix.core.nfc.dialogs.NFCHigenCoolActivity;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCSuperCoolingSuperFreezing;
import it.pelralix.core.nfc.dialogs.NFCSuperFineTuning;
import it.pelralix.core.nfc.fragments.CandyNFCTab;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.nfc.presenters.NFCFunctionsPresenter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CandyNFCRFFunctionsTab extends CandyNFCTab implements NFCCareWaitNFCDialog.NFCCareWaitNFCDialogInterface, NFCSendCommandInterface, NFCFridgeFunctionsAdapter.NFCFunctionsCellDelegate {

    /**
     * Operation ids stored in RFFunctionObject and switched on in onFunctionSelected. The settings
     * activities are started with request codes equal to these values (7, 3, 4, 5, 9), and
     * onActivityResult matches those codes as literals, so renumbering a constant breaks that
     * match.
     */
    private final static int SET_TEMPERATURE = 1;
    private final static int SUPER_BOOST = 2;
    private final static int HIGIEN_COOL = 3;
    private final static int ECO_MODE = 4;
    private final static int ICED_DRINK_ASSISTANT = 5;
    private static final int SUPER_COOLING = 6;
    private static final int SUPER_FINE_TUNING = 7;
    private static final int SUPER_FREEZING = 8;
    private static final int SUPER_FREEZING_AND_COOLING = 9;

    public static String WAIT_FOR_NFC_DIALOG = "WAIT_FOR_NFC_DIALOG";
    protected ArrayList<ProgramsListObject> model;

    protected NFCFridgeFunctionsAdapter functionAdapter;
    protected ListView functionsList;

    /**
     * Progress dialog shown once the tag is confirmed and hidden on success or failure;
     * onNFCTagPresenceConfirmed reuses it while it is still showing.
     */
    protected ProgressDialog pd;
    /**
     * Set in onCreateView before the function list is built. In demo mode no tag is contacted:
     * commands report success directly with an empty message, and the list gains and loses rows.
     */
    protected boolean isDemo;


    NFCFunctionsPresenter presenter;
    private CandyFridgeNFC fridge;
    private ArrayList<RFFunctionObject> rfFunctions;

    /**
     * Wait-for-tag dialog created by the runnable from getWaitForSendOption and dismissed when tag
     * presence is confirmed.
     */
    private NFCCareWaitNFCDialog dialog;
    private static final String TAG = "CandyNFCRFFunctionsTab";

    /**
     * One row of the functions list. Title, subtitle and icon are resource ids, with icon 0 for
     * rows that have no picture; operationId is one of the constants above and is what
     * onFunctionSelected receives.
     */
    public class RFFunctionObject {
        private int title;
        private int subtitle;
        private int icon;
        private int operationId;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(int subtitle) {
            this.subtitle = subtitle;
        }

        public int getTitle() {
            return title;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public int getOperationId() {
            return operationId;
        }

        /**
         * The name argument is stored as the title resource id.
         */
        public RFFunctionObject(int name, int subtitle, int icon, int operation) {
            this.title = name;
            this.subtitle = subtitle;
            this.icon = icon;
            this.operationId = operation;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be FRDG_NFC_00_ShowSelectedFridgePhone, because the fridge is
        // read from its field through a cast. isDemo is assigned before getFunctionsModel, which
        // reads it.
        View view = inflater.inflate(R.layout.fragment_rf_functions, container, false);
        isDemo = CandyApplication.isDemo(getContext());

        fridge = ((FRDG_NFC_00_ShowSelectedFridgePhone) getActivity()).fridgeNFC;
        rfFunctions = getFunctionsModel(fridge);
        initUI(view);

        return view;
    }

    protected void initUI(View view) {

        // The adapter calls back into this fragment through its delegate, which lands in
        // onFunctionSelected.
        functionAdapter = new NFCFridgeFunctionsAdapter(getContext(), 0, rfFunctions);
        functionAdapter.delegate = this;

        functionsList = (ListView) view.findViewById(R.id.functions_list);
        functionsList.setAdapter(functionAdapter);


    }

    /**
     * The order of the checks fixes the order of the rows. Demo mode adds fine tuning, super
     * freezing and super cooling whatever the interface type, and drops super boost and smart
     * drink. Hygiene cool and eco mode are always listed. For example, in demo mode the rows are
     * fine tuning, super freezing, super cooling, hygiene cool and eco: five in all.
     */
    private ArrayList<RFFunctionObject> getFunctionsModel(CandyFridgeNFC f) {
        String interfaceType = f.interfaceType;
        ArrayList<RFFunctionObject> functions = new ArrayList<>();

        if (CandyFridgeNFC.withoutExternalDisplay(interfaceType) || isDemo) {
            RFFunctionObject function1 = new RFFunctionObject(R.string.NFC_RF_FUNCTIONS_FINE_TUNING_TEMP_NAME, R.string.NFC_RF_FUNCTIONS_FINE_TUNING_TEMP_DESCRIPTION, R.drawable.icon_rffinetuning, SUPER_FINE_TUNING);
            functions.add(function1);
        }

        if (CandyFridgeNFC.allowsSuperBoost(interfaceType) && !isDemo) {
            RFFunctionObject function2 = new RFFunctionObject(R.string.NFC_RF_FUNCTIONS_SUPER_BOOST_NAME, R.string.NFC_RF_FUNCTIONS_SUPER_BOOST_DESCRIPTION, 0, SUPER_BOOST);
            functions.add(function2);
        }

        if (CandyFridgeNFC.allowsSuperFreezing(interfaceType) || isDemo) {
            RFFunctionObject function22 = new RFFunctionObject(R.string.NFC_RF_FUNCTIONS_SUPER_FREEZING_NAME, R.string.NFC_RF_FUNCTIONS_SUPER_FREEZING_DESCRIPTION, R.drawable.icon_rf_superfreezing, SUPER_FREEZING);
            functions.add(function22);
        }

        if (CandyFridgeNFC.allowsSuperCoolingSuperFreezing(interfaceType) || isDemo) {
            // This row is labelled super cooling but carries SUPER_FREEZING_AND_COOLING, so
            // selecting it opens the zone picker rather than sending a command at once.
            RFFunctionObject function23 = new RFFunctionObject(R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_NAME, R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_DESCRIPTION, R.drawable.icon_rf_supercooling, SUPER_FREEZING_AND_COOLING);
            functions.add(function23);
        }

        RFFunctionObject function3 = new RFFunctionObject(R.string.NFC_RF_FUNCTIONS_HYGIEN_COOL_NAME, R.string.NFC_RF_FUNCTIONS_HYGIEN_COOL_DESCRIPTION, R.drawable.icon_rf_pureaction, HIGIEN_COOL);
        functions.add(function3);
        RFFunctionObject function4 = new RFFunctionObject(R.string.NFC_RF_FUNCTIONS_ECO_MODE_NAME, R.string.NFC_RF_FUNCTIONS_ECO_MODE_DESCRIPTION, R.drawable.icon_rf_eco, ECO_MODE);
        functions.add(function4);

        if (CandyFridgeNFC.allowSmartDrink(interfaceType) && !isDemo) {
            RFFunctionObject function5 = new RFFunctionObject(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_NAME, R.string.NFC_RF_FUNCTIONS_SMART_DRINK_DESCRIPTION, 0, ICED_DRINK_ASSISTANT);
            functions.add(function5);
        }


        return functions;
    }


    /**
     * Maps the tapped row's operationId to the flow that starts that function.
     */
    @Override
    public void onFunctionSelected(int functionId) {
        Log.e("onFunctionSelected", "" + functionId);
        switch (functionId) {
            case SET_TEMPERATURE:
                break;
            case SUPER_BOOST:
                startSuperboost();
                break;
            case HIGIEN_COOL:
                showHigenCoolDialog();
                break;
            case ECO_MODE:
                showEcoModeDialog();
                break;
            case ICED_DRINK_ASSISTANT:
                showDrinkAssistant();
                break;
            case SUPER_COOLING:

                break;
            case SUPER_FINE_TUNING:
                showSuperFineTuning();
                break;
            case SUPER_FREEZING:
                startSuperFreezing();
                break;
            case SUPER_FREEZING_AND_COOLING:
                showSuperFreezCoolingDialog();
                break;
        }
    }

    private void showSuperFineTuning() {
        // Request code 7 is matched in onActivityResult, which reads TEMP_FINE from the result to
        // build the fine-tuning command.
        startActivityForResult(new Intent(getContext(), NFCSuperFineTuning.class), 7);
        // Passing 0 for both animations suppresses the activity transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Sends boost-on straight away, with no settings screen in between; init is called before the
     * setter, as with every command built here.
     */
    private void startSuperboost() {
        CandyNFCCommandMessage_38_FRIDGE_SET_BOOST commandSent = new CandyNFCCommandMessage_38_FRIDGE_SET_BOOST();
        commandSent.init();
        commandSent.setBoost(true);

        // The icon argument is 0, so the wait and result dialogs show no function picture. The
        // placing instruction is internationalized with a single empty argument.
        CandyNFCCallInfo callInfo = NFCUtility.tagWith(0, getString(R.string.NFC_RF_GEN_SELECT_OPTION), getString(R.string.NFC_RF_FUNCTION_SUPER_BOOST_TITLE), CandyStringUtility.internationalize(getActivity(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), getActivity());
        commandSent.setTag(callInfo);

        // Demo mode clears the instruction text and reports success synchronously with null bytes,
        // so the result dialog appears without any tag being read.
        if (isDemo) {
            ((CandyNFCCallInfo) commandSent.getTag()).message = "";
            onNFCCommandSuccess(null, commandSent);
            return;
        }

        // The runnable from getWaitForSendOption goes along with the command; it shows the wait
        // dialog and schedules the send.
        NFCLibrary.sendCommandOnTag(commandSent, getWaitForSendOption(callInfo));
    }

    /**
     * Same path as startSuperboost, but the command needs no setter and the dialogs show the
     * super-freezing icon.
     */
    private void startSuperFreezing() {
        CandyNFCCommandMessage_43_FRIDGE_SET_SUPER_FREEZING commandSent = new CandyNFCCommandMessage_43_FRIDGE_SET_SUPER_FREEZING();
        commandSent.init();
        CandyNFCCallInfo callInfo = NFCUtility.tagWith(R.drawable.icon_rf_superfreezing, getString(R.string.NFC_RF_GEN_SELECT_OPTION), getString(R.string.NFC_RF_FUNCTIONS_SUPER_FREEZING_NAME), CandyStringUtility.internationalize(getActivity(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), getActivity());
        commandSent.setTag(callInfo);

        if (isDemo) {
            ((CandyNFCCallInfo) commandSent.getTag()).message = "";
            onNFCCommandSuccess(null, commandSent);
            return;
        }

        NFCLibrary.sendCommandOnTag(commandSent, getWaitForSendOption(callInfo));
    }

    /**
     * Outside demo mode this opens the zone picker. In demo mode it skips the picker and reports a
     * super-cooling command as successful, with an empty message.
     */
    private void showSuperFreezCoolingDialog() {
        if (isDemo) {
            String title = getString(R.string.NFC_RF_GEN_SELECT_OPTION);
            String subtitle = getString(R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_NAME);

            CandyNFCCommandMessage_40_FRIDGE_SET_SUPER_COOLING commandSent = new CandyNFCCommandMessage_40_FRIDGE_SET_SUPER_COOLING();
            commandSent.init();

            CandyNFCCallInfo callInfo = NFCUtility.tagWith(R.drawable.icon_rf_supercooling, title, subtitle, "", getActivity());
            commandSent.setTag(callInfo);

            ((CandyNFCCallInfo) commandSent.getTag()).message = "";
            onNFCCommandSuccess(null, commandSent);

            return;
        }


        // Request code 9: onActivityResult reads SELECTED_ZONE from the picker's result.
        startActivityForResult(new Intent(getContext(), NFCSuperCoolingSuperFreezing.class), 9);
        getActivity().overridePendingTransition(0, 0);
    }

    private void showHigenCoolDialog() {
        // A null interface type counts as not TNF. contains is a substring test, so "TNF" anywhere
        // in the type selects the TNF flag and description.
        String interfaceType = fridge.interfaceType;

        boolean isTnf = false;
        if (interfaceType != null) {
            if (interfaceType.contains("TNF")) isTnf = true;
        }

        Intent intent = new Intent(getContext(), NFCHigenCoolActivity.class);
        // The flag and the matching description resource travel as extras, so the activity gets
        // both the mode and its text.
        intent.putExtra("is-tnf", isTnf);

        if (isTnf) {
            intent.putExtra("MESS_RESOURCE", R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_DESCRIPTION_TNF);
        } else {
            intent.putExtra("MESS_RESOURCE", R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_DESCRIPTION_FF);
        }

        // Request code 3 leads, on OK, to the antibacterial command in onActivityResult.
        startActivityForResult(intent, 3);
        getActivity().overridePendingTransition(0, 0);
    }

    private void showEcoModeDialog() {
        Intent intent = new Intent(getContext(), NFCEcoModeActovity.class);

        // Request code 4 leads, on OK, to an eco-on command.
        startActivityForResult(intent, 4);
        getActivity().overridePendingTransition(0, 0);

    }

    private void showDrinkAssistant() {

        // If an iced-drink timer is already recorded as running, the running screen opens without
        // expecting a result. Otherwise the assistant opens with request code 5, and its
        // timer_value result becomes the command's minutes.
        if (CandyDrinkAssistantManager.iceDrinkRunning(getContext())) {
            Intent mIntent = new Intent(getActivity(), FRDG_NFC_DrinkRunningActivity.class);
            startActivity(mIntent);

        } else {
            startActivityForResult(new Intent(getContext(), NFCDrinkAssistantActivity.class), 5);
            getActivity().overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results become commands. Each request code builds its own command and
        // dialog labels, then all of them share the tagging and the send-or-demo step below. Any
        // other result code goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            String progName = "";
            String operation = "";
            String message = "";
            int icon = 0;

            CandyNFCCommandMessageBase commandSent = null;

            if (requestCode == 7) {

                // Falls back to 25 when the result carries no TEMP_FINE extra.
                int temp = data.getIntExtra("TEMP_FINE", 25);
                CandyNFCCommandMessage_42_FRIDGE_SET_FINE_TUNING_TEMPERATURE fineTuning = new CandyNFCCommandMessage_42_FRIDGE_SET_FINE_TUNING_TEMPERATURE();
                fineTuning.init();
                fineTuning.setValue(temp);

                commandSent = fineTuning;
                icon = R.drawable.icon_rffinetuning;
                progName = getString(R.string.NFC_RF_GEN_SELECT_OPTION);
                operation = getString(R.string.NFC_RF_FUNCTION_SET_TEMPERATURE_NAME);
                message = CandyStringUtility.internationalize(getActivity(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""});

            } else if (requestCode == 9) {
                // Zone 2 selects super freezing. 0, the default when the extra is missing, and any
                // other value select super cooling. Both cases use the same icon and operation
                // label.
                int zona = data.getIntExtra("SELECTED_ZONE", 0);
                CandyNFCCommandMessageBase cooling = null;

                if (zona == 2) {
                    CandyNFCCommandMessage_43_FRIDGE_SET_SUPER_FREEZING freezing = new CandyNFCCommandMessage_43_FRIDGE_SET_SUPER_FREEZING();
                    freezing.init();
                    cooling = freezing;
                } else {
                    CandyNFCCommandMessage_40_FRIDGE_SET_SUPER_COOLING freezer = new CandyNFCCommandMessage_40_FRIDGE_SET_SUPER_COOLING();
                    freezer.init();
                    cooling = freezer;
                }

                commandSent = cooling;
                icon = R.drawable.icon_rf_superfreezing;
                progName = getString(R.string.NFC_RF_GEN_SELECT_OPTION);
                operation = getString(R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_NAME);
                message = CandyStringUtility.internationalize(getActivity(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""});

            } else if (requestCode == 3) {

                CandyNFCCommandMessage_41_FRIDGE_SET_ANTIBATTERIAL command = new CandyNFCCommandMessage_41_FRIDGE_SET_ANTIBATTERIAL();
                command.init();

                commandSent = command;
                icon = R.drawable.icon_rf_pureaction;
                progName = getString(R.string.NFC_RF_GEN_SELECT_OPTION);
                operation = getString(R.string.NFC_RF_FUNCTIONS_HYGIEN_COOL_NAME);
                message = CandyStringUtility.internationalize(getActivity(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""});

            } else if (requestCode == 4) {

                CandyNFCCommandMessage_39_FRIDGE_SET_ECO command = new CandyNFCCommandMessage_39_FRIDGE_SET_ECO();
                command.init();
                command.setEco(true);

                commandSent = command;
                icon = R.drawable.icon_rf_eco;
                progName = getString(R.string.NFC_RF_GEN_SELECT_OPTION);
                operation = getString(R.string.NFC_RF_FUNCTIONS_ECO_MODE_NAME);
                message = CandyStringUtility.internationalize(getActivity(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""});


            } else if (requestCode == 5) {
                // Minutes for setMin, defaulting to 0. No icon is set in this branch, so the tag
                // carries icon 0.
                int timer = data.getIntExtra("timer_value", 0);

                CandyNFCCommandMessage_43_FRIDGE_SET_ICED_DRINK icedDrinkAssistant = new CandyNFCCommandMessage_43_FRIDGE_SET_ICED_DRINK();
                icedDrinkAssistant.init();
                icedDrinkAssistant.setMin(timer);

                commandSent = icedDrinkAssistant;
                progName = getString(R.string.NFC_RF_GEN_SELECT_OPTION);
                operation = getString(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_NAME);
                message = CandyStringUtility.internationalize(getActivity(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""});

            }

            // The wait dialog and NFCOperationResultDialog both read their texts and icon from
            // this tag.
            CandyNFCCallInfo callInfo = NFCUtility.tagWith(icon, progName, operation, message, getActivity());
            commandSent.setTag(callInfo);

            // As in the direct flows, demo mode blanks the message and reports success without
            // contacting a tag.
            if (isDemo) {
                ((CandyNFCCallInfo) commandSent.getTag()).message = "";
                onNFCCommandSuccess(null, commandSent);
            } else {
                NFCLibrary.sendCommandOnTag(commandSent, getWaitForSendOption(callInfo));
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the action that runs before a send. It shows the wait dialog, filled from callInfo,
     * with this fragment as responder for cancellation. After 500 ms it fetches the pending
     * command from STDriver and sends it, through the kiosk call when CandyApplication.isKiosk is
     * set. Results come back through the NFCSendCommandInterface methods below.
     */
    private Runnable getWaitForSendOption(final CandyNFCCallInfo callInfo) {
        return new Runnable() {
            @Override
            public void run() {
                dialog = new NFCCareWaitNFCDialog();
                Bundle args = new Bundle();
                args.putString("title", callInfo.progName);
                args.putString("subtitle", callInfo.operation);
                args.putString("message", callInfo.message);
                args.putInt("icon", callInfo.icon);


                // Taken from getApplianceSynchIcon, which subclasses can override to show a
                // different appliance picture.
                args.putInt("app_icon", getApplianceSynchIcon());

                dialog.setArguments(args);
                // Makes onWaitNFCCanceled on this fragment receive the dialog's cancel.
                dialog.responder = CandyNFCRFFunctionsTab.this;
                dialog.show(getFragmentManager(), "");

                final Timer timer = new Timer();

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // This is the only task, so its thread ends once the send completes.
                        timer.cancel();
                        // The command sent is whatever STDriver currently holds, not a reference
                        // captured by this runnable.
                        CandyNFCCommandMessageBase command = STDriver.getCommand();


                        if (CandyApplication.isKiosk) {
                            NFCLibrary.sendCommandKiosk(command, "", CandyNFCRFFunctionsTab.this);
                        } else {
                            NFCLibrary.sendCommand(command, CandyNFCRFFunctionsTab.this);
                        }
                    }
                };

                // The task runs once, 500 ms later, on the Timer's own thread rather than the UI
                // thread.
                timer.schedule(task, 500);
            }
        };
    }

    /**
     * Picture shown in the wait dialog as the appliance being synchronised; subclasses may return
     * another drawable.
     */
    protected int getApplianceSynchIcon() {
        return R.drawable.phone_rf_img;
    }


    @Override
    public void onWaitNFCCanceled(DialogFragment dialog) {
        STDriver.getCommand();
        STDriver.interruptWait();
    }

    @Override
    public void onUpdateJob(int progress, int total, CandyNFCCommandMessageBase command) {

    }

    @Override
    public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase command) {
        CandyUIUtility. hideWaitProgress(getActivity(),pd);
        Log.e(TAG,"onNFCCommandFailure");
    }

    @Override
    public void onNFCCommandSuccess(byte[] byteReceived, CandyNFCCommandMessageBase command) {
        if(command != null) {
           if(command instanceof CandyNFCCommandMessage_43_FRIDGE_SET_ICED_DRINK) {
               int minutes = ((CandyNFCCommandMessage_43_FRIDGE_SET_ICED_DRINK) command).getMin();
               CandyDrinkAssistantManager.startedIceDrink(minutes,getContext());
           }

        }

        CandyUIUtility. hideWaitProgress(getActivity(),pd);
        NFCOperationResultDialog cd =  NFCOperationResultDialog.instanceWith((CandyNFCCallInfo) command.getTag());
        cd.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase command) {
        // Dialogs must be changed on the UI thread, and this callback can arrive from the thread
        // that performs the send.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dialog is null if no wait dialog was ever created. Dismissing with state loss
                // allowed avoids an exception when the fragment state has already been saved.
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
                // Reuses a progress dialog that is still showing instead of stacking a second one.
                if (pd == null || pd.isShowing() == false) {
                    pd = CandyUIUtility.showWaitProgress(getActivity(), R.string.GEN_WAIT);
                    pd.show();
                }
            }
        });
    }


}
