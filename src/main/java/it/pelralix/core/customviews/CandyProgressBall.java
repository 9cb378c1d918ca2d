/*
 * Draws a row of six same-colored circles, filling only the one at index step and outlining the
 * rest, as a back-and-forth activity indicator. Each step() call moves the filled circle one place
 * in the direction held by deltaBall, bounces at either end, and requests a redraw. reset() puts
 * it back on the first circle, moving right. onDraw recomputes the radius, vertical center and gap
 * from the measured size on every pass. getBall reads those shared fields, so it gives correct
 * positions only after onDraw has set them.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;

public class CandyProgressBall extends View {

	// Paints
	private Paint fullPaint;
	private Paint emptyPaint;
	
	// Values
	private int centerY;
	private int viewWidth;
	private int viewHeight;
	private int ballRadius;
	private int gap;
	
	int strokeWidth = 4;
	int padding = 40;
	int leftPadding = 4;
	int rightPadding = 4;
	int deltaBall = 1;
	int step = 0;
	
	private int percentage;
	
	//Context
	Context ctx;
	
	int dotColor;
	
	public CandyProgressBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		percentage = 0;
		
		// Colors
		dotColor = getResources().getColor(R.color.pelralix_normalcolor);
				
		// Paints
		emptyPaint = new Paint();
		emptyPaint.setAntiAlias(true);
		emptyPaint.setFilterBitmap(true);
		emptyPaint.setDither(true);
		emptyPaint.setStyle( Paint.Style.STROKE );
		emptyPaint.setStrokeWidth(strokeWidth);
		emptyPaint.setColor(dotColor);
		
		fullPaint = new Paint();
		fullPaint.setAntiAlias(true);
		fullPaint.setFilterBitmap(true);
		fullPaint.setDither(true);
		fullPaint.setStyle( Paint.Style.FILL );
		fullPaint.setColor(dotColor);
		
		step = 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		
		centerY = viewHeight / 2;
		// The circle diameter is half the view height, and the row is centered vertically.
		ballRadius = viewHeight / 4;
		
		int availableWidth = (viewWidth - leftPadding - rightPadding - (ballRadius * 2 * 6));
		// Spare width shared among the seven gaps, truncated. For example, width 254 and
		// height 40 give radius 10 and gap (254 - 8 - 120) / 7 = 18.
		gap = (int) (((float)availableWidth) / 7.0);
		
		for (int i = 0 ; i < 6 ; i++ )
		{
			if (i == step)
				canvas.drawPath(getBall(i), fullPaint);
			else
				canvas.drawPath(getBall(i), emptyPaint);
		}
	}

	private Path getBall(int i) {
		Path ball = new Path();
		// The center of circle i is leftPadding + gap + radius, plus i times one diameter and one
		// gap. With radius 10 and gap 18, circle 0 sits at x=32 and circle 5 at 32 + 5*38 = 222,
		// which leaves one gap and the right padding before x=254.
		ball.addCircle( leftPadding + gap + ballRadius + i * (ballRadius + gap + ballRadius), centerY, ballRadius, Path.Direction.CCW);
		return ball;
	}
	
	public void step() {
		step += deltaBall * 1;
		// Overshooting an end clamps back and reverses direction, so the end circle stays filled
		// for two calls. From step 5 moving right, the next call computes 6, resets it to 5 and
		// sets deltaBall to -1.
		if (step > 5)
		{
			step = 5;
			deltaBall = -1;
		}
		else if (step < 0)
		{
			step = 0;
			deltaBall = 1;
		}
		
		invalidate();
	}
	
	public void reset() {
		step = 0;
		deltaBall = 1;
		invalidate();
	}

	public void updateValue(int value) {
	}
}
