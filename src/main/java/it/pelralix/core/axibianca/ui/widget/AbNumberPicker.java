/*
 * NumberPicker subclass that adds no behavior. Its four constructors pass straight to the platform
 * ones, so it can be inflated from XML or built in code; the four-argument form needs API 21.
 */
package it.pelralix.core.axibianca.ui.widget;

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

    public AbNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
