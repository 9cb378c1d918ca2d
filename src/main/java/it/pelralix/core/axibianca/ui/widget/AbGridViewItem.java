/*
 * Linear layout for grid cells whose height always follows the width they are given, so cells stay
 * square as columns resize.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AbGridViewItem extends LinearLayout
{
    public AbGridViewItem(final Context context)
    {
        super(context);
    }

    public AbGridViewItem(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbGridViewItem(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // Uses the width spec for both dimensions to keep the item square
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Given a width spec of exactly 120px, the cell is measured 120 by 120; the parent's
        // height spec is discarded.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
