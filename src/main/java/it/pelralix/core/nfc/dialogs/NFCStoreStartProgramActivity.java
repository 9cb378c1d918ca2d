/*
 * Shows a dialog for a washer program passed in the launching Intent and returns the user's choice
 * to the caller as an Activity result: start now, store/transfer, or start after a delay. onCreate
 * inflates the layout and calls init, which reads the program, resolves its icon and loads the
 * offset tables; initUI then wires the buttons and fills the hour and minute spinners from the
 * current clock. Tapping the delay button swaps the start-now panel for the delay panel.
 * Confirming there turns the spinner positions into a half-hour count plus an HH:MM label. Every
 * button except more-info finishes the activity, with either RESULT_OK plus extras or
 * RESULT_CANCELED.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NFCStoreStartProgramActivity extends CandyCompactActivity implements CandyButtonWithIcon.CandyButtonDelegate, View.OnClickListener {

    /**
     * Intent extra keys. START_TYPE carries START_NOW, START_DELAY or STORE, and the delay extras
     * are set only for START_DELAY.
     */
    public static final String START_TYPE = "START_TYPE";
    public static final String START_NOW = "START_NOW";
    /**
     * The value stored under this key counts half-hour steps from now, not minutes.
     */
    public static final String DELAY_TIME = "DELAY_TIME";
    public static final String DELAY_TIME_HUMANREADABLE = "DELAY_TIME_HUMANREADABLE";
    public static final String START_DELAY = "START_DELAY";
    public static final String STORE = "STORE";
    public static final String ICON = "ICON";
    /**
     * Key for the program the caller passes in; the same program is handed back in every RESULT_OK
     * intent.
     */
    public static final String PROGRAM = "PROGRAM";

	private CandyButtonWithIcon buttonStartNow, buttonStartDelay, buttonTransfer, buttonClose;
    private Button buttonMoreInfo;
    private TextView textMoreInfo;
    private boolean willdelay = false;

    private CandyButtonWithIcon buttonDelayOK, buttonDelayCancel;
    private Spinner spinnerHRS, spinnerMNS;

    private View startNowContainer; //down starts now / down delay
    private View delayContainer; //down ok cancel
    private View spinnerContainer; //the spinner holder
    /**
     * Read from the launching Intent and dereferenced at once in init, so the PROGRAM extra is
     * required.
     */
    private CandyWasherNFCStorableProgram prog;



    @Override protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.dialog_storestart_program);
		init();
	}

	/**
	 * Loads the program, icon and offset tables. hoursDelta and minsDelta must be filled before
	 * initUI, which reads them to build the spinners.
	 */
	protected void init() {
        prog = (CandyWasherNFCStorableProgram) getIntent().getSerializableExtra(PROGRAM);
        String progname = prog.name;
		String localizedName = CandyStringUtility.localizedPrograName(progname, getApplicationContext());

        int iconresource = R.drawable.program_icon_download;
		// Only the presence of ICON is checked, not its value; the icon id is looked up from the
		// lowercased program name, and initUI skips loading when the id is 0.
		if(getIntent().hasExtra(ICON)) iconresource = CandyUIUtility.getResourceIdWithString(progname.toLowerCase(), this, "");

        hoursDelta = getDeltaHours();
        minsDelta = getDeltaMins();

		initUI(localizedName , iconresource);
	}

    /**
     * Offsets from the current time. Hour entries are added to the current hour; minute entries
     * are multiplied by 30 and added to the current minute. Subclasses change the ranges by
     * overriding the getters below.
     */
    protected int[] hoursDelta;
    protected int[] minsDelta;

    protected int[] getDeltaHours(){
        return new int[] {0, 1, 2, 3, 4 , 5, 6 , 7 ,8, 9 , 10 , 11 , 12 , 13 , 14 , 15 , 16 , 17 , 18 , 19 , 20 , 21 , 22 , 23};
    }
    protected int[] getDeltaMins(){
        // Two entries: the current minute and the minute 30 later.
        return new int[] {0,1};
    }

	 /**
	  * progname here is the localized name shown in the description text.
	  */
	 protected void initUI(String progname, int programiconresource) {
        if(programiconresource!= 0) {
            ImageView iconimage = (ImageView) findViewById(R.id.dialog_start_program_icon);
            Picasso.with(this).load(programiconresource).noFade().into(iconimage);
        }

        //UP MENU
        //
        startNowContainer = findViewById(R.id.start_now_container);

        buttonStartNow = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_start_now);
        buttonStartNow.init(R.drawable.program_start, getString(R.string.NFC_GEN_START), this);

        buttonStartDelay = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_start_delay);
        buttonStartDelay.init(R.drawable.program_delay, getString(R.string.GEN_DELAY_START), this);

        buttonTransfer = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_transfer);
        buttonTransfer.init(R.drawable.program_upload, getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM), this);

        buttonMoreInfo = WidgetLib.getAsButton(R.id.moreinfo_button, this, this);
        textMoreInfo = WidgetLib.getAsTextView(R.id.moreinfo_text, this);
        textMoreInfo.setText(CandyStringUtility.internationalize(this, R.string.NFC_PROGRAM_UPLOAD_FLANGIA, new String[] {""}));
        CandyUIUtility.setFontNFC(textMoreInfo, this);


        buttonClose = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_close);
        buttonClose.init(R.drawable.program_remove, getString(R.string.NFC_GEN_CLOSE), this);

        TextView title = WidgetLib.getAsTextView(R.id.dialog_startprogram_title, this);
        CandyUIUtility.setFontNFC(title, this);

        TextView descr = WidgetLib.getAsTextView(R.id.dialog_start_program_descr, this);
        descr.setText(progname);
        CandyUIUtility.setFontNFC(descr, this);

        //DOWN MENU
        //
        delayContainer = findViewById(R.id.start_delay_container);

        TextView startatTitle = (TextView) findViewById(R.id.startat_title);
        CandyUIUtility.setFontNFC(startatTitle, this);

        spinnerHRS = (Spinner) findViewById(R.id.spinner_hh);
        spinnerMNS = (Spinner) findViewById(R.id.spinner_mm);
        //Setup the spinners

        buttonDelayOK = (CandyButtonWithIcon) findViewById(R.id.dialog_start_delay_button_ok);
        buttonDelayOK.init(R.drawable.program_start, getString(R.string.GEN_OK), this);
        CandyUIUtility.setFontNFC(buttonDelayOK.getTextView(), this);

        buttonDelayCancel = (CandyButtonWithIcon) findViewById(R.id.dialog_start_delay_button_cancel);
        buttonDelayCancel.init(R.drawable.program_remove, getString(R.string.NFC_GEN_CLOSE), this);
        CandyUIUtility.setFontNFC(buttonDelayCancel.getTextView(), this);

        List<String> providerHRS = new ArrayList<String >();

        Date nowTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        int hour  = calendar.get(Calendar.HOUR_OF_DAY);

        // Each entry is the current hour plus an offset, wrapped to 0-23 and zero-padded. At 22:45
        // the list runs 22, 23, 00, 01 … 21, so a list position equals its offset in hours.
        for(int hr : hoursDelta) {
			int nhr = mod(hr+hour, 24);
            if (nhr < 10) providerHRS.add("0" + nhr);
            else providerHRS.add("" + nhr);
        }

        setSpinnerModel(spinnerHRS, providerHRS);

        List<String> providerMNS = new ArrayList<String>();
        int min = calendar.get(Calendar.MINUTE);
        // At 22:45 this yields 45 and 15. The second entry wrapped past 60, which onTappedButton
        // detects so it can advance the hour.
        for(int mn : minsDelta) {
			int nmn = mod(30*mn+min, 60);
            if (nmn < 10) providerMNS.add("0" + nmn);
            else providerMNS.add("" + nmn);
        }
        setSpinnerModel(spinnerMNS, providerMNS);
	}

	@Override public void onTappedButton(View b) {
		if(b == buttonStartNow) {
            finishWith(START_NOW);
        }
		 else if(b == buttonStartDelay) {
            // Swaps the panels in place. The delay panel's cancel closes the activity rather than
            // returning to this panel.
            startNowContainer.setVisibility(View.GONE);
            delayContainer.setVisibility(View.VISIBLE);

        }
		else if(b == buttonDelayOK){

            String selectedHR = (String) spinnerHRS.getSelectedItem();
            String selectedMN = (String) spinnerMNS.getSelectedItem();
            // A half-hour step that wraps the minute past 60 moves the clock time into the next hour.
            if (spinnerMNS.getSelectedItemPosition() > 0 && Integer.parseInt(selectedMN) < 30) {
                // With the clock at 22:45, hour "22" and minute "15" at position 1 become 23:15.
                int nhr = mod(Integer.parseInt(selectedHR) + 1, 24);
                selectedHR = nhr < 10 ? "0" + nhr : "" + nhr;
            }

            // Counts half-hour steps: each hour position adds 2 and the second minute entry adds
            // 1. For example, hour position 3 with minute position 1 gives 7, which is 3.5 hours
            // from now. Positions are used rather than the shown values, so the count does not
            // depend on the current clock.
            int totalmn = (spinnerHRS.getSelectedItemPosition())*2+spinnerMNS.getSelectedItemPosition();

            // The label pairs the spinner's minute text with the hour, which may have been
            // advanced.
            String mystr = selectedHR + ":" + selectedMN;

            finishWith(START_DELAY, totalmn, mystr);

        }
		else if(b == buttonTransfer) {
           finishWith(STORE);
        }
        else if(b == buttonClose || b == buttonDelayCancel) {
			// Both close and the delay panel's cancel end the activity without extras and with no
			// exit animation.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0,0);
		}
	}

    /**
     * RESULT_OK with the start type, the half-hour delay, its HH:MM label and the program; called
     * only for START_DELAY.
     */
    protected void finishWith(String startType, int delay, String delayReadAble) {
        Intent myIntent = new Intent();
        myIntent.putExtra(START_TYPE, startType);
        myIntent.putExtra(DELAY_TIME, delay);
        myIntent.putExtra(DELAY_TIME_HUMANREADABLE, delayReadAble);
        myIntent.putExtra(PROGRAM, prog);
        setResult(RESULT_OK, myIntent);
        finish();

    }

    /**
     * Same result without the delay extras, used for START_NOW and STORE.
     */
    protected void finishWith(String startType) {
        Intent myIntent = new Intent();
        myIntent.putExtra(START_TYPE, startType);
        myIntent.putExtra(PROGRAM, prog);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    private void setSpinnerModel(Spinner aSpinner, List<String> modelData) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aSpinner.setAdapter(adapter);
    }

    /**
     * Keeps the remainder in 0..b-1 even for negative a; for example, mod(-1, 24) is 23, where
     * Java's % alone gives -1.
     */
    private int mod(int a, int b){
	    int r = a%b;
        return r < 0 ? r + b : r;
    }

    @Override
    public void onClick(View v) {
        // Replaces the more-info button with its text. Nothing in this activity reverses the swap.
        if(v == buttonMoreInfo) {
            buttonMoreInfo.setVisibility(View.GONE);
            textMoreInfo.setVisibility(View.VISIBLE);
        }
    }
}
