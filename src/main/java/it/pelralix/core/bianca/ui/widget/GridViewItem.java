/*
 * A LinearLayout that always measures itself square, using its width as the height too, such as
 * for equal-sized cells in a grid.
 */
package it.pelralix.core.bianca.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GridViewItem extends LinearLayout {

    public GridViewItem(Context context) {
        super(context);
    }

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec, so the height is measured under the same
        // limits as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
