/*
 * Shows per-program usage statistics: each row gives the run count, the localized program name and
 * the temperature, plus a key indicator colored by temperature band. getView normalizes the
 * temperature, getColor picks one of three colors for it, and setKeyIndicator paints that color
 * into the indicator's background. setItems swaps the whole list and triggers a redraw.
 */
package it.pelralix.core.axibianca.adapter;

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
import it.pelralix.core.axibianca.model.statistics.StatisticsProgram;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.List;

public class AbStatsProgramAdapter extends BaseAdapter {

    private List<StatisticsProgram> mItems;
    private Context mContext;

    public AbStatsProgramAdapter(Context ctx, List<StatisticsProgram> itemList) {
        this.mContext = ctx;
        this.mItems = itemList;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public StatisticsProgram getItem(int position) {
        // A null or empty list yields null instead of an index error, and getView then returns the
        // inflated row without filling it.
        return mItems != null && !mItems.isEmpty() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.stats_program_item, null);

        final StatisticsProgram item = getItem(position);
        if (item != null) {
            // 255 means no temperature is available
            int temperature = item.getTemperature() == 255 ? 0 : item.getTemperature();

            TextView cycle = (TextView) v.findViewById(R.id.cycle);
            TextView cycleName = (TextView) v.findViewById(R.id.cycle_name);
            TextView temperatureView = (TextView) v.findViewById(R.id.temperature);

            View keyIndicator = v.findViewById(R.id.temperature_indicator);
            setKeyIndicator(keyIndicator, getColor(temperature));

            if (item != null) {
                cycle.setText(String.valueOf(item.getCount()));
                cycleName.setText(CandyStringUtility.localizedPrograName(item.getName(), mContext));
                temperatureView.setText(temperature + " \u00B0C");
            } else {
                cycle.setText("Test");
                cycleName.setText("Test");
                temperatureView.setText("9°C");
            }
        }

        return v;
    }

    /**
     * The list is kept by reference, and every row is rebuilt from it.
     */
    public void setItems(List<StatisticsProgram> itemList) {
        this.mItems = itemList;
        notifyDataSetChanged();
    }

    /**
     * Bands are inclusive at their top. 30 and below gives the first color, 31 to 60 the second,
     * and anything above 60 the third; for example, 40 gives the second color.
     */
    public int getColor(int temperature) {
        if (temperature <= 30) {
            return ContextCompat.getColor(mContext, R.color.bianca_color_histogram_users);
        } else if (temperature <= 60) {
            return ContextCompat.getColor(mContext, R.color.bianca_color_histogram_you);
        } else {
            return ContextCompat.getColor(mContext, R.color.bianca_color_histogram_machine);
        }
    }

    public void setKeyIndicator(View view, int color) {
        if (view != null) {
            // mutate() gives this view its own drawable state, so recoloring does not change other
            // views that share the same background resource.
            Drawable background = view.getBackground() != null ? view.getBackground().mutate() : null;

            // Only shape, gradient and plain color backgrounds are recolored; other drawable
            // types, and a null view or background, are left untouched.
            if (background instanceof ShapeDrawable) {
                // cast to 'ShapeDrawable'
                ShapeDrawable shapeDrawable = (ShapeDrawable) background;
                shapeDrawable.getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                // cast to 'GradientDrawable'
                GradientDrawable gradientDrawable = (GradientDrawable) background;
                gradientDrawable.setColor(color);
            } else if (background instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) background;
                colorDrawable.setColor(color);
            }
        }
    }
}
