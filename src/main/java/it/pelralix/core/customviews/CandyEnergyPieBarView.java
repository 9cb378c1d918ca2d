/*
 * Draws a pie of three slices, green, red and then orange, whose sweep angles are percentages of
 * 360 degrees. The constructor builds fill paints from color resources and starts at 50, 20 and
 * 30. setup replaces the percentages and triggers a redraw. onLayout sizes a square at the
 * top-left corner, with the view height as its side, and onDraw uses it as the oval for every
 * slice.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;

public class CandyEnergyPieBarView extends View
{

	private Paint				greenPaint;
	private Paint				borderPaint;
	private Paint				redPaint;
	private Paint				orangePaint;

	private RectF				rectSquare;
	private float				cx, cy, radius;

	private int					viewWidth, viewHeight;

	private int					green;
	private int					red;
	private int					orange;

	private int					colorGreen;
	private int					colorYellow;
	private int					colorOrange;
	private int					colorRed;

	int							borderW	= 4;

	private float				greenDegree;
	private float				redDegree;
	private float				orangeDegree;

	private Context				ctx;

	public CandyEnergyPieBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;

		colorGreen = getResources().getColor(R.color.candy_green);
		colorYellow = getResources().getColor(R.color.candy_yellow);
		colorOrange = getResources().getColor(R.color.candy_orange);
		colorRed = getResources().getColor(R.color.candy_red);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setFilterBitmap(true);
		borderPaint.setDither(true);
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(Color.WHITE);

		greenPaint = new Paint();
		greenPaint.setAntiAlias(true);
		greenPaint.setFilterBitmap(true);
		greenPaint.setDither(true);
		greenPaint.setStyle(Style.FILL);
		greenPaint.setColor(colorGreen);

		redPaint = new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setFilterBitmap(true);
		redPaint.setDither(true);
		redPaint.setStyle(Style.FILL);
		redPaint.setColor(colorRed);

		orangePaint = new Paint();
		orangePaint.setAntiAlias(true);
		orangePaint.setFilterBitmap(true);
		orangePaint.setDither(true);
		orangePaint.setStyle(Style.FILL);
		orangePaint.setColor(colorOrange);

		red = 20;
		orange = 30;
		green = 50;

		int cm = 100;

		// Each percentage becomes degrees, so 50 gives 180 and 20 gives 72; the three slices only
		// close the circle when they add up to 100.
		greenDegree = (green / (float) cm) * 360;
		redDegree = (red / (float) cm) * 360;
		orangeDegree = (orange / (float) cm) * 360;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		cx = (float) (viewWidth / 2.0);
		cy = (float) (viewHeight / 2.0);
		radius = (float) ((viewHeight - borderW) / 2.0);

		// The side is the height, so the pie is as wide as the view is tall, whatever the view
		// width.
		rectSquare = new RectF(0, 0, viewHeight, viewHeight);
	}

	/**
	 * Arguments come in green, red, orange order, as percentages.
	 */
	public void setup(int g, int r, int o)
	{
		this.red = r;
		this.green = g;
		this.orange = o;

		// slice angles follow the new percentages
		greenDegree = (green / 100.0f) * 360;
		redDegree = (red / 100.0f) * 360;
		orangeDegree = (orange / 100.0f) * 360;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Slices start at 0 degrees, which Android places at three o'clock, and sweep clockwise,
		// each starting where the one before ended.
		canvas.drawArc(rectSquare, 0, greenDegree, true, greenPaint);
		canvas.drawArc(rectSquare, greenDegree, redDegree, true, redPaint);
		canvas.drawArc(rectSquare, greenDegree + redDegree, orangeDegree, true, orangePaint);
	}
}
