package it.pelralix.core.nfc.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.WidgetLib;

/**
 * Dialogue to serve as simple Waiting screen when waiting for an NFC tag to be read.
 */
public class NFCWaitNFCDialog extends DialogFragment implements View.OnClickListener {

    //region CONSTANTS
    public static final String PROGRAM = "dialog.param.program";
    //endregion

    //region LIFECYCLE
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments() must have been set before the dialog is shown; otherwise this line
        // throws.
        String program = this.getArguments().getString(PROGRAM);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // A null parent is passed because the view becomes the root of the dialog.
        View v = inflater.inflate(R.layout.dialog_wait_devicenfc, null);



        unitUI(v);
        builder.setView(v);
        return builder.create();
    }
    //endregion


    //region INSTANCE VARIABLES
    private Button buttonCancel;
    //endregion


    //region PRIVATE METHODS
    private void unitUI(View v){
        TextView text = WidgetLib.getAsTextView(R.id.nfc_placing_instruction_text, v);

        // The instruction's placeholder is filled with the program name from the arguments.
        String s = CandyStringUtility.internationalize(getContext(),R.string.NFC_GEN_PLACING_INSTRUCTION,new String[] {this.getArguments().getString(PROGRAM)});
        text.setText(s);

        buttonCancel = (Button)v.findViewById(R.id.dialog_wait_nfc_cancel);
        buttonCancel.setOnClickListener(this);
    }
    //endregion

    //region IMPLEMENTATION
    @Override
    public void onClick(View v) {
        // Cancel only dismisses the dialog. No callback reaches the caller.
        if (v == buttonCancel){
            dismiss();
        }
    }
    //endregion
}
