/*
 * Applies a font named in layout XML to a radio button. Each constructor lets the superclass build
 * the view first and then runs applyCustomFont. That method reads the radioFontName attribute,
 * recycles the attribute array and passes the name to FontCache, whose result becomes the button's
 * typeface.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.FontCache;

public class AbTypedFaceRadioButton extends RadioButton {

    public AbTypedFaceRadioButton(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public AbTypedFaceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public AbTypedFaceRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs, defStyle);
    }

    private void applyCustomFont(Context context, AttributeSet attrs, int defStyle) {

        // defStyle goes in as the default style attribute. When the view is built from code, attrs
        // is null and defStyle is 0, so the font name normally comes back null and that null is
        // handed to FontCache as is.
        TypedArray attributeArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.AbTypedFaceRadioButton,
                defStyle,
                0);

        // The array is recycled right after the only read, so it must not be touched again below
        // this point.
        String fontName = attributeArray.getString(R.styleable.AbTypedFaceRadioButton_radioFontName);
        attributeArray.recycle();

        Typeface customFont = FontCache.getTypeface(fontName, context);
        setTypeface(customFont);
    }

}
