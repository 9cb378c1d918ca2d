/*
 * BaseAdapter that lists water hardness choices, each as a radio button with a degrees range and
 * an evaluation text. Checking a radio notifies the listener and saves the row position as the
 * hardness in Preferences. Whether a row is selected comes from its HardnessItem. getCount and
 * getItem treat a null list as empty, and setItems replaces the list and asks the list view to
 * redraw.
 */
package it.pelralix.core.axibianca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.HardnessItem;

import java.util.List;

public class AbHardnessAdapter extends BaseAdapter {

    private Context mContext;
    private List<HardnessItem> mItems;

    public interface OnItemCheckListener {

        void onItemChecked(int position, HardnessItem item);
    }

    private OnItemCheckListener mListener;

    public AbHardnessAdapter(Context context, List<HardnessItem> items, OnItemCheckListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public HardnessItem getItem(int i) {
        return mItems != null ? mItems.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        // A new row is inflated on every call, so no listener from an earlier bind is left on the
        // radio button.
        View rowView = layoutInflater.inflate(R.layout.bianca_hardness_item, null);

        final HardnessItem hardnessItem = getItem(position);

        TextView qualityRange = rowView.findViewById(R.id.evaluation);

        TextView degreesRange = rowView.findViewById(R.id.degrees_range);

        RadioButton radioButton = rowView.findViewById(R.id.hardness_radio_button);

        degreesRange.setText(hardnessItem.getDegrees());
        qualityRange.setText(hardnessItem.getEvaluation());

        // The already-selected row's radio is not clickable, so tapping the current choice does
        // not fire the change listener again.
        radioButton.setClickable(!hardnessItem.isSelected());

        // setChecked runs before the listener is attached, so showing the stored state while
        // binding does not count as a user check.
        radioButton.setChecked(hardnessItem.isSelected());
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The hardness is saved only when a listener is set, and the value saved is the
                // row position; for example, checking the third row stores 2.
                if (mListener != null) {
                    mListener.onItemChecked(position, hardnessItem);

                    Preferences.getInstance(mContext)
                            .setHardness(position);
                }
            }
        });

        return rowView;
    }

    public List<HardnessItem> getItems() {
        return mItems;
    }

    public void setItems(List<HardnessItem> items) {
        mItems = items;

        // Makes the list call getView again, so the new items and their selected states appear.
        notifyDataSetChanged();
    }
}
