/*
 * Looks up views by id and casts them to TextView or Button; the TextView lookups give null for a
 * null parent or activity.
 */
package it.pelralix.core.classes.utilities;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Typed view lookups.
 */
public class WidgetLib {

    public static TextView getAsTextView(int id, View parent) {
        return parent == null ? null : (TextView) parent.findViewById(id);
    }

    public static TextView getAsTextView(int id, Activity activity) {
        return activity == null ? null : (TextView) activity.findViewById(id);
    }

    /**
     * The button, with listener set on it when there is one.
     */
    public static Button getAsButton(int id, Activity activity, View.OnClickListener listener) {
        // The activity must be non-null here; a missing button is returned as null with no
        // listener set.
        Button button = (Button) activity.findViewById(id);
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
        return button;
    }
}
