/*
 * Confirmation screen for removing an appliance from the server that only reports the user's
 * choice back to the caller. initUI applies the font to both buttons and both texts and sets the
 * body to the internationalized message. onClick maps cancel to RESULT_CANCELED and remove to
 * RESULT_OK through finishOk, which closes the screen without a transition animation.
 */
package it.pelralix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class RemoveApplianceActivity extends CandyActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_dialog);
		initUI();
	}

	private void initUI() {
		Button button = (Button)findViewById(R.id.button_cancel);
		button.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(button, this);

        // The same local variable is reused for the second button once the first is fully set up.
        button = (Button)findViewById(R.id.button_remove);
        button.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(button, this);

        TextView title =  (TextView)findViewById(R.id.remove_title);
        CandyUIUtility.setFontCrosbell(title, this);


        TextView text = (TextView)findViewById(R.id.remove_text);
        CandyUIUtility.setFontCrosbell(text, this);
        text.setText(CandyStringUtility.internationalize(this, R.string.REMOVE_FROM_SERVER_BODY));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks from any view other than these two buttons are ignored.
		if(id == R.id.button_cancel){
			finishOk(false);
		}
		else if(id == R.id.button_remove){
			finishOk(true);
		}
	}

	private void finishOk(boolean ok){
		if(ok)
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(0, 0);//avoid animation on close
	}
}
