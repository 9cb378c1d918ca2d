/*
 * RadioButton that sets its typeface from the radioFontName attribute of its own
 * AbTypedFaceRadioButton styleable. Each constructor calls applyCustomFont once the superclass has
 * built the view. The typeface object comes from FontCache.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.FontCache;

public class AbTypedFaceRadioButton extends RadioButton {

    public AbTypedFaceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public AbTypedFaceRadioButton(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public AbTypedFaceRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs, defStyleAttr);
    }

    private void applyCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                R.styleable.AbTypedFaceRadioButton, defStyleAttr, 0);
        // The string is read before recycle() is called, because a recycled TypedArray must not be
        // read again.
        String nameFont = arr.getString(R.styleable.AbTypedFaceRadioButton_radioFontName);
        arr.recycle();
        // The typeface is set after the superclass constructor has finished, so it overrides any
        // typeface the XML text appearance applied.
        setTypeface(FontCache.getTypeface(nameFont, context));
    }
}
