/*
 * Shows a modal built from a custom layout whose title, HTML message and image come from the
 * fragment's arguments under the TITLE, MESSAGE and IMAGE keys. onCreateDialog copies whichever
 * arguments are present into fields. initUI then pushes them into the inflated views before the
 * view is handed to the alert builder. The close button dismisses the fragment.
 */
package it.pelralix.core.vacuumcleaner.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class MaintenanceDialog extends DialogFragment  {

    /**
     * Argument keys a caller uses when filling the Bundle passed to setArguments before showing
     * the dialog.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String IMAGE = "image";

    private String title;
    private String message;
    /**
     * Drawable resource id; it stays 0 when IMAGE is absent, and the read falls back to -1 when
     * the key holds no int.
     */
    private int image;

    public MaintenanceDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_maintenance, null);

        // Each field is filled only when its key is present, so a missing key leaves the field
        // null or 0.
        if(getArguments()!=null && getArguments().containsKey(MESSAGE)) {
            this.message = getArguments().getString(MESSAGE);
        }

        if(getArguments()!=null && getArguments().containsKey(TITLE)) {
            this.title = getArguments().getString(TITLE);
        }
        if(getArguments()!=null && getArguments().containsKey(IMAGE)) {
            this.image = getArguments().getInt(IMAGE,-1);
        }

        initUI(view);

        builder.setView(view);
        return builder.create();
    }

    private void initUI(View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
        // A missing title or message leaves the layout's own text in place, while the font helper
        // below still runs on each view.
        if(this.title!=null) {
            titleTextView.setText(title);
        }
        CandyUIUtility.setFontBoldNFC(titleTextView, getContext());
        TextView messageTextView = (TextView) view.findViewById(R.id.dialog_message);
        if(this.message!=null) {
            // The message is parsed as HTML, and the link movement method makes any anchor tags in
            // it tappable.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            messageTextView.setText(Html.fromHtml(this.message));
        }
        CandyUIUtility.setFontNFC(messageTextView, getContext());

        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_image);
        // Only positive ids are applied, so 0 from an absent key or the -1 fallback keeps whatever
        // image the layout defines.
        if(this.image>0) {
            imageView.setImageResource(this.image);
        }

        view.findViewById(R.id.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaintenanceDialog.this.dismiss();
            }
        });
    }


}
