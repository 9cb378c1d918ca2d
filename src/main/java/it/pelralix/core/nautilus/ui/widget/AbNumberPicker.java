/*
 * NumberPicker subclass that adds no behaviour. Its four constructors pass their arguments
 * straight to the platform ones, so it can be created from code or from XML with attributes, a
 * style attribute and a style resource.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class AbNumberPicker extends NumberPicker {
    public AbNumberPicker(Context context) {
        super(context);
    }

    public AbNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
