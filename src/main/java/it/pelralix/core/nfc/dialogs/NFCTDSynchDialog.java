/*
 * Walks the user through starting a tumble dryer program as a sequence of screens driven by the
 * integer `step`, where each increment calls `updateView` to swap container visibility. At the
 * first step a `Handler` posts a one-second advance; the Yes button then moves through the
 * washer-finished and want-to-synch prompts to the start choices. "Start now" hands the program
 * name to the target fragment's `start`. "Delay" shows two radio buttons that fill hour and minute
 * spinners, and OK passes the program name, delay type and an "HH:MM" string to `startDelay`. The
 * arguments must carry `PROGRAM`, and the target fragment must be a `CandyNFCTDProgramsTab`.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.fragments.CandyNFCTDProgramsTab;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialogue to manage the synchronization of a selected program, watching also if the program can be
 * Immediately synchronized or if will start only after a certain delay time is expired.
 */

public class NFCTDSynchDialog extends DialogFragment implements View.OnClickListener, CandyButtonWithIcon.CandyButtonDelegate,AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener{

    //region CONSTATNTS
    final int    STEP_PROGRESS = 0;
    /**
     * Step values are consecutive from 0 to 4, so `step += 1` always lands on the next case of
     * `updateView`.
     */
    final int    STEP_WASHER_FINISHED = 1;
    final int    STEP_WANNA_SYNCH = 2;

    /**
     * These continue the same numbering as the `STEP_` values. Yes from `STEP_WANNA_SYNCH` (2)
     * reaches 3, and the Delay button then reaches 4.
     */
    final int START_MODE             = 3;
    final int START_DELAY_MODE       = 4;

    /**
     * Argument key for the program name, read in `onCreateDialog` and cast to `String`.
     */
    public static final String PROGRAM      = "program";

    public static final String DELAY_TYPE = "DELAY_TYPE";
    /**
     * Stored in `delayType` when the "start at" radio is checked, then forwarded to `startDelay`.
     */
    public static final String DELAY_TYPE_STARTAT = "DELAY_TYPE_STARTAT";
    /**
     * Stored in `delayType` when the "finish at" radio is checked; its spinners are offset by
     * `duration`.
     */
    public static final String DELAY_TYPE_FINISHAT = "DELAY_TYPE_FINISHAT";

    //endregion

    //region INSTANCE VARIABLES

    private CandyNFCTDProgramsTab targetFragment;

    /**
     * The no-argument `Handler` binds to the looper of the thread that runs this constructor, so
     * the one-second advance runs on that thread.
     */
    public NFCTDSynchDialog() {
        step = STEP_PROGRESS;
        mHandler = new Handler();
    }

    /**
     * Field initializers run before the constructor body, so both places set the same starting
     * step.
     */
    int step=STEP_PROGRESS;
    private String prgName;

    private Handler mHandler;

    private View yesNoContainer;
    private View cancelContainer;
    private View startContainer;
    private View delayContainer;

    // progress
    private View synchInProgress;
    private View wannaSynchContainer;
    private TextView txtWannaSynchText;
    private TextView txtProgName;

    // start
    private CandyButtonWithIcon buttonStartNow;
    private CandyButtonWithIcon buttonDelay;

    // delay
    private CandyButtonWithIcon buttonCancel;
    private View spinnerContainer;
    private RadioButton radioButtonStartAt;
    private RadioButton radioButtonFinishAt;
    private Spinner spinnerHRS;
    private Spinner spinnerMNS;

    private CandyButtonWithIcon buttonDelayOK;
    private CandyButtonWithIcon buttonDelayCancel;
    private String delayType;
    /**
     * Hour offsets 0..23 and half-hour indexes 0..1, added to a base time in `onCheckedChanged`.
     */
    private int[] hoursDelta;
    private int[] minsDelta;

    /**
     * Program length in minutes; "finish at" shifts the base time forward by this amount.
     */
    private int duration;
    /**
     * Rebuilt from the current time on every radio check.
     */
    private Calendar calendar;

    private Button buttonYes;
    private Button buttonNo;
    //endregion

