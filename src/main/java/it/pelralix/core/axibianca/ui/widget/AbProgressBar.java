/*
 * Progress bar with an optional title and start and end labels, inflated from a layout and
 * configured from XML attributes at construction. Besides plain setProgress and setMax, it has a
 * remaining-amount mode. setEffectiveProgress shows max minus the value and counts its calls,
 * setMaxOnce applies a new max only at one particular count, and reset clears both the count and
 * the bar.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.pelralix.core.R;

public class AbProgressBar extends FrameLayout {
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mInitialLabel;
    private TextView mFinalLabel;
    private LinearLayout mLabelsContainer;
    /**
     * Number of setEffectiveProgress calls since construction or the last reset; it is read only
     * by setMaxOnce.
     */
    private int countUpdate;

    public AbProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AbProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AbProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void reset() {
        // The max is kept, so the next setEffectiveProgress is measured against the same maximum.
        countUpdate = 0;
        mProgressBar.setProgress(0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        inflate(getContext(), R.layout.statistics_progressbar, this);
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbProgressBar, defStyle, 0);
        // Defaults: progress 0, no title or labels, the labels container shown, and the layout's
        // own progress drawable.
        final int progress = typedArray.getInteger(R.styleable.AbProgressBar_progress, 0);
        final String progressTitle = typedArray.getString(R.styleable.AbProgressBar_progressTitle);
        final String initialLabel = typedArray.getString(R.styleable.AbProgressBar_initialLabel);
        final String finalLabel = typedArray.getString(R.styleable.AbProgressBar_finalLabel);
        final boolean hideLabels = typedArray.getBoolean(R.styleable.AbProgressBar_hideLabels, false);
        final Drawable progressDrawable = typedArray.getDrawable(R.styleable.AbProgressBar_progressDrawable);
        typedArray.recycle();

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mTitle = (TextView) findViewById(R.id.title);
        mInitialLabel = (TextView) findViewById(R.id.initial_label);
        mFinalLabel = (TextView) findViewById(R.id.final_label);
        mLabelsContainer = (LinearLayout) findViewById(R.id.labels_container);

        // Title and labels are made visible only when their attribute is given; otherwise their
        // visibility stays as the layout sets it.
        if (progressTitle != null) {
            mTitle.setText(progressTitle);
            mTitle.setVisibility(VISIBLE);
        }
        if (initialLabel != null) {
            mInitialLabel.setText(initialLabel);
            mInitialLabel.setVisibility(VISIBLE);
        }
        if (finalLabel != null) {
            mFinalLabel.setText(finalLabel);
            mFinalLabel.setVisibility(VISIBLE);
        }
        // Hiding the container also hides any labels that were just made visible above.
        if (hideLabels)
            mLabelsContainer.setVisibility(GONE);
        if (progressDrawable != null)
            mProgressBar.setProgressDrawable(progressDrawable);

        // Progress is set against the max from the layout, since no max attribute is read.
        mProgressBar.setProgress(progress);

    }

    public void setProgress(int progress) {
        if (mProgressBar != null)
            this.mProgressBar.setProgress(progress);
    }

    public void hideLabels(boolean hide) {
        if (mLabelsContainer != null)
            mLabelsContainer.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        if (mTitle != null)
            mTitle.setText(title);
    }

    public void setInitialLabel(String initialLabel) {
        if (mInitialLabel != null)
            mInitialLabel.setText(initialLabel);
    }

    public void setFinalLabel(String finalLabel) {
        if (mFinalLabel != null)
            mFinalLabel.setText(finalLabel);
    }

    public void setLabels(String initialLabel, String finalLabel) {
        setInitialLabel(initialLabel);
        setFinalLabel(finalLabel);
    }

    public void setMax(int max) {
        if (mProgressBar != null)
            this.mProgressBar.setMax(max);
    }

    // Applies the max only when exactly two progress updates have been made
    public void setMaxOnce(int max) {
        // Example: after two setEffectiveProgress calls, the max is applied. After a third call
        // the count is 3, and further calls here are ignored until reset.
        if ((mProgressBar != null) && (countUpdate == 2)) {
            this.mProgressBar.setMax(max);
        }
    }

    // Shows the remaining amount: max minus the given value
    public void setEffectiveProgress(int progress) {
        if (mProgressBar != null) {
            countUpdate++;
            // With max 100 and a value of 30, the bar shows 70. A value above max gives a negative
            // number, which ProgressBar clamps to 0.
            mProgressBar.setProgress(mProgressBar.getMax() - progress);
        }
    }

}
