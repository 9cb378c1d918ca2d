/*
 * Shows an operation-result dialog with a warning-specific layout, plus lines describing
 * tumble-dryer warning codes. `instanceWith` packs the call info and the codes into the arguments
 * bundle. `unitUI` first runs the parent setup, then turns each code into a line of localized
 * text.
 */
package it.pelralix.core.nfc.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;

import java.util.ArrayList;

/**
 * Different kind of NFCOperationResultDialog that displays in detail error/warning information
 * dedicated to TD only.
 */

public class NFCWarningOperationResultDialog extends NFCOperationResultDialog implements View.OnClickListener {



    //region IMPLEMENTATION

    @Override
    protected int getLayout() {
        return R.layout.dialog_warning_nfcoperation;
    }

    private static final String WARNINGS = "WARNINGS";
    /**
     * Dialogs built by this factory always carry a `WARNINGS` list next to the call info fields.
     */
    public static NFCWarningOperationResultDialog instanceWith(CandyNFCCallInfo callInfo, ArrayList<Integer> warnings) {
        NFCWarningOperationResultDialog dialog = new NFCWarningOperationResultDialog();

        Bundle args = new Bundle();
        args.putString("TITLE1",callInfo.operation);
        args.putString("TITLE_2",callInfo.progName);
        args.putInt("ICON",callInfo.icon);
        args.putString("MESSAGE",callInfo.message);
        args.putIntegerArrayList(WARNINGS,warnings);
        dialog.setArguments(args);
        return dialog;
    }

    //endregion

    @Override
    protected void unitUI(View v) {
        super.unitUI(v);

        Bundle args = this.getArguments();
        if (args != null){

            // The list is read back under the same key `instanceWith` used.
            ArrayList<Integer> warnings = args.getIntegerArrayList(WARNINGS);
            // An empty list skips the block, leaving `dialog_confirm_text` as `super.unitUI` left
            // it.
            if (warnings.size()>0){
                StringBuilder builder = new StringBuilder();
                for (Integer code: warnings){
                    // Each code becomes a message, which is localized when possible. A null or
                    // empty localization falls back to the raw message. Two codes yield "A\nB\n".
                    String desc = CandyNFCTumbleDryer.getWarningMessage(code);
                    String localized = CandyStringUtility.localizedPrograName(desc,this.getContext());
                    desc = localized!=null&&!TextUtils.isEmpty(localized) ? localized : desc;
                    builder.append(desc).append("\n");
                }
                TextView txtWarning = WidgetLib.getAsTextView(R.id.dialog_confirm_text,v);
                txtWarning.setText(builder.toString());
                CandyUIUtility.setFontNFC(txtWarning,this.getContext());
            }

        }

    }
}
