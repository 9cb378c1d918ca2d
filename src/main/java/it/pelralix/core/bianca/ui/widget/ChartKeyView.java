/*
 * A legend entry for a chart: a text key next to a small indicator view whose colour is set by
 * tinting that view's background. The key text and colour come from XML attributes or from setKey
 * and setKeyIndicator; StatsTemperatureFragment creates these in code for each pie slice.
 */
package it.pelralix.core.bianca.ui.widget;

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

public class ChartKeyView extends FrameLayout {

    private TextView mKey;
    private View mKeyIndicator;
    private Context mContext;

    public ChartKeyView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ChartKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ChartKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        inflate(getContext(), R.layout.chart_key, this);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ChartKeyView, defStyle, 0);

        // -1 serves as the "no colour given" value, and that int is also opaque white, so a
        // keyColor of opaque white is treated the same as an absent one.
        int color = a.getColor(R.styleable.ChartKeyView_keyColor, -1);
        String key = a.getString(R.styleable.ChartKeyView_key);
        a.recycle();

        mKey = (TextView) findViewById(R.id.key);
        mKeyIndicator =  findViewById(R.id.key_indicator);

        if (key != null) {
            setKey(key);
        }

        if (color != -1) {
            setKeyIndicator(color);
        }
    }

    public void setKey(String title) {
        if (mKey != null) {
            mKey.setText(title);
        }
    }

    /**
     * Tints the indicator's existing background instead of replacing it, so its shape is kept.
     */
    public void setKeyIndicator(int color) {
        if (mKeyIndicator != null) {
            Drawable background = mKeyIndicator.getBackground();
            if (background != null) {
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other views that share the same drawable resource.
                background = background.mutate();
            }
            // Only shape, gradient and plain colour backgrounds are recoloured; any other
            // background type, or none, leaves the indicator unchanged.
            if (background instanceof ShapeDrawable) {
                ShapeDrawable shapeDrawable = (ShapeDrawable) background;
                shapeDrawable.getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background;
                gradientDrawable.setColor(color);
            } else if (background instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) background;
                colorDrawable.setColor(color);
            }
        }
    }
}
