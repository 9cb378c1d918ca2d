/*
 * Shows a disclaimer about a delayed start before a command goes further. instanceWith stores the
 * command, the call info and the interface type in the arguments. onCreateDialog restores them and
 * builds the view, choosing 1D or 2D disclaimer text. On OK, a ticked checkbox stores NO_MORE as
 * "true" through Persistence.setNFCExtraInfo. A target fragment that implements
 * DelayDisclaimerInterface then receives the command and call info, and the dialog is dismissed.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.persistence.Persistence;

public class NFCDelayDisclaimerDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Public key under which the checkbox choice is stored with the value "true".
	 */
	public static final String NO_MORE= "no.more";
	private static final String COMMAND="command";
	private static final String CALLINFO = "call.info";
    private static final String INTERFACE = "interface.type";
	private CandyNFCCommandMessageBase command;
	private int icon;
	
	private CheckBox checkBox;
	private Button btnOk;
	private CandyNFCCallInfo callinfo;
    private String interfaceType;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// The other two values are read only when COMMAND is present. instanceWith always writes
		// all three keys, though any of the values may be null.
		if (getArguments()!=null && getArguments().containsKey(COMMAND)){
			this.command = (CandyNFCCommandMessageBase) getArguments().getSerializable(COMMAND);
			this.callinfo = (CandyNFCCallInfo)getArguments().getSerializable(CALLINFO);
            this.interfaceType = getArguments().getString(INTERFACE);

		}
		View v = inflater.inflate(R.layout.dialog_nfc_delaydisclaimer, null);
		this.unitUI(v);
		builder.setView(v);
		return builder.create();

	}

	private void unitUI(View v) {
		
		CandyUIUtility.setFontNFC((TextView)v.findViewById(R.id.nfc_delay_disclaimer_title), getContext());
		TextView text=(TextView)v.findViewById(R.id.nfc_delay_disclaimer_text);
		CandyUIUtility.setFontNFC(text, getContext());

        // The match lowercases the value and tests for "1d", so "1D" or "ext1d" gives the 1D text.
        // Null or anything else gives the 2D text, the opposite default from
        // NFCCareCheckStartConfirmedDialog.
        if (this.interfaceType!=null && this.interfaceType.toLowerCase().contains("1d")){
            text.setText(getContext().getString(R.string.NFC_GEN_DISCLAIMER_START_DELAY_END_AT_1D));
        }
        else {
            text.setText(getContext().getString(R.string.NFC_GEN_DISCLAIMER_START_DELAY_END_AT_2D));
        }

		checkBox = (CheckBox)v.findViewById(R.id.nfc_delay_disclaimer_check);
		CandyUIUtility.setFontNFC(checkBox, getContext());
		
		btnOk = (Button)v.findViewById(R.id.nfc_delay_disclaimer_button);
		btnOk.setOnClickListener(this);
		CandyUIUtility.setFontNFC(btnOk, getContext());

	}

	@Override
	public void onClick(View view) {
		
		if (view == this.btnOk){

			// Only a ticked box writes; an unticked box writes nothing, so a previously stored
			// "true" remains.
			if (checkBox.isChecked()){
					Persistence.setNFCExtraInfo(NO_MORE, "true", this.getContext());
			}
			
			// The target is whatever the caller set with setTargetFragment. Without one that
			// implements the interface, OK only saves the flag and dismisses.
			if (getTargetFragment()!=null && getTargetFragment() instanceof DelayDisclaimerInterface){
				((DelayDisclaimerInterface)getTargetFragment()).onDislaimerDismissed(command, callinfo, icon);
			}

			this.dismiss();
		}
		
	}

	/**
	 * Builds the dialog with all three values in its arguments, which onCreateDialog reads back.
	 */
	public static NFCDelayDisclaimerDialog instanceWith(CandyNFCCommandMessageBase command, CandyNFCCallInfo callinfo, String interfacc) {

		NFCDelayDisclaimerDialog cdf = new NFCDelayDisclaimerDialog();
		Bundle args = new Bundle();
		args.putSerializable(COMMAND, command);
		args.putSerializable(CALLINFO, callinfo);
        args.putString(INTERFACE,interfacc);

		cdf.setArguments(args);
		return(cdf);
	}

	/**
	 * Callback for the target fragment, returning the command and call info once the disclaimer is
	 * acknowledged.
	 */
	public static interface DelayDisclaimerInterface{

		public abstract void onDislaimerDismissed(CandyNFCCommandMessageBase command,
				CandyNFCCallInfo callinfo, int icon);

	}
	
}
