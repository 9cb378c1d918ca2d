/*
 * Draws a water bar inside a glass outline whose top is open. In hand mode the water fills the
 * whole usable height. In dishwasher mode it fills only what is left after taking away delta
 * percent, so the default delta of 70 shows 30 percent. onLayout caches the sizes and onDraw reads
 * them, so a draw before the first layout works with zero sizes. setMode and setDelta redraw the
 * view; setValues stores a level without redrawing.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;

public class DWWaterConsumptionView extends View {

	private int waterColor;
	
	private Paint debug_paint;
	private Paint debug_paint_blue;
	
	private Paint waterPaint;
	private Paint borderPaint;
	private int viewW;
	private int viewH;
	
	/**
	 * Gap in pixels between the view edge and the glass on every side.
	 */
	int padding = 10;
	
	/**
	 * Extra headroom left empty at the top of the glass, so the water never reaches the rim.
	 */
	int glassPadding = 20;
	
	int level1 = 0;
	
	private int mode = MODE_DISHWASHER;
	static public final int MODE_DISHWASHER = 2;
	static public final int MODE_HAND = 1;
	
	private Context ctx;
	
	private	int	delta = 70;
	
	public DWWaterConsumptionView(Context context) {
		super(context);
		this.ctx = context;
		// Colours must be read first, because initPaints copies waterColor into the paints.
		initColors();
		initPaints();
	}

	public DWWaterConsumptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initColors();
		initPaints();
	}

	public void setValues(int water1) {
		this.level1 = water1;
	}

	private void initColors() {
		waterColor = ContextCompat.getColor(ctx, R.color.water);
	}


	private void initPaints() {

		debug_paint = new Paint();
		debug_paint.setFilterBitmap(true);
		debug_paint.setStyle(Paint.Style.STROKE);
		debug_paint.setStrokeWidth(4f);
		debug_paint.setColor(waterColor);

		borderPaint = new Paint();
		borderPaint.setFilterBitmap(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(4f);
		borderPaint.setColor(Color.BLACK);

		waterPaint = new Paint();
		waterPaint.setFilterBitmap(true);
		waterPaint.setStyle(Paint.Style.FILL);
		waterPaint.setColor(waterColor);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		initMeasures();
	}

	protected void initMeasures() {
		viewH = getHeight();
		viewW = getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mode == MODE_HAND) {
			drawFullForHand(canvas);
		} else {
			drawDeltaForDishwasher(canvas);
		}
		
		drawBorder(canvas);
	}

	private void drawDeltaForDishwasher(Canvas canvas) {
		// For a view 200 pixels high the usable height is 200-10-10-20 = 160; with delta 70 that
		// gives 160*30/100 = 48 pixels of water, drawn upward from the inner bottom edge.
		int maxh = (int) ((viewH - padding - padding - glassPadding) * (100 - delta) / 100f);
		canvas.drawRect(padding, viewH - padding - maxh, viewW - padding, viewH - padding, waterPaint);
	}

	private void drawFullForHand(Canvas canvas) {
		int maxh = viewH - padding - padding - glassPadding;
		canvas.drawRect(padding, viewH - padding - maxh, viewW - padding, viewH - padding, waterPaint);
	}

	private int drawLevel(Canvas canvas, int level, int offset, Paint paint) {
		// Height is level percent of the usable height. offset lifts the bar so levels can be
		// stacked, and the returned height gives the next offset.
		int h1 = (int) ((viewH - padding - padding - glassPadding) * level / 100f);
		canvas.drawRect(padding, viewH - padding - h1 - offset, viewW - padding, viewH - padding - offset, paint);
		return h1;
	}

	private void drawBorder(Canvas canvas) {
		// Three sides only, so the top of the glass stays open.
		Path p = new Path();

		p.moveTo(padding, padding);
		p.lineTo(padding, viewH - padding);
		p.lineTo(viewW - padding, viewH - padding);
		p.lineTo(viewW -padding, 10);

		canvas.drawPath(p, borderPaint);
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}
	
    public void setDelta(int delta) {
        this.delta = delta;
        invalidate();
    }

    protected int getPerc(int part, int total) {
		if (total == 0) {
			return 0;
		}
		// A zero total returns 0 instead of dividing; otherwise the result is truncated, so 1 of 3
		// gives 33.
		return (int) ((float) part / total * 100f);
	}
}
