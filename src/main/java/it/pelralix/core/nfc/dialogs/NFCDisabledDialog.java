/*
 * Tells the user that NFC is off and offers a settings button and a close button. onCreateDialog
 * inflates the layout; unitUI styles the texts and wires the plain settings Button to onClick and
 * the CandyButtonWithIcon close button to onTappedButton. If opening the NFC settings throws, the
 * settings button is hidden, and the dialog otherwise stays open.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCDisabledDialog extends DialogFragment implements CandyButtonWithIcon.CandyButtonDelegate, View.OnClickListener {

	

	public NFCStatsWaitNFCDialogInterface responder;


	private Button buttonSettings;
	private CandyButtonWithIcon buttonCancel;

	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = null;
		view = inflater.inflate(R.layout.dialog_nfc_disabled, null);
		this.unitUI(view);
		builder.setView(view);
		return builder.create();

	}

	private void unitUI(View view) {

		TextView title1 = WidgetLib.getAsTextView(R.id.nfc_error_title1, view);
		CandyUIUtility.setFontNFC(title1, getContext());

		TextView title2 = WidgetLib.getAsTextView(R.id.nfc_error_title2, view);
		CandyUIUtility.setFontBoldNFC(title2, getContext());

		TextView text = WidgetLib.getAsTextView(R.id.nfc_error_text, view);
		CandyUIUtility.setFontNFC(text, getContext());
		
		// This is a plain Button that uses OnClickListener, while the close button uses the
		// CandyButtonDelegate, which is why the class implements both interfaces.
		buttonSettings = (Button)view.findViewById(R.id.settings_button);
		CandyUIUtility.setFontNFC(buttonSettings, getContext());
		buttonSettings.setOnClickListener(this);
		
		buttonCancel = (CandyButtonWithIcon)view.findViewById(R.id.nfc_error_closebutton);
		buttonCancel.init(R.drawable.program_remove,getContext().getString(R.string.NFC_GEN_CLOSE),this);


	}


	@Override
	public void onTappedButton(View v) {
		if (v== buttonCancel){
			this.dismiss();
		}
	}


	public  interface NFCStatsWaitNFCDialogInterface{
		void onWaitNFCCanceled(DialogFragment father);
	}


	@Override
	public void onClick(View v) {
		
		if (v==buttonSettings){

			   // Any Exception from startNfcSettingsActivity is caught and routed to
			   // onNoNFCSettings, so the dialog stays up.
			   try {
				    NFCUtility.startNfcSettingsActivity(this.getActivity());
			    } catch (Exception e) {
			    	onNoNFCSettings();
			    }
			
		}
	}



	private void onNoNFCSettings() {
		// INVISIBLE keeps the button's space in the layout, so the surrounding views do not shift.
		buttonSettings.setVisibility(View.INVISIBLE);
	}
}
