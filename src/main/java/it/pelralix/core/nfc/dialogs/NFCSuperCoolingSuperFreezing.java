/*
 * Dialog that asks which compartment, fridge or freezer, to boost and returns the choice to the
 * caller as an Activity result. onCreate inflates the layout named by getLayout, which subclasses
 * can override. init then resolves an optional icon name from the Intent, and initUI binds fonts,
 * the two buttons and the two radio buttons. Confirm returns the chosen zone under SELECTED_ZONE
 * with RESULT_OK; close returns RESULT_CANCELED.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCSuperCoolingSuperFreezing extends CandyCompactActivity implements CandyButtonWithIcon.CandyButtonDelegate {

    /**
     * Intent keys: SELECTED_ZONE carries BOOST_FRIDGE or BOOST_FREEZER back to the caller, and
     * ICON_RESOURCE is an optional resource name passed in.
     */
    public static final String SELECTED_ZONE = "SELECTED_ZONE";
    public static final String ICON_RESOURCE = "ICON_RESOURCE";

	public static final int BOOST_FRIDGE = 1;
	public static final int BOOST_FREEZER = 2;

	private CandyButtonWithIcon buttonConfirm, buttonClose;
    private RadioButton radioButtonFridge, radioButtonFreezer;

	@Override protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(getLayout());
		init();
	}

	/**
	 * An overriding layout must contain every view id that initUI looks up, because each found
	 * view is used at once.
	 */
	protected int getLayout(){
		return R.layout.dialog_rf_supercoolingfreezing;
	}

	protected void init() {
        String iconRes = getIntent().getStringExtra(ICON_RESOURCE);
        // Without ICON_RESOURCE the id stays 0, and initUI leaves the icon view as laid out.
        int iconresource = (iconRes != null)? CandyUIUtility.getResourceIdWithString(iconRes, this, ""):0;
		initUI(iconresource);
	}

	 protected void initUI(int programiconresource) {
        if(programiconresource!= 0) {
            ImageView iconimage = (ImageView) findViewById(R.id.dialog_start_program_icon);
            Picasso.with(this).load(programiconresource).noFade().into(iconimage);
        }

        TextView title = WidgetLib.getAsTextView(R.id.dialog_startprogram_title, this);
        CandyUIUtility.setFontNFC(title, this);

        TextView descr = WidgetLib.getAsTextView(R.id.dialog_start_program_descr, this);
        CandyUIUtility.setFontNFC(descr, this);

        buttonConfirm = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_confirm);
        buttonConfirm.init(R.drawable.program_start, getString(R.string.GEN_CONFIRM), this);

        buttonClose = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_close);
        buttonClose.init(R.drawable.program_remove, getString(R.string.GEN_CLOSE), this);


        TextView txtplace = (TextView) findViewById(R.id.text_place);
        CandyUIUtility.setFontNFC(txtplace, this);


        radioButtonFridge = (RadioButton) findViewById(R.id.radioButtonFridge);
        radioButtonFreezer = (RadioButton) findViewById(R.id.radioButtonFreezer);


		}

	@Override public void onTappedButton(View b) {
		if(b == buttonConfirm) {
            // Any state other than the fridge radio being checked, including neither being
            // checked, yields BOOST_FREEZER.
            if(radioButtonFridge.isChecked()) finishWith(BOOST_FRIDGE);
            else finishWith(BOOST_FREEZER);
        }
        else if(b == buttonClose) {
			setResult(RESULT_CANCELED);
			finish();
			// Closes without the default transition animation.
			overridePendingTransition(0,0);
		}
	}

    /**
     * RESULT_OK with only the zone id as an extra.
     */
    protected void finishWith(int value) {
        Intent myIntent = new Intent();
        myIntent.putExtra(SELECTED_ZONE, value);
        setResult(RESULT_OK, myIntent);
        finish();
    }
}
