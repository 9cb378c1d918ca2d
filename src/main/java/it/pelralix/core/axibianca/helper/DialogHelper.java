/*
 * Builds and shows modal dialogs from custom layouts. Each inflating method casts the context to
 * Activity, fills in title and message, and creates the dialog before wiring click handlers so
 * those handlers can capture and dismiss it. Every dialog is non-cancelable, so back presses and
 * outside taps do not close it. showSingleActionCustomDialog wraps its arguments in one-element
 * lists and delegates to showCustomDialog.
 */
package it.pelralix.core.axibianca.helper;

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
import it.pelralix.core.axibianca.ui.widget.AbTypedFaceTextView;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    /**
     * The layout must contain views with ids title, message, action,
     * actions_container_linearLayout and dismiss. No actions hides both action areas. One action
     * uses the single action view. Two or more build one text view per action inside the
     * container.
     */
    public static AlertDialog showCustomDialog(Context context, final int layoutId, String title, String message, List<String> actions, List<View.OnClickListener> listener, boolean showDismissAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A context that is not an Activity throws ClassCastException here.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        final View dialoglayout = layoutInflater.inflate(layoutId, null);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        TextView titleTextView = (TextView) dialoglayout.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialoglayout.findViewById(R.id.message);
        TextView actionTextView = (TextView) dialoglayout.findViewById(R.id.action);
        LinearLayout linearLayout = (LinearLayout) dialoglayout.findViewById(R.id.actions_container_linearLayout);

        titleTextView.setText(title);
        messageTextView.setText(message);

        final AlertDialog dialog = builder.create();

        if (actions.size() == 1) {
            View.OnClickListener firstClick = (View v) -> {
                // The listener list needs at least one entry or get(0) throws; a null entry is
                // allowed and the dialog still closes.
                if (listener.get(0) != null)
                    listener.get(0).onClick(v);
                dialog.dismiss();
            };
            actionTextView.setText(actions.get(0));
            actionTextView.setOnClickListener(firstClick);
            actionTextView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else if (actions.size() > 1) {
            // The bold typeface is loaded once, outside the loop, and shared by every action view.
            Typeface confirmationTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/century_gothic_bold.ttf");
            for (int i = 0; i < actions.size(); ++i) {
                AbTypedFaceTextView something = new AbTypedFaceTextView(context);
                something.setText(actions.get(i));
                // A no-op default covers actions without a matching listener: with three actions
                // and two listeners, the third action does nothing.
                View.OnClickListener firstClick = (View v) -> {

                };

                if (listener.size() > i)
                    firstClick = listener.get(i);

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so this top gap is 16 px at any screen density.
                linearParams.setMargins(0, 16, 0, 0);
                linearParams.gravity = Gravity.CENTER_HORIZONTAL;
                something.setLayoutParams(linearParams);
                something.setTypeface(confirmationTypeface, Typeface.BOLD);
                something.setTextSize(22);
                // Unlike the single-action path, these clicks do not dismiss the dialog; the
                // supplied listener has to close it.
                something.setOnClickListener(firstClick);

                linearLayout.addView(something);

            }
            actionTextView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }

        // The dismiss view is always wired, even while hidden.
        dialoglayout.findViewById(R.id.dismiss).setVisibility(showDismissAction ? View.VISIBLE : View.GONE);
        dialoglayout.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Each button calls its listener only when it is non-null and then always dismisses, so
     * passing null gives a plain close button.
     */
    public static AlertDialog showDoubleActionCustomDialog(Context context, String title, String message, String positive, String negative, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        final View dialoglayout = layoutInflater.inflate(R.layout.custom_double_action_dialog, null);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        TextView titleTextView = (TextView) dialoglayout.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialoglayout.findViewById(R.id.message);
        Button positiveButton = (Button) dialoglayout.findViewById(R.id.positive_action);
        Button negativeButton = (Button) dialoglayout.findViewById(R.id.negative_action);

        titleTextView.setText(title);
        messageTextView.setText(message);

        final AlertDialog dialog = builder.create();

        positiveButton.setText(positive);
        positiveButton.setOnClickListener((View view) -> {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    dialog.dismiss();
                }
        );

        negativeButton.setText(negative);
        negativeButton.setOnClickListener((View view) -> {
            if (negativeListener != null)
                negativeListener.onClick(view);
            dialog.dismiss();
        });

        dialog.show();
        return dialog;
    }

    /**
     * The switch row appears only when switchListener is non-null, and switchValue is applied only
     * in that case. Switch taps leave the dialog open; only the positive and negative buttons
     * close it.
     */
    public static AlertDialog showDoubleActionCustomWithSwitchDialog(Context context, String title, String message,
                                                                     String positive, String negative, String switchTitle, boolean switchValue,
                                                                     View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                                                                     View.OnClickListener switchListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        final View dialoglayout = layoutInflater.inflate(R.layout.custom_double_action_switch_dialog, null);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        TextView titleTextView = (TextView) dialoglayout.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialoglayout.findViewById(R.id.message);
        TextView switchMessageTextView = (TextView) dialoglayout.findViewById(R.id.switch_message);
        Button positiveButton = (Button) dialoglayout.findViewById(R.id.positive_action);
        Button negativeButton = (Button) dialoglayout.findViewById(R.id.negative_action);

        LinearLayout switchContainer = (LinearLayout) dialoglayout.findViewById(R.id.dialog_switch_container);
        SwitchCompat switchButton = (SwitchCompat) dialoglayout.findViewById(R.id.dialog_switchCompat);
        if (switchListener != null) {
            switchContainer.setVisibility(View.VISIBLE);
            switchButton.setChecked(switchValue);
            // The listener receives the switch view itself, so it can read the new checked state
            // from it.
            switchButton.setOnClickListener((View v) -> {
                switchListener.onClick(v);
            });
        } else {
            switchContainer.setVisibility(View.GONE);
        }

        titleTextView.setText(title);
        messageTextView.setText(message);
        switchMessageTextView.setText(switchTitle);

        final AlertDialog dialog = builder.create();

        positiveButton.setText(positive);
        positiveButton.setOnClickListener((View view) -> {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    dialog.dismiss();
                }
        );

        negativeButton.setText(negative);
        negativeButton.setOnClickListener((View view) -> {
            if (negativeListener != null)
                negativeListener.onClick(view);
            dialog.dismiss();
        });

        dialog.show();
        return dialog;
    }

    /**
     * Gives the single-action layout the same rules as showCustomDialog, including the list-based
     * click handling.
     */
    public static AlertDialog showSingleActionCustomDialog(Context context, final int layoutId, String title, String message, String action, View.OnClickListener listener, boolean showDismissAction) {
        List<String> actions = new ArrayList<>();
        actions.add(action);

        List<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add(listener);
        return showCustomDialog(context, layoutId, title, message, actions, listeners, showDismissAction);
    }

    /**
     * A null title falls back to the app name. Nothing is returned, so the caller cannot close
     * this dialog itself.
     */
    public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        title = title == null ? context.getString(R.string.app_name) : title;

        builder.setTitle(title)
                .setItems(items, listener)
                .setCancelable(false);

        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Tapping the action reveals the progress container. With a listener, the dialog stays open
     * showing progress and the listener must close it. With a null listener, the dialog closes at
     * once.
     */
    public static AlertDialog showFullCheckupStatusDialog(Context context, String message, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        final View dialoglayout = layoutInflater.inflate(R.layout.checkup_report_dialog, null);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        final TextView actionTextView = (TextView) dialoglayout.findViewById(R.id.checkup_report_action_TypedFaceTextView);
        TextView messageTextView = (TextView) dialoglayout.findViewById(R.id.checkup_report_message_TypedFaceTextView);
        messageTextView.setText(message);
        final AlertDialog dialog = builder.create();
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialoglayout.findViewById(R.id.checkup_reset_progressbar_container).setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onClick(view);
                } else {
                    dialog.dismiss();
                }
            }
        });
        actionTextView.setVisibility(View.VISIBLE);

        // A failure while showing is printed and the unshown dialog is still returned.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Shows an untitled, non-cancelable progress dialog with the ProgressDialogTheme style.
     */
    public static AlertDialog showProgressDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ProgressDialogTheme);
        builder.setView(R.layout.progress_dialog);

        AlertDialog dialog = builder.create();
        // Window features must be requested before content is installed, which happens when the
        // dialog is first shown, so this call comes before show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        // Any exception from show is silently dropped, and the caller gets the dialog back whether
        // or not it appeared.
        try {
            dialog.show();
        } catch (Exception e) {
        }

        return dialog;
    }
}
