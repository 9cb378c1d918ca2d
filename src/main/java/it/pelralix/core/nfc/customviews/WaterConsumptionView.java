/*
 * Draws a glass-like column with up to five coloured bands, stacked from the bottom. setValues
 * turns five raw values into integer percentages of their sum. Each layout pass stores the view
 * size, and onDraw stacks one rectangle per level with drawLevel before drawing a border that is
 * open at the top. setValues only stores the percentages; they appear the next time the view
 * draws.
 */
package it.pelralix.core.nfc.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;

public class WaterConsumptionView extends View {

    private Paint debug_paint,debug_paint_blue;
    private Context ctx;
    int padding = 10;
    /**
     * Height kept free at the top of the glass, so that even 100% stops this far below the inner
     * top edge.
     */
    int glassPadding = 20;
    private int viewH;
    private int viewW;
    private Paint level1Paint;
    private Paint level2Paint;
    private Paint level3Paint;
    private Paint level4Paint;
    private Paint level5Paint;
    private int level1Color;
    private int level2Color;
    private int level3Color;
    private int level4Color;
    private int level5Color;

    public WaterConsumptionView(Context context) {
        super(context);
        ctx = context;
        initColors();
        initPaints();

    }

    public WaterConsumptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initColors();
        initPaints();
    }

    /**
     * Percentages from 0 to 100, set by setValues.
     */
    int level1 = 0;
    int level2 = 0;
    int level3 = 0;
    int level4 = 0;
    int level5 = 0;

    /**
     * values needs at least five elements. Elements past the fifth count in the sum but are not
     * drawn. Example: {1, 2, 0, 0, 0} gives 33, 66, 0, 0, 0, because truncation makes the total
     * 99.
     */
    public void setValues(int[] values) {
        int sumValue = 0;
        for (int value:values) {
            sumValue += value;
        }

        level1 = getPerc(values[0], sumValue);
        level2 = getPerc(values[1], sumValue);
        level3 = getPerc(values[2], sumValue);
        level4 = getPerc(values[3], sumValue);
        level5 = getPerc(values[4], sumValue);

    }

    private Paint borderPaint;

    private void initColors() {
        // Level fields and resource numbers do not match one to one: level1 takes the level_5
        // colour, level2 level_1, level3 level_2, level4 level_4 and level5 level_3.
        level1Color =  ctx.getResources().getColor(R.color.water_consumption_level_5_color);
        level2Color = ctx.getResources().getColor(R.color.water_consumption_level_1_color);
        level3Color = ctx.getResources().getColor(R.color.water_consumption_level_2_color);
        level4Color = ctx.getResources().getColor(R.color.water_consumption_level_4_color);
        level5Color = ctx.getResources().getColor(R.color.water_consumption_level_3_color);
    }

    private void initPaints() {
        debug_paint = new Paint();
        debug_paint.setFilterBitmap(true);
        debug_paint.setStyle(Paint.Style.STROKE);
        debug_paint.setStrokeWidth(4);
        debug_paint.setColor(level1Color);

        borderPaint = new Paint();
        borderPaint.setFilterBitmap(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.BLACK);

        level1Paint = new Paint();
        level1Paint.setFilterBitmap(true);
        level1Paint.setStyle(Paint.Style.FILL);
        level1Paint.setColor(level1Color);

        level2Paint = new Paint();
        level2Paint.setFilterBitmap(true);
        level2Paint.setStyle(Paint.Style.FILL);
        level2Paint.setColor(level2Color);

        level3Paint = new Paint();
        level3Paint.setFilterBitmap(true);
        level3Paint.setStyle(Paint.Style.FILL);
        level3Paint.setColor(level3Color);

        level4Paint = new Paint();
        level4Paint.setFilterBitmap(true);
        level4Paint.setStyle(Paint.Style.FILL);
        level4Paint.setColor(level4Color);

        level5Paint = new Paint();
        level5Paint.setFilterBitmap(true);
        level5Paint.setStyle(Paint.Style.FILL);
        level5Paint.setColor(level5Color);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are cached on every layout pass, since drawLevel and drawBorder compute
        // from them.
        initMeasures();
    }

    protected void initMeasures() {
        viewH = getHeight();
        viewW = getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // levels are stacked from the bottom up
        int heightLevel = 0;
        heightLevel += drawLevel(canvas, level1, heightLevel, level1Paint);
        heightLevel += drawLevel(canvas, level2, heightLevel, level2Paint);
        heightLevel += drawLevel(canvas, level3, heightLevel,level3Paint);
        heightLevel += drawLevel(canvas, level4, heightLevel,level4Paint);
        heightLevel += drawLevel(canvas, level5, heightLevel,level5Paint);

        drawBorder(canvas);

    }


    /**
     * Band height is the percentage of the inner height minus glassPadding. Example: height 200
     * gives valueV 160. Level 25 at deltaY 0 yields h 40 and a rect from y 150 to 190. Level 50
     * then yields h 80 at deltaY 40, from y 70 to 150. A level of 0 draws an empty rect and
     * returns 0.
     */
    private int drawLevel(Canvas canvas, int lev, int deltaY, Paint paint) {
        int valueV = viewH - padding - padding - glassPadding;
        int h = (int) (valueV * lev / 100f);

        int x1 = padding;
        int y1 = viewH - padding - h - deltaY;
        int x2 = viewW - padding;
        int y2 = viewH - padding - deltaY;

        canvas.drawRect(x1, y1, x2, y2, paint);

        return h;

    }
    private void drawBorder(Canvas canvas) {
            // The path draws the left, bottom and right sides only. The right side ends at y 10,
            // the same as padding, so the glass has no top edge.
            Path p = new Path();
            p.moveTo(padding, padding);
            p.lineTo(padding, viewH - padding);
            p.lineTo(viewW - padding, viewH - padding);
            p.lineTo(viewW - padding, 10);
            canvas.drawPath(p, borderPaint);
    }


    /**
     * A total of 0 returns 0 and avoids a division by zero. Otherwise the value is truncated
     * toward zero, so 2 of 3 gives 66.
     */
    protected int getPerc(int value, int totalValue) {
        int ret = 0;
        if(totalValue != 0) {
            float f = (float) value / totalValue * 100f;
            ret = (int)f;
        }
        return ret;
    }
}
