/*
 * Supplies one row per hardness item to an Android list, showing the item's degree range and
 * evaluation next to a radio button that mirrors its selected flag. When that button's checked
 * state changes, the row reports its position and item to the listener and saves the position
 * through Preferences as the hardness setting. If no listener was given, neither step happens.
 * setItems replaces the backing list and tells the list to redraw.
 */
package it.pelralix.core.bianca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.model.BiancaHardnessItem;

import java.util.List;

public class BiancaHardnessAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to reach the Preferences instance.
     */
    private Context mContext;
    private List<BiancaHardnessItem> mItems;
    private OnItemCheckListener mListener;

    public BiancaHardnessAdapter(Context context, List<BiancaHardnessItem> items, OnItemCheckListener listener) {
        super();
        this.mContext  = context;
        this.mItems    = items;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public BiancaHardnessItem getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    public void setItems(List<BiancaHardnessItem> items) {
        this.mItems = items;

        notifyDataSetChanged();
    }

    public List<BiancaHardnessItem> getItems() {
        return this.mItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so no listener or checked state carries over from
        // an earlier row.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.bianca_hardness_item, null);

        final BiancaHardnessItem item = getItem(position);

        TextView evaluationTextView  = itemView.findViewById(R.id.evaluation);
        TextView degreesRangeView = itemView.findViewById(R.id.degrees_range);
        RadioButton rB           = itemView.findViewById(R.id.hardness_radio_button);

        degreesRangeView.setText(item.getDegrees());
        evaluationTextView.setText(item.getEvaluation());
        // The row that is already selected cannot be tapped, so the user cannot uncheck the
        // current choice and can only pick another row.
        rB.setClickable(!item.isSelected());
        // The checked state is set before the listener is attached, so drawing the row does not
        // fire the callback.
        rB.setChecked(item.isSelected());
        rB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (null != mListener) {
                    mListener.onItemChecked(position, item);

                    // The list index is what gets saved, so tapping the third row stores 2, and
                    // the saved value only makes sense against this same list order.
                    Preferences.getInstance(mContext).setHardness(position);
                }
            }
        });

        return itemView;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int index, BiancaHardnessItem item);
    }
}
