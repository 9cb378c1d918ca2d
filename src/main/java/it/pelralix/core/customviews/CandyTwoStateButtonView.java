/*
 * Custom button that paints one of two bitmaps, stretched over the whole view, according to its
 * selected flag. Colours and paints are built at construction. The size is cached on each layout
 * and read by the draw code, and setIsSelected swaps the bitmap by redrawing. A touch-down calls
 * the listener set through onClickListener at once and consumes the event.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyTwoStateButtonView extends View {
	
	private Context ctx;
	private Paint bgPaint;
	private Paint whiteTextPaint;
	private Paint blueTextPaint;
	private int viewW;
	private int viewH;
	private Bitmap offStatusPaint;
	private Rect offStatusPaintRect;
	private Bitmap onStatusPaint;
	private Rect onStatusPaintRect;
	private int color_brand;
	private int color_normal;
	private boolean isSelected = false;
	private String buttonText = "";
	private OnClickListener delegate;

	public CandyTwoStateButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		init();
	}
	
	public CandyTwoStateButtonView(Context context) {
		super(context);
		this.ctx = context;
		init();
	}
	
	/**
	 * initColors must run before initPaint, since the text paints copy color_normal and
	 * color_brand when they are created.
	 */
	private void init() {
		initColors();
		initBitmaps();
		initPaint();
	}
	
	private void initBitmaps() {
		offStatusPaint = BitmapFactory.decodeResource(getResources(), R.drawable.detail_button_standard_off);
		offStatusPaintRect = new Rect(0, 0, offStatusPaint.getWidth(), offStatusPaint.getHeight());
		onStatusPaint = BitmapFactory.decodeResource(getResources(), R.drawable.detail_button_standard_on);
		onStatusPaintRect = new Rect(0, 0, offStatusPaint.getWidth(), offStatusPaint.getHeight());
	}
	
	/**
	 * Caches the size on every layout so drawBG can scale the bitmap to the current bounds.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		 initMeasures();
	}
	
	private void initMeasures() {
		viewW = getWidth();
		viewH = getHeight();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawBG(canvas);
	}
	
	private void initColors() {

		// In the layout editor fixed colours are used instead of the app's colour resources.
		if(isInEditMode()) {
			color_normal = Color.WHITE;
			color_brand = Color.BLUE;
		}
		else {
			
			color_normal = ctx.getResources().getColor(R.color.pelralix_normalcolor);
			color_brand = ctx.getResources().getColor(R.color.candy_blue);
		}
		
	}
	
	private void initPaint() {
		whiteTextPaint = new Paint();
		whiteTextPaint.setFilterBitmap(true);
		whiteTextPaint.setAntiAlias(true);
		whiteTextPaint.setDither(true);
		whiteTextPaint.setStyle(Paint.Style.STROKE);
		whiteTextPaint.setTextSize(30);
		whiteTextPaint.setColor(color_normal);
		
		blueTextPaint = new Paint();
		blueTextPaint.setFilterBitmap(true);
		blueTextPaint.setAntiAlias(true);
		blueTextPaint.setDither(true);
		blueTextPaint.setStyle(Paint.Style.STROKE);
		blueTextPaint.setTextSize(30);
		blueTextPaint.setColor(color_brand);
		
		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setFilterBitmap(true);
		bgPaint.setAntiAlias(true);
		bgPaint.setDither(true);
	}
	
	private void drawBG(Canvas canvas) {
		// The source rectangle covers the bitmap and the destination covers the whole view, so the
		// image is scaled to the view's size whatever its aspect ratio.
		RectF oFinalBGRect =	new RectF(0, 0, viewW, viewH);
		
		if(isSelected) {
			canvas.drawBitmap(onStatusPaint, onStatusPaintRect, oFinalBGRect, bgPaint);
		}
		else {
			canvas.drawBitmap(offStatusPaint, offStatusPaintRect, oFinalBGRect, bgPaint);
		}
		
	}
	
	private void drawText(Canvas canvas) {
		
		int centerX = (int) (viewW/2.0);
		int centerY = (int) (viewH/2.0);
		
		if(isSelected) {
			
			int[] textCentered	= CandyUIUtility.getCenterPointForTextAt(buttonText, blueTextPaint, centerX, centerY);
			
			canvas.drawText(buttonText, textCentered[0], textCentered[1], blueTextPaint);
			
		}
		else {
			
			int[] textCentered	= CandyUIUtility.getCenterPointForTextAt(buttonText, whiteTextPaint, centerX, centerY);
			
			canvas.drawText(buttonText, textCentered[0], textCentered[1], whiteTextPaint);
		}
	}
	
	/**
	 * Redraws so the on or off bitmap shows at once; touches inside this class never change this
	 * state.
	 */
	public void setIsSelected(boolean s) {
		isSelected = s;
		
		invalidate();
	}
	

	/**
	 * Stores the listener; unlike standard click handling it is called on touch-down rather than
	 * on release.
	 */
	public void onClickListener(OnClickListener l) {
		delegate = l;
	}
	

	public boolean onTouchEvent(MotionEvent event) {
		
		// Every down event is consumed, even with no listener, so the rest of the gesture is
		// delivered here and falls through to View's default handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			
			if(delegate != null) {
				delegate.onClick(this);
			}
			
			return true;
		}
		
		return super.onTouchEvent(event);
	}

}