    //region LIFECYCLE
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // `getArguments()` must be non-null and hold a `String` under `PROGRAM`, otherwise this
        // line throws.
        prgName = (String)this.getArguments().get(PROGRAM);
        // The cast fails unless the target fragment is a `CandyNFCTDProgramsTab`; a null target
        // only fails later, when Start or OK is tapped.
        targetFragment = (CandyNFCTDProgramsTab)this.getTargetFragment();



        // No parent is passed, so the inflated root gets no parent layout params; the dialog hosts
        // it.
        View view = inflater.inflate(R.layout.dialog_td_synch, null);

        // fixed program duration in minutes
        duration = 45;
        // Both arrays must exist before any radio check, because `onCheckedChanged` iterates them.
        hoursDelta = getDeltaHours();
        minsDelta = getDeltaMins();

        // Views must be bound here, because `updateView` in `onStart` dereferences them.
        unitUI(view);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);

        return builder.create();
    }

    /**
     * Returns offsets 0 to 23, which give one spinner entry per hour of the day starting from the
     * base hour.
     */
    private int[] getDeltaHours() {
        int[] ints = new int[24];
        for (int i=0;i<24;i++){
            ints[i] = i;
        }
        return ints;
    }

    // indexes of 30-minute steps
    private int[] getDeltaMins() {
        // Returns 0 and 1; each is multiplied by 30, giving minute offsets 0 and 30.
        int[] ints = new int[2];
        for (int i=0;i<2;i++){
            ints[i] = i;
        }
        return ints;
    }


    /**
     * `onStart` follows `onCreateDialog`, so every view field is already set when `updateView`
     * runs.
     */
    @Override
    public void onStart() {
        super.onStart();
       // Reapplies the current step every time the dialog starts. While still in STEP_PROGRESS,
       // this replaces the pending one-second advance.
       updateView();
    }


    //endregion

    //region PRIVATE METHODS
    private void unitUI(View v){

        // Step mmain
        synchInProgress = v.findViewById(R.id.td_synch_in_progress);
        wannaSynchContainer = v.findViewById(R.id.td_synch_wannasynch);
        txtWannaSynchText = (TextView) v.findViewById(R.id.td_wannasynch_text);
        startContainer = v.findViewById(R.id.start_container);
        buttonStartNow = (CandyButtonWithIcon) v.findViewById(R.id.dialog_start_button_start_now);
        // Passing `this` as the delegate routes taps on these icon buttons to `onTappedButton`,
        // not `onClick`.
        buttonStartNow.init(R.drawable.program_start, getString(R.string.NFC_GEN_START), this);
        buttonDelay = (CandyButtonWithIcon) v.findViewById(R.id.dialog_start_button_start_delay);
        buttonDelay.init(R.drawable.program_delay, getString(R.string.NFC_GEN_START_DELAY), this);

        txtProgName = (TextView)v.findViewById(R.id.td_synch_selected_name);
        String progName = CandyStringUtility.localizedPrograName(prgName,getContext());
        txtProgName.setText(progName);

        yesNoContainer = v.findViewById(R.id.yesno_container);
        buttonYes = (Button) v.findViewById(R.id.button_yes);
        // Yes and No are plain `Button`s, so their clicks arrive in `onClick`.
        buttonYes.setOnClickListener(this);
        buttonNo = (Button)v.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(this);

        cancelContainer = v.findViewById(R.id.cancel_container);
        buttonCancel = (CandyButtonWithIcon) v.findViewById(R.id.dialog_cancel);
        buttonCancel.init(R.drawable.program_remove, getString(R.string.NFC_GEN_CANCEL), this);

        // delay mode
        delayContainer = v.findViewById(R.id.start_delay_container);
        spinnerContainer = v.findViewById(R.id.spinnercontainer);
        // delay types
        radioButtonStartAt = (RadioButton)v.findViewById(R.id.radiobutton_delay_startat);
        // Both radios share this listener. It fires on uncheck as well as check, which
        // `onCheckedChanged` filters.
        radioButtonStartAt.setOnCheckedChangeListener(this);
        CandyUIUtility.setFontNFC(radioButtonStartAt,getContext());
        radioButtonFinishAt =(RadioButton)v.findViewById(R.id.radiobutton_delay_finishat);
        radioButtonFinishAt.setOnCheckedChangeListener(this);
        CandyUIUtility.setFontNFC(radioButtonFinishAt,getContext());

        // spinners
        spinnerHRS = (Spinner)v.findViewById(R.id.spinner_hh);
        // The selection callbacks are empty; the spinners are only read when OK is tapped.
        spinnerHRS.setOnItemSelectedListener(this);
        spinnerMNS = (Spinner)v.findViewById(R.id.spinner_mm);
        spinnerMNS.setOnItemSelectedListener(this);


        // buttons
        buttonDelayOK = (CandyButtonWithIcon) v.findViewById(R.id.dialog_start_delay_button_ok);
        buttonDelayOK.init(R.drawable.program_start, getString(R.string.GEN_OK), this);
        CandyUIUtility.setFontNFC(buttonDelayOK.getTextView(),getContext());


        buttonDelayCancel = (CandyButtonWithIcon) v.findViewById(R.id.dialog_start_delay_button_cancel);
        buttonDelayCancel.init(R.drawable.program_remove, getString(R.string.NFC_GEN_CLOSE),this);
        CandyUIUtility.setFontNFC(buttonDelayCancel.getTextView(),getContext());

    }

    /**
     * Each case changes only what differs from the previous step. For example, `STEP_WANNA_SYNCH`
     * just swaps the text, because step 1 already showed the prompt container and Yes/No. A step
     * above 4 matches no case and leaves the views as they are.
     */
    private void updateView(){
        switch (step) {
            case STEP_PROGRESS:
                synchInProgress.setVisibility(View.VISIBLE);
                cancelContainer.setVisibility(View.VISIBLE);
                // Dropping any pending runnable first means at most one advance is queued;
                // otherwise each repeated `onStart` would add another `nextStep` and skip screens.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                }, 1000);
                break;

            // Reached by the timer. It hides the progress and cancel views and shows the first
            // Yes/No prompt.
            case STEP_WASHER_FINISHED:
                synchInProgress.setVisibility(View.GONE);
                cancelContainer.setVisibility(View.GONE);
                wannaSynchContainer.setVisibility(View.VISIBLE);
                txtWannaSynchText.setText(R.string.NFC_TD_PROGRAMS_SYNCH_WASHER_FINISHED);
                yesNoContainer.setVisibility(View.VISIBLE);
                break;

            case STEP_WANNA_SYNCH:
                txtWannaSynchText.setText(R.string.NFC_TD_PROGRAMS_SYNCH_WANNA_SYNCH);
                break;

            // Shows Start/Delay and Cancel, and hides the prompt and Yes/No.
            case START_MODE:
                wannaSynchContainer.setVisibility(View.GONE);
                startContainer.setVisibility(View.VISIBLE);
                cancelContainer.setVisibility(View.VISIBLE);
                yesNoContainer.setVisibility(View.GONE);
                break;

            // Leaves only the delay container visible; its spinners stay hidden until a radio is
            // checked.
            case START_DELAY_MODE:
                delayContainer.setVisibility(View.VISIBLE);
                wannaSynchContainer.setVisibility(View.GONE);
                startContainer.setVisibility(View.GONE);
                cancelContainer.setVisibility(View.GONE);
                yesNoContainer.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Called from the one-second runnable, so it moves 0 to 1 with no user input.
     */
    private void nextStep(){
        step += 1;
        updateView();
    }
    //endregion

    //region IMPLEMENTATION - ON CLICK LISTENER
    @Override
    public void onClick(View v) {
        // Yes is visible only at steps 1 and 2, moving to 2 and then 3.
        if (v == buttonYes) {
            step += 1;
            updateView();
        }else if (v==buttonNo){
            closeDialog();
        }
    }
    //endregion

    //region IMPLEMENTATION - CANDY BUTTON DELEGATE
    @Override
    public void onTappedButton(View v) {
        if (v==buttonCancel) {
            closeDialog();
        } else if (v==buttonStartNow) {
            // The program name from the arguments is handed over before the dialog dismisses
            // itself.
            targetFragment.start(this.prgName);
            closeDialog();
        } else if (v==buttonDelay) {
            // Delay is shown at `START_MODE`, so this moves 3 to 4.
            step += 1;
            updateView();
        } else if (v==buttonDelayOK) {
            // Joins the two spinner strings as "HH:MM", for example "07" and "30" give "07:30".
            // OK does nothing until a delay type is checked, since that is what fills the
            // spinners.
            if (delayType == null) return;
            // The casts hold because `setSpinnerModel` fills both adapters with `String`s.
            String delayTime = (String)spinnerHRS.getSelectedItem()+":"+(String)spinnerMNS.getSelectedItem();
            int hh = spinnerHRS.getSelectedItemPosition();
            int mm = spinnerMNS.getSelectedItemPosition();
            targetFragment.startDelay(this.prgName,this.delayType,delayTime);
            closeDialog();
            }
    }
    //endregion

    //region PRIVATE METHODS
    private void closeDialog(){
        dismiss();
    }

    /**
     * Java's `%` keeps the sign of `x`, so negatives are lifted into 0..n-1: `mod(-1,24)` gives
     * -1+24 = 23 and `mod(25,24)` gives 1.
     */
    private int mod(int x, int n) {
        x = x % n;
        return x < 0 ? x + n : x;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shown on any change, uncheck included; once visible it is never hidden again.
        spinnerContainer.setVisibility(View.VISIBLE);
        // Checking one radio also fires an uncheck for the other; the `isChecked()` guards let
        // only the newly checked branch rebuild the lists.
        if (buttonView==radioButtonStartAt && radioButtonStartAt.isChecked()) {
            delayType = DELAY_TYPE_STARTAT;
            List<String> hoursList = new ArrayList<String>();
            List<String> minsList = new ArrayList<String>();
            Date date = new Date();
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            // calcolo ore
            for (int i: hoursDelta) {
                // Wraps past midnight and pads to two digits: at hour 22, offset 3 gives
                // `mod(25,24)` = 1, stored as "01".
                int nextHH = mod(h+i,24);
                if (nextHH<10)
                    hoursList.add("0"+nextHH);
                else
                    hoursList.add(""+nextHH);

            }
            // fine calcolo ore
            setSpinnerModel(spinnerHRS,hoursList);

            // calcolo min
            int m = calendar.get(Calendar.MINUTE);
            for (int i: minsDelta) {
                // Minutes wrap within the hour without carrying to the hour spinner: at minute 45
                // the entries are "45" and `mod(75,60)` = 15, stored as "15".
                int nextMM = mod(m+i*30,60);
                if (nextMM<10)
                    minsList.add("0"+nextMM);
                else
                    minsList.add(""+nextMM);

            }
            // fine calcolo min
            setSpinnerModel(spinnerMNS, minsList);
        }  else if (buttonView==radioButtonFinishAt && radioButtonFinishAt.isChecked()){
            // With the fixed 45 minutes this gives `hh` = 0 and `mm` = 45.
            int hh = duration/60;
            int mm = duration%60;
            delayType = DELAY_TYPE_FINISHAT;
            List<String> hoursList = new ArrayList<String>();
            List<String> minsList = new ArrayList<String>();
            Date date = new Date();
            // The base becomes now plus the duration: at 14:20 it is 15:05, giving hours from "15"
            // and minutes "05" and "35".
            date = DateTimeUtility.addHoursTo(date, hh);
            date = DateTimeUtility.addMinsTo(date, mm);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            // calcolo ore
            for (int i: hoursDelta) {
                int nextHH = mod(h+i,24);
                if (nextHH<10)
                    hoursList.add("0"+nextHH);
                else
                    hoursList.add(""+nextHH);
            }
            // fine calcolo ore
            setSpinnerModel(spinnerHRS,hoursList);
            // calcolo min
            int m = calendar.get(Calendar.MINUTE);
            for (int i: minsDelta) {
                int nextMM = mod(m+i*30,60);

                if (nextMM<10)
                    minsList.add("0"+nextMM);
                else
                    minsList.add(""+nextMM);
            }
            // fine calcolo min
            setSpinnerModel(spinnerMNS, minsList);
        }

    }

    private void setSpinnerModel(Spinner spinner, List<String> list) {
        // A new adapter is built on each radio check and replaces the spinner's previous list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    //endregion
}
