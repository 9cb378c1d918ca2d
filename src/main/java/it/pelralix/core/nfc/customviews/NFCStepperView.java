/*
 * A horizontal stepper: a dark grey track with a small dot for each label, the labels above it,
 * and a red segment with a knob running from the first step to the selected one. Each time layout
 * runs, and when init(String[], ...) is called, initMeasures turns the view size and label count
 * into the spacing gap, the touch clamp range minX..maxX and the step centres in vals. Touch down
 * and move snap the touch to a step and redraw. Touch up reports the current index to the
 * delegate. While selectedValuesIndex is -1, the red segment is not drawn.
 */
package it.pelralix.core.nfc.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.pelralix.core.classes.utilities.CandyUIUtility;

public class NFCStepperView extends View {

    private Paint debug_paint,textPaint;
    /**
     * These defaults stay until init(String[], ...) replaces them. The label count sets both the
     * number of steps and the divisor of gap, so a finite gap needs at least two labels.
     */
    private String[] labels = new String[]{"10" ,"20" ,"30" ,"40"  };
    private Context ctx;
    private int fontSize;
    private int padding;
    private float gap;
    private Paint darkGreyPaint;
    private Paint valuePaint;
    /**
     * Step x centres in pixels, one per label, in label order. updateWithPosition searches them in
     * that order.
     */
    private int[] vals;
    /**
     * minX and maxX are the x of the first and last step. updateWithPosition clamps touches to
     * this range.
     */
    private int minX;
    private int maxX;
    private int smallRdius;
    private int textPadding;
    private int valueColor;
    private int viewH;
    private int viewW;
    private int centerViewY;
    private int centerViewX;
    private int paddingLeft;
    private int paddingRight;
    private NFCStepperViewDelegate delegate;
    private int radius;

    public NFCStepperView(Context context) {
        super(context);
        ctx = context;
        init();
    }

