package it.pelralix.core.nautilus.helper;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the size of a view once it is known.
 */
public class MetricsHelper {

    public interface OnMetricsListener {
        /**
         * Called once, on the main thread, with the measured height and width of the view.
         */
        void onMeasured(View view, int height, int width);
    }

    /**
     * A view already laid out is reported on the next main loop pass; otherwise the listener
     * fires after its first layout pass and is then removed.
     */
    public static void setMetricsListener(final View view, final OnMetricsListener listener) {
        if (view == null || listener == null) {
            return;
        }

        if (ViewCompat.isLaidOut(view)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMeasured(view, view.getHeight(), view.getWidth());
                }
            });
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onMeasured(view, view.getHeight(), view.getWidth());
            }
        });
    }
}
