package it.pelralix.core.axibianca.helper;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the size of a view once it has been laid out.
 */
public class MetricsHelper {

    public interface OnMetricsListener {
        void onMeasured(View view, int width, int height);
    }

    /**
     * Calls the listener once, at the next layout pass of the view, with its measured width and
     * height; the layout listener removes itself before calling.
     */
    public static void setMetricsListener(final View view, final OnMetricsListener listener) {
        if (view == null || listener == null) return;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onMeasured(view, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        });
    }
}
