/*
 * Draws a horizontal four-stop gradient (green, yellow, orange, red) across the whole view, with a
 * filled triangular marker over one of three equal-width zones. The view size is captured in
 * onLayout and read by onDraw, so nothing useful can be drawn before the first layout. setValue
 * picks the zone and triggers a redraw, and setArrowColor changes the marker paint. The width is
 * split into six equal slots, and the marker sits at the centre of slot 1, 3 or 5.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;

public class CandyDutyRFBarView extends View {

    private Paint borderPaint;
    private Paint insidePaint;
    private Paint arrowPaint;
    private Paint debugPaint;

    private int viewHeight;
    private int viewWidth;

    /**
     * Zero-based zone index derived by setValue; only 0, 1 and 2 draw a marker.
     */
    int level = 0;

    int colorGreen;
    int colorYellow;
    int colorOrange;
    int colorRed;

    public CandyDutyRFBarView(Context context) {
        super(context);

        initColors(context);
        initPaints();
    }

    public CandyDutyRFBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initColors(context);
        initPaints();
    }

    /**
     * The width and height read here feed every draw call, so a size change only takes effect
     * after a new layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initMeasures();
    }

    protected void initMeasures(){

        viewHeight = getHeight();
        viewWidth = getWidth();
    }

    private void initPaints(){
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);
        borderPaint.setColor(Color.WHITE);

        insidePaint = new Paint();
        insidePaint.setAntiAlias(true);
        insidePaint.setFilterBitmap(true);
        insidePaint.setDither(true);
        insidePaint.setStyle(Paint.Style.FILL);
        insidePaint.setStrokeWidth(4.0f);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setFilterBitmap(true);
        arrowPaint.setDither(true);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setStrokeWidth(4.0f);
        arrowPaint.setColor(Color.WHITE);


        debugPaint = new Paint();
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.RED);
        debugPaint.setStrokeWidth(1.0f);
    }

    private void initColors(Context ctx){
        colorGreen = ContextCompat.getColor(ctx, R.color.candy_green);
        colorYellow = ContextCompat.getColor(ctx, R.color.candy_yellow);
        colorOrange = ContextCompat.getColor(ctx, R.color.candy_orange);
        colorRed = ContextCompat.getColor(ctx, R.color.candy_red);
    }

    /**
     * The gradient is painted first so the marker lands on top of it.
     */
    protected void onDraw(Canvas canvas) {

        drawGradientBG(canvas);
        if(level>=0 && level <=2)
        drawArrow(canvas);


    }

    private void drawArrow(Canvas canvas){

        // viewWidth/6 is integer division done before the float conversion. For example, a width
        // of 299 gives a gap of 49, and half of that (24.5) is the half-width of the marker base.
        float gap = viewWidth/6;
        float reminder = gap/2;
        // The marker centre is the odd slot 2*level+1. With width 300 and level 1, the centre is
        // 3*50=150, the base spans 125 to 175 at the bottom edge, and the tip sits at one third of
        // the height.
        float arrowX = (level*2 + 1) * gap;
        float arrowYtop = viewHeight*1/3f;

        Path p = new Path();
        p.moveTo(arrowX,arrowYtop);
        p.lineTo(arrowX+reminder, viewHeight);
        p.lineTo(arrowX-reminder, viewHeight);
        p.close();
        canvas.drawPath(p, arrowPaint);
    }

    private void drawGradientBG(Canvas canvas){

        int gradientColors[] = new int[]{
                colorGreen,
                colorYellow,
                colorOrange,
                colorRed
        };

        // The gradient spans x from 0 to viewWidth, so each colour stop sits at a fixed share of
        // the width, and CLAMP holds the end colours beyond that range.
        LinearGradient aGradient = new LinearGradient(0, 0, viewWidth, 0, gradientColors, null, Shader.TileMode.CLAMP);
        insidePaint.setShader(aGradient);
        canvas.drawRect(0, 0, viewWidth, viewHeight, insidePaint);
    }

    /**
     * Outlines the view and draws the six slot boundaries at multiples of the same gap that
     * drawArrow uses.
     */
    private void drawDebug(Canvas canvas){

        canvas.drawRect(0, 0, viewWidth, viewHeight, debugPaint);
        float gap = viewWidth/6;
        for(int i = 0; i<6; i++)
            canvas.drawLine(i*gap,0,i*gap, viewHeight, debugPaint);
    }

    /**
     * Maps a one-based value to the zero-based level, so 1..3 select the three zones and any other
     * value draws the gradient alone.
     */
    public void setValue(int value){
        level = value-1;
        invalidate();
    }

    /**
     * Only updates the paint; the new colour shows on the next draw.
     */
    public void setArrowColor(int color){
        arrowPaint.setColor(color);
    }

}
