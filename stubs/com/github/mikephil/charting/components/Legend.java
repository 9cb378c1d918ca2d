/*
 * Stand-in for com.github.mikephil.charting.components.Legend of MPAndroidChart (v2 API; the
 * library is not served by the Maven registry here). When enabled, the chart draws one colour box
 * and label per slice under the pie.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
