/*
 * Shows a placing instruction while an NFC exchange for a care operation is awaited.
 * onCreateDialog inflates the layout and copies the optional message, title, subtitle, icon and
 * appliance-icon arguments into fields. unitUI then applies each one, falling back to a default
 * string, the layout's own content, or the washer image when a value is missing. Closing goes
 * through the public responder field, which the caller sets before showing the dialog.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCCareWaitNFCDialog extends DialogFragment implements CandyButtonWithIcon.CandyButtonDelegate {


	/**
	 * The keys are public because callers build the arguments bundle themselves; this class has no
	 * factory.
	 */
	public static final String MESSAGE= "message";
	public static final String TITLE="title";
	public static final String SUBTITLE="subtitle";
	public static final String ICON="icon";
	public static final String APPL_ICON="app_icon";


	private String message;
	private String title;
	private String subtitle;
	/**
	 * Ids default to 0, which unitUI treats as "leave the layout image".
	 */
	private int icon;
	private int applicon;

	private CandyButtonWithIcon buttonCancel;

	/**
	 * When this is null, tapping close neither notifies anyone nor dismisses the dialog.
	 */
	public NFCCareWaitNFCDialogInterface responder;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = null;
		view = inflater.inflate(R.layout.dialog_wait_devicenfc_care, null);


		// All arguments are read here, before unitUI runs, so the fields are filled when the views
		// are populated.
		if (getArguments()!=null && getArguments().containsKey(MESSAGE)){
			this.message = getArguments().getString(MESSAGE);
		}

		if (getArguments()!=null && getArguments().containsKey(TITLE)){
			this.title = getArguments().getString(TITLE);
		}
		if (getArguments()!=null && getArguments().containsKey(SUBTITLE)){
			this.subtitle = getArguments().getString(SUBTITLE);
		}
		if (getArguments()!=null && getArguments().containsKey(ICON)){
			this.icon = getArguments().getInt(ICON);
		}
		// A missing key falls back to the washer drawable. An explicit 0 suppresses loading,
		// because unitUI only loads positive ids.
		if (getArguments()!=null && getArguments().containsKey(APPL_ICON)){
			this.applicon = getArguments().getInt(APPL_ICON);
		}
		else {
			this.applicon= R.drawable.phone_washer_img;
		}


		this.unitUI(view);
		builder.setView(view);
		return builder.create();

	}

	private void unitUI(View v) {

		TextView placement_instruction= WidgetLib.getAsTextView(R.id.placing_instruction, v);
		// With no message, the internationalized default placing instruction is shown, formatted
		// with empty substitutions.
		if (message!=null){
			placement_instruction.setText(message);
		}
		else {
			placement_instruction.setText(CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{}));
		}
		CandyUIUtility.setFontNFC(placement_instruction, getContext());


		TextView subt = (TextView)v.findViewById(R.id.dialog_wait_nfc_prog_title1);
		// A null subtitle or title keeps the layout's text; only the font is applied.
		if (subtitle!=null){
			subt.setText(subtitle);
		}
		CandyUIUtility.setFontNFC(subt, getContext());

		TextView tit = (TextView)v.findViewById(R.id.dialog_wait_nfc_prog_title2);
		if (title!=null){
			tit.setText(title);
		}
		CandyUIUtility.setFontNFC(tit, getContext());


		buttonCancel = (CandyButtonWithIcon)v.findViewById(R.id.dialog_wait_nfc_cancel);
		buttonCancel.init(R.drawable.program_remove,getContext().getString(R.string.NFC_GEN_CLOSE),this);
		CandyUIUtility.setFontNFC(buttonCancel.getTextView(), getContext());

		ImageView im = (ImageView)v.findViewById(R.id.dialog_wait_nfc_icon);
		// Only positive resource ids are set; 0 leaves whatever the layout declares.
		if (icon>0){
			im.setImageResource(icon);
		}

		ImageView mainIcon = (ImageView)v.findViewById(R.id.appliance_icon);
		if (applicon>0){
			// Picasso loads the drawable resource id into the view; noFade skips the fade-in
			// animation.
			Picasso.with(getContext()).load(applicon).noFade().into(mainIcon);
		}
			
	}


	@Override
	public void onTappedButton(View v) {
		if (v== buttonCancel){
			// The responder is told first, receiving this fragment, and only then is the dialog
			// dismissed.
			if (responder!=null){
				responder.onWaitNFCCanceled(this);
				this.dismiss();
			}	
		}
	}
	
	
	/**
	 * The callback receives the closed fragment so the caller can tell which dialog was canceled.
	 */
	public  interface NFCCareWaitNFCDialogInterface{
		void onWaitNFCCanceled(DialogFragment father);
	}


	
}
