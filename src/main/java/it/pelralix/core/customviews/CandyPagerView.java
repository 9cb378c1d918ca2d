/*
 * Row of page-indicator dots centred in the view, one per page, with the current page filled and
 * the rest outlined. Layout sizes the dots from the height. setup resets to page 1 with a new
 * count and setCurrentPage moves the filled dot; both redraw. currentPage is 1-based while dots
 * are numbered from 0.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.pelralix.core.R;

public class CandyPagerView extends View{

	private Context context;
	private Paint emptyPaint;
	private Paint fullPaint;
	private int mainColor;


	private float dotDiam;
	private float dotGap;
	private float dotRadius;
	private int pagerCenterX;
	private int pagerCenterY;
	private int viewWidth;
	private int viewHeight;

	int pages = 1;
	int currentPage=1;

	public CandyPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;

		this.initColors();
		this.initPaints();

	}

	private void initColors(){
		mainColor = this.context.getResources().getColor(R.color.pelralix_normalcolor);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		//geometric definition
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();		

		this.initBounds();
	}

	private void initPaints(){
		emptyPaint = new Paint();
		emptyPaint.setStyle(Style.STROKE);

		emptyPaint.setStrokeWidth(1);
		emptyPaint.setColor(mainColor);

		emptyPaint.setAntiAlias(true);
		emptyPaint.setFilterBitmap(true);
		emptyPaint.setDither(true);

		fullPaint = new Paint();
		fullPaint.setStyle(Style.FILL_AND_STROKE);

		fullPaint.setStrokeWidth(1);
		fullPaint.setColor(mainColor);


		fullPaint.setAntiAlias(true);
		fullPaint.setFilterBitmap(true);
		fullPaint.setDither(true);

	}
	private void initBounds(){

		pagerCenterX = (int) (viewWidth / 2.0);
		pagerCenterY = (int) (viewHeight / 2.0);
		// Dot radius and gap are each 20% of the height, so a 50 px view gives radius 10, diameter
		// 20 and gap 10, a 30 px step between centres.
		dotRadius = (float) (viewHeight*20/100.0);
		dotDiam = dotRadius*2;
		dotGap = (float)(viewHeight*20/100.0);

	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int page){
		currentPage=page;
		this.invalidate();
	}
	public void setup(int pages){
		this.currentPage = 1;
		this.pages = pages;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for(int i=0; i < this.pages; i++){
			this.drawPoint(canvas, i, i==currentPage-1);
		}
	}

	private void drawPoint(Canvas canvas,int number, boolean full){
		// An even count puts the centre between the two middle dots; an odd count puts the middle
		// dot on it. With the 30 px step, 2 dots land at centre -15 and +15, and 3 dots at -30, 0
		// and +30.
		if(pages%2==0){

			int middle = pages/2;
			if(number<middle){
				float center =((pagerCenterX+((dotDiam+dotGap)/2))-((middle-number)*dotDiam+(middle-number)*dotGap));
				canvas.drawCircle(center, pagerCenterY, dotRadius, full?fullPaint:emptyPaint);
				
			}
			else{
				
				float center =((pagerCenterX-(dotDiam/2)+(dotGap/2))+((dotDiam*(number-middle+1))+(dotGap*(number-middle))));
				canvas.drawCircle(center, pagerCenterY, dotRadius, full?fullPaint:emptyPaint);
			}
		}
		else{
			int middle = (pages-1)/2;
			if(number<middle){
				float center =(pagerCenterX-((dotDiam*(middle-number))+(dotGap*(middle-number))));
				canvas.drawCircle(center, pagerCenterY, dotRadius, full?fullPaint:emptyPaint);
			}
			else{
				float center =(pagerCenterX+((dotDiam*(number-middle))+(dotGap*(number-middle))));
				canvas.drawCircle(center, pagerCenterY, dotRadius, full?fullPaint:emptyPaint);
			}

		}

	}

	/**
	 * Claims down, move and up events without acting on them, so the gesture stays with this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE){
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			return true;
		}

		return super.onTouchEvent(event);
	}
}
