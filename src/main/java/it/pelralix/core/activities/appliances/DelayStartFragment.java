/*
 * Lets the user pick an hour and minute value with two steppers and passes the pair to the hosting
 * activity when start is tapped. onCreateView wires the views in initUI, applies the arguments in
 * handleArguments, then draws the button label and hint in updateStartAt. Each stepper change
 * comes back through onChangedValue, which stores the value, applies the clock-wrap and oven
 * rules, and redraws. The arguments choose between a plain delay, a clock time picked from now
 * (USE_NOW), an economic-threshold hint and oven limits. The hosting activity must implement
 * CandyFragmentDelayInterface, or the cast in onCreateView throws.
 */
package it.pelralix.core.activities.appliances;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;

import java.util.Calendar;

public class DelayStartFragment extends Fragment implements View.OnClickListener, CandyStepperInterface
{
    /**
     * Argument keys. Defaults and limits are read as strings and parsed to int, and the threshold
     * is read with getInt. For HIDE_HOURS, HIDE_MINS, USE_NOW and OVEN only the presence of the
     * key matters, not its value.
     */
    public static final String DEFAULT_VALUE_HOURS = "delay.fragment.default.value.hours";
    public static final String DEFAULT_VALUE_MINS = "delay.fragment.default.value.min";
    public static final String HOURS_MAX = "delay.fragment.hours.value.max";
    public static final String HOURS_MIN = "delay.fragment.hours.value.min";
    public static final String MIN_MAX = "delay.fragment.mins.value.max";
    public static final String MIN_MIN = "delay.fragment.mins.value.min";
    public static final String HIDE_HOURS = "delay.fragment.hide.hours";
    public static final String HIDE_MINS = "delay.fragment.hide.mins";
    public static final String USE_NOW = "use.now";
    public static final String ECONOMIC_THRESHOLD_TIME = "delay.fragment.economicthreshold";
    public static final String OVEN = "delay.mode.oven";

    private View hintContainer;
    private TextView txtButtonStart;
    private TextView txtStartDelayHours, txtStartDelayMins;
    private TextView txtStartyBy;
    private CandyStepperView stepperHour, stepperMin;
    private ImageButton imageButtonStart,imageButtonBack;
    private TextView textButtonBack;

    /**
     * Current stepper values, sent unchanged to onStartedWithDelay; in USE_NOW mode they hold a
     * clock hour and minute rather than a delay.
     */
    private int delayHours, delayMins;
    /**
     * useHours gates the threshold hint, userNow selects clock-time mode, and minOven turns on the
     * not-before-now check in onChangedValue.
     */
    private boolean useHours, useMins, userNow, minOven;

