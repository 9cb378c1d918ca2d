/*
 * Wraps an Android ProgressBar with an optional title and a pair of start and end labels, all
 * taken from an inflated layout. init inflates the layout, reads the AbProgressBar styled
 * attributes, caches the child views and applies the attribute values. Every public method
 * afterwards works on those cached views. The setters forward to the views after a null check,
 * while getProgress and getMax read the bar directly.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.pelralix.core.R;

/**
 * Reusable Nautilus progress bar widget
 */

public class NautilusProgressBar extends FrameLayout {


    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mFinalLabel;

    private TextView mInitialLabel;

    /**
     * Shown or hidden as a whole by hideLabels and by the hideLabels attribute; this class never
     * hides the individual label views themselves.
     */
    private LinearLayout mLabelsContainer;

    public NautilusProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NautilusProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NautilusProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reset the progress value to 0
     */
    public void reset() {

        mProgressBar.setProgress(0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.statistics_progressbar, this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AbProgressBar, defStyleAttr, 0);

        final int progress = a.getInteger(R.styleable.AbProgressBar_progress, 0);
        final String title = a.getString(R.styleable.AbProgressBar_progressTitle);
        final String initialLabel = a.getString(R.styleable.AbProgressBar_initialLabel);
        final String finalLabel = a.getString(R.styleable.AbProgressBar_finalLabel);
        final boolean labelsHidden = a.getBoolean(R.styleable.AbProgressBar_hideLabels, false);
        final Drawable progressDrawable = a.getDrawable(R.styleable.AbProgressBar_progressDrawable);
        // Each value is copied into a local before recycle, since the TypedArray must not be read
        // after it is returned.
        a.recycle();

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mTitle = (TextView) findViewById(R.id.title);
        mInitialLabel = (TextView) findViewById(R.id.initial_label);
        mFinalLabel = (TextView) findViewById(R.id.final_label);
        mLabelsContainer = (LinearLayout) findViewById(R.id.labels_container);

        // A text view is made visible only when its attribute is present; otherwise it keeps the
        // visibility its layout declares, and the later setters change only the text, never the
        // visibility.
        if (title != null) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }

        if (initialLabel != null) {
            mInitialLabel.setText(initialLabel);
            mInitialLabel.setVisibility(View.VISIBLE);
        }

        if (finalLabel != null) {
            mFinalLabel.setText(finalLabel);
            mFinalLabel.setVisibility(View.VISIBLE);
        }

        if (labelsHidden) {
            mLabelsContainer.setVisibility(GONE);
        }


        // Without the attribute the bar keeps whatever drawable its layout or theme gives it.
        if (progressDrawable != null) {
            mProgressBar.setProgressDrawable(progressDrawable);
        }

        mProgressBar.setProgress(progress);
    }

    /**
     * Set direct progress value. This value will be displayed on the progress bar
     * as requested
     *
     * @param progress progress value between 0 and max value
     */
    public void setProgress(int progress) {
        // Like the other setters, does nothing when the cached bar field is null.
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }


    /**
     * Hide or show initial and final labels
     *
     * @param hidden if true hide initial and final labels
     */
    public void hideLabels(boolean hidden) {
        if (mLabelsContainer != null) {
            mLabelsContainer.setVisibility(hidden ? GONE : VISIBLE);
        }
    }

    /**
     * Set the progress bar title
     * */
    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Set the initial label of the progress bar
     *
     * @param initialLabel label string
     */
    public void setInitialLabel(String initialLabel) {
        if (mInitialLabel != null) {
            mInitialLabel.setText(initialLabel);
        }
    }

    /**
     * Set the final label of the progress bar
     *
     * @param finalLabel label string
     */
    public void setFinalLabel(String finalLabel) {
        if (mFinalLabel != null) {
            mFinalLabel.setText(finalLabel);
        }
    }


    /**
     * Goes through the single setters, so each label keeps its own null check and neither label's
     * visibility changes.
     */
    public void setLabels(String initial, String fin) {
        setInitialLabel(initial);
        setFinalLabel(fin);
    }

    public void setMax(int max) {
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
        }
    }

    /**
     * Fills the bar from the opposite end: with max 100, passing 30 shows 70 and passing 0 shows a
     * full bar; the value is not checked against max here.
     */
    public void setEffectiveProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(mProgressBar.getMax() - progress);
        }
    }

    /**
     * Unlike the setters, reads the bar without a null check; it returns the raw bar value, so
     * after setEffectiveProgress it gives max minus the value that was passed.
     */
    public int getProgress() {
        return mProgressBar.getProgress();
    }

    public int getMax() {
        return mProgressBar.getMax();
    }
}
