/*
 * Lets the user choose a delayed start or end time for the washing cycle command held by the
 * shared BiancaWasher, and writes the chosen delay back to it. On view creation it reads the
 * selected program's default duration, wires the two time labels and the close, save and reset
 * buttons, and then sets up the MaterialTimePicker. The picker reports each selection through a
 * listener that stores the delay. Tapping a label switches between start and end mode and resets
 * the picker. Save wraps a negative delay, stores it on the command and the washer, then closes
 * the screen.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.bianca.ui.widget.MaterialTimePicker;
import it.pelralix.core.classes.utilities.Utility;

import java.util.Calendar;
import java.util.Locale;

public class BiancaDelayStartFragment extends StatisticsBaseFragment {

    final private String TAG = getClass().getSimpleName();

    private View mView;
    private TextView mStartsAt;
    private TextView mEndsAt;
    private MaterialTimePicker mTimePicker;
    /**
     * Minutes added to the current time in end mode; stays 0 when no program is selected, so end
     * mode then starts from now.
     */
    private int mSelectedProgramTime = 0;
    public static final String RETURN_VALUE = "return_value";
    /**
     * True when the delay targets the cycle start, false when it targets the end; starting true
     * makes the first reset use the current time.
     */
    private boolean mStartActive = true;
    private Calendar mTime = Calendar.getInstance();
    /**
     * Delay as last reported by the picker; resetPicker sets it back to 0.
     */
    private int mDelay;

    public final static String EXTRA_PROGRAM_TIME = "EXTRA_PROGRAM_TIME";

    BiancaWasher mWasher;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_delay_start_fragment, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The washer's washing cycle command must already exist, since getProgram is called on it
        // without a null check.
        mWasher = Utility.getSharedDataManager(getActivity()).getBiancaWasher();

        BiancaProgram selectedProgram = mWasher.getWashingCycleCommand().getProgram();
        if (selectedProgram != null) {
            // Example: a default duration of 90 makes end mode open at now plus 90 minutes.
            mSelectedProgramTime = selectedProgram.defaultDuration;
        }

        initUI();
        initPickers();
    }

    private void initUI() {
        mStartsAt = (TextView) mView.findViewById(R.id.starts_at);
        mEndsAt = (TextView) mView.findViewById(R.id.ends_at);
        // Each label sets the mode and calls selectProperPicker, which resets the picker and shows
        // only that label's indicator.
        mStartsAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartActive = true;
                selectProperPicker();
            }
        });
        mEndsAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartActive = false;
                selectProperPicker();
            }
        });

        mView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On phones the whole activity is finished; otherwise the parent fragment is cast
                // to DialogFragment and dismissed, so it must be one.
                if (Utility.isPhone(getActivity())) {
                    getActivity().finish();
                } else {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
            }
        });

        mView.findViewById(R.id.bianca_delay_start_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                // delay is kept in the 0 -> 48 hours range, so a negative value is wrapped
                if (mDelay < 0) {
                    // Example: a reported delay of -3 is stored as 45.
                    mDelay = mDelay + 48;
                }

                Log.d(TAG, "Delay: " + mDelay);
                // The same delay goes to both the command and the washer, and setDelayFinish
                // records whether it counts to the cycle end rather than its start.
                mWasher.getWashingCycleCommand().delay = mDelay;
                mWasher.getWashingCycleCommand().setDelayFinish(!mStartActive);
                ((BiancaWasher) mWasher).delay = mDelay;
                if (Utility.isPhone(getActivity())) {
                    getActivity().finish();
                } else {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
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
        mTimePicker = (MaterialTimePicker) mView.findViewById(R.id.delay_picker);

        mTimePicker.setListener(new MaterialTimePicker.SelectionListener() {
            @Override
            public void onTimeSelected(Calendar c, int delay) {
                // Save is enabled only for a non-zero delay, so saving without moving the picker
                // is blocked.
                mTime = c;
                mDelay = delay;
                mView.findViewById(R.id.bianca_delay_start_save_button).setEnabled(mDelay != 0);
            }
        });

        // Sets the initial position after the listener is in place.
        resetPicker();
    }

    private void resetPicker() {
        // Example: in end mode with a 60-minute program at 10:00, the picker is set to 11:00 and
        // the delay to 0.
        Calendar current = Calendar.getInstance(Locale.getDefault());
        if (!mStartActive) {
            current.add(Calendar.MINUTE, mSelectedProgramTime);
        }
        mTimePicker.setTime(current);
        mDelay = 0;
    }

    private void selectProperPicker() {
        resetPicker();
        mView.findViewById(R.id.starts_at_indicator).setVisibility(mStartActive ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.ends_at_indicator).setVisibility(!mStartActive ? View.VISIBLE : View.GONE);
    }

}
