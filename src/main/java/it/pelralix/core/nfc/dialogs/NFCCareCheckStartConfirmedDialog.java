/*
 * Shows a localized confirmation text for a care check-up and closes when its OK button is tapped.
 * Each factory puts one value in the arguments bundle: either an interface type or a message.
 * onCreate copies the interface type into a field. onCreateView then inflates the layout and calls
 * unitUI, which picks the 2D or 1D text from that field and finally hands the MESSAGE argument to
 * CandyUIUtility.updateWithString.
 */
package it.pelralix.core.nfc.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class NFCCareCheckStartConfirmedDialog extends DialogFragment implements View.OnClickListener {

	private static final String MESSAGE= "message";
	/**
	 * Bundle key that newInstance writes and onCreate reads into interfacetype.
	 */
	public static final String INTERFACE="interface.type";
	
	private Button buttonCancel;
	private String interfacetype;

	/**
	 * Only INTERFACE goes into the bundle, so the MESSAGE key is absent for dialogs built here.
	 */
	public static NFCCareCheckStartConfirmedDialog newInstance(String interfa){
		
		NFCCareCheckStartConfirmedDialog cdf = new NFCCareCheckStartConfirmedDialog();
		
		Bundle args = new Bundle();
		args.putString(INTERFACE, interfa);
		cdf.setArguments(args);
		
		return(cdf);
		
	}

	/**
	 * INTERFACE is absent here, so interfacetype stays null and unitUI falls back to the 1D text.
	 */
	public static NFCCareCheckStartConfirmedDialog newInstanceWithMessage(String mess){
		
		NFCCareCheckStartConfirmedDialog cdf = new NFCCareCheckStartConfirmedDialog();
		
		Bundle args = new Bundle();
		args.putString(MESSAGE, mess);
		cdf.setArguments(args);
		
		return(cdf);
		
	}

	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The containsKey guard leaves interfacetype null when the dialog was built without
		// INTERFACE.
		if (getArguments()!=null && getArguments().containsKey(INTERFACE)){
			this.interfacetype = getArguments().getString(INTERFACE);
		}
		
		
	}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = null;
		view = inflater.inflate(R.layout.dialog_wait_check_dialog, null);
		
		this.unitUI(view);
		return view;
		
	}

	
	private void unitUI(View view) {
		
		String tabv = getContext().getString(R.string.NFC_TAB_CARE);
		String checkup = getContext().getString(R.string.NFC_CARE_CHECK_UP);
		String lastreport= getContext().getString(R.string.NFC_CARE_LAST_REPORT);
		
		TextView placingIst = (TextView)view.findViewById(R.id.placing_instruction);
		
		String m1d= CandyStringUtility.internationalize(getContext(),R.string.NFC_CARE_CHECK_UP_CONFIRMATION_1D, new String[]{tabv, checkup,lastreport});
		
		// The match ignores case, so "2D" or "2d" selects the 2D confirmation; null or any other
		// value keeps m1d. Both variants get the same three substitution values.
		placingIst.setText((interfacetype!=null && interfacetype.equalsIgnoreCase("2D"))?   CandyStringUtility.internationalize(getContext(),R.string.NFC_CARE_CHECK_UP_CONFIRMATION_2D, new String[]{tabv, checkup,lastreport}): m1d);
		
		// Called after the default text is set, with the MESSAGE key and the whole arguments
		// bundle.
		CandyUIUtility.updateWithString(placingIst, MESSAGE, getArguments(), getActivity());
		this.buttonCancel = (Button) view.findViewById(R.id.okbutton);
		
		this.buttonCancel.setOnClickListener(this);
		
	}



	@Override
	public void onClick(View v) {
		// Compares by reference against the OK button, which is held in buttonCancel.
		if (v== buttonCancel){
            this.dismiss();
			
		}
		
	}
	 
}
