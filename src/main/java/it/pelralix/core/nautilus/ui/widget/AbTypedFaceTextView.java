/*
 * AppCompatTextView whose typeface comes from the fontName attribute. Each constructor calls
 * applyCustomFont once the superclass has built the view, and FontCache resolves the name. The
 * same styleable is reused by the auto-fit text view.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.FontCache;

public class AbTypedFaceTextView extends AppCompatTextView {

    public AbTypedFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public AbTypedFaceTextView(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public AbTypedFaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs, defStyleAttr);
    }

    private void applyCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing defStyleAttr lets fontName come from a theme style as well as the XML tag; a
        // defStyleRes of 0 means no fallback style resource.
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                R.styleable.AbTypedFaceTextView, defStyleAttr, 0);
        String nameFont = arr.getString(R.styleable.AbTypedFaceTextView_fontName);
        arr.recycle();
        setTypeface(FontCache.getTypeface(nameFont, context));
    }
}
