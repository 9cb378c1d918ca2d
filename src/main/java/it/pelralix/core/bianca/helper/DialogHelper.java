/*
 * Builds and shows styled alert dialogs: custom layouts with one, several or no action buttons, a
 * plain item list, a checkup status dialog and a progress spinner. Each method creates the dialog,
 * shows it and returns it so the caller can dismiss it later. The one-action overload of
 * showCustomDialog wraps its arguments in lists and hands them to the list-based version. Every
 * method that inflates a layout casts the context to Activity, so the context must be an Activity.
 */
package it.pelralix.core.bianca.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.widget.AbTypedFaceTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class helper for managing dialogs interactions.
 */
public class DialogHelper {

    /**
     * @param context          the context
     * @param layout           the custom layout used
     * @param title            the title
     * @param message          the message
     * @param actions          the actions to show the user
     * @param listeners        and their corresponding listener
     * @param showDismissImage does the dialog show an X in the top right corner
     * @return the generated dialog
     */
    public static AlertDialog showCustomDialog(Context context, int layout, String title, String message, List<String> actions, final List<View.OnClickListener> listeners, boolean showDismissImage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        // The layout must contain title, message, action, actions_container_linearLayout and
        // dismiss views, or the later findViewById calls return null and the calls on them throw.
        final View dialogView = layoutInflater.inflate(layout, null);
        builder.setView(dialogView);
        // Not cancelable, so back presses and outside touches do nothing; only the dismiss image,
        // a single action or a caller's listener can close it.
        builder.setCancelable(false);

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.message);
        TextView actionTextView = (TextView) dialogView.findViewById(R.id.action);
        LinearLayout multipleActionsContainer = (LinearLayout) dialogView.findViewById(R.id.actions_container_linearLayout);

        titleTextView.setText(title);
        messageTextView.setText(message);

        // Created before the listeners below because they capture alertDialog to dismiss it.
        final AlertDialog alertDialog = builder.create();

        if (actions.size() == 1) {
            // With one action the click runs the caller's listener, which may be null, and then
            // always dismisses the dialog.
            final View.OnClickListener okListener = v -> {
                if (listeners.get(0) != null) {
                    listeners.get(0).onClick(v);
                }
                alertDialog.dismiss();
            };

            actionTextView.setText(actions.get(0));
            actionTextView.setOnClickListener(okListener);
            actionTextView.setVisibility(View.VISIBLE);
            multipleActionsContainer.setVisibility(View.GONE);

        } else if (actions.size() > 1) {
            // With several actions each button gets the caller's listener as is, so the dialog
            // stays open unless that listener dismisses it.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/century_gothic_bold.ttf");

            for (int i = 0; i < actions.size(); i++) {
                AbTypedFaceTextView actionView = new AbTypedFaceTextView(context);
                actionView.setText(actions.get(i));

                View.OnClickListener actionClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };

                // When listeners is shorter than actions, the extra buttons keep the empty
                // listener; for example, three actions and two listeners leave the third button
                // inert.
                if (listeners.size() > i) {
                    actionClickListener = listeners.get(i);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins here are in pixels, not dp.
                layoutParams.setMargins(0, 16, 0, 0);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                actionView.setLayoutParams(layoutParams);
                actionView.setTypeface(face, Typeface.BOLD);
                // Size 22 is in scaled pixels.
                actionView.setTextSize(22);
                actionView.setOnClickListener(actionClickListener);

                multipleActionsContainer.addView(actionView);
            }

            actionTextView.setVisibility(View.GONE);
            multipleActionsContainer.setVisibility(View.VISIBLE);
        } else {
            // An empty actions list shows no buttons, leaving only the dismiss image if enabled;
            // if that is hidden too, only code holding the returned dialog can close it.
            actionTextView.setVisibility(View.GONE);
            multipleActionsContainer.setVisibility(View.GONE);
        }

        dialogView.findViewById(R.id.dismiss).setVisibility(showDismissImage ? View.VISIBLE : View.GONE);
        // The dismiss listener is attached even when the image is hidden.
        dialogView.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();
        return alertDialog;
    }

    /**
     * Display a dialog with 1 action button and a custom style
     *
     * @param context          the activity context
     * @param layout           the custom layout used
     * @param title            the title
     * @param message          the message
     * @param action           the action
     * @param listener         the action click listener
     * @param showDismissImage a boolean indicating if an X image should be displayed in the top right corner
     * @return the generated AlertDialog
     */
    public static AlertDialog showCustomDialog(Context context, int layout, String title, String message, String action, final View.OnClickListener listener, boolean showDismissImage) {

        // Wraps the single action and listener in one-element lists, so the list version takes its
        // one-action path.
        List<String> actions= new ArrayList<>();
        actions.add(action);

        List<View.OnClickListener> listeners= new ArrayList<>();
        listeners.add(listener);

        return showCustomDialog(context, layout, title, message, actions, listeners, showDismissImage);
    }


    public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // A null title falls back to the app name; tapping an item calls listener with its index
        // and closes the list.
        alertDialog.setTitle((title != null) ? title : context.getString(R.string.app_name)).setItems(items, listener).setCancelable(false);
        alertDialog.setCancelable(false).create().show();
    }

    public static AlertDialog showFullCheckupStatusDialog(Context context, String message, final View.OnClickListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.checkup_report_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final TextView mActionTextView = (TextView) dialogView.findViewById(R.id.checkup_report_action_TypedFaceTextView);
        TextView mMessageTextView = (TextView) dialogView.findViewById(R.id.checkup_report_message_TypedFaceTextView);
        mMessageTextView.setText(message);
        final AlertDialog alertDialog = builder.create();
        mActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting container is shown first; with a listener the dialog stays open for
                // that listener to dismiss, and without one the click just dismisses it.
                dialogView.findViewById(R.id.checkup_report_waiting_container).setVisibility(View.VISIBLE);
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
        mActionTextView.setVisibility(View.VISIBLE);

        try {
            // A failed show is printed and the dialog is still returned.
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        return alertDialog;
    }

    /**
     * Show a progress dialog with custom style
     *
     * @param context the activity context
     * @return the progress dialog
     */
    public static AlertDialog showProgressDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.ProgressDialogTheme);
        builder.setView(R.layout.progress_dialog);

        AlertDialog progressDialog = builder.create();
        // The no-title feature is requested before show, since a window feature must be requested
        // before its content is added.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);

        try {
            // Show failures are ignored and the unshown dialog is returned.
            progressDialog.show();
        } catch (Exception e) {

        }
        return progressDialog;
    }


}
