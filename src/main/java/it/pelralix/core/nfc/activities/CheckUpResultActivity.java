/*
 * Shows the result of an NFC check-up as one of two panels: a positive panel, or a negative panel
 * with the error message and a list of suggestions. onCreate picks the panel from the intent
 * extras. The negative path looks up the error code in CandyErrorDataManager, shows the
 * code-and-claim text and persists it through memorizeError. The positive path clears that
 * persisted text through clearLastError. Subclasses change the layout, the error table, the
 * components text and the persistence key by overriding the protected hooks.
 */
package it.pelralix.core.nfc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.CandyErrorSuggestion;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.nfc.adapters.NFCErrorAdapter;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

public class CheckUpResultActivity extends CandyCompactActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    public static final String LAST_ERROR = "error.last.error";
    public static final String ERROR_TYPE = "error.type";
    public static String ERROR_CODE = "error.code";
    /**
     * Persistence key for the washer's last error message; the dishwasher and dryer subclasses
     * write under their own keys instead.
     */
    public static final String LAST_ERROR_FOR_HEALT = "LAST_ERROR_FOR_HEALT";
    /**
     * Intent extra holding a string; when it equals RESULT_VALUE_POSITIVE the positive panel is
     * shown and ERROR_CODE is not read at all.
     */
    public static String RESULT_VALUE = "result.value";
    public static String RESULT_VALUE_POSITIVE = "result.positive";
    public static String RESULT_VALUE_NEGATIVE = "result.negative";
    /**
     * Set in onCreate when the intent carries ERROR_TYPE; while true, every memorizeError and
     * clearLastError implementation returns without touching persistence.
     */
    boolean useLastError = false;

	private TextView txtTitle;
    private TextView txtTitle2;

	private TextView errorTitle;
	private TextView errorSubtitle;
	
	private ListView errorList;
	
	private View positiveContainer;
	private View negativeContainer;
    private Button buttonHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getLayout is overridable, so any subclass layout must contain the toolbar, negative and
        // positive ids looked up below, or the following calls fail on null views.
        setContentView(getLayout());
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.NFC_CARE_CHECK_UP_RESULTS);

        negativeContainer = findViewById(R.id.negative);
        positiveContainer = findViewById(R.id.positive);


        // Only the presence of ERROR_TYPE matters here; its value is never read in this code.
        if(getIntent().hasExtra(ERROR_TYPE)){
            useLastError = true;
        }

        String resultValue = getIntent().getStringExtra(RESULT_VALUE);

        // A missing RESULT_VALUE (null) or any other string falls through to the error-code check
        // rather than being treated as negative.
        if(resultValue!=null && resultValue.equals(RESULT_VALUE_POSITIVE)){
            initUIPositive();
        }
        else {
            // A missing ERROR_CODE defaults to 0 and is treated as success, so an intent with
            // neither extra shows the positive panel.
            int errorCode = getIntent().getIntExtra(ERROR_CODE, 0);

            if (errorCode == 0) {
                initUIPositive();
            } else {
                initUINegative(errorCode);
            }
        }
    }

    protected int getLayout() {
        return R.layout.activity_nfc_check_result;
    }

    private void initUINegative(int aErrorCode) {
    	negativeContainer.setVisibility(View.VISIBLE);
    	positiveContainer.setVisibility(View.GONE);

    	errorTitle = WidgetLib.getAsTextView(R.id.nfc_result_fail_error_title, this);
    	CandyUIUtility.setFontBoldNFC(errorTitle, this);;
    	errorSubtitle = WidgetLib.getAsTextView(R.id.nfc_result_fail_error_subtitle, this);
    	CandyUIUtility.setFontNFC(errorSubtitle, this);;

        final TextView txtSuggestionz = WidgetLib.getAsTextView(R.id.sugg, this);
        CandyUIUtility.setFontBoldNFC(txtSuggestionz, this);

        errorList = (ListView) findViewById(R.id.errorlist);

        // Only the exact tag "zh-Hans" is lowercased, to "zh-hans", before the lookup; every other
        // language string is passed on unchanged.
        String lang = CandyStringUtility.getErrorLanguage(this);
        if(lang.equals("zh-Hans")){
            lang=lang.toLowerCase();
        }

        CandyErrorDataManager errorDataManager = CandyErrorDataManager.getInstance(this);

        // The code is looked up as text (12 becomes "12") in the error table of getErrorType(),
        // which the dishwasher and dryer subclasses override.
        CandyErrorCodeEntry errorEntry = errorDataManager.getErrorEntry(""+aErrorCode, getErrorType(), lang);
        // When no entry matches, the subtitle and list are left empty and nothing is persisted,
        // but the help button below is still wired.
        if(errorEntry!=null){

            CandyWarning warning = new CandyWarning(errorEntry);
            String fullMessage = warning.getCodeAndClaim();
            String claim = errorEntry.fullClaim;

            // Goes through the overridable hook, so each subclass stores the text under its own
            // key, and nothing is stored when useLastError is set.
            memorizeError(fullMessage);

            errorSubtitle.setText(fullMessage);

            ArrayList<NFCErrorWrapper> wrappers = null;
            // With no suggestions an empty adapter is still set, so the list renders empty instead
            // of keeping an older adapter.
            if(errorEntry.suggestions.size()>0){
                wrappers = buildModel(errorEntry.suggestions);
            }
            else{
                wrappers = new ArrayList<>();
            }
            errorList.setAdapter(new NFCErrorAdapter(wrappers, getApplicationContext()));
            errorList.setOnItemClickListener(this);
        }

        buttonHelp = (Button) findViewById(R.id.gohelponline);
        buttonHelp.setOnClickListener(this);
    }

    /**
     * Appliance type of the error table the code is looked up in.
     */
    protected String getErrorType() {
        return "washer";
    }

    /**
     * Writes the displayed code-and-claim text so it can be read back later under
     * LAST_ERROR_FOR_HEALT; skipped when the screen was opened with ERROR_TYPE.
     */
    protected void memorizeError(String fullMessage) {
        if(useLastError){
            return;
        }

        Persistence.setNFCExtraInfo(LAST_ERROR_FOR_HEALT, fullMessage, getApplicationContext());
    }

    /**
     * Copies each suggestion's text and level into a wrapper, keeping the input order; the list is
     * pre-sized to the input count.
     */
    private ArrayList<NFCErrorWrapper> buildModel(ArrayList<CandyErrorSuggestion> items) {
        ArrayList<NFCErrorWrapper> wrappers = new ArrayList<>(items.size());

        for(CandyErrorSuggestion suggestion : items){
           String value = suggestion.text;
           int sugLev = suggestion.level;
           wrappers.add(new NFCErrorWrapper(value, sugLev));
        }

        return wrappers;
    }

    /**
     * Fills the positive panel and then removes any stored last error, so a clean check-up
     * replaces an earlier failure.
     */
    private void initUIPositive() {
    	negativeContainer.setVisibility(View.GONE);
    	positiveContainer.setVisibility(View.VISIBLE);
    	
    	final TextView perc = WidgetLib.getAsTextView(R.id.perc, this);
    	CandyUIUtility.setFontNFC(perc, this);

        final TextView remarks = WidgetLib.getAsTextView(R.id.nfc_result_activity_components, this);
        // The components text comes from getChecukComponents, which lets the dryer subclass choose
        // between condenser and heat-pump wording.
        remarks.setText(CandyStringUtility.internationalize(CheckUpResultActivity.this, getChecukComponents(), new String[]{""}));
        CandyUIUtility.setFontNFC(remarks, this);

        final TextView title = WidgetLib.getAsTextView(R.id.title, this);
        CandyUIUtility.setFontNFC(title, this);

        txtTitle = WidgetLib.getAsTextView(R.id.check_result_health_title, this);
        CandyUIUtility.setFontNFC(txtTitle, this);
        txtTitle2 = WidgetLib.getAsTextView(R.id.title_2, this);
        CandyUIUtility.setFontNFC(txtTitle2, this);

        clearLastError();
    }

    protected void clearLastError() {
        if(useLastError){
            return;
        }

        Persistence.removeNFCExtraInfo(LAST_ERROR_FOR_HEALT, getApplicationContext());
    }

    protected int getChecukComponents() {
        return R.string.NFC_CARE_CHECK_UP_COMPONENTS;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {

    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home finishes the activity but still delegates to super, so the base class sees the
		// event too.
		if(item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onClick(View view) {

        // Only the help button is handled; the zero transition arguments start the help screen
        // with no animation.
        if(view==buttonHelp){
            startActivity(new Intent(getApplicationContext(), HelpOnLineActivity.class));
            overridePendingTransition(0,0);

        }
    }

    /**
     * Pairs one suggestion's text with its level for NFCErrorAdapter; it is an inner class, so
     * each instance holds a reference to the activity.
     */
    public class NFCErrorWrapper{
        public final String label;
        public final int level;
        public NFCErrorWrapper(String label, int level){
            this.label = label;
            this.level = level;
        }
    }
}
