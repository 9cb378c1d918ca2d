/*
 * AutofitTextView that takes its typeface from the fontName attribute of the AbTypedFaceTextView
 * styleable, the same attribute the plain text view reads. Each constructor first lets the
 * superclass build the view and then calls applyCustomFont. applyCustomFont reads the attribute,
 * recycles the TypedArray and passes the name to FontCache.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.FontCache;

import me.grantland.widget.AutofitTextView;

/**
 * This class extends AutofitTextView.
 */
public class AbTypedFaceAutoFitTextView extends AutofitTextView {

    public AbTypedFaceAutoFitTextView(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public AbTypedFaceAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public AbTypedFaceAutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs, defStyleAttr);
    }

    private void applyCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                R.styleable.AbTypedFaceTextView, defStyleAttr, 0);
        String nameFont = arr.getString(R.styleable.AbTypedFaceTextView_fontName);
        arr.recycle();
        // When fontName is absent, nameFont is null and is still passed on; FontCache decides
        // which typeface that gives.
        setTypeface(FontCache.getTypeface(nameFont, context));
    }
}
