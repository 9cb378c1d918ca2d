/*
 * Displays one chart legend entry: a text label and a color swatch, inflated from a layout into
 * this frame. The label and the swatch color can come from XML attributes during construction, or
 * be set later through setKey and setKeyIndicator. setKeyIndicator recolors the swatch's existing
 * background drawable in place rather than replacing it.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.pelralix.core.R;

public class AbChartKeyView extends FrameLayout {
    private Context mContext;
    private TextView mKey;
    private View mKeyIndicator;

    public AbChartKeyView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AbChartKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AbChartKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        inflate(getContext(), R.layout.chart_key, this);
        // The layout is inflated first so the lookups below find its views; the attributes are
        // read and the TypedArray is recycled before any view is touched.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbChartKeyView, defStyle, 0);
        // -1 doubles as the marker for an absent attribute, so a color whose int value is -1
        // (opaque white, 0xFFFFFFFF) is treated as absent and the swatch keeps its layout color.
        final int keyColor = typedArray.getColor(R.styleable.AbChartKeyView_keyColor, -1);
        final String key = typedArray.getString(R.styleable.AbChartKeyView_key);
        typedArray.recycle();
        mKey = (TextView) findViewById(R.id.key);
        mKeyIndicator = findViewById(R.id.key_indicator);
        if (key != null)
            setKey(key);
        if (keyColor != -1)
            setKeyIndicator(keyColor);
    }

    public void setKey(String key) {
        if (mKey != null)
            mKey.setText(key);
    }

    public void setKeyIndicator(int keyColor) {
        if (mKeyIndicator != null) {
            Drawable mBackground = mKeyIndicator.getBackground();
            if (mBackground != null) {
                // mutate gives this view its own drawable state, so recoloring does not spread to
                // other views that share the same background resource.
                mBackground = mBackground.mutate();
            }
            // Only shape, gradient and plain color backgrounds are recolored; any other drawable
            // type, or no background at all, leaves the swatch unchanged.
            if (mBackground instanceof ShapeDrawable) {
                ((ShapeDrawable) mBackground).getPaint().setColor(keyColor);
            } else if (mBackground instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) mBackground;
                gradientDrawable.setColor(keyColor);
            } else if (mBackground instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) mBackground;
                colorDrawable.setColor(keyColor);
            }
        }
    }
}