    private CandyFragmentDelayInterface delegate;
    private boolean useHint;
    private TextView txtSuggestionTitle;
    private TextView txtSuggestionMessage;
    private TextView txtSuggestionHint;
    /**
     * threshold is an hour of the day taken from the arguments. minimum is the delay in hours that
     * reaches it from the current hour, clamped at 0, and is recomputed on every redraw because
     * the clock moves.
     */
    private int threshold;
    private int minimum;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_delay_start, container, false);
        // The delegate is the hosting activity; updateStartAt casts it back to Context.
        delegate = (CandyFragmentDelayInterface)getActivity();
        initUI(v);
        // Arguments are applied after initUI because they override the stepper values and limits
        // that initUI sets; they must be present, as handleArguments reads the bundle without a
        // null check.
        Bundle b = getArguments();
        handleArguments(b);
        updateStartAt();
        
        // fill explanation
        txtSuggestionMessage.setText(CandyStringUtility.internationalize(getActivity(), R.string.DEL_EXPLANATION, new String[]{threshold+""}));
        txtSuggestionHint.setText(CandyStringUtility.internationalize(getActivity(), R.string.DEL_SUGGESTION, new String[]{threshold+""}));

        return v;
    }

    private void handleArguments(Bundle b)
    {
        // Both sections start enabled; hideHours and hideMins clear these flags.
        useMins = true;
        useHours = true;

        //hide hours section
        if (b.containsKey(HIDE_HOURS))
        {
            hideHours();
        }
        else
        {
            // look for initial value
            if (b.containsKey(DEFAULT_VALUE_HOURS))
            {
                delayHours = CandyStringUtility.intValue(b.getString(DEFAULT_VALUE_HOURS));
                stepperHour.setValue(delayHours);
            }
            // look for minimum
            if (b.containsKey(HOURS_MIN))
            {
                int min = CandyStringUtility.intValue(b.getString(HOURS_MIN));
                stepperHour.setMin(min);
            }
            // look for maximum
            if (b.containsKey(HOURS_MAX))
            {
                int max = CandyStringUtility.intValue(b.getString(HOURS_MAX));
                stepperHour.setMax(max);
            }
        }

        //hide mins section
        if (b.containsKey(HIDE_MINS))
        {
            hideMins();
        }
        else
        {
            // look for initial
            if (b.containsKey(DEFAULT_VALUE_MINS))
            {
                delayMins = CandyStringUtility.intValue(b.getString(DEFAULT_VALUE_MINS));
                stepperMin.setValue(delayMins);
            }
            // look for minimum
            if (b.containsKey(MIN_MIN))
            {
                int min = CandyStringUtility.intValue(b.getString(MIN_MIN));
                stepperMin.setMin(min);
            }
            // look for maximum
            if (b.containsKey(MIN_MAX))
            {
                int max = CandyStringUtility.intValue(b.getString(MIN_MAX));
                stepperMin.setMax(max);
            }
        }
        // economic threshold hour: start the delay so that it is reached
        if (b.containsKey(ECONOMIC_THRESHOLD_TIME) && useHours)
        {
            useHint = true;
            threshold = b.getInt(ECONOMIC_THRESHOLD_TIME);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            minimum = threshold - hour;
            if (minimum < 0) minimum = 0;
            stepperHour.setValue(minimum);
            delayHours = minimum;
        }

        // steppers pick a clock time starting from now
        if (b.containsKey(USE_NOW))
        {
            userNow = true;
            Calendar c = Calendar.getInstance();
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);
            delayHours = currentHour;
            stepperHour.setValue(delayHours);
            stepperHour.setMax(23);
            stepperHour.use2Digits = true;
            delayMins = currentMinute;
            stepperMin.setValue(delayMins);
            stepperMin.setMax(59);
            stepperMin.use2Digits = true;

            // hide usual info
            txtStartyBy.setText(R.string.GEN_START);
            txtStartDelayHours.setText(":");
            txtStartDelayMins.setVisibility(View.GONE);
        }

        // Turns off the steppers' own min/max flags; onChangedValue then compares the chosen time
        // with the current clock.
        if (b.containsKey(OVEN))
        {
            minOven = true;
            stepperHour.willUseMin = false;
            stepperHour.willUseMax = false;
            stepperMin.willUseMin = false;
            stepperMin.willUseMax = false;
        }
    }

    private void updateStartAt()
    {
        // In clock-time mode the button only confirms; no start time or hint is computed.
        if (userNow)
        {
            txtButtonStart.setText(R.string.GEN_CONFIRM);
            return;
        }

        // The button shows the start time reached by adding the current delay to now.
        String value = DateTimeUtility.getStartTimeFromNow(delayHours, delayMins);
        txtButtonStart.setText(CandyStringUtility.internationalize((Context) delegate, R.string.DEL_START_AT_BUTTON,new String[]{value}));

        // do we have a hint to use?
        if (useHint)
        {
            // hint to show
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            minimum = threshold - hour;
            if (minimum < 0) minimum = 0;

            // threshold already passed
            if (hour > threshold)
            {
                // INVISIBLE keeps the hint's space in the layout, unlike GONE.
                hintContainer.setVisibility(View.INVISIBLE);
                return;
            }
            if (delayHours > minimum)
            {
                hintContainer.setVisibility(View.INVISIBLE);
                return;
            }

            hintContainer.setVisibility(View.VISIBLE);

            // show explanation or suggestion?
            if ((delayHours + hour) >= threshold)
            {
                txtSuggestionTitle.setVisibility(View.VISIBLE);
                txtSuggestionMessage.setVisibility(View.VISIBLE);
                txtSuggestionHint.setVisibility(View.GONE);
            }
            else
            {
                txtSuggestionTitle.setVisibility(View.GONE);
                txtSuggestionMessage.setVisibility(View.GONE);
                txtSuggestionHint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideMins()
    {
        // GONE removes the minute stepper and its label from the layout.
        stepperMin.setVisibility(View.GONE);
        txtStartDelayMins.setVisibility(View.GONE);
        useMins = false;
    }

    private void hideHours()
    {
        stepperHour.setVisibility(View.GONE);
        txtStartDelayHours.setVisibility(View.GONE);
        // Clearing useHours also stops handleArguments from applying the economic threshold.
        useHours = false;
    }

    private void initUI(View v)
    {
        // hint   
        hintContainer = v.findViewById(R.id.fragment_delay_hint_container);

        txtStartyBy = (TextView)v.findViewById(R.id.fragment_delay_start_by_txt);
        CandyUIUtility.setFontCrosbell(txtStartyBy, getActivity());

        stepperHour = (CandyStepperView)v.findViewById(R.id.fragment_delay_stepper_hours);
        // Passing this as the listener routes every hour change to onChangedValue. delayHours is
        // reset to match the stepper before the arguments override it.
        stepperHour.init(0, 99, 0, 1, false, true, this);
        delayHours = 0;

        txtStartDelayHours = (TextView)v.findViewById(R.id.fragment_delay_hours_txt);
        CandyUIUtility.setFontCrosbell(txtStartDelayHours, getActivity());

        stepperMin = (CandyStepperView)v.findViewById(R.id.fragment_delay_stepper_mins);
        stepperMin.init(0, 59, 0, 1, true, true, this);
        txtStartDelayMins = (TextView)v.findViewById(R.id.fragment_delay_mins_txt);
        CandyUIUtility.setFontCrosbell(txtStartDelayMins, getActivity());
        delayMins = 0;

        imageButtonStart = (ImageButton)v.findViewById(R.id.fragment_delay_start_imagebutton);
        imageButtonStart.setOnClickListener(this);

        txtButtonStart = (TextView)v.findViewById(R.id.fragment_delay_start_text);
        CandyUIUtility.setFontCrosbell(txtButtonStart, getActivity());

        imageButtonBack = (ImageButton)v.findViewById(R.id.fragment_delay_back_imagebutton);
        imageButtonBack.setOnClickListener(this);

        textButtonBack = (TextView)v.findViewById(R.id.fragment_delay_back_text);
        CandyUIUtility.setFontBackButton(textButtonBack, getActivity());

        // translated - title
        txtSuggestionTitle = (TextView)v.findViewById(R.id.fragment_delay_suggestion_title_txt);
        CandyUIUtility.setFontCrosbell(txtSuggestionTitle, getActivity());

        // translated - message
        txtSuggestionMessage = (TextView)v.findViewById(R.id.fragment_delay_suggestion_text_txt);
        CandyUIUtility.setFontCrosbell(txtSuggestionMessage, getActivity());
        // threshold is still 0 here because the arguments are read later; onCreateView sets both
        // texts again.
        txtSuggestionMessage.setText(CandyStringUtility.iosString(getString(R.string.DEL_EXPLANATION), threshold+""));

        // translated - hint
        txtSuggestionHint = (TextView)v.findViewById(R.id.fragment_delay_suggestion_hint_txt);
        CandyUIUtility.setFontCrosbell(txtSuggestionHint, getActivity());
        txtSuggestionHint.setText(CandyStringUtility.iosString(getString(R.string.DEL_SUGGESTION), threshold+""));
    }

    @Override
    public void onClick(View v)
    {
        // Sends the raw stepper values; the null check covers a delegate that was never set.
        if (v == imageButtonStart)
        {
            if (delegate != null)
                delegate.onStartedWithDelay(delayHours, delayMins);
        }
        else
        if (v == imageButtonBack)
        {
            if (delegate != null)
                delegate.onDelayStartCancel();
        }
    }

    @Override
    public void onChangedValue(int value, View v, int direction)
    {
        // The raw value is stored first; the blocks below may correct it.
        if (v == stepperHour)
            this.delayHours = value;
        else if (v == stepperMin)
            delayMins = value;

        // wrap around if we are using now()
        if (userNow)
        {
            if (v == stepperHour)
            {
                if (value < 0) value = 23;
                if (value > 23) value = 0;
                stepperHour.setValue(value);
                this.delayHours = value;
            }
            if (v == stepperMin)
            {
                if (value < 0) value = 59;
                if (value > 59) value = 0;
                stepperMin.setValue(value);
                delayMins = value;
            }
        }
        if (minOven)
        {
            // Example at 14:30: hour 13, or hour 14 with minute 20, is before now. With a positive
            // direction the hour resets to 14; with direction 0 or below it resets to 9, five
            // hours back.
            Calendar c = Calendar.getInstance();
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);
            if ((delayHours < currentHour) || (delayHours == currentHour && delayMins < currentMinute))
            {
                // oven mode: start time is before now, reset the hour stepper
                int newTargetHour = currentHour;
                if (direction <= 0)
                {
                    newTargetHour = currentHour -5;
                }
                stepperHour.setValue(newTargetHour);
                this.delayHours = newTargetHour;
            }
        }

        // Redraws the button label and hint after every change, including corrected values.
        updateStartAt();
    }
}
