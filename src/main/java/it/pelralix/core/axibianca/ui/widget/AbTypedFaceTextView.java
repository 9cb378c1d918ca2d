/*
 * Gives an AppCompat text view a font named in layout XML. Each constructor calls the superclass
 * and then applyCustomFont. That method reads the fontName attribute from the AbTypedFaceTextView
 * styleable, recycles the array and sets whatever typeface FontCache returns for that name.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.FontCache;

public class AbTypedFaceTextView extends AppCompatTextView {

    public AbTypedFaceTextView(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public AbTypedFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public AbTypedFaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs, defStyle);
    }

    private void applyCustomFont(Context context, AttributeSet attrs, int defStyle) {

        // Built from code, attrs is null and defStyle 0, so no XML value exists and getString
        // normally yields null. That null goes to FontCache unchanged.
        TypedArray attributeArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.AbTypedFaceTextView,
                defStyle,
                0);

        String fontName = attributeArray.getString(R.styleable.AbTypedFaceTextView_fontName);
        // Recycled immediately after the single read; fontName is a plain String, so it stays
        // valid afterwards.
        attributeArray.recycle();

        Typeface customFont = FontCache.getTypeface(fontName, context);
        setTypeface(customFont);
    }
}