    public NFCStepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        init();
    }

    private void init() {
        // The order matters: initColors reads fontSize when it sizes textPaint, and initPaints
        // reads valueColor when it colours valuePaint.
        initConfigurationSizes();

        initColors();

        initPaints();
    }

    private void initConfigurationSizes() {
        Configuration configuration = ctx.getResources().getConfiguration();
        int smallestScreenWidth = configuration.smallestScreenWidthDp;

        // The 18 dp text size is converted to pixels for the current display density.
        fontSize = (int) CandyUIUtility.dpiToPix( 18, ctx);
    }

    private void initColors() {
        valueColor = Color.parseColor("#CC0000");
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(Color.DKGRAY);

    }
    private void initPaints() {
        debug_paint = new Paint();
        debug_paint.setFilterBitmap(true);
        debug_paint.setStyle(Paint.Style.STROKE);
        debug_paint.setStrokeWidth(2);
        debug_paint.setColor(Color.RED);

        darkGreyPaint = new Paint();
        darkGreyPaint.setFilterBitmap(true);
        darkGreyPaint.setStyle(Paint.Style.FILL);
        darkGreyPaint.setStrokeWidth(3);
        darkGreyPaint.setColor(Color.DKGRAY);

        valuePaint = new Paint();
        valuePaint.setFilterBitmap(true);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setStrokeWidth(4);
        valuePaint.setColor(valueColor);

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are recomputed on every layout pass so that centres, gap and the clamp range
        // follow the current width and height.
        initMeasures();
    }



    protected void initMeasures() {
        viewH = getHeight();
        viewW = getWidth();

        centerViewX = (int) (viewW/2f);
        centerViewY = (int) (viewH/2f);

        padding = 10;

        // text padding follows the height of the last label, at least 20
        for(int i = 0; i < labels.length; i++) {
            int l = CandyUIUtility.getBoundsForText(labels[i],textPaint).height();
            textPadding = l > 20 ? l : 20;
        }
        radius = 15;
        smallRdius = 5;

        // The usable width, minus both paddings, text paddings and knob radii, is split into
        // labels.length - 1 equal intervals. Example: width 400, textPadding 20: (400 - 20 - 40 -
        // 30) / 3 = 103.33.
        gap = (float) (viewW - (padding * 2) - (textPadding * 2) - (radius * 2)) / (labels.length - 1);

        // With the numbers above, minX = 10 + 20 + 15 = 45 and maxX = 355. The loop below then
        // gives vals {45, 148, 251, 355}, each truncated to int.
        minX = padding + textPadding + radius;
        maxX = viewW - minX;
        int xPos = padding + textPadding + radius;

        // Holds the x centre of each step and is used for snapping touches. It is rebuilt on
        // layout and by init.
        vals = new int[labels.length];

        for(int i = 0; i < labels.length; i++) {
            vals[i] = (int) (xPos + (gap * i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGreyLineAndCircles(canvas);

        drawtext(canvas);


        if(selectedValuesIndex != -1){

            //draw values
            drawSelectedLineAndCircles(canvas);
        }
    }

    private void drawtext(Canvas canvas) {

        int xPos = padding + textPadding + radius;
         int maxTextL = 0;

        for(int i = 0; i < labels.length; i++) {
            String s = labels[i];

            // The widest label is compared against gap to decide whether alternate labels must
            // move below the track.
            if(maxTextL < CandyUIUtility.getBoundsForText(s,textPaint).width()) {
                maxTextL = CandyUIUtility.getBoundsForText(s,textPaint).width();
            }


        }
        
        // labels too wide for the gap alternate above and below the line
        boolean isStaggired = gap < (maxTextL+8);
        for(int i = 0; i < labels.length; i++) {
            String s = labels[i];
            int x = (int) (xPos + (gap * i));
            // Labels sit at a quarter of the height minus 10; when staggered, odd ones sit at
            // three quarters plus 10. Example: height 100 gives y = 15, or y = 85 for staggered
            // odd labels.
            int y = (int)(centerViewY/2f) - 10;
            if(i % 2 == 1 && isStaggired) {
                y = (int)(centerViewY/2f) + centerViewY +  10;
            }

            // The step centre is passed to getCenterPointForTextAt, and the text is drawn at the
            // coordinates it returns.
            int[] centerPoint = CandyUIUtility.getCenterPointForTextAt(s,textPaint, x, y);
            canvas.drawText(s, centerPoint[0], centerPoint[1] , textPaint );
        }
    }

    /**
     * This is the index of the chosen step, or -1 for none. init(String[], ...) stores it without
     * a range check.
     */
    int selectedValuesIndex = -1;

    private void drawSelectedLineAndCircles(Canvas canvas) {
        int xPos = padding + textPadding + radius;
        // The red line starts at the first step centre and ends at the selected one, where a
        // filled circle of radius 15 is drawn. Index 0 therefore shows only the knob.
        int x = (int) (xPos + (gap * selectedValuesIndex));
        canvas.drawLine(xPos, centerViewY, x, centerViewY, valuePaint);
        canvas.drawCircle(x, centerViewY,radius, valuePaint);
    }

    private void drawGreyLineAndCircles(Canvas canvas) {
        int xPos = padding + textPadding + radius;
        // xPosEnd equals maxX, the last step centre, so the grey track spans exactly from the
        // first dot to the last.
        int xPosEnd = viewW - xPos;
        canvas.drawLine(xPos, centerViewY, xPosEnd,centerViewY, darkGreyPaint);
        for(int i = 0; i < labels.length; i++) {
            canvas.drawCircle((xPos + (gap * i)) , centerViewY , smallRdius, darkGreyPaint);
        }
    }

    private void drawDebugBounds(Canvas canvas) {
        canvas.drawRect(padding+textPadding + radius, 0, viewW-(padding + textPadding + radius), viewH, debug_paint );
        canvas.drawRect(padding, padding, viewW-padding, viewH-padding, debug_paint );
        canvas.drawLine(0,centerViewY,viewW,centerViewY,debug_paint);

        canvas.drawLine(centerViewX, 0,centerViewX,viewH,debug_paint);
        canvas.drawLine(paddingLeft, 0,paddingLeft,viewH,debug_paint);
        canvas.drawLine(viewW - paddingRight, 0,viewW - paddingRight,viewH,debug_paint);

        int xPos = padding + textPadding + radius;
        for(int i = 0; i < labels.length; i++) {
            canvas.drawCircle((xPos + (gap * i)) , centerViewY , radius, debug_paint);
        }

    }


    public interface NFCStepperViewDelegate{
        /**
         * Called on touch up with the current selectedValuesIndex. This is -1 if no touch has yet
         * landed within snap range of a step and no default was set.
         */
        void onStepSelected(int validValueIndex);
    }

    /**
     * The labels are assigned before initMeasures so that vals and gap are rebuilt for the new
     * count. Measures use the current width, which is 0 before the first layout; the next onLayout
     * recomputes them.
     */
    public void init(String[ ] labels,  int defualtPositionIndex, NFCStepperViewDelegate delegate  ) {
        this.labels = labels;
        initMeasures();
        this.selectedValuesIndex = defualtPositionIndex;
        this.delegate = delegate;
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handle touch events here
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            updateWithPosition(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            updateWithPosition(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if(delegate != null) {
                delegate.onStepSelected(selectedValuesIndex);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    private void updateWithPosition(final MotionEvent event) {

        int x = (int)event.getX();
        // Touches left of the first step or right of the last are moved onto them, so dragging
        // past either end still snaps there.
        if(x > maxX) { x = maxX; }
        if(x < minX) { x = minX; }

        // select the first step lying within the snap range around the touch
        int r = (int)((gap /2d)-10);
        int maxR = x + r;
        int minR = x - r;
        for(int i = 0; i < vals.length; i++) {
            int val = vals[i];
            if(val > minR && val < maxR) {
                selectedValuesIndex = i;
                break;

            }
        }

        invalidate();
    }


 }
