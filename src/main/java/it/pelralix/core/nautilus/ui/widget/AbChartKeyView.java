/*
 * Compound view that inflates the chart_key layout, a text key beside a coloured indicator. init
 * reads the key and keyColor attributes and applies them through setKey and setKeyIndicator. Code
 * can also call both methods later to change the view.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AbChartKeyView, defStyle, 0);

		int keyColor = a.getColor(R.styleable.AbChartKeyView_keyColor, Color.WHITE);
		String key = a.getString(R.styleable.AbChartKeyView_key);
		a.recycle();

		mKey = (TextView) findViewById(R.id.key);
		mKeyIndicator = findViewById(R.id.key_indicator);

		if (key != null) {
			setKey(key);
		}

		// White is the attribute default, so the indicator is recoloured only for a non-white
		// colour. An explicit white in XML counts as no attribute and leaves the layout's
		// background as it is.
		if (keyColor != Color.WHITE) {
			setKeyIndicator(keyColor);
		}
	}

	public void setKey(String key) {
		// mKey is null only if the layout has no view with the key id; then the call does nothing.
		if (mKey != null) {
			mKey.setText(key);
		}
	}

	public void setKeyIndicator(int color) {
		if (mKeyIndicator != null) {
			Drawable d = mKeyIndicator.getBackground();
			if (d != null) {
				// mutate() gives this view its own drawable state, so changing the colour does not
				// also recolour other views that share the same background resource.
				d = d.mutate();
			}
			// Only shape, gradient and plain colour backgrounds are handled. With any other
			// drawable type, or with no background, the colour is silently ignored.
			if (d instanceof ShapeDrawable) {
				((ShapeDrawable) d).getPaint().setColor(color);
			} else if (d instanceof GradientDrawable) {
				((GradientDrawable) d).setColor(color);
			} else if (d instanceof ColorDrawable) {
				((ColorDrawable) d).setColor(color);
			}
		}
	}
}
