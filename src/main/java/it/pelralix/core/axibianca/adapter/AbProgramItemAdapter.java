/*
 * Backs a list of selectable ProgramItem rows. Each row shows the item name on a background that
 * reflects its selection, and a tap reports the item's selection state, position and item to an
 * OnItemSelectListener. Selection is read from the items themselves, so whoever changes it must
 * call setItems or notifyDataSetChanged to repaint the backgrounds.
 */
package it.pelralix.core.axibianca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.ProgramItem;

import java.util.List;

public class AbProgramItemAdapter extends BaseAdapter {

    private List<ProgramItem> mItems;
    private Context mContext;
    private OnItemSelectListener mListener;

    public AbProgramItemAdapter(Context ctx, List<ProgramItem> itemList, OnItemSelectListener listener) {
        this.mContext = ctx;
        this.mItems = itemList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public ProgramItem getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.bianca_program_option_item, null);

        final ProgramItem item = getItem(position);

        LinearLayout innerContainer = (LinearLayout) v.findViewById(R.id.inner_container);
        // Selected items get the pressed drawable and all others the plain one, so a change in
        // selection shows only after the row is rebuilt.
        innerContainer.setBackgroundResource(item.isSelected() ? R.drawable.bianca_programe_item_background_pressed : R.drawable.bianca_programe_item_background);

        TextView primaryLabel = (TextView) v.findViewById(R.id.primary_label);
        primaryLabel.setText(item.getName());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // isSelected is read when the tap happens, so the listener sees the state from
                    // before any change it makes, for example false for an item not yet chosen.
                    mListener.onItemSelected(item.isSelected(), position, item);
                }
            }
        });

        return v;
    }

    /**
     * Replaces the current list of items.
     *
     * @param list New list of items
     */
    public void setItems(List<ProgramItem> list) {
        // The new list is kept by reference, and notifyDataSetChanged makes the list rebuild every
        // row from it.
        this.mItems = list;
        notifyDataSetChanged();
    }

    public interface OnItemSelectListener {
        public void onItemSelected(boolean isSelected, int position, ProgramItem item);
    }
}
