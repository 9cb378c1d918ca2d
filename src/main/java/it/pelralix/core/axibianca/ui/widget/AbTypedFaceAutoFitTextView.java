/*
 * AutofitTextView that reads a font name from the AbTypedFaceTextView attributes once the parent
 * constructor has run. It then applies the typeface that FontCache returns for that name.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.FontCache;

import me.grantland.widget.AutofitTextView;

public class AbTypedFaceAutoFitTextView extends AutofitTextView {

    public AbTypedFaceAutoFitTextView(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public AbTypedFaceAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public AbTypedFaceAutoFitTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs, defStyle);
    }

    private void applyCustomFont(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbTypedFaceTextView, defStyle, 0);
        // fontName is null when neither the XML, the style nor the theme supplies it. It is passed
        // to FontCache unchanged, and setTypeface runs on whatever comes back.
        final String fontName = typedArray.getString(R.styleable.AbTypedFaceTextView_fontName);
        typedArray.recycle();
        Typeface customFont = FontCache.getTypeface(fontName, context);
        setTypeface(customFont);
    }

}
