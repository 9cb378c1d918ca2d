/*
 * Draws a step indicator of four circles in a row joined by bars: one stroked outline around the
 * whole shape, then filled circles and bars up to the current step. setStep and init both store
 * the step in value and request a redraw. onDraw recomputes all geometry from the measured size on
 * every pass, so the path helpers read fields that are only valid during a draw. Values 0 to 3
 * fill one to four circles, and each bar between two filled circles is filled too.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;

public class CandyHorizontalNavigatorView extends View {

	Context ctx;
	/**
	 * Step shown; 3 or more fills every circle and bar, 0 or less fills only the first circle.
	 */
	int value=3;
	private Paint outsidePaint, insidePaint, insidePaint2;
	private int viewWidth, viewHeight, centerX, centerY, radius, circleCenterDistance;
	private int xCircleCenter1,xCircleCenter2,xCircleCenter3,xCircleCenter4, thikness;
	private double thick_2, rad_alpha, deg_alpha, magic_number;

	public CandyHorizontalNavigatorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.ctx=context;

		this.outsidePaint = new Paint();
		this.outsidePaint.setAntiAlias(true);
		this.outsidePaint.setFilterBitmap(true);
		this.outsidePaint.setDither(true);
		this.outsidePaint.setStyle(Style.STROKE);

		this.outsidePaint.setStrokeWidth(2);
		this.outsidePaint.setColor(this.ctx.getResources().getColor(R.color.pelralix_normalcolor));

		this.insidePaint = new Paint();
		this.insidePaint.setAntiAlias(true);
		this.insidePaint.setFilterBitmap(true);
		this.insidePaint.setDither(true);
		this.insidePaint.setStyle(Style.FILL_AND_STROKE);

		this.insidePaint.setColor(this.ctx.getResources().getColor(R.color.pelralix_normalcolor));

		this.insidePaint2 = new Paint();
		this.insidePaint2.setAntiAlias(true);
		this.insidePaint2.setFilterBitmap(true);
		this.insidePaint2.setDither(true);
		this.insidePaint2.setStyle(Style.FILL);

		this.insidePaint2.setColor(this.ctx.getResources().getColor(R.color.pelralix_normalcolor));


	}
	public void init(int value){
		this.value = value;
		this.invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {

		//geometric definition
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();		

		// Radius and bar thickness scale with the height. The outer centres sit 2 px in from each
		// edge, and the inner two split that span in thirds. Example: height 90 gives radius 30
		// and thickness 22, since 22.5 is cut to int.
		radius = (int) (viewHeight / 3.0);
		thikness = (int) (viewHeight / 4.0);
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		xCircleCenter1 = radius+2;
		xCircleCenter4 = viewWidth-radius-2;
		circleCenterDistance = (int)((xCircleCenter4-xCircleCenter1)/3.0);
		xCircleCenter2 = xCircleCenter1+circleCenterDistance;
		xCircleCenter3 = xCircleCenter2+circleCenterDistance;

		thick_2 = thikness/2.0;
		// alpha is the angle from the horizontal at which a bar edge, thick_2 off the centre line,
		// meets a circle. magic_number is the horizontal distance from a centre to that point.
		// With radius 30 and thick_2 11, asin(11/30) is about 21.5 degrees and magic_number about
		// 27.9.
		rad_alpha = Math.asin((thikness/2.0)/radius);
		deg_alpha = Math.toDegrees(rad_alpha);
		magic_number = radius*Math.cos(rad_alpha);


		// The outline goes first so the fills drawn after it land on top.
		canvas.drawPath(getOutside(), outsidePaint);		
		canvas.drawPath(getInside(), insidePaint);		
		canvas.drawPath(getInsideRec(), insidePaint2);		
	}

	/**
	 * Builds the outline in one pass. It starts at circle 1's upper joint and goes round its left
	 * side. It then runs right along the lower bar edges and the bottom arcs of circles 2 and 3,
	 * round circle 4's right side, and back left along the upper edges and top arcs to the start.
	 * Negative sweeps run counterclockwise on screen. Each addArc starts a new contour, so the
	 * lineTo calls join one arc's end to the next arc's start.
	 */
	private Path getOutside(){
		Path arc = new Path();		

		RectF circle1 = this.getRectForCircle(xCircleCenter1, centerY, radius);

		//draw circle 1
		arc.addArc(circle1, (float)(0.0 - deg_alpha), -(float)(360.0 - (2.0*deg_alpha)));
		arc.lineTo((float) (xCircleCenter2 -magic_number),(float)( (centerY + thick_2)));

		//draw circle 2
		RectF circle2 = this.getRectForCircle(xCircleCenter2, centerY, radius);
		arc.addArc(circle2, (float)(180 - deg_alpha), -(float)(180 - (2.0*deg_alpha)));
		arc.lineTo((float) (xCircleCenter3 -magic_number),(float)( (centerY + thick_2)));

		//draw circle 3
		RectF circle3 = this.getRectForCircle(xCircleCenter3, centerY, radius);
		arc.addArc(circle3, (float)(180 - deg_alpha), -(float)(180 - (2.0*deg_alpha)));
		arc.lineTo((float) (xCircleCenter4 -magic_number),(float)( (centerY + thick_2)));

		//draw circle 4
		RectF circle4 = this.getRectForCircle(xCircleCenter4, centerY, radius);
		arc.addArc(circle4, (float)(180 - deg_alpha), -(float)(360 - (2.0*deg_alpha)));

		arc.lineTo((float) (xCircleCenter3 +magic_number),(float)( (centerY - thick_2)));
		arc.addArc(circle3, (float)(0 - deg_alpha), -(float)(180 - (2.0*deg_alpha)));
		arc.lineTo((float) (xCircleCenter2 +magic_number),(float)( (centerY - thick_2)));
		arc.addArc(circle2, (float)(0 - deg_alpha), -(float)(180 - (2.0*deg_alpha)));
		arc.lineTo((float) (xCircleCenter1 +magic_number),(float)( (centerY - thick_2)));


		return arc;
	}

	public void setStep(int step){
		this.value = step;
		this.invalidate();
	}
	private Path getInside(){
		Path circles = new Path();		

		// Filled circles are 4 px smaller than the outlined ones, leaving a ring between fill and
		// stroke.
		circles.addCircle((float) (xCircleCenter1), (float) (centerY), radius-4, Path.Direction.CCW);
		if(value>0){
			circles.addCircle((float) (xCircleCenter2), (float) (centerY), radius-4, Path.Direction.CCW);
		}
		if(value>1){
			circles.addCircle((float) (xCircleCenter3), (float) (centerY), radius-4, Path.Direction.CCW);
		}
		if(value>2){
			circles.addCircle((float) (xCircleCenter4), (float) (centerY), radius-4, Path.Direction.CCW);
		}


		return circles;
	}
	private Path getInsideRec(){
		Path circles = new Path();

		if(value>0){
			// Bars run centre to centre, inset from the bar edges so they stay inside the outline.
			circles.addRect((float) (xCircleCenter1) ,(float)(centerY-thick_2+3), (float) (xCircleCenter2),(float)(centerY+thick_2-2), Path.Direction.CCW);
		}
		if(value>1){
			circles.addRect((float) (xCircleCenter2) ,(float)(centerY-thick_2+3), (float) (xCircleCenter3),(float)(centerY+thick_2-2), Path.Direction.CCW);
		}
		if(value>2){
			circles.addRect((float) (xCircleCenter3) ,(float)(centerY-thick_2+3), (float) (xCircleCenter4),(float)(centerY+thick_2-2), Path.Direction.CCW);
		}


		return circles;
	}

	private RectF getRectForCircle(int xCenter,int yCenter, int radius ){
		return new RectF(xCenter-radius, yCenter-radius , xCenter+radius, yCenter+radius);
	}
}
