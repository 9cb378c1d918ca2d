/*
 * Stand-in for com.github.mikephil.charting.data.PieDataSet of MPAndroidChart (v2 API; the library
 * is not served by the Maven registry here): the slice values and the colours given to them in
 * order (repeating when there are fewer colours than slices).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(int[] newColors) {
        colors.clear();
        if (newColors != null)
            for (int c : newColors)
                colors.add(c);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public int getColor(int index) {
        if (colors.isEmpty())
            return Color.GRAY;
        return colors.get(index % colors.size());
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public Entry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    public String getLabel() {
        return label;
    }

    /** Sum of the absolute values, the whole of the pie. */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : yVals)
            sum += Math.abs(e.getVal());
        return sum;
    }
}
