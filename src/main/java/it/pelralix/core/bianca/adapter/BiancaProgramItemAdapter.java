/*
 * Supplies one row per ProgramItem to an Android list, drawing the row with a pressed or plain
 * background according to the item's selected flag and showing its name. A tap on a row reports
 * the item's current selected flag, its position and the item itself to the OnItemSelectListener.
 * The adapter does not change the selected flag itself, so the caller updates the items and passes
 * the list back through setItems for the new backgrounds to appear.
 */
package it.pelralix.core.bianca.adapter;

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

public class BiancaProgramItemAdapter extends BaseAdapter {

    private Context mContext;

    private List<ProgramItem> mItems;
    private OnItemSelectListener    mListener;

    /**
     * Default constructor
     *
     * @param context Context
     * @param items Program item list
     * @param listener Selection Listener
     */
    public BiancaProgramItemAdapter(Context context, List<ProgramItem> items, OnItemSelectListener listener) {
        super();

        this.mContext  = context;
        this.mItems    = items;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public ProgramItem getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This is the same row layout that BiancaProgramOptionAdapter uses, so both lists look
        // alike.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.bianca_program_option_item, null);

        LinearLayout containerLayout = itemView.findViewById(R.id.inner_container);

        final ProgramItem item = getItem(position);

        // Only the selected flag picks the background: a selected item gets the pressed drawable
        // and any other item gets the plain one.
        containerLayout.
                setBackgroundResource(item.isSelected() ? R.drawable.bianca_programe_item_background_pressed : R.drawable.bianca_programe_item_background);

        TextView nameTextView = itemView.findViewById(R.id.primary_label);

        nameTextView.setText(item.getName());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (null != mListener) {
                    // The flag passed here is the state before the tap and is not inverted, unlike
                    // BiancaProgramOptionAdapter. A tap on a selected item therefore reports true.
                    mListener.onItemSelected(item.isSelected(), position, item);
                }
            }
        });

        return itemView;
    }

    /**
     * Set items
     * @param items Program item to set
     */
    public void setItems(List<ProgramItem> items) {
        // The new list replaces the old one without copying, and notifyDataSetChanged makes the
        // list call getView again so the backgrounds follow each item's current selected flag.
        this.mItems = items;

        notifyDataSetChanged();
    }

    /**
     * Program item select listener
     */
    public interface OnItemSelectListener {

        /**
         * Callback
         * @param itemSelected Item selected
         * @param pos          Item position
         * @param item         Item object
         */
        void onItemSelected(boolean itemSelected, int pos, ProgramItem item);
    }
}
