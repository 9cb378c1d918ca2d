/*
 * Draws a vertical thermometer whose filled column shows a temperature between a minimum and a
 * maximum, and lets the user drag that value in 5-degree steps. setup stores the range and value.
 * onDraw then derives every pixel position from the measured size, so max_y, min_y and pxcr exist
 * only after a draw. Touches turn the finger's y back into a temperature with the same numbers and
 * redraw on each move, and only a release reports the value to delegate.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;

public class CandyThermometerView extends View {

	private Bitmap sliderHandle;
	int viewWidth;
	int viewHeight;
	
	private int max_y;
	private int min_y;
	private int temp_x;
	private int temp_y;
	private boolean isCandy = true;

	private int levelInXcursion;
	
	int strokeWidth = 4;
	int padding = 5;

	int bigRadius = 35;
	int smallRadius = 23;
	int internalPadding = 10;
	
	private int kMAX = 250;
	private int kMIN = 40;
	private int kDEFAULT = 145;
	
	
	private int max = kMAX;
	private int min = kMIN;
	private int temp = kDEFAULT;
	private int max_constraint_y;
	private int min_constrinnt_y;
	private int pxcr;
	
	private Context ctx;
	private Paint bigThermometerPaint;
	private Paint smallThermometerPaint;
	private Paint sliderHandlePaint;
	private Paint paint;
	private Paint textpaint;
	
	private String str_max;
	private String str_min;
	
	int blueColor = 0;
	int normalColor = 0;
	
	public CandyThermometerInterface delegate;
	
	private boolean userInteractionEnabled = true;
	
	/**
	 * Read from the iswhite XML attribute, which defaults to true; it picks the handle bitmap here
	 * and the outline and text colour in onDraw.
	 */
	private boolean iswhite;
	
	public CandyThermometerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ctx = context;
		
		str_max = ctx.getResources().getString(R.string.GEN_MAX);
		str_min = ctx.getResources().getString(R.string.GEN_MIN);
		blueColor = ctx.getResources().getColor(R.color.candy_blue);
		normalColor = ctx.getResources().getColor(R.color.pelralix_normalcolor);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CandyThermometerView);
		iswhite = a.getBoolean(R.styleable.CandyThermometerView_iswhite,true);
		a.recycle();
		
		isCandy = CandyApplication.isCandy(CandyApplication.getBrand(ctx));
		
		bigThermometerPaint = new Paint();
		smallThermometerPaint = new Paint();
		
		sliderHandle = BitmapFactory.decodeResource(getResources(), iswhite?R.drawable.oven_temp_slider_bubble:R.drawable.oven_temp_slider_bubble_blue);
		paint = new Paint();
		textpaint = new Paint();
		textBounds = new Rect();
		
	}
	
	/**
	 * levelInXcursion is the number of 5-degree steps in the range and is set only here, so call
	 * this before the view is drawn; 250 and 40 give 210/5 = 42 steps.
	 */
	public void setup(int max_temp, int min_temp, int current_temp) {
		max = max_temp;
		min = min_temp;
		temp = current_temp;
		
		levelInXcursion = (max - min) / 5;
		
		invalidate();
	}


	
	// each level is 5 degrees and pxcr pixels high
	private int getTempY() {
		// Integer division snaps the value down to a whole step: with min 40, temp 145, pxcr 11
		// and a bottom of 540, (105/5)*11 = 231, so y = 309.
		return min_constrinnt_y - ((temp - min)/5 * pxcr);
	}
	
	Rect textBounds;
	@Override
	protected void onDraw(Canvas canvas) {
		bigThermometerPaint.setAntiAlias(true);
		bigThermometerPaint.setFilterBitmap(true);
		bigThermometerPaint.setDither(true);
		bigThermometerPaint.setStyle(Paint.Style.STROKE);
		bigThermometerPaint.setStrokeWidth(6f);
		bigThermometerPaint.setColor(iswhite?normalColor:blueColor);
		
		smallThermometerPaint.setAntiAlias(true);
		smallThermometerPaint.setFilterBitmap(true);
		smallThermometerPaint.setDither(true);
		smallThermometerPaint.setStyle(Paint.Style.FILL);
		smallThermometerPaint.setStrokeWidth(6f);
		smallThermometerPaint.setColor(iswhite?normalColor:blueColor);
		
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		
		max_constraint_y = 0 + padding + smallRadius + internalPadding; 
		// The bottom of the scale sits two internal paddings above the bulb and the top sits one
		// internal padding below the cap; with a height of 600 these are 540 and 38.
		min_constrinnt_y = viewHeight - padding - bigRadius - internalPadding - internalPadding;
		float distance = (float)(min_constrinnt_y - max_constraint_y);
		// Pixels per step, truncated so the whole range fits: 502 px over 42 steps gives 11, which
		// puts max_y at 540 - 462 = 78 rather than 38.
		pxcr =  (int)(distance / levelInXcursion);
		
		min_y = min_constrinnt_y;
		max_y = min_constrinnt_y - levelInXcursion * pxcr;
		temp_y = getTempY();
		// The handle sits to the right of the bulb's outer radius and is centred vertically on
		// temp_y in the draw call below.
		temp_x = viewWidth/2 + bigRadius;
		 		
		
		if(userInteractionEnabled) {
			canvas.drawBitmap(sliderHandle, temp_x, temp_y - sliderHandle.getHeight()/2, sliderHandlePaint);
		}
		// The outline uses the big radius with no offsets; the filled column uses the small radius
		// and forcedY = temp_y, so its top follows the current temperature.
		canvas.drawPath(getThermometer(bigRadius, 0, 0, false, -1), bigThermometerPaint);
		canvas.drawPath(getThermometer(smallRadius, internalPadding, internalPadding, true, temp_y), smallThermometerPaint);
		
		
		textpaint.getTextBounds("999°", 0, 4, textBounds);
		// The width of a wide sample reading sets the text column left of the tube, so the column
		// does not shift as the digits change.
		int textx = viewWidth/2 - 40 - (textBounds.right - textBounds.left) - 40;
		int texty = viewHeight/2 - 20;


		paint.setColor(iswhite?normalColor:blueColor);
		paint.setTextSize(26);
		canvas.drawText(temp + "\u00b0", textx, texty, paint);

		paint.setColor(iswhite?normalColor:blueColor);
		paint.setTextSize(26);
		canvas.drawText(str_max, textx, max_y, paint);

		paint.setColor(iswhite?normalColor:blueColor);
		paint.setTextSize(26);
		canvas.drawText(str_min, textx, min_y, paint);
		
	}
	
	/**
	 * Builds a bulb arc that runs clockwise from -45° for 270°, which leaves a 90° opening at the
	 * top. It adds two tube walls at ±radius·cos45, where that arc ends, and a semicircular cap.
	 * The parameters internalPadding and padding shadow the fields, so the field is read as
	 * this.padding.
	 */
	private Path getThermometer(int radius, int internalPadding, int padding, boolean bDrawRect, int forcedY) {
	
		int radius_x = viewWidth/2;
		int radius_y = viewHeight - this.padding - radius - padding;
		Path path = new Path();
		path.addArc(new RectF(radius_x - radius, radius_y - radius, radius_x + radius,  radius_y + radius), -45, 270);
		
		int x1 = (int)(radius * Math.cos(Math.toRadians(45)));
		int y1 = (int)(radius * Math.sin(Math.toRadians(45)));
		
		int square_x = viewWidth/2;
		int square_y = this.padding + 0 + x1 + internalPadding;
		
		// A positive forcedY moves the top of the tube, and with it the cap, to that y; -1 keeps
		// the fixed top.
		if(forcedY > 0) {
			square_y = forcedY;
		}
		
		
		
		// With the FILL paint this rectangle becomes the liquid column; the outline needs only the
		// two wall lines, and moveTo keeps them from joining.
		if(bDrawRect) {
			path.addRect(new RectF(square_x - x1, square_y, square_x + x1, radius_y - y1), Path.Direction.CW);
		}
		else {
			path.moveTo(square_x + x1, radius_y - y1);
			path.lineTo(square_x + x1, square_y);
			path.moveTo(square_x - x1, radius_y - y1);
			path.lineTo(square_x - x1, square_y);
		}
		
		path.addArc(new RectF(square_x - x1, square_y - x1, square_x + x1,  square_y + x1), 0, -180);
		
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(!userInteractionEnabled) {
			return false;
		}
		
		// Down and move only update the shown value and redraw; the delegate is told once, on
		// release.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			
			updateWithPosition(event);
			
			return true;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			updateWithPosition(event);
			
			return true;
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			int temp = updateWithPosition(event);
			
			if(delegate != null) {
				delegate.setTemperature(temp);
			}
			
			return true;
		}
		
		return super.onTouchEvent(event);
	}
	
	private int updateWithPosition(MotionEvent event) {
		int y_pos = (int) event.getY();
		
		// Clamp to the drawn scale, then invert the y mapping in whole steps: with a bottom of 540
		// and pxcr 11, y = 300 gives 240/11 = 21 steps, so 21*5 + 40 = 145.
		if(y_pos <= max_y) {
			y_pos = max_y;
		}
		
		if(y_pos > min_y) {
			y_pos = min_y;
		}
		
		temp = (min_constrinnt_y - y_pos) / pxcr * 5 + min;
		
		invalidate();
		
		return temp;
	}
	
	public void disableInteraction(boolean disable) {
		userInteractionEnabled = !disable;
	}

}
