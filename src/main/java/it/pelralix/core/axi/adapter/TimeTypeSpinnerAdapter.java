/*
 * Feeds a list of strings to a spinner, building a new TextView for each row instead of reusing
 * convertView. Instances come only from build, and the list is kept by reference, so the count and
 * items follow any later change made to it. The closed view and the drop-down rows differ only in
 * padding, text size, gravity and background.
 */
package it.pelralix.core.axi.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import it.pelralix.core.R;

import java.util.List;

public class TimeTypeSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContext;
    private List<String> mTypes;

    private TimeTypeSpinnerAdapter(Context context, List<String> types) {
        this.mContext = context;
        this.mTypes = types;
    }

    public static TimeTypeSpinnerAdapter build(Context context, List<String> types) {
        return new TimeTypeSpinnerAdapter(context, types);
    }

    @Override
    public int getCount()
    {
        // An empty list yields a spinner with no entries.
        return this.mTypes.size();
    }

    @Override
    public Object getItem(int i)
    {
        return this.mTypes.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position itself serves as the id; for example, the item at position 2 has id 2.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent)
    {
        TextView txt = new TextView(this.mContext);
        // The padding values are pixels, so the 100 px left inset indents the selected text by
        // different physical amounts on different screen densities.
        txt.setPadding(100, 6, 6, 6);
        txt.setTextSize(16);
        txt.setText(this.mTypes.get(i));
        txt.setTextColor(ContextCompat.getColor(this.mContext, R.color.bianca_color_05));
        return txt;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        TextView txt = new TextView(this.mContext);
        txt.setPadding(16,16,16,16);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(this.mTypes.get(i));
        txt.setTextColor(ContextCompat.getColor(this.mContext, R.color.bianca_color_05));
        // Only the drop-down rows get a background colour; the closed view keeps the spinner's own
        // background.
        txt.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.bianca_color_02));
        return txt;
    }
}
