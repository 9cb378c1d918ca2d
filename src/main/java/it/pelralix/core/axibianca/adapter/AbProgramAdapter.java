/*
 * Backs a list view of Program entries. Each row shows a localized name and an optional localized
 * description, and a tap hands the row's Program to the OnProgramSelectListener given at
 * construction. The list is kept by reference and no setter replaces it, so rows reflect whatever
 * the owner's list holds when the view redraws.
 */
package it.pelralix.core.axibianca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.List;

public class AbProgramAdapter extends BaseAdapter {

    private List<Program> mItems;
    private Context mContext;
    private OnProgramSelectListener mListener;

    public AbProgramAdapter(Context ctx, List<Program> itemList, OnProgramSelectListener listener) {
        this.mContext = ctx;
        this.mItems = itemList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Program getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row with no parent, and convertView is not reused.
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.bianca_programme_item, null);

        final Program item = getItem(position);

        TextView primaryLabel = (TextView) v.findViewById(R.id.programme_name);
        TextView secondaryLabel = (TextView) v.findViewById(R.id.programme_description);

        String description = "";
        // A null or empty description skips localization and leaves the second label blank.
        if (item.description != null && !item.description.isEmpty()) {
            description = CandyStringUtility.localizedPrograName(item.description, mContext);
        }

        primaryLabel.setText(CandyStringUtility.localizedPrograName(item.name, mContext));
        secondaryLabel.setText(description);

        // The listener is checked at tap time, so with a null listener taps do nothing.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onProgramSelected(item);
                }
            }
        });

        return v;
    }

    public interface OnProgramSelectListener {
        public void onProgramSelected(Program program);
    }
}
