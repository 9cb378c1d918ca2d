/*
 * Draws a seven-column weekly chart. Each column is a white outlined bar whose inside is painted
 * with coloured bands, over a set of dotted horizontal guide lines, with a day name under each
 * column. The constructor loads a fixed week of band data, fills the day names and builds the
 * paints. onLayout then derives every size from the measured view, and onDraw paints guide lines,
 * then bands, then outlines, then names. Bars and names step across the width with the same stride
 * of bar width plus big gap, starting at barPadding.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;

public class CandyEnergyDayReport extends View{

    /**
     * Used both as the column count (days of the week) and for the number of guide-line rows.
     */
    private static final int HOURS_ROW_NUMBERS = 7;

    private int hoursLabelAreaWidth;

    private Paint barsOutlinePaint;
    private Paint barsInsideRedPaint;
    private Paint barsInsideOrangePaint;
    private Paint barsInsideGreenPaint;
    private Paint barsDayNames;
    private Paint hoursDottedPaint;

    private int leftPadding = 0;
    private int rightPadding = 0;

    private int padding = 2;

    private int viewHeight;
    private int viewWidth;
    private int barsWidth;
    private int barsHeigth;
    private int barsRadius;

    private int barPadding = 20;
    private int barPadding2 = 40;

    private int barsBottomMarging;
    private int hoursLineGap;

    /**
     * Field initialisers run after the View super constructor, so getResources is available here,
     * and they finish before initPaints reads these colours.
     */
    int colorGreen = getResources().getColor(R.color.candy_green);
    int colorYellow = getResources().getColor(R.color.candy_yellow);
    int colorOrange = getResources().getColor(R.color.candy_orange);
    int colorRed = getResources().getColor(R.color.candy_red);

    /**
     * One list of bands per column, indexed 0..6 in the same order as days; drawsValues reads all
     * seven entries, so the list must hold at least that many.
     */
    ArrayList<ArrayList<DataSet>> week = new ArrayList<ArrayList<DataSet>>();

    private Rect bounds;

    String days [] = new String[HOURS_ROW_NUMBERS];

    private int barsSmallGap;
    private int barsBigGap;

    Context ctx;


    public CandyEnergyDayReport(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        this.ctx = ctx;
        bounds = new Rect();
        // The data and names are set before the paints, and the sizes stay zero until the first
        // onLayout.
        prepareFakeData();
        initDaysNames();
        initPaints();

    }

    private void initDaysNames() {

        for (int i = 0; i<days.length; i++)
            days[i] = Utility.getFullDayName(i);

    }

    private void initMeasures(){

        // Example for width 540: the big gap is (540-40)*0.04 = 20.
        barsBigGap = (int) ((viewWidth - barPadding2) * 0.04);

        topMargin = (int) (viewHeight * 0.02);

        dayArea = (int) ((viewHeight * 0.20) - barPadding2);
        dayBarGap = (int) ((viewHeight * 0.05) - barPadding2);


        barsHeigth = (int) (viewHeight * 0.80);

        // Continuing the example with the other subtracted terms at zero: (540-40-6*20)/7 = 380/7
        // = 54 per bar. The bars then run from 20 to 20+7*54+6*20 = 518.
        barsWidth = viewWidth - barPadding2 - (leftPadding+rightPadding) - hoursLabelAreaWidth - (barsSmallGap*2) - (barsBigGap*6);
        barsWidth /= 7;

        barsRadius = 0;
        // With a height of 500, the bars are 400 tall and guide lines are spaced (int)(400/7) = 57
        // apart.
        hoursLineGap = (int) (barsHeigth/7.0f);

    }

    /**
     * Builds seven fixed columns of bands. Each DataSet gives a start and stop as percent of the
     * bar height measured from the bottom, plus a colour level. Within a column the bands are
     * contiguous, e.g. 0-20 then 20-50.
     */
    private void prepareFakeData(){

        ArrayList<DataSet> day1 = new  ArrayList<DataSet>();
        ArrayList<DataSet> day2 = new  ArrayList<DataSet>();
        ArrayList<DataSet> day3 = new  ArrayList<DataSet>();
        ArrayList<DataSet> day4 = new  ArrayList<DataSet>();
        ArrayList<DataSet> day5 = new  ArrayList<DataSet>();
        ArrayList<DataSet> day6 = new  ArrayList<DataSet>();
        ArrayList<DataSet> day7 = new  ArrayList<DataSet>();

        day1.add(new DataSet(0,20,  2));
        day2.add(new DataSet(0,50,  1));
        day3.add(new DataSet(0,100, 2));

        DataSet ddd = new DataSet(0,20,1);
        DataSet xxx = new DataSet(20,50,2);
        day4.add(ddd);
        day4.add(xxx);

        DataSet xesx =new DataSet(0,25,2);
        DataSet yesx =new DataSet(25,50,3);
        day5.add(xesx);
        day5.add(yesx);

        day6.add(new DataSet(0,50,  3));

        DataSet hh = new DataSet(0,20,2);
        DataSet jj = new DataSet(20,60,1);

        day7.add(hh);
        day7.add(jj);


        week.add(day1);
        week.add(day2);
        week.add(day3);
        week.add(day4);
        week.add(day5);
        week.add(day6);
        week.add(day7);


    }

    /**
     * Sizes are recomputed on every layout, so onDraw always works with the latest measured width
     * and height.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        initMeasures();
    }

    private void initPaints(){

        barsOutlinePaint = new Paint();
        barsOutlinePaint.setAntiAlias(true);
        barsOutlinePaint.setFilterBitmap(true);
        barsOutlinePaint.setDither(true);
        barsOutlinePaint.setStyle(Paint.Style.STROKE);
        barsOutlinePaint.setStrokeWidth(2.0f);
        barsOutlinePaint.setColor(Color.WHITE);

        hoursDottedPaint = new Paint();
        hoursDottedPaint.setAntiAlias(true);
        hoursDottedPaint.setFilterBitmap(true);
        hoursDottedPaint.setDither(true);
        hoursDottedPaint.setStyle(Paint.Style.STROKE);
        hoursDottedPaint.setStrokeWidth(2.0f);
        hoursDottedPaint.setColor(Color.parseColor("#99FFFFFF"));
        hoursDottedPaint.setPathEffect(new DashPathEffect(new float[]{2, 5}, 0));


        barsInsideRedPaint = new Paint();
        barsInsideRedPaint.setAntiAlias(true);
        barsInsideRedPaint.setFilterBitmap(true);
        barsInsideRedPaint.setDither(true);
        barsInsideRedPaint.setStyle(Paint.Style.FILL);
        barsInsideRedPaint.setStrokeWidth(2.0f);
        barsInsideRedPaint.setColor(colorRed);

        barsInsideOrangePaint = new Paint();
        barsInsideOrangePaint.setAntiAlias(true);
        barsInsideOrangePaint.setFilterBitmap(true);
        barsInsideOrangePaint.setDither(true);
        barsInsideOrangePaint.setStyle(Paint.Style.FILL);
        barsInsideOrangePaint.setStrokeWidth(2.0f);
        barsInsideOrangePaint.setColor(colorOrange);


        barsInsideGreenPaint = new Paint();
        barsInsideGreenPaint.setAntiAlias(true);
        barsInsideGreenPaint.setFilterBitmap(true);
        barsInsideGreenPaint.setDither(true);
        barsInsideGreenPaint.setStyle(Paint.Style.FILL);
        barsInsideGreenPaint.setStrokeWidth(2.0f);
        barsInsideGreenPaint.setColor(colorGreen);


        barsDayNames = new Paint();
        barsDayNames.setAntiAlias(true);
        barsDayNames.setFilterBitmap(true);
        barsDayNames.setDither(true);
        barsDayNames.setStyle(Paint.Style.FILL);
        barsDayNames.setStrokeWidth(2.0f);
        barsDayNames.setColor(Color.WHITE);
        barsDayNames.setTextSize(15.0f);

    }

    /**
     * Bands are drawn before the outlines so the white stroke stays visible on the bar edges.
     */
    protected void onDraw(Canvas canvas) {

        //draws the lines for the hours
        drawsLinesForHours(canvas);

        //draws the values
        drawsValues(canvas);

        //draw the main bars
        drawBarsOutline(canvas);

        drawDayNames(canvas);
    }


    private void drawDayNames(Canvas canvas){

        int start = barPadding;
        // The text baseline sits 20px below the bar bottom; with a 15px text size the names fit
        // just under the bars.
        int y = barsHeigth+20;

        for(int i = 0; i<HOURS_ROW_NUMBERS;i++){
            String name = days[i];
            float nameWidth = barsDayNames.measureText(name);
            // The name is centred in its column by offsetting half of the leftover width. A name
            // wider than barsWidth gives a negative offset and overhangs both sides.
            canvas.drawText(name,start + ((barsWidth - nameWidth)/2),y,barsDayNames);
            start +=(barsWidth+barsBigGap);
        }
    }


    private void drawsValues(Canvas canvas){

        int left = barPadding;

        for(int i = 0; i<HOURS_ROW_NUMBERS;i++){

            ArrayList<DataSet> data = week.get(i);
            fillBar(left, data, canvas);
            left+=barsBigGap+barsWidth;

        }

    }

    /**
     * A band within one bar: start and stop are percentages (0..100) of the bar height from its
     * bottom, and level chooses the fill colour.
     */
    private class DataSet{
        public int start;
        public int stop;
        public int level;

        public  DataSet(int start,int stop,int level){
            this.start = start;
            this.stop = stop;
            this.level = level;
        }
    }


    private void fillBar(int left, ArrayList<DataSet> list, Canvas canvas){

        for(int i = 0; i<list.size(); i++){
            DataSet d = list.get(i);
            int level = d.level;
            // Percent becomes a fraction of the bar height, with y flipped because canvas y grows
            // downward. With a bar height of 400, DataSet(20,50,2) gives a rectangle from y=200 to
            // y=320, painted orange.
            float start = (float) (d.start/100.0);
            float stop = (float) (d.stop/100.0);
            RectF rectKey = new RectF(left, barsHeigth-(stop*barsHeigth), left+barsWidth, barsHeigth- (start*barsHeigth));
            // Levels 1, 2 and 3 map to green, orange and red; any other level leaves that band
            // unpainted.
            switch (level){
                case 1:
                    canvas.drawRect(rectKey, barsInsideGreenPaint);
                    break;
                case 2:
                    canvas.drawRect(rectKey, barsInsideOrangePaint);
                    break;
                case 3:
                    canvas.drawRect(rectKey, barsInsideRedPaint);
                    break;
            }
        }
    }

    private int topMargin;

    /**
     * Six lines are drawn (one fewer than the row count), at y = padding + k*hoursLineGap for k =
     * 1..6. With a gap of 57 they fall at 59, 116, up to 344, all above the bar bottom at 400.
     * They span the full width less 2px on each side.
     */
    private void drawsLinesForHours(Canvas canvas){

        int startX= padding;
        int stopeX = viewWidth - padding;
        int stopY =  padding + hoursLineGap;

        for(int i = 0; i<HOURS_ROW_NUMBERS-1;i++) {
            drawDottedLines(startX, stopeX, stopY, canvas);
            stopY+=hoursLineGap;
        }
    }

        private int dayArea;
        private int dayBarGap;

    private void drawDottedLines(int startX,int stopeX,int y,Canvas canvas){
        Path p = new Path();
        p.moveTo(startX,y);
        p.lineTo(stopeX,y);
        canvas.drawPath(p, hoursDottedPaint);
    }


    private void drawBarsOutline(Canvas canvas){

        int left = barPadding;
        int top = 0;

        for(int i = 0; i<HOURS_ROW_NUMBERS;i++){
            Path path = getBarOutlinePath(left,top);
            canvas.drawPath(path, barsOutlinePaint);
            left +=barsBigGap+barsWidth;
        }
    }

    /**
     * Each bar runs from y=0 down to barsHeigth. With barsRadius set to 0 in initMeasures, the
     * rounded rectangle has square corners.
     */
    private Path getBarOutlinePath(int left,int top){

        int stop = top+barsHeigth;
        int right = left+barsWidth;
        Path rv = new Path();
        RectF rect = new RectF(left,top,right,stop);
        rv.addRoundRect(rect,barsRadius,  barsRadius, Path.Direction.CCW);
        return rv;
    }
}
