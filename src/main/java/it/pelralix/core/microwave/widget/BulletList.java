package it.pelralix.core.microwave.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Expandable vertical list that shows one text row per item, each led by a bullet. Used for the
 * ingredients of a recipe and the extra info of a cooking program.
 */
public class BulletList extends AnimationLinearLayout
{

    private static final String BULLET = "\u2022";

    private List<String> items;

    public BulletList(Context context)
    {
        this(context, null);
    }

    public BulletList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Replaces the rows with one row per item. A null list leaves the list empty.
     */
    public void setItems(List<String> items)
    {
        this.items = items;

        removeAllViews();

        if (items == null)
            return;

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        for (String item : items)
        {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setPadding(0, padding, 0, padding);

            TextView bullet = new TextView(getContext());
            bullet.setText(BULLET);
            bullet.setPadding(0, 0, padding * 2, 0);
            bullet.setGravity(Gravity.TOP);

            TextView text = new TextView(getContext());
            text.setText(item);

            row.addView(bullet, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only a list with at least one item can open or close.
     */
    @Override
    public boolean isExpandable()
    {
        return items != null && !items.isEmpty();
    }
}
