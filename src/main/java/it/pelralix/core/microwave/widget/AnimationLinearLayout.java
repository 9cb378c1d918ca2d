package it.pelralix.core.microwave.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical section that opens and closes by animating its height. Visibility is the open state:
 * expand makes it VISIBLE at once and grows it to its full height, collapse shrinks it and makes
 * it GONE when the animation ends.
 */
public class AnimationLinearLayout extends LinearLayout
{

    private static final int ANIMATION_DURATION = 250;

    private ValueAnimator animator;

    public AnimationLinearLayout(Context context)
    {
        this(context, null);
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Only a section with something in it can open or close.
     */
    public boolean isExpandable()
    {
        return getChildCount() > 0;
    }

    public void expand()
    {
        cancelAnimation();

        // Not yet placed in a laid out parent (e.g. while the screen is being created): there is
        // no width to measure against, so it opens at once.
        View parent = (View) getParent();
        if (getLayoutParams() == null || parent == null || parent.getWidth() == 0)
        {
            if (getLayoutParams() != null)
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setVisibility(View.VISIBLE);
            return;
        }

        // Measures the full height for the parent's width, so the animation knows where to stop.
        int widthSpec = MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), MeasureSpec.EXACTLY);
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int targetHeight = getMeasuredHeight();

        getLayoutParams().height = 1;
        setVisibility(View.VISIBLE);

        // At the end the height goes back to WRAP_CONTENT, so later content changes resize the
        // section.
        animate(1, Math.max(1, targetHeight), false);
    }

    public void collapse()
    {
        cancelAnimation();

        int initialHeight = getHeight();

        // Nothing laid out to shrink: it closes at once.
        if (getLayoutParams() == null || initialHeight == 0)
        {
            setVisibility(View.GONE);
            return;
        }

        animate(initialHeight, 0, true);
    }

    private void animate(int from, int to, final boolean hideAtEnd)
    {
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                getLayoutParams().height = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Also runs when the animation is cancelled by the next expand or collapse, so the
                // section is always left in a final state.
                if (hideAtEnd)
                    setVisibility(View.GONE);
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                requestLayout();
            }
        });
        animator.start();
    }

    private void cancelAnimation()
    {
        if (animator != null)
        {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }
}
