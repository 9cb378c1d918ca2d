/*
 * Draws a vertical capsule-shaped gauge: a stroked outline, plus a filled inner capsule whose top
 * edge rises with a 0..1 fill fraction. setup stores the fraction and requests a redraw. onDraw
 * reads the measured size on each pass and builds both shapes through getBorderPath. The fill uses
 * a red-to-green gradient laid from top to bottom over the full view height.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;

public class CandyEnergyBarView extends View {

    private Paint borderPaint;
    private Paint insidePaint;

    private int viewHeight;
    private int viewWidth;
    private Context ctx;

    /**
     * Fill fraction: 1 fills the tube to the top, and 0 leaves only the outline; it starts at 1.0
     * in both constructors.
     */
    private float value;

    public CandyEnergyBarView(Context ctx) {
        super(ctx);
        this.ctx = ctx;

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

        value = 1.0f;
    }

    public CandyEnergyBarView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.ctx = ctx;

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);
        // Unlike the one-argument constructor, which uses white, this one takes the outline colour
        // from a resource.
        borderPaint.setColor(this.ctx.getResources().getColor(R.color.pelralix_normalcolor));

        insidePaint = new Paint();
        insidePaint.setAntiAlias(true);
        insidePaint.setFilterBitmap(true);
        insidePaint.setDither(true);
        insidePaint.setStyle(Paint.Style.FILL);
        insidePaint.setStrokeWidth(4.0f);

        value = 1.0f;

    }

    public void setup(float value){

        this.value = value;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();


        int green = getResources().getColor(R.color.candy_green);
        int yellow = getResources().getColor(R.color.candy_yellow);
        int orange = getResources().getColor(R.color.candy_orange);
        int red = getResources().getColor(R.color.candy_red);

        int gradientColors[] = new int[]{
                red,
                orange,
                yellow,
                green
        };


        // Because the gradient covers the whole height rather than just the filled part, a
        // half-full bar tops out at the middle colours, not red.
        LinearGradient aGradient = new LinearGradient(0, 0, 0, viewHeight, gradientColors, null, Shader.TileMode.CLAMP);
        insidePaint.setShader(aGradient);

        int borderPadding = 10;
        // The cap radius is a quarter of the width, so each capsule is half the view width across.
        int hole = viewWidth/4;
        canvas.drawPath(getBorderPath(hole,borderPadding,false), borderPaint);

        // With a zero fraction the fill path is skipped entirely, and only the outline is drawn.
        if(value ==0)return;

        // The radius is shrunk by 2 and the padding grown by 2 so the fill sits inside the 2px
        // outline stroke.
        canvas.drawPath(getBorderPath(hole-2,borderPadding+2,true), insidePaint);

    }

    /**
     * Builds a capsule centred horizontally. It adds the bottom half-circle (sweeping from the
     * right side through the bottom), runs up the left side, adds the top half-circle from left to
     * right, then closes back down the right side. The boolean argument selects whether the top
     * follows the fill fraction.
     */
    private Path getBorderPath(int hole,int borderPadding,boolean value){

        int centerX = viewWidth/2;

        // Centre of the bottom cap, kept one radius plus the padding above the bottom edge.
        int antennaStart = viewHeight-hole - borderPadding;

        // The outline top centre is hole + borderPadding, since the multiplied term is zero. For
        // the fill, with height 200, hole 8, padding 12 and value 0.5, the top centre is 20 +
        // (200-16-24)*0.5 = 100, midway between the cap centres 20 and 180.
        int antennaStop;
        if(value==false)
            antennaStop = hole + borderPadding + ( (viewHeight -borderPadding) * (0));
        else
            antennaStop = (int) (hole + borderPadding + (viewHeight - 2*hole - 2*borderPadding) * (1-this.value));

        Path rv = new Path();
        rv.addArc(new RectF(centerX-hole, antennaStart-hole, centerX+hole, antennaStart+hole), 0, 180);
        rv.lineTo(centerX-hole,antennaStop);
        rv.addArc(new RectF(centerX-hole, antennaStop-hole, centerX+hole, antennaStop+hole), -180, 180);
        rv.lineTo(centerX+hole,antennaStart);
        return rv;
    }
}
