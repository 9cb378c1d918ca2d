/*
 * Feeds a list of StatisticsProgram entries to an AdapterView, one freshly inflated row per entry
 * showing its count and its name passed through CandyStringUtility.localizedPrograName. The list
 * is held by reference and may be null, which reads as zero rows. setItems swaps the list and asks
 * attached views to redraw. Two helpers stand apart from row binding: getColor maps a percentage
 * to one of three color resources, and setKeyIndicator tints a view's background with a given
 * color.
 */
package it.pelralix.core.nautilus.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.nautilus.model.statistics.StatisticsProgram;

import java.util.List;

public class AbStatsProgramAdapter extends BaseAdapter {

    private Context mContext;
    private List<StatisticsProgram> mItems;

    public AbStatsProgramAdapter(Context context, List<StatisticsProgram> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing, so the adapter can be built before any
        // data arrives.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public StatisticsProgram getItem(int position) {
        // Returns null when the list is null or empty, and getView relies on that to leave the
        // row's text unset.
        return mItems != null && !mItems.isEmpty() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.nautilus_stats_program_item, null);
        StatisticsProgram item = getItem(position);
        if (item != null) {
            TextView cycle = (TextView) view.findViewById(R.id.cycle);
            TextView cycleName = (TextView) view.findViewById(R.id.cycle_name);
            if (item != null) {
                cycle.setText(String.valueOf(item.getCount()));
                cycleName.setText(CandyStringUtility.localizedPrograName(item.getName(), mContext));
            } else {
                cycle.setText("Test");
                cycleName.setText("Test");
            }
        }
        return view;
    }

    public void setItems(List<StatisticsProgram> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public int getColor(int percentage) {

        // Bands are inclusive at their upper edge. Any value of 30 or less, negatives included,
        // gives the first color. 31 to 60, for example 45, gives the second color, and 61 and up
        // gives the third.
        if (percentage <= 30) {
            return ContextCompat.getColor(mContext, R.color.bianca_color_histogram_users);
        } else if (percentage <= 60) {
            return ContextCompat.getColor(mContext, R.color.bianca_color_histogram_you);
        }

        return ContextCompat.getColor(mContext, R.color.bianca_color_histogram_machine);
    }

    public void setKeyIndicator(View view, int color) {
        if (null != view) {
            // mutate() gives this view its own drawable state, so the recolor doesn't spread to
            // other views whose backgrounds came from the same resource. Backgrounds of any other
            // drawable type are left as they are.
            Drawable background = view.getBackground() != null ? view.getBackground().mutate() : null;
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(color);
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background).setColor(color);
            }
        }
    }
}
