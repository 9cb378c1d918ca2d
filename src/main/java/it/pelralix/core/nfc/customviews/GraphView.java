/*
 * Draws a pie chart of fixed percentages on the left half of the view. onLayout recomputes the
 * geometry from the current size each time layout runs. onDraw then sweeps one filled wedge per
 * entry of percData, starting at the top and going clockwise, in the paint at the same index of
 * percColor, so the two arrays must have equal length.
 */
package it.pelralix.core.nfc.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class GraphView extends View {

    private Context ctx;

    private int centerViewX;
    private int centerViewY;

    private int graphCenterX;
    private int graphCenterY;

    private int viewW;
    private int viewH;

    private int minRadius;
    private int maxRadius;

    private RectF percRect;
    private RectF percRectSmall;

    private int backgroundColor;

    /**
     * Percentages meant to sum to 100; the last value is not read when drawing, because its slice
     * takes whatever angle remains.
     */
    private float[] percData = {52, 36, 12};
    private Paint[] percColor;

    private String[] textData = {"0° - 20°", "30° - 40°", "60° - 90°"};

    private Paint debug_paint;
    private Paint debug_paint_blue;

    private Paint blackPaint;
    private Paint lightGray;
    private Paint darkGray;

    public GraphView(Context context) {
        super(context);
        ctx = context;
        initColors();
        initPaints();
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initColors();
        initPaints();
    }

    private void initColors(){
        backgroundColor = Color.DKGRAY ;
    }

    private void initPaints(){
        debug_paint = new Paint();
        debug_paint.setFilterBitmap(true);
        debug_paint.setStyle(Paint.Style.STROKE);
        debug_paint.setStrokeWidth(2);
        debug_paint.setColor(Color.RED);

        debug_paint_blue = new Paint();
        debug_paint_blue.setAntiAlias(true);
        debug_paint_blue.setFilterBitmap(true);
        debug_paint_blue.setStyle(Paint.Style.FILL);
        debug_paint_blue.setColor(Color.BLUE);

        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setFilterBitmap(true);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);

        lightGray = new Paint();
        lightGray.setAntiAlias(true);
        lightGray.setFilterBitmap(true);
        lightGray.setStyle(Paint.Style.FILL);
        lightGray.setColor(Color.LTGRAY);

        darkGray = new Paint();
        darkGray.setAntiAlias(true);
        darkGray.setFilterBitmap(true);
        darkGray.setStyle(Paint.Style.FILL);
        darkGray.setColor(Color.DKGRAY);

        percColor = new Paint[]{blackPaint, lightGray, darkGray};


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The geometry depends on getWidth and getHeight, which are only meaningful after layout,
        // so onDraw relies on this having run first; until then percRect is null.
        initMeasures();
        Log.e("onLayout", "w="+this.getWidth()+";h="+this.getHeight());
    }

    /**
     * For a 400x200 view: view center (200,100), graph center (100,100), maxRadius = min(200-100,
     * 100) = 100, scaled to 90, and minRadius = 54. percRect then spans 10..190 on both axes.
     */
    protected void initMeasures(){
        viewH = this.getHeight();
        viewW = this.getWidth();

        centerViewX = (int) ((float)viewW / 2f);
        centerViewY = (int) ((float)viewH / 2f);

        graphCenterX = (int) ((float)viewW / 4f);
        graphCenterY = centerViewY;

        // The radius is limited both by the distance from the graph center to the view's vertical
        // midline and by half the height, so before the 0.9 scaling the circle just touches the
        // midline or the top and bottom edges.
        maxRadius = Math.min(centerViewX - graphCenterX, centerViewY);
        maxRadius *= .9f;
        minRadius = (int) (maxRadius *.6f);

        int l;
        int t;
        int r;
        int b;

        l = graphCenterX - maxRadius;
        t = graphCenterY - maxRadius;
        r = graphCenterX + maxRadius;
        b = t + maxRadius + maxRadius;
        percRect = new RectF(l,t,r,b);

        l = graphCenterX - minRadius;
        t = graphCenterY - minRadius;
        r = graphCenterX + minRadius;
        b = t + minRadius + minRadius;

        percRectSmall = new RectF(l,t,r,b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPerc(canvas);
    }

    private void drawPerc(Canvas canvas){

        // Angles are in degrees, with -90 at twelve o'clock. Each sweep is truncated to int, so
        // the rounding loss piles up in the last slice. With 52, 36, 12: 187.2 becomes 187, 129.6
        // becomes 129, and the last slice gets 360-187-129 = 44 instead of 43.2.
        int currentAng = -90;
        int degreeLeft = 360;

        for (int i = 0; i < percData.length; i++) {
            int angle;
            angle = (int) percToDegree(percData[i]);
            // the last slice takes whatever is left so the circle closes
            if(i == percData.length-1){
                angle = degreeLeft;
            }
            Log.e(">>", "*" + angle);
            canvas.drawArc(percRect, currentAng, angle, true, percColor[i] );
            degreeLeft -= angle;
            currentAng += angle;
        }
    }

    private void drawDebugBounds(Canvas canvas ){
        canvas.drawLine(0, centerViewY, viewW, centerViewY, debug_paint);
        canvas.drawLine(centerViewX, 0, centerViewX, viewH, debug_paint);
        canvas.drawLine(graphCenterX, 0, graphCenterX, viewH, debug_paint);

        canvas.drawCircle(graphCenterX, graphCenterY, maxRadius, debug_paint);
        canvas.drawCircle(graphCenterX, graphCenterY, minRadius, debug_paint);

        canvas.drawRect(percRect, debug_paint);
        canvas.drawRect(percRectSmall, debug_paint);

    }

    private float percToDegree(float p){
        return (p * 360f) / 100f;
    }
}
