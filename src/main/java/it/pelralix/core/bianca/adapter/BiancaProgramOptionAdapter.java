/*
 * Supplies one row per program option to an Android list, drawing each with a pressed or plain
 * background according to its selected flag and showing its name. Only options marked selectable
 * respond to taps. A tap asks the OnOptionSelectListener for the opposite of the current selected
 * flag and passes the position and option along. The flag itself is not changed here, so the
 * caller updates the options and hands the list back through setItems to redraw.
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
import it.pelralix.core.bianca.model.BiancaProgramOption;

import java.util.List;

public class BiancaProgramOptionAdapter extends BaseAdapter {

    private Context mContext;

    private List<BiancaProgramOption> mItems;
    private OnOptionSelectListener mListener;

    /**
     * Default constructor
     *
     * @param context Context
     * @param list Option list
     * @param listener Option select listener
     */
    public BiancaProgramOptionAdapter(Context context, List<BiancaProgramOption> list, OnOptionSelectListener listener) {
        super();

        this.mContext  = context;
        this.mItems    = list;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public BiancaProgramOption getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so callers must use positions.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so a row that was once selectable cannot keep its
        // old click listener after the option changes.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.bianca_program_option_item, null);
        final BiancaProgramOption item = getItem(position);

        LinearLayout containerLayout = itemView.findViewById(R.id.inner_container);
        TextView nameTextView        = itemView.findViewById(R.id.primary_label);

        containerLayout.
                setBackgroundResource(item.isSelected() ? R.drawable.bianca_programe_item_background_pressed : R.drawable.bianca_programe_item_background);
        nameTextView.setText(item.getName());

        // Options that are not selectable get no click listener, so tapping them does nothing and
        // the listener never hears about them.
        if (item.isSelectable()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (null != mListener) {
                        // The requested new state is reported, so tapping a selected option sends
                        // false and tapping an unselected one sends true.
                        mListener.onOptionSelected(!item.isSelected(), position, item);
                    }
                }
            });
        }

        return itemView;
    }

    public List<BiancaProgramOption> getItems() {
        // Returns the list the adapter holds, so changes made to it show up after the next redraw.
        return this.mItems;
    }

    public void setItems(List<BiancaProgramOption> items) {
        this.mItems = items;

        // The list is asked to redraw right away, so the backgrounds match the new selected flags.
        notifyDataSetChanged();
    }


    /**
     * Option select listener Interface
     */
    public interface OnOptionSelectListener {

        /**
         * Callback method for {@link OnOptionSelectListener}
         *
         * @param selected Option status
         * @param position Option position
         * @param item Option object
         */
        void onOptionSelected(boolean selected, int position, BiancaProgramOption item);
    }
}
