/*
 * Asks the user for an appliance purchase date during NFC enrollment, shows it on screen and hands
 * it to the purchase-date presenter. onCreate gets the presenter and records whether the starting
 * intent carried the EMERGENCY extra. It then runs the overridable initUI to wire the date field
 * and buttons. Tapping the date field or its button opens a DGDatePicker, and the picked date
 * comes back through onDateSelected, which formats it. Tapping proceed asks the presenter to save;
 * the presenter interface answers through OnSavedDate, which moves to the next screen, or
 * OnDateInvalid, which shows an alert. The presenter is released in onDestroy.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_06_EnterPurchasePresenter;

public class NRLM_NFC_06_EnterPurchaseDateActivity extends CandyFragmentActivity implements View.OnClickListener, DGDatePicker.DGDatePickerInterface, NRLM_NFC_06_EnterPurchasePresenter.EnterPurchaseDateInferface
{
	protected TextView	editDate;
	protected View		buttonProceed;
	protected View		buttonInputDate;
	protected TextView		buttonProceedText;

    private NRLM_NFC_06_EnterPurchasePresenter presenter;
    /**
     * Intent extra key; only whether the extra is present is checked, and its value is ignored.
     */
    public static final String EMERGENCY = "emergency";
    /**
     * Set once in onCreate and read only in OnSavedDate to choose the next screen.
     */
    private boolean isEmergency;

	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_nrlm_nfc_06_askpurchasedateactivity );
		presenter = NRLM_NFC_06_EnterPurchasePresenter.getInstance(this);
        if (getIntent().hasExtra(EMERGENCY))
            isEmergency = true;
        // Subclasses replace initUI, and any version must assign editDate, buttonProceed and
        // buttonInputDate, because onClick matches taps against those exact references and
        // onDateSelected writes into editDate.
        initUI();

        CandyAnalyticsManager.getInstance().logPage("_enrollment_purchase_date");
    }

    protected void initUI() {
        NFCUIUtility.initTabletEnrollAppliances(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.enter_date), this);
        CandyUIUtility.initQuitButton(this);

        editDate = (TextView) findViewById(R.id.nrlm_nfc_06_askpurchasedate_input);
        // Placeholder text that stays until onDateSelected replaces it with a picked date.
        editDate.setText("DD/MM/YYYY");
        CandyUIUtility.setFontCrosbell(editDate, this);
        editDate.setOnClickListener(this);

        buttonProceed = findViewById(R.id.nrlm_nfc_06_askpurchasedate_button);
        buttonProceed.setOnClickListener(this);

        buttonInputDate = findViewById(R.id.select_date_button);
        buttonInputDate.setOnClickListener(this);

        buttonProceedText = WidgetLib.getAsTextView(R.id.proceed_button_text, this);
        CandyUIUtility.setFontCrosbell(buttonProceedText, this);
    }

	@Override
	public void onClick( final View v )
	{

		// Views are compared by reference, so only the fields assigned in initUI are recognised
		// and a tap on any other view does nothing.
		if ( v == buttonProceed )
		{
            this.presenter.saveDate();
		}
		else if ( v == buttonInputDate || v == editDate )
		{
			final FragmentManager fm = getSupportFragmentManager();
			final DGDatePicker datePiker = new DGDatePicker();
			// A new picker is created and shown on every tap, under an empty fragment tag.
			datePiker.show( fm, "" );
		}
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the presenter; the null check covers a presenter that was never obtained.
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    @Override
    public void onDateSelected( final int day, final int month, final int year )
	{
		// One is added to month before it is shown and before it goes to the presenter, so a
		// picker month of 2 becomes 03.
		final int monthForPres = month + 1;
		String stringD = day + "";
		String stringM = monthForPres + "";
		// Day and month are padded to two digits; the year is used as given.
		if ( day < 10 )
			stringD = "0" + day;
		if ( monthForPres < 10 )
			stringM = "0" + monthForPres;

		final String outDate = stringD + "/" + stringM + "/" + year;
        editDate.setText(outDate);

		// The presenter gets a compact year-month-day string: day 5 and month 2 give the display
		// "05/03/" followed by the year, and a param of the year followed by "0305".
		final String param = year + stringM + stringD;
		this.presenter.selectedDate(param);
	}

	@Override
	public void OnSavedDate()
    {
        CandyDataManager.getEnrollmentTempType(this);
        // An emergency entry goes back to the ask-for-register screen, otherwise to the
        // appliance-code screen; detectPhone picks the phone or tablet one. Both paths skip the transition animation and
        // finish this screen.
        if (isEmergency) {
            startActivity(new Intent(getApplicationContext(), Utility.detectPhone(NRLM_NFC_04_AskForRegisterActivity.class, NRLM_NFC_04_AskForRegisterPhoneActivity.class, this)));
            overridePendingTransition(0, 0);
            finish();
        } else {
            final Class<?> cls = Utility.detectPhone(NRLM_01_03_RegisterApplianceCodeActivity.class, NRLM_01_03_RegisterApplianceCodeActivityPhone.class, this);
            startActivity(new Intent(getApplicationContext(), cls));
            overridePendingTransition(0, 0);
            finish();
        }
	}

	@Override
	public void OnDateInvalid() {
		// Called through the presenter interface; the screen stays open so the user can pick
		// another date.
		CandyUIUtility.showNaivePopup(R.string.app_name, R.string.ENR_1_02_INSERT_PURCHASE_DATE, R.string.GEN_OK, this);
	}

}
