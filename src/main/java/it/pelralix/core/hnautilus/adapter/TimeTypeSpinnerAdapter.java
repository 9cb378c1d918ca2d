/*
 * Spinner adapter that shows a list of strings as freshly built TextViews, with a compact style
 * for the closed spinner and a larger, padded row on a coloured background for the drop-down.
 * Instances come only from build, since the constructor is private.
 */
package it.pelralix.core.hnautilus.adapter;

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

public class TimeTypeSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{

    private List<String> mTypes;
    private Context mContext;

    private TimeTypeSpinnerAdapter(Context context, List<String> types) {
        this.mContext = context;
        // The list is stored as given, so count and items are read from it at each call.
        this.mTypes = types;
    }

    public static TimeTypeSpinnerAdapter build(Context context, List<String> types) {
        return new TimeTypeSpinnerAdapter(context, types);
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored.
        TextView typeTxt = new TextView(mContext);
        // setPadding takes pixels while setTextSize takes sp, so the 100 px left indent does not
        // scale with the text.
        typeTxt.setPadding(100, 6, 6, 6);
        typeTxt.setTextSize(16);
        typeTxt.setText(mTypes.get(position));
        typeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.bianca_color_05));
        return typeTxt;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView typeTxt = new TextView(mContext);
        typeTxt.setPadding(16, 16, 16, 16);
        typeTxt.setTextSize(18);
        typeTxt.setGravity(Gravity.CENTER_VERTICAL);
        typeTxt.setText(mTypes.get(position));
        typeTxt.setTextColor(ContextCompat.getColor(mContext, R.color.bianca_color_05));
        typeTxt.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bianca_color_02));
        return typeTxt;
    }
}
