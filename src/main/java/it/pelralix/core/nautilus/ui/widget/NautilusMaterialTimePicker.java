/*
 * Lets the user step a time of day forward or back through two number pickers, and reports each
 * change. The minutes picker moves in 30-minute steps and the hours picker in 1-hour steps. Both
 * callbacks change the shared Calendar mTime and the counter mDelay, refresh the shown digits from
 * the Calendar, then call notifyUI. notifyUI hands that same Calendar and counter to the
 * registered SelectionListener. setTime replaces the Calendar and redraws both pickers but leaves
 * the counter untouched.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import it.pelralix.core.R;

import java.util.Calendar;

public class NautilusMaterialTimePicker extends FrameLayout {
    private Context mContext;
    /**
     * Starts at the current time; setTime stores the caller's reference, so later steps change
     * that caller's Calendar object, and getTime returns the same live object.
     */
    private Calendar mTime=Calendar.getInstance();
    /**
     * Signed step counter: each increase on either picker adds one and each decrease subtracts
     * one, and reaching 48 or -48 resets it to 0, so it stays within -47..47.
     */
    private int mDelay;
    private SelectionListener mListener;
    private NautilusMaterialNumberPicker mHoursPicker;
    private NautilusMaterialNumberPicker mMinutesPicker;

    public NautilusMaterialTimePicker(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NautilusMaterialTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NautilusMaterialTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when no listener is set; the listener receives the live mTime rather than a
     * copy.
     */
    private void notifyUI() {
        if (mListener != null) {
            mListener.onTimeSelected(mTime, mDelay);
        }
    }


    public void setListener(SelectionListener mListener) {
        this.mListener = mListener;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        inflate(getContext(), R.layout.dishwasher_material_time_picker, this);

        mHoursPicker = (NautilusMaterialNumberPicker) findViewById(R.id.start_delay_hours);
        mMinutesPicker = (NautilusMaterialNumberPicker) findViewById(R.id.start_delay_mins);
        mMinutesPicker.enableChange(false);

        // Minutes move in 30-minute steps; the delay counts half-hour steps and wraps at +/-48
        mMinutesPicker.setListener(new NautilusMaterialNumberPicker.SelectionListener() {
            @Override
            public void increase() {
                mDelay++;
                if (mDelay >= 48) {
                    mDelay = 0;
                }
                // Calendar.add carries into the hour and day: 23:30 plus 30 minutes gives 00:00 of
                // the next day, which is why both pickers are refreshed.
                mTime.add(Calendar.MINUTE, 30);
                mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                notifyUI();
            }

            @Override
            public void decrease() {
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

        mHoursPicker.setListener(new NautilusMaterialNumberPicker.SelectionListener() {
            @Override
            public void increase() {
                mDelay += 1;
                if (mDelay >= 48) {
                    mDelay = 0;
                }
                // Only the hour text is refreshed, because adding a whole hour leaves the minute
                // unchanged; 23:xx becomes 00:xx of the next day.
                mTime.add(Calendar.HOUR_OF_DAY, 1);
                mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                notifyUI();
            }

            @Override
            public void decrease() {
                mDelay -= 1;
                if (mDelay <= -48) {
                    mDelay = 0;
                }
                mTime.add(Calendar.HOUR_OF_DAY, -1);
                mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                notifyUI();
            }
        });
    }

    public interface SelectionListener {

        void onTimeSelected(Calendar time, int delay);
    }

    public Calendar getTime() {
        return mTime;
    }

    public void setTime(Calendar time) {
        mTime = time;
        mMinutesPicker.setTextValue(time.get(Calendar.MINUTE));
        mHoursPicker.setTextValue(time.get(Calendar.HOUR_OF_DAY));
    }
}
