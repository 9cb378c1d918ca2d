/*
 * A time picker built from two MaterialNumberPickers that moves a Calendar by whole hours or half
 * hours. Each step updates the shown hour and minute and tells the listener the new time and a
 * step count. mDelay counts half-hour steps: an hour click moves it by 2 and a minute click by 1,
 * and it wraps at plus or minus 48 (one day). setTime must be called to show a starting time,
 * because init does not write any values into the pickers.
 */
package it.pelralix.core.bianca.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import it.pelralix.core.R;

import java.util.Calendar;

public class MaterialTimePicker extends FrameLayout {
    public interface SelectionListener {
        void onTimeSelected(Calendar time, int delay);
    }

    /**
     * Signed count of half-hour steps from the start, kept within -47 to 47 by the wrapping in the
     * listeners.
     */
    private int mDelay;
    /**
     * Starts as the current time; setTime replaces it with the caller's Calendar object, so later
     * clicks change that same object.
     */
    private Calendar mTime = Calendar.getInstance();

    private SelectionListener mListener;
    private MaterialNumberPicker mHoursPicker;
    private MaterialNumberPicker mMinutesPicker;
    private Context mContext;

    public MaterialTimePicker(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MaterialTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MaterialTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void notifyUI() {
        if (mListener != null) {
            mListener.onTimeSelected(mTime, mDelay);
        }
    }

    public void setListener(SelectionListener listener) {
        mListener = listener;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        inflate(getContext(), R.layout.material_time_picker, this);
        mHoursPicker = (MaterialNumberPicker) findViewById(R.id.start_delay_hours);
        mMinutesPicker = (MaterialNumberPicker) findViewById(R.id.start_delay_mins);
        // The minutes picker moves the time in 30-minute steps, and a step across an hour boundary
        // also changes the hour, so both displays are refreshed.
        mMinutesPicker.setListener(new MaterialNumberPicker.SelectionListener() {
            @Override public void increase() {
                mDelay++;

                // Here a count reaching 48 is reset to 0, for example 47 + 1 gives 0.
                if (mDelay >= 48) {
                    mDelay  = 0;
                }

                // Calendar.add carries across the hour and day, so 23:30 plus 30 minutes shows as
                // 00:00.
                mTime.add(Calendar.MINUTE, 30);
                mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                notifyUI();
            }

            @Override public void decrease() {
                mDelay--;
                if (mDelay <= -48) {
                    mDelay = 0;
                }
                mTime.add(Calendar.MINUTE, -30);
                mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                notifyUI();
            }
        });

        // Hour steps add or subtract 48 to wrap instead of resetting: 47 + 2 = 49 becomes 1, and
        // -47 - 2 = -49 becomes -1.
        mHoursPicker.setListener(new MaterialNumberPicker.SelectionListener() {
            @Override public void increase() {
                mDelay = mDelay + 2;

                if (mDelay >= 48) {
                    mDelay = mDelay - 48;
                }

                mTime.add(Calendar.HOUR_OF_DAY, 1);
                // Only the hour display is refreshed, because adding whole hours leaves the minute
                // unchanged.
                mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));

                notifyUI();
            }

            @Override public void decrease() {
                mDelay = mDelay - 2;
                if (mDelay <= -48) {
                    mDelay = mDelay + 48;
                }
                mTime.add(Calendar.HOUR_OF_DAY, -1);
                mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                notifyUI();
            }
        });
    }

    /**
     * Shows the given time in both pickers but leaves mDelay at its current value.
     */
    public void setTime(Calendar time) {
        mTime = time;
        mMinutesPicker.setTextValue(time.get(Calendar.MINUTE));
        mHoursPicker.setTextValue(time.get(Calendar.HOUR_OF_DAY));
    }

    public Calendar getTime() {
        return mTime;
    }
}
