/*
 * Stand-in for com.github.mikephil.charting.formatter.ValueFormatter of MPAndroidChart (v2 API;
 * the library is not served by the Maven registry here): turns a drawn value into its text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
