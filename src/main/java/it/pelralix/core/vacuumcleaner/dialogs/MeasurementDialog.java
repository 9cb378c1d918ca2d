/*
 * Shows a cancelable list of strings passed in the arguments and reports which row the user taps.
 * onCreateDialog reads TITLE and MEASUREMENT_LIST and binds the list through the inner adapter. It
 * forwards each tap's position to the listener set with setListener, which the caller must supply,
 * since it is not part of the arguments. The dialog does not dismiss itself on selection, so the
 * listener decides whether to close it.
 */
package it.pelralix.core.vacuumcleaner.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;

public class MeasurementDialog extends DialogFragment {

    public static final String TITLE = "title";
    public static final String MEASUREMENT_LIST = "measurementList";

    /**
     * Receives the index of the tapped row; while null, taps do nothing.
     */
    private MeasurementDialogInterface listener;

    private String title;
    private ArrayList<String> measurementsList;

    public MeasurementDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_measurement, null);


        // The title view is only filled and restyled when a title was passed; otherwise the
        // layout's text remains.
        if(getArguments()!=null && getArguments().containsKey(TITLE)) {
            this.title = getArguments().getString(TITLE);

            TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
            titleTextView.setText(title);
            CandyUIUtility.setFontNFC(titleTextView, getContext());
        }

        if(getArguments()!=null && getArguments().containsKey(MEASUREMENT_LIST)) {
            this.measurementsList = getArguments().getStringArrayList(MEASUREMENT_LIST);
        }

        ListView listView = (ListView) view.findViewById(R.id.dialog_list);


        // The list is handed to the adapter unchanged, so row positions match indexes in the
        // caller's list.
        MeasurementDialogAdapter adp = new MeasurementDialogAdapter(getContext(), this.measurementsList);
        listView.setAdapter(adp);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the position is passed on; the caller maps it back to its own data.
                if(listener!=null) {
                    listener.onElementSelected(position);
                }
            }
        });


        builder.setView(view);
        // Both the back key and a touch outside the dialog close it without any selection being
        // reported.
        this.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public MeasurementDialogInterface getListener() {
        return listener;
    }

    public void setListener(MeasurementDialogInterface listener) {
        this.listener = listener;
    }

    /**
     * Callback for row selection, where index is the zero-based position in the measurement list.
     */
    public interface MeasurementDialogInterface {
        void onElementSelected(int index);
    }

    /**
     * Row adapter that inflates the dialog's own row layout itself, which is why the superclass is
     * given -1 instead of a layout resource.
     */
    public class MeasurementDialogAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final ArrayList<String> values;

        public MeasurementDialogAdapter(Context context, ArrayList<String> values) {
            super(context, -1, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row view is inflated on every call, whatever convertView holds, and filled
            // with the string at that position.
            View rowView = inflater.inflate(R.layout.dialog_list_row, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.dialog_text);
            textView.setText(values.get(position));
            CandyUIUtility.setFontNFC(textView, context);

            return rowView;
        }
    }
}
