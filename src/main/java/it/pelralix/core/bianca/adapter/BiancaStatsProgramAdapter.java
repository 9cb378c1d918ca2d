/*
 * Fills a statistics list with one row per program, showing how many cycles it ran, its localized
 * name and its temperature in degrees Celsius, along with a colored legend mark. The temperature
 * decides the mark's color: getColor turns the degrees into green, yellow or red from the app's
 * colors, and setKeyIndicator paints that color into the legend view's background drawable. A
 * temperature of 255 is shown and colored as 0 in both places. setItems swaps the data and tells
 * the list to redraw.
 */
package it.pelralix.core.bianca.adapter;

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
import it.pelralix.core.bianca.model.statistics.StatisticsProgram;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.List;

public class BiancaStatsProgramAdapter extends BaseAdapter {

    private List<StatisticsProgram> mItems;
    private Context mContext;

    /**
     * Default constructor
     *
     * @param context Context
     * @param list List of elements to be represented in the list
     */
    public BiancaStatsProgramAdapter(Context context, List<StatisticsProgram> list) {
        super();

        this.mContext = context;
        this.mItems   = list;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public StatisticsProgram getItem(int position) {
        // An empty or null list gives null instead of an out-of-range error, and getView then
        // returns the row as inflated.
        return mItems != null && !mItems.isEmpty() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View                v        = LayoutInflater.from(mContext).inflate(R.layout.stats_program_item, null);
        StatisticsProgram   program  = getItem(position);

        // This starting value is replaced whenever a program is present, and the row is left as
        // inflated when there is none.
        int                 color    = 0;

        if (program != null) {

            // Get color from temperature value (255 is shown as 0)
            color = getColor(program.getTemperature() == 255 ? 0 : program.getTemperature());

            TextView cycleTextView           = v.findViewById(R.id.cycle);
            TextView cycleNameTexView        = v.findViewById(R.id.cycle_name);
            TextView temperatureTextView     = v.findViewById(R.id.temperature);
            View     temperatureColorLegend  = v.findViewById(R.id.temperature_indicator);

            // The color is applied before the texts are filled in, and the legend view may be
            // missing, which setKeyIndicator allows for.
            setKeyIndicator(temperatureColorLegend, color);

            if (program != null) {

                // The cycle count is shown as a plain decimal number.
                cycleTextView.setText(String.valueOf(program.getCount()));
                cycleNameTexView.setText(CandyStringUtility.localizedPrograName(program.getName(), mContext));

                // The value is followed by a space, the degree sign (0x00B0) and C, so 40 reads
                // "40 °C". The 255 rule here matches the one used for the color.
                temperatureTextView.setText(
                        (program.getTemperature() == 255 ? 0 : program.getTemperature()) + " " + (char) 0x00B0 + "C"
                );

            } else {
                cycleTextView.setText("Test");
                cycleNameTexView.setText("Test");
                temperatureTextView.setText("9" + (char) 0x00B0 + "C");
            }
        }

        return v;
    }

    /**
     * Set Items
     * @param list Items to set
     */
    public void setItems(List<StatisticsProgram> list) {
        // The new list is used as given, and the redraw request rebuilds every row from it.
        this.mItems = list;

        notifyDataSetChanged();
    }

    /**
     * Get color from its associated temperature value
     * @param degrees Temperature value
     * @return Return a color code
     */
    public int getColor(int degrees) {

        // The bounds include their end values: 30 or below, negatives included, is green, 31 to 60
        // is yellow and anything above 60 is red.
        if (degrees <= 30) {
            return ContextCompat.getColor(mContext, R.color.candy_green);
        }
        else if (degrees <= 60) {
            return ContextCompat.getColor(mContext, R.color.candy_yellow);
        }

        return ContextCompat.getColor(mContext, R.color.candy_red);
    }

    /**
     * Set the "Color Key" Indicator
     * @param indicator Indicator to be set
     * @param color Color code
     */
    public void setKeyIndicator(View indicator, int color) {

        // A null indicator or a background of any other drawable type is left unchanged.
        if (indicator != null) {

            Drawable drawable = indicator.getBackground();

            if (drawable != null) {
                // mutate gives this view its own drawable state, so recoloring one row's legend
                // does not recolor other views that share the same background resource.
                drawable = drawable.mutate();
            }

            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(color);

            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(color);

            } else if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable).setColor(color);
            }
        }
    }
}
