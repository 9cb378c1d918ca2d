/*
 * Builds a delay-start dialog from an inflated layout with start-at/finish-at radio buttons, hour
 * and minute spinners and cancel/OK buttons. The spinners are filled from the hours and minutes
 * array resources. Button taps are passed to an NFCDelayDialogInterface delegate, and only when
 * that field is non-null. The dialog neither dismisses itself nor reads the spinners or radio
 * buttons when tapped.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import it.pelralix.core.R;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCNFCStartDelayDialog extends DialogFragment implements CandyButtonWithIcon.CandyButtonDelegate{
	
	/**
	 * Both callbacks receive this fragment, so the receiver can read its state or dismiss it.
	 */
	public interface NFCDelayDialogInterface {
        public void onDelayDialogPositiveClick(DialogFragment dialog);
        public void onDelayDialogNegativeClick(DialogFragment dialog);
    }
	
	private Spinner spinnerHH, spinnerMM;
	private RadioButton radioButtonStart, radioButtonFinish;
	private CandyButtonWithIcon buttonStart, buttonCancel; 
	
	private NFCDelayDialogInterface delegate;
	
	  @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
		    	this.getArguments();
	    	
		        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		        
		        // Inflated with a null parent because the dialog has no container yet, so layout
		        // params on the root element are not applied.
		        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_nfc_delaystart, null);
		        // Lookups go through the inflated view rather than the activity, because the view
		        // is not attached until the dialog is shown.
		        this.unitUI(view);
		        
		        builder.setView(view);

		        return builder.create();
	    }
	  
	  private void unitUI(View view){
		  
		  this.radioButtonStart = (RadioButton)view.findViewById(R.id.dialog_nfc_delay_radioButton_startat);
		  this.radioButtonFinish = (RadioButton)view.findViewById(R.id.dialog_nfc_delay_radioButton_finishat);
		  
		  this.spinnerHH = (Spinner)view.findViewById(R.id.dialog_nfc_delay_spinner_hh);
		  // Hour entries come from R.array.hours, with the standard spinner item and dropdown
		  // layouts.
		  ArrayAdapter<CharSequence> spinnerHHAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.hours, android.R.layout.simple_spinner_item);
		  spinnerHHAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      spinnerHH.setAdapter(spinnerHHAdapter);
	      
	      this.spinnerMM = (Spinner)view.findViewById(R.id.dialog_nfc_delay_spinner_mm);
		  // Minute entries come from R.array.minutes, set up the same way as the hours.
		  ArrayAdapter<CharSequence> spinnerMMAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.minutes, android.R.layout.simple_spinner_item);
		  spinnerMMAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      spinnerMM.setAdapter(spinnerMMAdapter);
	      
	      this.buttonCancel = (CandyButtonWithIcon)view.findViewById(R.id.dialog_nfc_delay_cancel);
	      this.buttonCancel.init(R.drawable.program_remove, getString(R.string.GEN_CANCEL), this);
	      
	      this.buttonStart = (CandyButtonWithIcon)view.findViewById(R.id.dialog_nfc_delay_ok);
	      this.buttonStart.init(R.drawable.program_start, getString(R.string.GEN_OK), this);
	      
	  }
	  
	  
	  
	  
	  @Override
	    public void onAttach(Activity activity) {
	        // Only the superclass behaviour runs here; no delegate is taken from the activity.
	        super.onAttach(activity);
	    }

	@Override
	public void onTappedButton(View view) {
	
		// With a null delegate, both branches do nothing and the dialog stays open.
		if(view == this.buttonCancel){
			
			if(delegate != null) delegate.onDelayDialogNegativeClick(this);
			
		}
		else if(view == this.buttonStart){
			
			if(delegate != null) delegate.onDelayDialogPositiveClick(this);
			
		}
	}

}
