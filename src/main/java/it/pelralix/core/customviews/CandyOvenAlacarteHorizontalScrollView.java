/*
 * Horizontal slider: a white pill-shaped track with a round white knob whose position shows val
 * within minVal..maxVal. Layout computes the track ends and radii, drawing places the knob and
 * stores the bar length, and touches map the finger's x back to a value clamped to the range.
 * Dragging and lifting the finger report the new value to delegate; the first press only moves the
 * knob.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyOvenAlacarteHorizontalScrollView extends View{

	Context ctx;


	int strokeWidth = 4;
	private Paint debugPaint, borderPaint, textWhitePaint, textBluePaint, knobPaint;
	private int viewWidth, viewHeight, leftViewLimit, rightViewLimit, topViewLimit, bottomViewLimit;
	int sliderRadius;
	private Rect bounds;

	int padding = 40;
	int leftPadding = 20;
	int rightPadding = 20;
	int topPadding = 10;
	int bottomPadding = 10;

	int colorBlue = Color.parseColor("#0F8BD3");
	private int knobx,knoby,knobRadius, maxKnobX, minKnobX, barLen, minKnobY, maxKnobY;

	float minVal = 1;
	float maxVal = 10;
	float val = 1;


	public ICandyHorizontalScrollbar delegate;


	public CandyOvenAlacarteHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.ctx=context;
		initPaints();
		bounds = new Rect();



	}

	private void initPaints(){
		debugPaint = new Paint();
		debugPaint.setDither(true);
		debugPaint.setStyle(Style.STROKE);
		debugPaint.setStrokeWidth(1);
		debugPaint.setColor(Color.RED);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setFilterBitmap(true);
		borderPaint.setDither(true);
		borderPaint.setStyle(Style.STROKE);

		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setColor(Color.WHITE);

		knobPaint = new Paint();
		knobPaint.setAntiAlias(true);
		knobPaint.setFilterBitmap(true);
		knobPaint.setDither(true);
		knobPaint.setStyle(Style.FILL);

		knobPaint.setStrokeWidth(strokeWidth+2);
		knobPaint.setColor(Color.WHITE);

	}
	/**
	 * Arguments come max first, then min, then the current value; none are clamped here.
	 */
	public void setup(float pmax, float pmin, float pval){

		maxVal = pmax;
		minVal = pmin;
		val = pval;
		this.invalidate();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		this.initMeasures();
	}

	/**
	 * The knob's end positions are the padded edges pulled in by knobRadius, so the knob stays
	 * inside the view. The knob runs along the vertical centre. The track radius is a sixth of the
	 * usable height and the knob radius a third.
	 */
	private void initMeasures(){
		//geometric definition
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();

		leftViewLimit = leftPadding;
		rightViewLimit = this.viewWidth - rightPadding;
		topViewLimit = topPadding;
		bottomViewLimit = this.viewHeight - bottomPadding;

		sliderRadius = CandyUIUtility.floatDivision(this.bottomViewLimit-this.topViewLimit, 6);
		knobRadius = CandyUIUtility.floatDivision(this.bottomViewLimit-this.topViewLimit, 3);

		minKnobX = leftViewLimit+knobRadius;
		minKnobY = CandyUIUtility.floatDivision(this.viewHeight, 2);

		maxKnobX = rightViewLimit-knobRadius;
		maxKnobY = minKnobY;
	}



	@Override
	protected void onDraw(Canvas canvas) {

		this.drawBorder(canvas);
		this.drawKnob(canvas);
	}

	private void drawKnob(Canvas canvas){

		// barLen is stored here and reused by updateWithPosition, so touch mapping needs at least
		// one earlier draw. Example: knob ends at 40 and 240, range 1 to 10 and val 5.5 give ratio
		// 0.5 and knob x 140.
		barLen = maxKnobX - minKnobX;
		float valRatio = (val - minVal) / (maxVal - minVal);
		knobx =  (int)(minKnobX +(barLen * valRatio));
		knoby =  this.viewHeight/2;

		Log.e(">>", " x = "+knobx);
		canvas.drawCircle(knobx, knoby, knobRadius, knobPaint);

	}
	private void drawBorder(Canvas canvas){
		Path border = new Path();
		// Draws a left half-circle from bottom through left to top, then the top line. A right
		// half-circle follows, from bottom round the right to top, then the bottom line. Together
		// they form a pill around the knob's travel.
		RectF circle1 = new RectF(minKnobX-sliderRadius, minKnobY-sliderRadius, minKnobX+sliderRadius, minKnobY+sliderRadius);
		border.addArc(circle1, 90, 180);
		border.moveTo(minKnobX, minKnobY-sliderRadius);
		border.lineTo(maxKnobX, minKnobY-sliderRadius);

		RectF circle2 = new RectF(maxKnobX-sliderRadius, maxKnobY-sliderRadius, maxKnobX+sliderRadius, maxKnobY+sliderRadius);
		border.addArc(circle2, 90, -180);

		border.moveTo(maxKnobX, maxKnobY+sliderRadius);
		border.lineTo(minKnobX, minKnobY+sliderRadius);

		canvas.drawPath(border, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The press updates the value and redraws but does not notify delegate.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			//update
			this.updateWithPosition(event);

			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE){

			//update
			float newVal = this.updateWithPosition(event);			
			if(this.delegate!=null){
				this.delegate.setValue(newVal);
			}
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){

			//update
			float newVal = this.updateWithPosition(event);			
			if(this.delegate!=null){
				this.delegate.setValue(newVal);
			}

			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Clamping x to the knob's travel makes dx equal x minus minKnobX, within 0..barLen.
	 */
	private float updateWithPosition(MotionEvent event){


		int x = (int) event.getX();
		//check max and min
		if(x >= maxKnobX){
			x = maxKnobX;
		}
		if(x <= minKnobX){
			x = minKnobX;
		}
		//calc val
		int dx = barLen - (maxKnobX - x);


		// With min 1, max 10 and the finger at mid-bar: 1 + 0.5 * 9 = 5.5. The result is then clamped
		// to the range below.
		val = minVal + ((float) dx / (float) barLen) * (maxVal - minVal);
		if(val > maxVal){
			val = maxVal;
		}
		if(val < minVal){
			val = minVal;
		}
		invalidate();//update view


		return val;


	}
	/**
	 * Sets the value without notifying delegate and without clamping it to the range.
	 */
	public void setVal(int newVal) {
		val = newVal;
		invalidate();//update view
	}



}
