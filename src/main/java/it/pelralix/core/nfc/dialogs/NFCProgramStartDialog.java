/*
 * Shows a program start dialog whose layout is inflated in onCreateDialog, with its icon buttons
 * wired in unitUI and this fragment as their delegate. A tap on start, delayed start or upload is
 * forwarded to the target fragment when one is set. Otherwise it goes to the activity captured in
 * onAttach, if that activity implements NFCStartProgramDialogInterface. The dialog then dismisses
 * itself. The more-info button replaces itself with the instruction text.
 */
package it.pelralix.core.nfc.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;

/**
 * Dialog offering start now, delayed start, upload and close for a program. Choices go to the
 * target fragment, cast to CandyNFCProgramsTab, or to the hosting activity
 * when there is no target.
 */
public class NFCProgramStartDialog extends DialogFragment implements CandyButtonWithIcon.CandyButtonDelegate, View.OnClickListener {

    /**
     * Start-mode codes; onTappedButton passes the literal values 1 and 2, which match these.
     */
    public final static int START_NOW = 1;
    public final static int START_DELAY = 2;
    /**
     * Argument key looked up in the fragment arguments in onCreateDialog.
     */
    public static final String PROGRAM = "dialog.param.program";

    private ImageView programIcon;
    private TextView programTitle;
    private TextView programDescription;
    private CandyButtonWithIcon buttonStart;
    private CandyButtonWithIcon buttonDelay;
    private CandyButtonWithIcon buttonUpload;
    private Button buttonMoreInfo;
    private CandyButtonWithIcon buttonClose;
    private TextView textInstruction;

    private boolean expandedDialog;

    /**
     * Hosting activity as callback, or null when it does not implement the interface; used only
     * when no target fragment is set.
     */
    private NFCStartProgramDialogInterface delegate;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        getTargetFragment();
        getArguments().getString(PROGRAM);
        // Builds the dialog around the custom layout alone, with no title or builder buttons, so
        // every action comes from the views wired in unitUI.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.dialog_start_program, null);
        unitUI(view);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for an activity that does not implement the interface; catching it
            // leaves delegate null, so the dialog still works with only a target fragment or with
            // no receiver at all.
            delegate = (NFCStartProgramDialogInterface) activity;
        } catch (ClassCastException ex) {
            delegate = null;
        }
    }

    /**
     * Initialises each CandyButtonWithIcon with an icon, a localized label and this fragment as
     * delegate, so its taps arrive in onTappedButton; the more-info button is a plain Button and
     * reports to onClick instead.
     */
    private void unitUI(View view) {
        programIcon = (ImageView) view.findViewById(R.id.dialog_start_program_icon);
        programTitle = (TextView) view.findViewById(R.id.dialog_startprogram_title);
        programDescription = (TextView) view.findViewById(R.id.dialog_start_program_descr);

        buttonStart = (CandyButtonWithIcon) view.findViewById(R.id.dialog_start_button_start_now);
        buttonStart.init(R.drawable.program_start, getActivity().getString(R.string.NFC_GEN_START_NOW), this);
        buttonDelay = (CandyButtonWithIcon) view.findViewById(R.id.dialog_start_button_start_delay);
        buttonDelay.init(R.drawable.program_delay, getActivity().getString(R.string.GEN_DELAY_START), this);
        buttonUpload = (CandyButtonWithIcon) view.findViewById(R.id.dialog_start_button_start_transfer);
        buttonUpload.init(R.drawable.program_upload, getActivity().getString(R.string.NFC_ADVANCED_OPTIONS), this);
        buttonMoreInfo = (Button) view.findViewById(R.id.dialog_start_button_moreinfo);
        buttonMoreInfo.setOnClickListener(this);
        textInstruction = (TextView) view.findViewById(R.id.dialog_start_txt_moreinfo);

        buttonClose = (CandyButtonWithIcon) view.findViewById(R.id.dialog_start_button_close);
        buttonClose.init(R.drawable.program_remove, getActivity().getString(R.string.GEN_CLOSE), this);

    }

    @Override
    public void onTappedButton(View sender) {
        // Each action button dismisses after forwarding, whether or not a receiver was found; the
        // close button only dismisses.
        if (sender == buttonStart) {
            // A target fragment of any other type throws ClassCastException here, so the target
            // must be a CandyNFCProgramsTab or unset.
            CandyNFCProgramsTab programsTab = (CandyNFCProgramsTab) getTargetFragment();
            // Prefer the target fragment, fall back to the hosting activity
            if (programsTab != null)
                programsTab.onStartDialogStartProgram(this, 1);
            else if (delegate!=null)
                delegate.onStartDialogStartProgram(this, 1);
            dismiss();
        } else if (sender == buttonDelay) {
            CandyNFCProgramsTab programsTab = (CandyNFCProgramsTab) getTargetFragment();
            {
                if (programsTab != null)
                    programsTab.onStartDialogStartProgram(this, 2);
                else if (delegate!=null)
                    delegate.onStartDialogStartProgram(this, 2);
                dismiss();
            }
        } else if (sender == buttonUpload) {
            CandyNFCProgramsTab programsTab = (CandyNFCProgramsTab) getTargetFragment();
            {
                if (programsTab != null)
                    programsTab.onStartDialogUploadProgram(this);
                else if (delegate!=null)
                    delegate.onStartDialogUploadProgram(this);
                dismiss();
            }
        } else if (sender == buttonClose) {
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == buttonMoreInfo) {
            // One-way reveal: nothing in this class shows the button again once it is gone.
            buttonMoreInfo.setVisibility(View.GONE);
            textInstruction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for the host activity; startMode is 1 for start now and 2 for delayed start, as
     * sent by onTappedButton.
     */
    public interface NFCStartProgramDialogInterface {
        void onStartDialogStartProgram(DialogFragment dialog, int startMode);
        void onStartDialogUploadProgram(DialogFragment dialog);

    }

}
