/*
 * Draws a horizontal pill-shaped progress bar in a fixed green. It draws a stroked outline across
 * the view's width and, inside it, a filled pill whose length follows the current percentage of
 * that width. Call setup first to store the maximum, because updateValue divides by it. Both
 * methods store an integer percentage and request a redraw, and onDraw re-reads the measured size
 * and builds both shapes through getProgressBar.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CandyGreenProgressbar extends View{

	int strokeWidth = 4;
	int padding = 40;
	int leftPadding = 4;
	int rightPadding = 4;
	int sliderRadius;
	private int smallerSliderRadius;
	private Paint progressbarInsidePaint;
	private Paint progressbarOutsidePaint;
	private int viewHeight;
	private int viewWidth;
	private int max;
	private int greenColor = Color.parseColor("#6bae2b");
	private int percentage;
	private Paint knobPaint;
	Context ctx;

	public CandyGreenProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		ctx = context;

		// This placeholder fill is shown until setup is called.
		percentage = 80;

		progressbarOutsidePaint = new Paint();
		progressbarInsidePaint  = new Paint();

		progressbarOutsidePaint.setAntiAlias(true);
		progressbarOutsidePaint.setFilterBitmap(true);
		progressbarOutsidePaint.setDither(true);
		progressbarOutsidePaint.setStyle(Paint.Style.STROKE);
		progressbarOutsidePaint.setStrokeWidth(strokeWidth);
		progressbarOutsidePaint.setColor(greenColor);

		progressbarInsidePaint.setAntiAlias(true);
		progressbarInsidePaint.setFilterBitmap(true);
		progressbarInsidePaint.setDither(true);
		progressbarInsidePaint.setStyle(Paint.Style.FILL);
		progressbarInsidePaint.setColor(greenColor);
	}


	public void setup(int value, int max){
		this.max = max;
		// Integer division truncates: value 3 with max 8 gives 300/8 = 37. A max of 0 throws
		// ArithmeticException, and values above max give more than 100 with no clamping.
		this.percentage = (value * 100) / max;
		invalidate();
	}

	public void updateValue(int value){
		this.percentage = (value * 100)/ max;
		invalidate();
	}


	@Override 
	protected void onDraw (Canvas canvas){

		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// The radius is a third of the height, so for a height of 60 the outline radius is 20 and
		// the inner radius is 20 - 6 = 14, which keeps the fill clear of the stroke.
		sliderRadius = (viewHeight/3);
		smallerSliderRadius = sliderRadius - (strokeWidth + 2);

		// outline --------------------------------------

		Path path = getProgressBar(leftPadding, sliderRadius, false);
		canvas.drawPath(path, progressbarOutsidePaint);

		// filled progress inside the outline ---------------------
		path = getProgressBar(leftPadding + strokeWidth + 2, smallerSliderRadius, true);
		canvas.drawPath(path, progressbarInsidePaint);

	}

	private Path getProgressBar(int leftPadding, int sliderRadius, boolean fill) {

		Path path = new Path();
		if(fill){
			// With zero progress the fill path is returned empty, so only the outline is drawn.
			if(percentage == 0){
				return path;
			}
		}

		int maxWidth;
		int minWidth = leftPadding + 0 + sliderRadius;

		if(fill){
			// For a width of 300, 50 percent, fill inset 10 and radius 14, minWidth = 24 and
			// maxWidth = 150 - 10 - 14 = 126. The outline, with inset 4 and radius 20, spans 24 to
			// 276.
			maxWidth = (viewWidth * percentage / 100) - leftPadding - sliderRadius;  
		}else{
			maxWidth = viewWidth - leftPadding - sliderRadius;
		}

		// Clamping makes very small progress collapse into a circle instead of the two ends
		// crossing over.
		if(maxWidth < minWidth){
			maxWidth = minWidth;
		}

		RectF left, right;
		int cy = viewHeight / 2;

		left = new RectF(minWidth - sliderRadius, cy - sliderRadius, minWidth + sliderRadius, cy + sliderRadius);
		// The left arc starts at 90 degrees and sweeps 180, covering the left half-circle; the
		// right arc sweeps -180 from 90 to cover the right half.
		path.addArc(left, 90, 180);
		right = new RectF(maxWidth - sliderRadius, cy - sliderRadius, maxWidth + sliderRadius, cy + sliderRadius);
		path.addArc(right, 90, -180);

		// The fill closes the shape with a rectangle between the two arc centres, while the
		// outline adds only the top and bottom edges as open lines for the stroke.
		if(fill){
			RectF rect = new RectF(minWidth, cy - sliderRadius, maxWidth, cy + sliderRadius);
			path.addRect(rect, Path.Direction.CW);
		}else {
			path.moveTo(minWidth, cy + sliderRadius);
			path.lineTo(maxWidth, cy + sliderRadius);

			path.moveTo(minWidth, cy - sliderRadius);
			path.lineTo(maxWidth, cy - sliderRadius);	
		}
		return path;
	}
}
