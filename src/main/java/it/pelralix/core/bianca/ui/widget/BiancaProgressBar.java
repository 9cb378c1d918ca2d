/*
 * A compound view that inflates a titled progress bar with optional start and end labels into
 * itself. XML attributes set the first progress, title, labels, label hiding and progress drawable
 * when the view is built. Public setters change these later. Every setter checks that the child it
 * touches was found.
 */
package it.pelralix.core.bianca.ui.widget;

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

public class BiancaProgressBar extends FrameLayout {

    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mInitialLabel;
    private TextView mFinalLabel;

    private LinearLayout mLabelsContainer;
    /**
     * Stored in init but not read elsewhere in this class.
     */
    private Context mContext;

    public BiancaProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BiancaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BiancaProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // The layout is inflated into this FrameLayout before the child lookups below, because
        // findViewById only searches views already attached.
        inflate(getContext(), R.layout.statistics_progressbar, this);

        // With null attrs, as from the one-argument constructor, every read below returns its
        // default: progress 0, null strings, false and no drawable.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BiancaProgressBar, defStyle, 0);

        int progress = a.getInteger(R.styleable.BiancaProgressBar_progress, 0);
        String title = a.getString(R.styleable.BiancaProgressBar_progressTitle);
        String initialLabel = a.getString(R.styleable.BiancaProgressBar_initialLabel);
        String finalLabel = a.getString(R.styleable.BiancaProgressBar_finalLabel);
        boolean hideLabels = a.getBoolean(R.styleable.BiancaProgressBar_hideLabels, false);
        Drawable progressDrawable = a.getDrawable(R.styleable.BiancaProgressBar_progressDrawable);
        // Recycled as soon as all values are copied out, because the TypedArray must not be used
        // after recycle.
        a.recycle();

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mTitle = (TextView) findViewById(R.id.title);
        mInitialLabel = (TextView) findViewById(R.id.initial_label);
        mFinalLabel = (TextView) findViewById(R.id.final_label);
        mLabelsContainer = (LinearLayout) findViewById(R.id.labels_container);

        // A title or label is set and made visible only when its attribute is present; otherwise
        // the child keeps its layout visibility.
        if (title != null) {
            mTitle.setText(title);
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

        // hideLabels hides the whole labels row, even when initial or final label text was given.
        if (hideLabels) {
            mLabelsContainer.setVisibility(View.GONE);
        }

        if (progressDrawable != null) {
            mProgressBar.setProgressDrawable(progressDrawable);
        }

        // Applied last, after any custom drawable, so the first value is drawn with the final
        // drawable; the value is read against the bar's current max.
        mProgressBar.setProgress(progress);
    }

    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void hideLabels(boolean hide) {
        if (mLabelsContainer != null) {
            mLabelsContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void setInitialLabel(String initialLabelFormat) {
        if (mInitialLabel != null) {
            mInitialLabel.setText(initialLabelFormat);
        }
    }

    public void setFinalLabel(String finalLabelFormat) {
        if (mFinalLabel != null) {
            mFinalLabel.setText(finalLabelFormat);
        }
    }

    /**
     * Convenience wrapper that sets both ends of the label row in one call.
     */
    public void setLabels(String initialLabel, String finalLabel) {
        setInitialLabel(initialLabel);
        setFinalLabel(finalLabel);
    }

    /**
     * Changing max changes how far along the bar the current progress appears.
     */
    public void setMax(int max) {
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
        }
    }
}
