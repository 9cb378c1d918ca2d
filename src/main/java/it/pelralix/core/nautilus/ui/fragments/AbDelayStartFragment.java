/*
 * Lets the user set a delayed start for the dishwasher's current washing cycle, either by choosing
 * when it starts or when it finishes. The user picks the mode in a spinner, and
 * NautilusMaterialTimePicker reports the chosen time and delay. The save button and two of the
 * WeatherManager callbacks all end in saveEndExit. That method writes the delay and the
 * finish-mode flag into the shared DishWasher command, then either finishes the host activity or
 * dismisses the parent dialog. mSelectedProgramTime comes from the program's default duration; it
 * shifts the finish-mode starting time and is passed to the weather check.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axi.adapter.TimeTypeSpinnerAdapter;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.manager.WeatherManager;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.ui.widget.NautilusMaterialTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AbDelayStartFragment extends NautilusStatisticsBaseFragment {

    public static final String RETURN_VALUE         = "return_value";
    public static final String EXTRA_PROGRAM_TIME   = "EXTRA_PROGRAM_TIME";

    protected final String TAG =  getClass().getSimpleName();

    private final int WEATHER_CLEAR_SKY = 800;

    protected DishWasher        mWasher;
    protected View              mView;
    private AlertDialog         mDialog;
    private Spinner             mTimeTypeSpinner;

    protected Preferences       mPreferences;
    protected NautilusMaterialTimePicker mTimePicker;

    protected TextView          mStartsAt;
    protected TextView          mEndsAt;

    private WeatherManager      mWeatherManager;
    private boolean             mWeatherAvailable;

    /**
     * The picker's current delay, with 0 meaning no delay; a positive weather delay passed to
     * saveEndExit replaces it.
     */
    protected int               mDelay;
    /**
     * Added as minutes in resetPicker; stays 0 when the command has no program.
     */
    protected int               mSelectedProgramTime        = 0;
    /**
     * True in start-time mode (spinner position 0), false in finish-time mode; saved to the
     * command inverted, through setDelayFinish.
     */
    protected boolean           mStartActive                = true;
    protected Calendar          mTime;

    public AbDelayStartFragment() {
        super();
        // Gives mTime a value before the picker reports its first selection.
        mTime = Calendar.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.nautilus_delay_start_fragment, container, false);

        // A reported improvement saves its hours as the delay, and a no-improvement-needed result
        // saves the current mDelay, unchanged because 0 is passed. Both close the screen. When
        // there is no improvement nothing happens and the user picks manually.
        mWeatherManager = new WeatherManager(getActivity(), new WeatherManager.CheckWeatherListener() {
            @Override
            public void onImprovement(int hours, String city) {
                saveEndExit(hours);
            }

            @Override
            public void onNoImprovement() {
            }

            @Override
            public void onNoImprovementNeeded() {
                saveEndExit(0);
            }
        });
        mPreferences = Preferences.getInstance(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mWasher must be set before the weather check below, because its callbacks reach
        // saveEndExit, which writes to mWasher's command.
        mWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();

        Program program = mWasher.getWashingCycleCommand().getProgram();
        if(program != null) {
            mSelectedProgramTime = program.defaultDuration;
        }

        initUI();
        initPickers();

        // Runs last, once the program duration and views are ready; its boolean result is kept in
        // mWeatherAvailable.
        mWeatherAvailable = mWeatherManager.checkUpdate(mSelectedProgramTime);
    }

    protected void initUI() {
        mTimeTypeSpinner = (Spinner) mView.findViewById(R.id.start_stop_spinner);
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.bianca_start_at_title));
        items.add(getString(R.string.bianca_finish_at_title));
        TimeTypeSpinnerAdapter spinnerAdapter = TimeTypeSpinnerAdapter.build(getActivity(), items);

        mTimeTypeSpinner.setAdapter(spinnerAdapter);

        mTimeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any mode change resets the picker, which discards the time chosen in the
                // previous mode.
                mStartActive = position == 0;
                selectProperPicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Buttons
        (mView.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosted by an activity, this finishes without setting a result. Hosted by
                // NautilusStartDelayDialogFragment (the dishwasher home, phone or tablet),
                // dismissing the parent still notifies its DelayUpdateListener.
                if (getParentFragment() == null){
                    getActivity().finish();
                }
                else {
                    ((DialogFragment)getParentFragment()).dismiss();
                }
            }
        });

        (mView.findViewById(R.id.bianca_delay_start_save_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWasher.getWashingCycleCommand().getProgram();
                // Passing 0 keeps the delay the user picked in mDelay.
                saveEndExit(0);
            }
        });

        mView.findViewById(R.id.bianca_delay_start_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPicker();
            }
        });
    }

    private void initPickers() {
        mTimePicker = (NautilusMaterialTimePicker) mView.findViewById(R.id.delay_picker);
        mTimePicker.setListener(new NautilusMaterialTimePicker.SelectionListener() {
            @Override
            public void onTimeSelected(Calendar time, int delay) {
                mTime = time;
                mDelay = delay;
                // A zero delay snaps the picker back to its baseline time for the current mode.
                if(delay == 0) {
                    resetPicker();
                }
                // Save is allowed only for a non-zero delay, so saving from this button never
                // stores 0 unless mDelay was reset elsewhere.
                mView.findViewById(R.id.bianca_delay_start_save_button).setEnabled(mDelay!=0);
            }
        });
    }

    protected void resetPicker() {
        // The baseline is the earliest possible time with no delay. In finish mode at 14:00 with a
        // 120-minute program, the picker is set to 16:00.
        Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());

        if(!mStartActive) {
            nowCalendar.add(Calendar.MINUTE, mSelectedProgramTime);
        }

        mTimePicker.setTime(nowCalendar);
        // Cleared here because setTime alone does not update mDelay in this class.
        mDelay = 0;
    }

    protected void selectProperPicker() {
        resetPicker();
    }

    /**
     * Stores mDelay and the mode. Hosted by an activity, the result code is 201 when mDelay is
     * above 0, otherwise RESULT_OK.
     */
    private void saveEndExit(int weatherDelay) {
        // A weather delay of 0 or less leaves mDelay as the user set it.
        if (weatherDelay > 0) {
            mDelay = weatherDelay;
        }
        Log.i(TAG, "Delay: "+mDelay);
        mWasher.getWashingCycleCommand().delay = mDelay;
        mWasher.getWashingCycleCommand().setDelayFinish(!mStartActive);
        // The command is already updated at this point, so a parent dialog's onDismiss listener
        // sees the new values.
        if (getParentFragment() == null){
            Intent intent = new Intent();
            if(mDelay > 0)
                getActivity().setResult(201,intent);
            else
                getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
        else {
            ((DialogFragment)getParentFragment()).dismiss();
        }
    }
}
