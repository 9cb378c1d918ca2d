/*
 * A RelativeLayout that draws a dashed rounded outline behind its child views.
 * setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw. The stroke width,
 * dash pattern and corner radius are fixed when the view is constructed, based on the screen's
 * smallest width. onLayout refreshes the outline's right and bottom edges before drawing. Only the
 * XML-style constructor exists.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import it.pelralix.core.R;

public class CandyHobViewContainer extends RelativeLayout {

    private int internalPadding = 5;
    Context ctx;



    private Paint dashedBorderPaint;
    private int color_normal;
    private int width;
    private int height;
    private int borderSize;
    private DashPathEffect dashEffect;
    private int roundedRadius;

    //CONSTRUCTOR
    public CandyHobViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        //Enable onDraw for this layout
        setWillNotDraw(false);
        // Colour and sizes must be set before initPaint, which copies both into the paint.
        initColors();
        initConfigurationSizes();
        initPaint();

    }

    private void initConfigurationSizes() {

        ctx.getResources().getDisplayMetrics();

        // Up to 600dp the outline uses a 2 px stroke, a 10/8 dash and a radius of 10. Larger
        // screens use 5 px, 25/10 and 40. All of these values are raw pixels.
        if(ctx.getResources().getConfiguration().smallestScreenWidthDp <= 600){
            borderSize = 2;
            dashEffect = new DashPathEffect(new float[]{10, 8}, 0);
            roundedRadius = 10;
        }else{
            borderSize = 5;
            dashEffect = new DashPathEffect(new float[]{25, 10}, 0);
            roundedRadius = 40;
        }

    }

    //DRAW
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before the children are dispatched, so the outline lies underneath them.
        canvas.drawRoundRect(new RectF(internalPadding, internalPadding , width, height), roundedRadius, roundedRadius, dashedBorderPaint);
    }
    //CONFIGURATION
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        initMeasures();
    }

    private void initColors(){
        if (isInEditMode())  {
            color_normal = Color.WHITE;
        } else {
            color_normal = ctx.getResources().getColor(R.color.pelralix_normalcolor);
        }
    }
    //Init Paint
    private void initPaint(){
        dashedBorderPaint = new Paint();
        dashedBorderPaint.setFilterBitmap(true);
        dashedBorderPaint.setAntiAlias(true);
        dashedBorderPaint.setDither(true);
        dashedBorderPaint.setStyle(Paint.Style.STROKE);
        dashedBorderPaint.setStrokeWidth(borderSize);
        dashedBorderPaint.setColor(color_normal);
        dashedBorderPaint.setPathEffect(dashEffect);
    }
    //Init Measures
    private void initMeasures(){

        // These are the right and bottom coordinates. The padding is taken off every side, so a
        // 300x200 layout gets the outline (5,5)-(295,195).
        width = getWidth() - internalPadding;
        height = getHeight() - internalPadding;
    }

}
