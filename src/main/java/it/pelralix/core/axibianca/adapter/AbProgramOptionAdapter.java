package it.pelralix.core.axibianca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.ProgramOption;
import it.pelralix.core.axibianca.model.VisualProgramOption;

import java.util.List;

/**
 * Shows options with the same row layout and backgrounds as AbProgramItemAdapter. A selected
 * option gets the pressed background, and a tap reports the option's selection state, position and
 * option.
 */
public class AbProgramOptionAdapter extends BaseAdapter {

    private List<VisualProgramOption> mItems;
    private Context mContext;
    private OnOptionSelectListener mListener;

    public AbProgramOptionAdapter(Context ctx, List<VisualProgramOption> itemList, OnOptionSelectListener listener) {
        this.mContext = ctx;
        this.mItems = itemList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public VisualProgramOption getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.bianca_program_option_item, null);

        final VisualProgramOption item = getItem(position);

        LinearLayout innerContainer = (LinearLayout) v.findViewById(R.id.inner_container);
        // The selection is drawn only when the row is built. Call resetItems or
        // notifyDataSetChanged after changing it.
        innerContainer.setBackgroundResource(item.isSelected() ? R.drawable.bianca_programe_item_background_pressed : R.drawable.bianca_programe_item_background);

        TextView primaryLabel = (TextView) v.findViewById(R.id.primary_label);
        primaryLabel.setText(item.getName());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onOptionSelected(item.isSelected(), position, item.getProgramOption());
                }
            }
        });

        return v;
    }

    /**
     * Replaces the current list of options.
     *
     * @param list New list of options
     */
    public void resetItems(List<VisualProgramOption> list) {
        // Keeps the given list itself. A null list shows zero rows.
        this.mItems = list;
        notifyDataSetChanged();
    }

    /**
     * Is used when additional items need to be added to existing
     * list of items.
     *
     * @param list List of the additional items
     */
    public void addItems(List<VisualProgramOption> list) {
        // When no list is held yet, the given list itself is adopted, so later addItems calls
        // append into that caller's list.
        if (this.mItems == null) {
            this.mItems = list;
        } else {
            // Items are appended in order and duplicates are kept. The held list must be
            // modifiable, and a null argument makes addAll throw NullPointerException.
            this.mItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    public interface OnOptionSelectListener {
        public void onOptionSelected(boolean isSelected, int position, ProgramOption option);
    }
}
