/*
 * Lets the user start a program immediately or at a later half-hour slot, and returns the choice
 * to its caller through setResult. init reads the program and its duration in minutes from the
 * launching intent, then initUI wires the views. Choosing delayed start reveals two radio buttons.
 * Checking one sets a reference time in calendar, either now for start-at or now plus the duration
 * for finish-at, and fills the hour and minute spinners from it. OK turns the picked HH:mm into
 * half-hour steps past that reference and finishes with the delay, the delay type and the picked
 * time as extras.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.models.NFCCustomProgram;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NFCStartProgramActivity extends CandyCompactActivity implements CandyButtonWithIcon.CandyButtonDelegate, RadioButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Intent extra keys: PROGRAM and PROGRAM_DURATION are read from the launching intent, and the
     * rest label the result; START_NOW, START_DELAY and the DELAY_TYPE_* constants double as the
     * stored values.
     */
    public static final String PROGRAM = "PROGRAM";
    public static final String START_TYPE = "START_TYPE";
    public static final String START_DELAY = "START_DELAY";
    public static final String START_NOW = "START_NOW";
    public static final String DELAY_TYPE = "DELAY_TYPE";
    public static final String DELAY_TIME = "DELAY_TIME";
    public static final String DELAY_TYPE_FINISHAT = "DELAY_TYPE_FINISHAT";
    public static final String DELAY_TYPE_STARTAT = "DELAY_TYPE_STARTAT";
    public static final String PROGRAM_DURATION = "DURATION";
    public static final String DELAY_TIME_HUMANREADABLE = "DELAY_TIME_HUMANREADABLE";

    private CandyButtonWithIcon buttonStartNow;
    private CandyButtonWithIcon buttonStartDelay;
    private CandyButtonWithIcon buttonClose;

    private CandyWasherNFC washer;
    /**
     * Program from the launching intent, put back into both kinds of result intent.
     */
    protected Serializable prog;
    private boolean willdelay;
    /**
     * Offsets added to the reference hour and, multiplied by 30, to the reference minute; each
     * offset yields one spinner entry.
     */
    protected int[] hoursDelta;
    protected int[] minsDelta;
    /**
     * Program length in minutes; 0 when the extra is missing, in which case finish-at offers the
     * same times as start-at.
     */
    protected int duration;

    private View startNowContainer;
    private View delayContainer;
    private View spinnerContainer;

    private RadioButton radioButtonStartAt;
    private RadioButton radioButtonFinishAt;

    private CandyButtonWithIcon buttonDelayOK;
    private CandyButtonWithIcon buttonDelayCancel;
    /**
     * Reference time for the current radio choice; null until a radio button is checked, a case
     * calculateDelay covers by using the current time.
     */
    private Calendar calendar;

    private Spinner spinnerHRS;
    private Spinner spinnerMNS;

    /**
     * DELAY_TYPE_STARTAT or DELAY_TYPE_FINISHAT after a radio choice, null before.
     */
    protected String delayType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        init();


    }


    /**
     * Overridable layout hook; the layout must contain every view id looked up in initUI, since
     * those lookups are cast and used without null checks.
     */
    protected int getLayout() {
        return R.layout.dialog_start_program;
    }

    protected void init() {

        this.washer = getWasher();
        this.prog = getIntent().getSerializableExtra(PROGRAM);
        String title = "";
        int icon = 0;
        // Any extra that is not a CandyProgram is cast to NFCCustomProgram, so the launching
        // intent must carry one of the two types.
        if (this.prog instanceof CandyProgram) {
            CandyProgram c = (CandyProgram) this.prog;
            // Icon resource looked up from the lower-cased program name; a result of 0 skips image
            // loading in initUI.
            icon = CandyUIUtility.getResourceIdWithString(c.name.toLowerCase(), this, "" );
            title = CandyStringUtility.localizedPrograName(c.name, this);

        } else {
            NFCCustomProgram c = (NFCCustomProgram) this.prog;
            String name = c.name;
            title = name;
            icon = washer.iconWithSelector(c.selector, getApplicationContext());
        }

        // Used as minutes in the finish-at branch, e.g. 135 gives 2 hours and 15 minutes.
        duration = getIntent().getIntExtra(PROGRAM_DURATION, 0);

        hoursDelta = getDeltaHours();
        minsDelta = getDeltaMins();

        initUI(title, icon);


    }

    protected CandyWasherNFC getWasher() {
        CandyWasherNFC washer = Utility.getSharedDataManager(this).getWasherNFC();
        return washer;
    }

    /**
     * Offsets 0..23, one entry per hour of the day starting at the reference hour.
     */
    protected int[] getDeltaHours() {
        int[] ints = new int[24];
        for (int i = 0; i < 24; i++) ints[i] = i;
        return ints;
    }

    /**
     * Offsets 0 and 1: the reference minute and the same minute 30 later.
     */
    protected int[] getDeltaMins() {
        int[] ints = new int[2];
        for (int i = 0; i < 2; i++) ints[i] = i;
        return ints;
    }

    protected void initUI(String title, int icon) {


        if (icon != 0) {
            ImageView image = (ImageView) findViewById(R.id.dialog_start_program_icon);
            Picasso.with(this).load(icon).noFade().into(image);
        }

        startNowContainer = findViewById(R.id.start_now_container);
        buttonStartNow = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_start_now);
        buttonStartNow.init(R.drawable.program_start, getString(R.string.NFC_GEN_START), this);
        buttonStartDelay = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_start_delay);
        buttonStartDelay.init(R.drawable.program_delay, getString(R.string.GEN_DELAY_START), this);
        buttonClose = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_close);
        buttonClose.init(R.drawable.program_remove, getString(R.string.NFC_GEN_CLOSE), this);

        CandyUIUtility.setFontNFC(WidgetLib.getAsTextView(R.id.dialog_startprogram_title, this), this);
        TextView descr = WidgetLib.getAsTextView(R.id.dialog_start_program_descr, this);
        descr.setText(title);
        CandyUIUtility.setFontNFC(descr, this);

        delayContainer = findViewById(R.id.start_delay_container);
        radioButtonStartAt = (RadioButton) findViewById(R.id.radiobutton_delay_startat);
        radioButtonStartAt.setOnCheckedChangeListener(this);
        CandyUIUtility.setFontNFC(radioButtonStartAt, this);

        radioButtonFinishAt = (RadioButton) findViewById(R.id.radiobutton_delay_finishat);
        radioButtonFinishAt.setOnCheckedChangeListener(this);
        CandyUIUtility.setFontNFC(radioButtonFinishAt, this);

        spinnerHRS = (Spinner) findViewById(R.id.spinner_hh);
        // Selection changes in either spinner go to onItemSelected, which pushes the hour forward
        // past picks earlier than the reference.
        spinnerHRS.setOnItemSelectedListener(this);
        spinnerMNS = (Spinner) findViewById(R.id.spinner_mm);
        spinnerMNS.setOnItemSelectedListener(this);

        buttonDelayOK = (CandyButtonWithIcon) findViewById(R.id.dialog_start_delay_button_ok);
        buttonDelayOK.init(R.drawable.program_start, getString(R.string.GEN_OK), this);
        CandyUIUtility.setFontNFC(buttonDelayOK.getTextView(), this);
        buttonDelayCancel = (CandyButtonWithIcon) findViewById(R.id.dialog_start_delay_button_cancel);
        buttonDelayCancel.init(R.drawable.program_remove, getString(R.string.NFC_GEN_CLOSE), this);
        CandyUIUtility.setFontNFC(buttonDelayCancel.getTextView(), this);

        spinnerContainer = findViewById(R.id.spinnercontainer);


    }

    @Override
    public void onTappedButton(View sender) {
        if (sender == buttonStartNow) {
            finishWith(START_NOW);

        } else if (sender == buttonStartDelay) {
            // Swaps the start-now controls for the delay controls within this activity; nothing is
            // returned yet.
            startNowContainer.setVisibility(View.GONE);
            delayContainer.setVisibility(View.VISIBLE);
        } else if (sender == buttonDelayOK) {
            // With neither radio checked, delayType and the reference time are still unset, so the
            // tap is ignored.
            if (!radioButtonStartAt.isChecked() && !radioButtonFinishAt.isChecked()) return;
            String hh = (String) spinnerHRS.getSelectedItem();
            String mm = (String) spinnerMNS.getSelectedItem();
            // Human-readable pick, e.g. "16" and "50" give "16:50", returned as
            // DELAY_TIME_HUMANREADABLE.
            String hm = hh + ":" + mm;

            spinnerHRS.getSelectedItemPosition();
            spinnerMNS.getSelectedItemPosition();
            // calendar is the reference built for the checked radio, so for finish-at the delay
            // counts from the earliest possible end time.
            int delta = calculateDelay(calendar,hh,mm);
            finishWith(START_DELAY, delta, hm);
        } else if (sender == buttonClose || sender == buttonDelayCancel) {
            // Cancel returns no data; overridePendingTransition(0, 0) turns off the closing
            // animation.
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Returns ((selected hour - reference hour) mod 24) * 2 plus the minute difference divided by 30,
     * truncated toward zero. Example: reference 14:20 and choice 16:50 give 2*2 + 1 = 5. Reference
     * 14:20 and choice 15:10 give 2 + (int)(-0.33) = 2.
     */
    private int calculateDelay(Calendar now, String hourSelected, String minuteSelected) {
        //Calculate time remaining, in half-hour steps
        if (now == null) {
            // Falls back to the current time when no reference has been built.
            Date nowd=new Date();
            now = Calendar.getInstance();
            now.setTime(nowd);
        }
        int hour_now = now.get(Calendar.HOUR_OF_DAY);
        int minute_now = now.get(Calendar.MINUTE);

        // mod keeps a pick past midnight positive: reference 23:00 and pick 01:00 give mod(-22,
        // 24) = 2 hours, so 4 steps.
        int delta_hours = mod(Integer.parseInt(hourSelected) - hour_now, 24);
        // The minute term can be negative: reference 14:40 and pick 15:10 give 1*2 + (int)(-1.0) =
        // 1 step.
        float delta_mins  = (Integer.parseInt(minuteSelected) - minute_now)/30.0f;

        return delta_hours * 2 + (int) delta_mins;

    }

    /**
     * Delayed-start result: DELAY_TIME holds the half-hour step count, DELAY_TYPE the radio choice
     * and DELAY_TIME_HUMANREADABLE the picked HH:mm.
     */
    protected void finishWith(String type, int delay, String delayInHumanTime) {
        Intent a = new Intent();
        a.putExtra(START_TYPE, type);
        a.putExtra(DELAY_TIME, delay);
        a.putExtra(PROGRAM, prog);
        a.putExtra(DELAY_TYPE, delayType);
        a.putExtra(DELAY_TIME_HUMANREADABLE, delayInHumanTime);
        setResult(RESULT_OK, a);
        finish();
    }

    /**
     * Start-now result carries only START_TYPE and PROGRAM; the delay extras are absent, so the
     * caller gets its own defaults for them.
     */
    protected void finishWith(String type) {
        Intent a = new Intent();
        a.putExtra(START_TYPE, type);
        a.putExtra(PROGRAM, prog);
        setResult(RESULT_OK, a);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Runs for both the newly checked and the unchecked radio button; only a button that is
        // now checked rebuilds the spinners, so the uncheck call leaves them as they are.
        spinnerContainer.setVisibility(View.VISIBLE);
        this.willdelay = true;
        if (buttonView == radioButtonStartAt && radioButtonStartAt.isChecked()) {
            delayType = DELAY_TYPE_STARTAT;
            List<String> entries = new ArrayList<>();
            Date date = new Date();
            calendar = Calendar.getInstance();
            calendar.setTime(date);

            int h = calendar.get(Calendar.HOUR_OF_DAY);
            for (int d : hoursDelta) {

                // Zero-padded hours wrap past midnight, e.g. reference 22 gives "22", "23", "00" …
                // "21"; with the default offsets, the reference hour is entry 0.
                int val = mod(h + d, 24);
                String s;
                if (val<10) s = "0"+val;
                else s = ""+val;
                entries.add(s);
            }
            setSpinnerModel(spinnerHRS, entries);

            entries = new ArrayList<>();
            int minute = calendar.get(Calendar.MINUTE);
            for (int d : minsDelta) {
                // Minute entries are the reference minute and 30 later mod 60, e.g. 45 gives "45"
                // and "15".
                int val = 30 * d + minute;
                int val2 = mod(val, 60);
                String s;
                if (val2<10) s = "0"+val2;
                else s = ""+val2;

                entries.add(s);
            }
            setSpinnerModel(spinnerMNS, entries);


        } else if (buttonView == radioButtonFinishAt && radioButtonFinishAt.isChecked()) {
            // Finish-at shifts the reference to now plus the program duration, so the spinners
            // list possible end times.
            int hours = duration / 60;
            int minutes = duration % 60;
            delayType = DELAY_TYPE_FINISHAT;

            List<String> entries = new ArrayList<>();
            Date date = new Date();
            date = DateTimeUtility.addHoursTo(date, hours);
            date = DateTimeUtility.addMinsTo(date, minutes);
            calendar = Calendar.getInstance();
            calendar.setTime(date);

            int h = calendar.get(Calendar.HOUR_OF_DAY);
            for (int d : hoursDelta) {

                int val = mod(h + d, 24);
                String s;
                if (val<10) s = "0"+val;
                else s = ""+val;
                entries.add(s);
            }
            setSpinnerModel(spinnerHRS, entries);

            entries = new ArrayList<>();
            int minute = calendar.get(Calendar.MINUTE);
            for (int d : minsDelta) {
                int val = 30 * d + minute;
                int val2 = mod(val, 60);
                String s;
                if (val2<10) s = "0"+val2;
                else s = ""+val2;

                entries.add(s);
            }
            setSpinnerModel(spinnerMNS, entries);


        }
    }

    /**
     * A new adapter leaves the spinner on its first entry, which with the default offsets is the
     * reference hour or minute.
     */
    private void setSpinnerModel(Spinner spinner, List<String> values) {
        ArrayAdapter<String> terms = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);
        terms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(terms);
    }

    /**
     * Remainder kept in 0..mom-1 for negative input, e.g. mod(-3, 24) = 21, where Java's % gives
     * -3.
     */
    private int mod(int ob, int mom) {
        int result = ob % mom;
        if (result < 0) {
            result += mom;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Checks changes of either spinner. If the picked HH:mm is earlier than the reference time
     * within the reference hour, the hour spinner moves one position forward. Example: reference 14:45, picking "14" and "15"
     * gives 14:15, which is earlier, so the hour becomes 15.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == spinnerMNS || parent == spinnerHRS) {
            String timePickk = (String) spinnerHRS.getSelectedItem();
            timePickk += ":"+(String) spinnerMNS.getSelectedItem();
            Date pickedTime = getDateFromHumanTime(timePickk);

            // Reference time built from calendar without zero padding; both sides go through the
            // same HH:mm parser, so only the time of day is compared.
            Date initialTime = getDateFromHumanTime(""+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE));

            if (pickedTime.before(initialTime)
                    && Integer.parseInt((String) spinnerHRS.getSelectedItem()) == calendar.get(Calendar.HOUR_OF_DAY)) {
                //picked time is not valid
                int hhindex = spinnerHRS.getSelectedItemPosition();
                // With the default offsets, the reference hour sits only at position 0, so this
                // moves to position 1, the following hour. Any selection event this triggers no
                // longer matches the reference hour, so the step does not repeat.
                spinnerHRS.setSelection(hhindex + 1);

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Nullable
    private Date getDateFromHumanTime(String string) {
        DateFormat format = new SimpleDateFormat("HH:mm");
        Date date = null;
        // Returns null when the text does not parse, after printing the stack trace.
        try {
            date = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
