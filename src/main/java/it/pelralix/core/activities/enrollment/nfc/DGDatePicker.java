/*
 * Shows a date picker dialog that opens on today's date and passes the chosen date to the hosting
 * activity. The host becomes the listener only if it implements the nested interface; that happens
 * in onAttach, and the link is cleared in onDestroy. When the user picks a date, onDateSet
 * forwards it with the arguments in day, month, year order.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.DatePicker;

import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.Calendar;

public class DGDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Stays null when the host does not implement the interface, and then a chosen date is
     * silently dropped.
     */
    private DGDatePickerInterface responder;

    /**
     * Both onAttach overloads assign the same field, so the responder is set whichever one the
     * framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof DGDatePickerInterface) {
            responder = (DGDatePickerInterface) activity;
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);

        if (ctx instanceof DGDatePickerInterface) {
            responder = (DGDatePickerInterface) ctx;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the activity reference here keeps the destroyed fragment from holding on to its
        // host.
        responder = null;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        Context ctx = getActivity();

        // On devices that CandyUIUtility.isBrokenSamsungDevice flags, the dialog gets a Holo Light
        // dialog theme instead of the activity's theme.
        if (CandyUIUtility.isBrokenSamsungDevice()) {
            ctx = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(ctx, this, year, month, day);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (responder != null) {
            // The order is reversed from the callback, and the month stays zero-based, so the 15th
            // of March arrives as (15, 2, year).
            responder.onDateSelected(day, month, year);
        }
    }

    public interface DGDatePickerInterface{
        public void onDateSelected(int d, int m, int y);
    }
}
