package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * {@link NautilusGridViewItem} this class override onMeasure method.
 * Expanding width and calculate height with the same parameter of width.
 * Determine Height = width will show square parameter.
 */
public class NautilusGridViewItem extends LinearLayout {

    public NautilusGridViewItem(Context context) {
        super(context);
    }

    public NautilusGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NautilusGridViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring height with the width spec makes the item square. For example, an EXACTLY
        // 300px width also gives an EXACTLY 300px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
