/*
 * Lets the user delay the washer's current command, either by a start time or by a finish time.
 * onCreateView wires a WeatherManager whose three callbacks either save at once or open a
 * suggestion dialog. onViewCreated then loads the washer and its program duration, sets up the
 * spinner, buttons and picker, and primes the weather check. Picker changes update mTime, mDelay
 * and the forecast icon. Saving either stores at once or first asks the weather manager.
 * saveEndExit is the single exit that writes mDelay to the command and the washer and closes the
 * screen. mDelay and mStartActive are shared by every path.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axi.adapter.TimeTypeSpinnerAdapter;
import it.pelralix.core.axibianca.helper.DialogHelper;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.manager.WeatherManager;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.ui.widget.AbMaterialTimePicker;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AbDelayStartFragment extends AbStatisticsBaseFragment {

    public static final String RETURN_VALUE = "return_value";
    public static final String EXTRA_PROGRAM_TIME = "EXTRA_PROGRAM_TIME";
    protected final String TAG = getClass().getSimpleName();
    private final int WEATHER_CLEAR_SKY = 800;
    protected View mView;
    /**
     * Delay in half-hour steps, as reported by the picker. Hour-based changes add two per hour.
     */
    protected int mDelay;
    /**
     * Program duration in minutes, used to offset the earliest finish time. It stays 0 when the
     * command has no program.
     */
    protected int mSelectedProgramTime = 0;
    protected Washer mWasher;
    /**
     * True for start-at mode (spinner position 0) and false for finish-at mode (position 1).
     */
    protected boolean mStartActive = true;
    protected Calendar mTime = Calendar.getInstance();
    protected Preferences mPreferences;
    protected AbMaterialTimePicker mTimePicker;
    protected TextView mStartsAt, mEndsAt;
    private AlertDialog mDialog;
    // Weather suggestion
    private WeatherManager mWeatherManager;
    private boolean mWeatherAvailable;
    // UI
    private Spinner mTimeTypeSpinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_delay_start_fragment, container, false);
        // Each callback ends in either a dialog or saveEndExit, so a save that goes through the
        // weather check closes the screen only from here.
        mWeatherManager = new WeatherManager(getActivity(), new WeatherManager.CheckWeatherListener() {
            @Override
            public void onNoImprovement() {
                openDialogWithNoImprovement();
            }

            @Override
            public void onImprovement(int hours, String resId) {
                openDialogWithImprovement(hours, resId);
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWasher = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
        // A null program leaves the duration at 0, so finish-at mode then resets to the current
        // time.
        Program program = mWasher.getWashingCycleCommand().getProgram();
        if (program != null)
            mSelectedProgramTime = program.defaultDuration;
        initUI();
        initPickers();
        // The program duration is passed so the forecast can be fetched for the whole wash.
        mWeatherAvailable = mWeatherManager.checkUpdate(mSelectedProgramTime);
    }

    protected void initUI() {
        mTimeTypeSpinner = (Spinner) mView.findViewById(R.id.start_stop_spinner);
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.bianca_start_at_title));
        items.add(getString(R.string.bianca_finish_at_title));
        TimeTypeSpinnerAdapter arrayAdapter = TimeTypeSpinnerAdapter.build(getActivity(), items);
        mTimeTypeSpinner.setAdapter(arrayAdapter);
        mTimeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every mode change resets the picker, because a time chosen as a start means
                // something else as a finish.
                mStartActive = (position == 0);
                selectProperPicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On phones the fragment runs inside its own activity. Otherwise the parent
                // fragment must be a DialogFragment, or the cast fails.
                if (Utility.isPhone(getActivity())) {
                    getActivity().finish();
                } else {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
            }
        });
        mView.findViewById(R.id.bianca_delay_start_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Command command = mWasher.getWashingCycleCommand();
                Program program = command.getProgram();
                // Weather forecast is only checked for washing programs without drying
                if (program == null || program.isOnlyDry() || command.getDry() != 0
                        || program.name.equalsIgnoreCase("DUAL_WM_WD_PROGRAM_NAME_RAPID_WASH_AND_DRY_59_MIN")) {
                    // A null program also lands here, saving the picked delay with no extra hours.
                    saveEndExit(0);
                } else {
                    // The result comes back through the listener set in onCreateView. The mode
                    // tells the manager whether the picker time is the start or the end.
                    mWeatherManager.checkImprovement(mStartActive);
                }
            }
        });
        mView.findViewById(R.id.bianca_delay_start_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPicker();
            }
        });
    }

    private void initPickers() {
        mTimePicker = (AbMaterialTimePicker) mView.findViewById(R.id.delay_picker);
        mTimePicker.setListener(new AbMaterialTimePicker.SelectionListener() {
            @Override
            public void onTimeSelected(Calendar time, int delay) {

                mTime = time;
                mDelay = delay;
                // A zero delay snaps the picker back to its earliest time and leaves save
                // disabled.
                if (mDelay == 0) {
                    resetPicker();
                }
                mView.findViewById(R.id.bianca_delay_start_save_button).setEnabled(mDelay != 0);
                // The forecast is looked up for the picker's time in the current mode, and an
                // empty result hides the icon.
                String resId = mWeatherManager.setWeatherForecast(mTimePicker.getTime().getTime(), mStartActive);
                setWeatherImage(resId);
            }
        });

    }

    protected void resetPicker() {
        // In start-at mode the earliest time is now. In finish-at mode it is now plus the program
        // duration, so a 59-minute program gives now plus 59 minutes.
        Calendar time = Calendar.getInstance(Locale.getDefault());
        if (!mStartActive) {
            time.add(Calendar.MINUTE, mSelectedProgramTime);
        }
        mTimePicker.setTime(time);
        // Clearing the delay here is why the cancel action in the no-improvement dialog saves no
        // delay.
        mDelay = 0;
        setWeatherImage(mWeatherManager.setWeatherForecast(mTimePicker.getTime().getTime(), mStartActive));
    }

    protected void selectProperPicker() {
        resetPicker();
    }

    private void setWeatherImage(String result) {
        LinearLayout container = (LinearLayout) mView.findViewById(R.id.delay_forecast_container);
        ImageView weatherImage = (ImageView) mView.findViewById(R.id.delay_forecast_img);

        // Layouts without the forecast container skip the icon entirely. INVISIBLE keeps its space
        // so the layout does not shift.
        if (container != null) {
            if (!TextUtils.isEmpty(result) && weatherImage != null) {
                weatherImage.setImageResource(Utility.getImageWithString(result, getActivity()));
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void saveEndExit(int hours) {
        // A negative delay wraps by 48 half-hours, that is 24 hours, so -4 becomes 44. All callers
        // shown pass 0 hours, and extra hours come from changeWashingTime raising mDelay instead.
        if (mDelay < 0)
            mDelay = mDelay + 48;
        mDelay += hours * 2;
        Log.i(TAG, "Delay: " + mDelay);
        // The command gets the delay in half-hour units, the washer in minutes. Finish-at mode
        // marks the delay as a finish time.
        mWasher.getWashingCycleCommand().delay = mDelay;
        mWasher.getWashingCycleCommand().setDelayFinish(!mStartActive);

        // Half-hours are turned into minutes, for example a delay of 10 becomes 300.
        mWasher.delay = mDelay * 30;

        // This closes the screen the same way as the close button, with the same need for a
        // DialogFragment parent on tablets.
        if (Utility.isPhone(getActivity())) {
            getActivity().finish();
        } else {
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }


    //SUGGESTIONS
    private void openDialogWithNoImprovement() {
        // The first action resets the picker, so it saves a zero delay. The second keeps the
        // chosen delay. The switch starts from, and writes back to, the NO_MORE_WEATHER_ADVICE preference.
        mDialog = DialogHelper.showDoubleActionCustomWithSwitchDialog(getActivity(),
                getString(R.string.GEN_SUGGESTION),
                getString(R.string.WM_DELAY_SUGGESTION_RAINY_WITHOUT_IMPROVEMENT),
                getString(R.string.GEN_CANCEL),
                getString(R.string.WM_DELAY_WASH_ANYWAY),
                getString(R.string.GEN_SHOW_NOMORE),
                mPreferences.getBoolean("NO_MORE_WEATHER_ADVICE"),
                view -> {
                    mDialog.dismiss();
                    resetPicker();
                    saveEndExit(0);
                },
                view -> {
                    mDialog.dismiss();
                    saveEndExit(0);
                },
                view -> mPreferences.set("NO_MORE_WEATHER_ADVICE", ((CompoundButton) view).isChecked())
        );
    }

    private void openDialogWithImprovement(int hours, String resId) {
        // The message is built in the plural first and then rebuilt with the singular unit only
        // when the suggested shift is exactly 1 hour.
        String changeTimeFormatPlural = CandyStringUtility.internationalize(getContext(),
                R.string.WM_DELAY_SUGGESTION_RAINY_WITH_IMPROVEMENT_FORMAT,
                new String[]{String.valueOf(hours),
                        (getString(R.string.DEL_HOURS))});
        String changeTimeFormat = changeTimeFormatPlural;
        if (hours == 1) {
            changeTimeFormat = CandyStringUtility.internationalize(getContext(),
                    R.string.WM_DELAY_SUGGESTION_RAINY_WITH_IMPROVEMENT_FORMAT,
                    new String[]{String.valueOf(hours),
                            (getString(R.string.DEL_HOUR))});
        }
        // The first action moves the time by the suggested hours. The second saves the delay as
        // picked.
        mDialog = DialogHelper.showDoubleActionCustomWithSwitchDialog(getActivity(),
                getString(R.string.GEN_SUGGESTION),
                changeTimeFormat,
                getString(R.string.WM_DELAY_CHANGE_TIME),
                getString(R.string.GEN_CONTINUE),
                getString(R.string.GEN_SHOW_NOMORE),
                mPreferences.getBoolean("NO_MORE_WEATHER_ADVICE"),
                view -> changeWashingTime(hours, resId),
                view -> {
                    mDialog.dismiss();
                    saveEndExit(0);
                },
                view -> mPreferences.set("NO_MORE_WEATHER_ADVICE", ((CompoundButton) view).isChecked())
        );
    }

    private void changeWashingTime(int hoursDelay, String resId) {
        // The manager is told first, then the picker moves forward by the suggested hours. Nothing
        // is saved here, so the shifted delay is stored on the next save.
        mWeatherManager.changeWashingTime();

        Calendar time = mTimePicker.getTime();
        time.add(Calendar.HOUR_OF_DAY, hoursDelay);
        mTimePicker.setTime(time);
        // The delay grows by two half-hour steps per hour, so 4 plus a 3-hour shift gives 10.
        mDelay += hoursDelay * 2;
        // The forecast key gets a "w" prefix to form the image name looked up by
        // Utility.getImageWithString.
        resId = "w" + resId;
        setWeatherImage(resId);
    }

}
