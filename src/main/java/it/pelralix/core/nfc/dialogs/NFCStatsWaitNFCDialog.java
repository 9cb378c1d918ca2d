/*
 * Shows a modal dialog while waiting for the phone to be placed on an NFC appliance.
 * onCreateDialog inflates the layout, reads the optional icon, title and instruction arguments
 * into fields, and then calls unitUI, which fills the views from those fields. When the user taps
 * cancel, onTappedButton tells the responder and dismisses the dialog.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCStatsWaitNFCDialog extends DialogFragment implements CandyButtonWithIcon.CandyButtonDelegate
{

    /**
     * Argument keys; every key is optional.
     */
    public static final String APPL_ICON = "appl_icon";
    public static final String TITLE_1 = "title.1";
    public static final String TITLE_2 = "title.2";
    public static final String PLACING_INSTRUCTION = "placing.instruction";

    /**
     * A string resource id. 0 (not set) selects the default stats placing instruction.
     */
    private int placingInstr;
    private String title1;
    private String title2;
    private int applicon;

    private CandyButtonWithIcon buttonCancel;

    public interface NFCStatsWaitNFCDialogInterface
    {
        void onWaitNFCCanceled(DialogFragment dialog);
    }

    /**
     * Must be set by the host. While it is null, the cancel tap neither notifies anyone nor
     * dismisses the dialog.
     */
    public NFCStatsWaitNFCDialogInterface responder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_wait_devicenfc_synch,null);
        
        // Without APPL_ICON the washer image is used.
        if (this.getArguments() != null && this.getArguments().containsKey(APPL_ICON))
        {
            this.applicon = this.getArguments().getInt(APPL_ICON);
        }
        else
        {
            this.applicon = R.drawable.phone_washer_img;
        }

        // A missing title leaves the field null, and unitUI then keeps the layout's own text.
        if (this.getArguments() != null && this.getArguments().containsKey(TITLE_1))
        {
            this.title1 = this.getArguments().getString(TITLE_1);
        }

        if (this.getArguments() != null && this.getArguments().containsKey(TITLE_2))
        {
            this.title2 = this.getArguments().getString(TITLE_2);
        }

        if (this.getArguments() != null && this.getArguments().containsKey(PLACING_INSTRUCTION))
        {
            this.placingInstr = this.getArguments().getInt(PLACING_INSTRUCTION);
        }

        // Runs after the arguments are read, because unitUI only uses the fields.
        unitUI(dialogView);
        
        builder.setView(dialogView);
        return builder.create();
    }
    
    private void unitUI(View view)
    {
        TextView txtTitle1 = (TextView)view.findViewById(R.id.dialog_wait_nfc_prog_title1);
        CandyUIUtility.setFontNFC(txtTitle1,this.getContext());

        if (!TextUtils.isEmpty(this.title1))
        {
            txtTitle1.setText(this.title1);
        }

        TextView txtTitle2 = (TextView)view.findViewById(R.id.dialog_wait_nfc_prog_title2);
        CandyUIUtility.setFontBoldNFC(txtTitle2,this.getContext());

        if (!TextUtils.isEmpty(this.title2))
        {
            txtTitle2.setText(this.title2);
        }

        this.buttonCancel = (CandyButtonWithIcon) view.findViewById(R.id.dialog_wait_nfc_cancel);
        this.buttonCancel.init(R.drawable.program_remove,this.getContext().getString(R.string.NFC_GEN_CLOSE),this);

        TextView txtPlacingIstruction = (TextView)view.findViewById(R.id.placing_instruction);

        // Every instruction string is formatted with a single empty substitution value.
        String placingInstructionTXT = CandyStringUtility.internationalize(this.getContext(),R.string.NFC_GEN_STATS_PLACING_INSTRUCTION,new String[]{""});
        // Only a positive resource id replaces the default instruction.
        if (this.placingInstr > 0)
        {
            placingInstructionTXT = CandyStringUtility.internationalize(this.getContext(),this.placingInstr,new String[]{""});
        }
        txtPlacingIstruction.setText(placingInstructionTXT);
        CandyUIUtility.setFontNFC(txtPlacingIstruction,this.getContext());
        
        ImageView sync_animated_Icon = (ImageView)view.findViewById(R.id.sync_icon_place); 
        
        if (this.applicon > 0)
        {
            // noFade shows the image without Picasso's fade-in.
            Picasso.with(this.getContext()).load(this.applicon).noFade().into(sync_animated_Icon);
        }
        
    }

    @Override
    public void onTappedButton(View v)
    {
        if (v == this.buttonCancel)
        {
            if (this.responder != null)
            {
                this.responder.onWaitNFCCanceled(this);
                // Dismisses only after the responder has been notified.
                this.dismiss();
            }
        }
    }
}
