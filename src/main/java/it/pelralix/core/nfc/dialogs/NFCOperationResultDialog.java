/*
 * Shows the outcome of an NFC operation in a dialog fragment. instanceWith copies the operation,
 * program name, icon and message from a CandyNFCCallInfo into the fragment's arguments.
 * onCreateDialog inflates getLayout and unitUI fills that view from the arguments. The layout and
 * the fill step are protected methods, so a subclass can supply another layout with the same view
 * ids. The OK button only dismisses the dialog.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;

public class NFCOperationResultDialog extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Argument keys written by instanceWith and read back in unitUI; both sides must use the same
	 * constants.
	 */
	protected static final String TITLE_1 = "TITLE1";
	protected static final String TITLE_2 = "TITLE_2";
	protected static final String MESSAGE = "MESSAGE";
	protected static final String ICON = "ICON";
	
	private Button buttonOk;
	
	 @Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {
		 
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        
	        // Uses getLayout rather than a fixed id, so a subclass layout must contain the ids
	        // unitUI looks up.
	        View view = getActivity().getLayoutInflater().inflate(this.getLayout(), null);
	        this.unitUI(view);
	        
	        builder.setView(view);
	        
	        return builder.create();
	  }
		
  protected int getLayout(){
	 
	  return R.layout.dialog_confirmed_nfcoperation;
	  
  }
  
  protected void unitUI(View view){
	  
	  Bundle args = this.getArguments();
	  // Without arguments, the texts and icon keep the layout's defaults, but the OK button is
	  // still wired below.
	  if(args != null){
		  int icon = args.getInt(ICON);
		  String title1 = args.getString(TITLE_1);
		  String title2 = args.getString(TITLE_2);
		  String message = args.getString(MESSAGE);
		
		  View iconContainer = view.findViewById(R.id.dialog_wait_nfc_icon_container);
		  ImageView iconView = (ImageView)view.findViewById(R.id.dialog_wait_nfc_icon);
		  // An icon of 0, which is also the Bundle default for a missing key, hides the whole icon
		  // container instead of leaving an empty image.
		  if(icon > 0)
			  Picasso.with(getContext()).load(icon).noFade().into(iconView);
		  else
			  iconContainer.setVisibility(View.GONE);
		  
	      TextView t1 = WidgetLib.getAsTextView(R.id.dialog_wait_nfc_prog_title1, view);
	      t1.setText(title1);
	      CandyUIUtility.setFontNFC(t1, getContext());
	      
	      
	      TextView t2 = WidgetLib.getAsTextView(R.id.dialog_wait_nfc_prog_title2, view);
	      t2.setText(title2);
	      // The program-name line gets the bold font; the operation line and the message get the
	      // regular one.
	      CandyUIUtility.setFontBoldNFC(t2, getContext());
	      
	      
	      TextView t3 = WidgetLib.getAsTextView(R.id.dialog_confirm_text, view);
	      t3.setText(message);
	      CandyUIUtility.setFontNFC(t3, getContext());
	  }
      
      // Set up outside the argument check so the dialog can be closed in every case.
      this.buttonOk = (Button) view.findViewById(R.id.button);
      this.buttonOk.setOnClickListener(this);
      CandyUIUtility.setFontBoldNFC(this.buttonOk, getContext());
   
  }

	@Override
	public void onClick(View view) {
		if(view == this.buttonOk){
			
			// Dismissal reports nothing to the host; the dialog is informational only.
			this.dismiss();
			
		}
		
	}
	
	/**
	 * Builds the dialog through arguments rather than fields, so the values survive the fragment
	 * being recreated.
	 */
	public static NFCOperationResultDialog instanceWith(CandyNFCCallInfo callInfo){
		
		NFCOperationResultDialog dialog = new NFCOperationResultDialog();
		
		Bundle args = new Bundle();
		args.putString(NFCOperationResultDialog.TITLE_1, callInfo.operation);
		args.putString(NFCOperationResultDialog.TITLE_2, callInfo.progName);
		// A zero icon in callInfo leads unitUI to hide the icon area.
		args.putInt(NFCOperationResultDialog.ICON, callInfo.icon);
		args.putString(NFCOperationResultDialog.MESSAGE, callInfo.message);
		dialog.setArguments(args);
		
		return dialog;
		
	}  
}
