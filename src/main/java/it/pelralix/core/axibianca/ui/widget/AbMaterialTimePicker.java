/*
 * Lets the user pick a time within the next 24 hours, using two number pickers that step by one
 * hour or thirty minutes. Each step first tests a seconds-cleared copy of the current time against
 * a window from now to now plus 24 hours. An accepted step moves mTime, adjusts the half-hour
 * counter mDelay, refreshes the displays and notifies the listener. A rejected step snaps to a
 * boundary without notifying. Steps taken before setListener is called are not reported.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import it.pelralix.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AbMaterialTimePicker extends FrameLayout {
    private Context mContext;
    private AbMaterialNumberPicker mHoursPicker;
    private AbMaterialNumberPicker mMinutesPicker;
    private SelectionListener mListener;
    /**
     * Starts at the construction time, seconds included. The picker changes this Calendar in place
     * and hands the same object to the listener and to getTime callers.
     */
    private Calendar mTime = Calendar.getInstance();
    /**
     * Counts half-hour steps: each minute step moves it by 1 and each hour step by 2.
     */
    private int mDelay;

    public AbMaterialTimePicker(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AbMaterialTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AbMaterialTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void notifyUI() {
        if (this.mListener != null)
            this.mListener.onTimeSelected(mTime, mDelay);
    }

    public interface SelectionListener {
        void onTimeSelected(Calendar mTime, int mStartDelay);
    }

    public void setListener(SelectionListener mListener) {
        this.mListener = mListener;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        inflate(getContext(), R.layout.material_time_picker, this);
        mHoursPicker = (AbMaterialNumberPicker) findViewById(R.id.start_delay_hours);
        mMinutesPicker = (AbMaterialNumberPicker) findViewById(R.id.start_delay_mins);
        mMinutesPicker.setListener(new AbMaterialNumberPicker.SelectionListener() {
            @Override
            public void increase() {
                // The step is tried on a copy, so a rejected step leaves mTime unchanged. Example:
                // the picker is constructed at 10:15:40 and clicked at 10:16. The copy becomes
                // 10:45:00, which lies inside the window from 10:16 to 10:16 the next day, so
                // mDelay becomes 1 and the display shows 10 and 45.
                Calendar magicTime = cloneDate();
                magicTime.add(Calendar.MINUTE, 30);
                if (checkDate(magicTime)) {
                    ++mDelay;
                    // Reaching 48 steps, a full day, wraps the counter back to 0.
                    if (mDelay >= 48) mDelay = 0;
                    mTime.add(Calendar.MINUTE, 30);
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                    notifyUI();
                } else {
                    // Stepping past the window snaps to now plus 24 hours with mDelay set to 48;
                    // the listener is not told about this snap.
                    mDelay = 48;
                    mTime = now();
                    mTime.add(Calendar.HOUR_OF_DAY, 24);
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                }
            }

            @Override
            public void decrease() {
                Calendar magicTime = cloneDate();
                magicTime.add(Calendar.MINUTE, -30);
                if (checkDate(magicTime)) {
                    --mDelay;
                    if (mDelay <= -48) mDelay = 0;

                    mTime.add(Calendar.MINUTE, -30);
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                    notifyUI();
                } else {
                    // Stepping back to or before now snaps to the current time with mDelay 0,
                    // again without notifying the listener.
                    mDelay = 0;
                    mTime = now();
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                }
            }
        });
        mHoursPicker.setListener(new AbMaterialNumberPicker.SelectionListener() {
            @Override
            public void increase() {
                Calendar magicTime = cloneDate();
                magicTime.add(Calendar.HOUR_OF_DAY, 1);
                if (checkDate(magicTime)) {
                    mDelay += 2;
                    if (mDelay >= 48) mDelay = 0;
                    // A whole-hour step leaves the minute field as it is, so only the hours text
                    // is refreshed.
                    mTime.add(Calendar.HOUR_OF_DAY, 1);
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    notifyUI();
                } else {
                    mDelay = 48;
                    mTime = now();
                    mTime.add(Calendar.HOUR_OF_DAY, 24);
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                }
            }

            @Override
            public void decrease() {
                Calendar magicTime = cloneDate();
                magicTime.add(Calendar.HOUR_OF_DAY, -1);
                if (checkDate(magicTime)) {
                    mDelay -= 2;
                    if (mDelay <= -48) mDelay = 0;
                    mTime.add(Calendar.HOUR_OF_DAY, -1);
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    notifyUI();
                } else {
                    mDelay = 0;
                    mTime = now();
                    mHoursPicker.setTextValue(mTime.get(Calendar.HOUR_OF_DAY));
                    mMinutesPicker.setTextValue(mTime.get(Calendar.MINUTE));
                }
            }
        });
    }

    public Calendar getTime() {
        return mTime;
    }

    public void setTime(Calendar time) {
        // Stores the given Calendar itself, so later steps modify the caller's object; mDelay is
        // left as it was.
        mTime = time;
        mMinutesPicker.setTextValue(time.get(Calendar.MINUTE));
        mHoursPicker.setTextValue(time.get(Calendar.HOUR_OF_DAY));
    }

    // True if the given time lies strictly within the next 24 hours
    private boolean checkDate(Calendar magicTime) {
        // Both bounds come from the clock at call time, with seconds cleared, and both are
        // exclusive. At 10:16 the window is after 10:16 and before 10:16 the next day, so a
        // candidate of exactly 10:16 is rejected.
        Calendar minDate = now();
        Calendar maxDate = now();
        maxDate.add(Calendar.HOUR_OF_DAY, 24);
        return magicTime.before(maxDate) && magicTime.after(minDate);
    }

    private String convertDate(Calendar date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
        return sdf.format(date.getTime());
    }

    private Calendar cloneDate() {
        Calendar calendar = (Calendar) mTime.clone();
        // Seconds and milliseconds are cleared to match now(), so the window test compares whole
        // minutes.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    private Calendar now() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
