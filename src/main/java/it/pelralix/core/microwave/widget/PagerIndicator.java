package it.pelralix.core.microwave.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots, one per page, centred in the view; the dot of the current page is drawn solid and
 * the others faded.
 */
public class PagerIndicator extends View
{

    private static final int SELECTED_COLOR   = Color.rgb(80, 80, 80);
    private static final int UNSELECTED_COLOR = Color.rgb(200, 200, 200);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private int pageCount = 0;
    private int currentPage = 0;

    public PagerIndicator(Context context)
    {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        spacing = radius * 3;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets how many dots are drawn; the current page is kept when still in range, else it goes
     * back to the first one.
     */
    public void setIndicatorPage(int count)
    {
        pageCount = Math.max(0, count);
        if (currentPage >= pageCount)
            currentPage = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Highlights the dot of the given page; a page outside the dots is ignored.
     */
    public void updateIndicators(int page)
    {
        if (page < 0 || page >= pageCount)
            return;
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int desiredWidth = (int) (pageCount * radius * 2 + Math.max(0, pageCount - 1) * (spacing - radius * 2)) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (pageCount == 0)
            return;

        float totalWidth = (pageCount - 1) * spacing;
        float startX = (getWidth() - totalWidth) / 2f;
        float cy = getHeight() / 2f;

        for (int i = 0; i < pageCount; i++)
        {
            paint.setColor(i == currentPage ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(startX + i * spacing, cy, radius, paint);
        }
    }
}
