/*
 * Shows a one-button notice with an opt-out checkbox. unitUI fills the text from a localized
 * string resource, applies the NFC font to the text, checkbox and button label, and registers this
 * fragment as the button's delegate. On OK, a checked box stores the flag "dont.show" = "true"
 * through Persistence before the dialog closes; this class does not read the flag itself.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.persistence.Persistence;

public class NFCShowDisclaimerDialog extends DialogFragment implements CandyButtonWithIcon.CandyButtonDelegate{

    private CheckBox checkboxNoMore;
    private CandyButtonWithIcon buttonOk;

    /**
     * Plain factory with no arguments attached, since onCreateDialog reads none.
     */
    public static NFCShowDisclaimerDialog instance() {
        NFCShowDisclaimerDialog dialog = new NFCShowDisclaimerDialog();
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.dialog_show_diclaimer, null);
        unitUI(view);

        builder.setView(view);

        return builder.create();
    }

    private void unitUI(View view) {
        TextView disclaimer = (TextView) view.findViewById(R.id.dialog_disclaimer_text);
        disclaimer.setText(CandyStringUtility.internationalize(getContext(), R.string.NFC_VOICE_CONTROL_DISCLAIMER_ATTENTION, new String[] {""} ) );
        CandyUIUtility.setFontNFC(disclaimer, getContext());

        checkboxNoMore = (CheckBox) view.findViewById(R.id.dialog_disclaimer_checkbox);
        CandyUIUtility.setFontNFC(checkboxNoMore, getContext());

        buttonOk = (CandyButtonWithIcon) view.findViewById(R.id.dialog_disclaimer_closebutton);
        // Initialised with this fragment as delegate so the tap arrives in onTappedButton.
        buttonOk.init(R.drawable.program_remove, getContext().getString(R.string.GEN_OK), this);
        CandyUIUtility.setFontNFC(buttonOk.getTextView(), getContext());
    }

    @Override
    public void onTappedButton(View sender) {
        if (sender == buttonOk) {
            // Closing with the box unchecked stores nothing, so this class only ever writes the
            // flag as true and never clears it.
            if (checkboxNoMore.isChecked())
                Persistence.setNFCExtraInfo("dont.show", "true", getContext());
            dismiss();
        }
    }
}
