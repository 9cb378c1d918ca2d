/*
 * A stepper that shows text labels instead of numbers. index selects an entry in valuesLabels, and
 * taps in the upper or lower half move it by one within 0 to length-1. The delegate receives the
 * new index rather than a key. It always draws the rounded shapes. initWithStepsAndLabels must run
 * before the first draw, because onDraw reads valuesLabels. After setUserEnabled(false), every
 * touch is consumed without effect.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyTextStepperView extends CandyStepperView {

	private int index;
	private boolean usingStepsAndLabels;
	private String[] valuesLabels;
	private int[] valuesKey;
	private boolean userEnabled = true;

	public CandyTextStepperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initWithStepsAndLabels(int[] key, String[] strings,
			int actualIndex, CandyStepperInterface delegate) {
		valuesKey = key;
		valuesLabels = strings;
		this.delegate = delegate;
		usingStepsAndLabels = true;
		// actualIndex must lie within the label range, because onDraw reads valuesLabels[index]
		// without checking.
		index = actualIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		radius = (int) (viewWidth - paddingLR * 2) / 2;
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		// Big round rect
		canvas.drawPath(getRoundedRect(), bigRoundedRectPaint);

		// Center point circle
		canvas.drawPath(getCircleCenter(), centerCirclePaint);

		// Plus
		if ((index != valuesLabels.length - 1)) {
			float plusY = (centerY - radius) / 2.0F;
			int[] results = CandyUIUtility.getCenterPointForTextAt(plus,
					blueSymbolPaint, centerX, (int) plusY);
			canvas.drawText(plus, results[0], results[1], blueSymbolPaint);
		}

		// Minus
		if ((index != 0)) {
			float maxY = viewHeight - ((viewHeight - (centerY + radius)) / 2.0F);
			int[] results = CandyUIUtility.getCenterPointForTextAt(minus,
					blueSymbolPaint, centerX, (int) maxY);
			canvas.drawText(minus, results[0], results[1], blueSymbolPaint);
		}

		// Value
		String valueToDraw = valuesLabels[index];

		Rect valueBounds = new Rect();
		whiteTextPaint.getTextBounds("" + valueToDraw, 0,
				("" + valueToDraw).length(), valueBounds);
		float valueX = (float) ((viewWidth - valueBounds.width()) / 2.0);
		canvas.drawText("" + valueToDraw, valueX, centerY
				+ valueBounds.height() / 4, whiteTextPaint);
	}

	@Override
	protected void decreaseValue() {
		// Clamping happens after the move, so a minus tap at index 0 leaves 0 but still reports
		// -1.
		index--;
		if (index < 0)
			index = 0;
	}

	@Override
	protected void increaseValue() {
		index++;
		if (index > valuesLabels.length - 1)
			index = valuesLabels.length - 1;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while disabled consumes the gesture, so no change or delegate call
		// happens.
		if (!userEnabled)
			return true;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int changeType = 0; // plus=1, minus=-1
			if (event.getY() >= centerY) {
				decreaseValue();
				changeType = -1;
			} else {
				increaseValue();
				changeType = 1;
			}

			invalidate();
			if (delegate != null) {
				// The delegate gets the label index, not an entry of valuesKey.
				delegate.onChangedValue(index, this, changeType);
			}

			return true;
		}

		return super.onTouchEvent(event);
	}

	public void setUserEnabled(boolean enabled) {
		userEnabled = enabled;
		invalidate();
	}
}
