/*
 * Supplies one row per washing program to an Android list, showing the program's name and, when it
 * has one, its description, both passed through CandyStringUtility.localizedPrograName with the
 * adapter's context. A tap anywhere on the row hands the whole program object to the
 * OnProgramSelectListener given at construction. The list is fixed at construction, and a null
 * list yields no rows.
 */
package it.pelralix.core.bianca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.List;

public class BiancaProgramAdapter extends BaseAdapter {

    private Context mContext;
    private List<BiancaProgram> mItems;

    private OnProgramSelectListener mListener;

    /**
     * Default constructor
     *
     * @param context Context
     * @param list List of {@link BiancaProgram}
     * @param listener Program select listener
     */
    public BiancaProgramAdapter(Context context, List<BiancaProgram> list, final OnProgramSelectListener listener) {
        super();

        this.mContext  = context;
        this.mItems    = list;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never asked for a position.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public BiancaProgram getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so callers must go by position or by the program object and not by
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row, so the click listener set below always belongs to this
        // row's program.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.bianca_programme_item, null);

        final BiancaProgram prog = getItem(position);

        TextView programNameTextView        = itemView.findViewById(R.id.programme_name);
        TextView programDescriptionTextView = itemView.findViewById(R.id.programme_description);

        // A null or empty description leaves the second line blank and skips localization.
        String prodDescription =
                prog.description != null && !prog.description.isEmpty()
                        ? CandyStringUtility.localizedPrograName(prog.description, mContext)
                        : "";

        // The name is localized without a null check, so a program without a name is not handled
        // here.
        programNameTextView.setText(CandyStringUtility.localizedPrograName(prog.name, mContext));
        programDescriptionTextView.setText(prodDescription);

        // The listener goes on the whole row rather than on one text view, so a tap anywhere on it
        // selects the program.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (null != mListener) {
                    mListener.onProgramSelected(prog);
                }
            }
        });

        return itemView;
    }

    /**
     * Program select listener
     */
    public interface OnProgramSelectListener {

        /**
         * Callback for the {@link OnProgramSelectListener}
         * @param item Selected program object
         */
        void onProgramSelected(BiancaProgram item);
    }
}
