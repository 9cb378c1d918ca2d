/*
 * Builds, shows and returns AlertDialogs from inflated layouts or from a plain item list. The
 * layout-based methods cast the context to Activity to get its inflater, so any other Context
 * throws ClassCastException. They fill the title and message views, create the dialog before
 * wiring click handlers so those handlers can capture and dismiss it, and then show it. Action
 * handlers run the caller's listener first and dismiss afterwards, except where a method notes
 * otherwise. Every dialog here is made non-cancelable, so it closes only through its own views or
 * through the returned dialog.
 */
package it.pelralix.core.nautilus.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.widget.AbTypedFaceTextView;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {
    /**
     * The layout must contain views with ids title, message, action,
     * actions_container_linearLayout and dismiss, or findViewById returns null and the later
     * setText or setVisibility calls throw. The size of actionsTexts chooses the mode: exactly one
     * text uses the single action view, more than one builds a button per text inside the
     * container, and zero hides both. The returned dialog is already showing.
     */
    public static AlertDialog showCustomDialog(Context context, int customLayout, String title, String message,
                                               List<String> actionsTexts, List<View.OnClickListener> actionsListeners,
                                               boolean dismissButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View dialogView = inflater.inflate(customLayout, null);
        builder.setView(dialogView);
        builder.setCancelable(false);


        TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.message);
        TextView actionTextView = (TextView) dialogView.findViewById(R.id.action);
        LinearLayout buttonLayout = (LinearLayout) dialogView.findViewById(R.id.actions_container_linearLayout);


        titleTextView.setText(title);
        messageTextView.setText(message);

        final AlertDialog alertDialog = builder.create();

        // In the single-action case actionsListeners must hold at least one element, because
        // get(0) runs when the view is clicked. A null entry is allowed, and the click then only
        // dismisses.
        if (actionsTexts.size() == 1) {
            final View.OnClickListener l = v -> {
                if (actionsListeners.get(0) != null) {
                    actionsListeners.get(0).onClick(v);
                }
                alertDialog.dismiss();
            };

            actionTextView.setText(actionsTexts.get(0));
            actionTextView.setOnClickListener(l);

            actionTextView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        } else if (actionsTexts.size() > 1) {

            // Loaded once per call and shared by every generated button.
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/century_gothic_bold.ttf");

            for (int i = 0; i < actionsTexts.size(); i++) {
                AbTypedFaceTextView button = new AbTypedFaceTextView(context);
                button.setText(actionsTexts.get(i));
                // A text without a matching listener gets this no-op handler, so three texts and
                // two listeners leave the third button doing nothing. None of these handlers
                // dismiss the dialog, so a listener that should close it must do so through the
                // returned dialog.
                View.OnClickListener l = v -> {
                };
                if (actionsListeners.size() > i) {
                    l = actionsListeners.get(i);
                }


                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 16 top gap is not scaled for screen density,
                // while setTextSize(22) is read as sp.
                layoutParams.setMargins(0, 16, 0, 0);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                button.setLayoutParams(layoutParams);
                button.setTypeface(customFont, Typeface.BOLD);
                button.setTextSize(22);

                button.setOnClickListener(l);
                buttonLayout.addView(button);
            }

            actionTextView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

        // The dismissButton flag only sets visibility; the close handler below is attached either
        // way.
        dialogView.findViewById(R.id.dismiss).setVisibility(dismissButton ? View.VISIBLE : View.GONE);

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
     * Uses the fixed custom_double_action_dialog layout. Each button runs its listener if that
     * listener is non-null and then dismisses, so a null listener gives a plain close button.
     */
    public static AlertDialog showDoubleActionCustomDialog(Context context, String title, String message,
                                                           String action1Text, String action2Text,
                                                           View.OnClickListener action1Listener, View.OnClickListener action2Listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_double_action_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);


        TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.message);
        Button action1TextView = (Button) dialogView.findViewById(R.id.positive_action);
        Button action2TextView = (Button) dialogView.findViewById(R.id.negative_action);


        titleTextView.setText(title);
        messageTextView.setText(message);

        final AlertDialog alertDialog = builder.create();

        action1TextView.setText(action1Text);
        action1TextView.setOnClickListener(v -> {
            if (action1Listener != null) {
                action1Listener.onClick(v);
            }
            alertDialog.dismiss();
        });

        action2TextView.setText(action2Text);
        action2TextView.setOnClickListener(v -> {
            if (action2Listener != null) {
                action2Listener.onClick(v);
            }
            alertDialog.dismiss();
        });

        alertDialog.show();

        return alertDialog;
    }

    /**
     * Has the same two buttons as showDoubleActionCustomDialog, plus a switch row that is shown
     * only when switchListener is non-null, and only then is switchValue applied. Switch clicks go
     * to switchListener and leave the dialog open.
     */
    public static AlertDialog showDoubleActionCustomWithSwitchDialog(Context context, String title, String message,
                                                                     String action1Text, String action2Text, String switchMessage,
                                                                     boolean switchValue, View.OnClickListener action1Listener,
                                                                     View.OnClickListener action2Listener, View.OnClickListener switchListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_double_action_switch_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);


        TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.message);
        TextView switchMessageTextView = (TextView) dialogView.findViewById(R.id.switch_message);

        Button action1TextView = (Button) dialogView.findViewById(R.id.positive_action);
        Button action2TextView = (Button) dialogView.findViewById(R.id.negative_action);

        LinearLayout switchLinearLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_switch_container);
        SwitchCompat switchCompat = (SwitchCompat) dialogView.findViewById(R.id.dialog_switchCompat);

        if (switchListener != null) {
            switchLinearLayout.setVisibility(View.VISIBLE);
            switchCompat.setChecked(switchValue);
            switchCompat.setOnClickListener(switchListener::onClick);
        } else {
            switchLinearLayout.setVisibility(View.GONE);
        }

        titleTextView.setText(title);
        messageTextView.setText(message);
        // Set even when the switch row is hidden.
        switchMessageTextView.setText(switchMessage);

        final AlertDialog alertDialog = builder.create();

        action1TextView.setText(action1Text);
        action1TextView.setOnClickListener(v -> {
            if (action1Listener != null) {
                action1Listener.onClick(v);
            }
            alertDialog.dismiss();
        });

        action2TextView.setText(action2Text);
        action2TextView.setOnClickListener(v -> {
            if (action2Listener != null) {
                action2Listener.onClick(v);
            }
            alertDialog.dismiss();
        });

        alertDialog.show();

        return alertDialog;

    }

    /**
     * Wraps the text and listener in one-element lists, so showCustomDialog takes its
     * single-action branch. That branch calls actionListener if it is non-null and then dismisses.
     */
    public static AlertDialog showSingleActionCustomDialog(Context context, int customLayout, String title, String message,
                                                           String actionText, View.OnClickListener actionListener,
                                                           boolean dismissButton) {
        List<String> actions = new ArrayList<>();
        actions.add(actionText);

        List<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add(actionListener);

        return showCustomDialog(context, customLayout, title, message, actions, listeners, dismissButton);
    }

    /**
     * Shows a title-plus-list dialog, and the listener receives the index of the clicked item in
     * stringItems. A null title falls back to the app_name string. Nothing is returned to the
     * caller.
     */
    public static void showListDialog(Context context,
                                      String title,
                                      String[] stringItems,
                                      DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        builder.setTitle(title)
                .setItems(stringItems, listener)
                .setCancelable(false);


        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Unlike the other action dialogs, a non-null actionListener replaces the dismiss, so the
     * dialog stays open and the caller must close it through the returned dialog. With a null
     * listener the action only dismisses.
     */
    public static AlertDialog showFullCheckupStatusDialog(Context context,
                                                          String message,
                                                          View.OnClickListener actionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.checkup_report_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView action = (TextView) dialogView.findViewById(R.id.checkup_report_action_TypedFaceTextView);
        TextView msg = (TextView) dialogView.findViewById(R.id.checkup_report_message_TypedFaceTextView);
        msg.setText(message);

        final AlertDialog alertDialog = builder.create();

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClick(v);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
        action.setVisibility(View.VISIBLE);

        // If show throws, the stack trace is printed and the dialog is still returned, unshown.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Returns a non-cancelable dialog with the progress_dialog layout, the ProgressDialogTheme
     * style and no title bar.
     */
    public static AlertDialog showProgressDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ProgressDialogTheme);
        builder.setView(R.layout.progress_dialog);

        AlertDialog alertDialog = builder.create();

        Window w = alertDialog.getWindow();
        // Requested before show, because Window.requestFeature must come before the dialog's
        // content is installed.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);

        // Any exception from show is ignored, and the dialog is returned either way.
        try {
            alertDialog.show();
        } catch (Exception e) {
        }

        return alertDialog;
    }
}
