/*
 * A custom Android view that draws a weekly chart of seven vertical bars, one per day, over
 * horizontal hour lines with hour labels on the left and day names underneath. Each day's list of
 * DataSet intervals is painted as coloured blocks inside its bar. Sizes depend on the view's
 * measured size and are computed in onLayout through initMeasures, so drawing relies on a layout
 * pass having run first. onDraw paints in layers, and later layers cover earlier ones: lines, then
 * fills, then hour labels, then bar outlines, then day names. The week list must hold seven day
 * lists because the draw loops index days 0 to 6.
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
import java.util.Arrays;

public class CandyEnergyEditorView extends View {

    /**
     * Row i is labelled hour i + 7, so the 16 rows cover hours 7 to 22.
     */
    private final static int HOURS_ROW_NUMBERS = 16;
    /**
     * Rows drawn with a dashed line and a bold label. The array must stay sorted ascending because
     * it is searched with Arrays.binarySearch. With hour = i + 7, these rows are hours 8, 12 and
     * 20.
     */
    private final static int DASHED_ROWS_INDEX[] = {1, 5, 13};
    Context ctx;
    private int viewWidth, viewHeight;

    private int hoursLabelAreaWidth;
    private int barsWidth;
    private int barsBigGap;
    private int barsRadius;
    /**
     * barPadding shifts the first bar right of the label area; barPadding2 is only subtracted from
     * the width shared among the bars.
     */
    private int barPadding = 20;
    private int barPadding2 = 40;
    private int barsHeigth;
    private float hoursLineGap;

    private Paint barsOutlinePaint, hoursDashedPaint, hoursDottedPaint, hoursTextPaint, hoursTextPaintBold, barsDayNames, barsInsideRedPaint, barsInsideOrangePaint, barsInsideGreenPaint;

    private Rect bounds;
    private String[] days = new String[7];


    /**
     * The outer list is indexed by day 0 to 6, in the same order as days[]. Each inner list holds
     * that day's intervals.
     */
    ArrayList<ArrayList<DataSet>> week = new ArrayList<>();

    /**
     * Field initialisers run before the constructor body, so these colours are already resolved
     * when initPaints builds the fill paints.
     */
    int colorGreen = getResources().getColor(R.color.candy_green);
    int colorYellow = getResources().getColor(R.color.candy_yellow);
    int colorOrange = getResources().getColor(R.color.candy_orange);
    int colorRed = getResources().getColor(R.color.candy_red);


    public CandyEnergyEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx=context;
        bounds = new Rect();
        initPaints();

        prepareFakeData();


    }


    /**
     * Fills week with seven days of two intervals each. The arguments are start hour, stop hour
     * and level 1 to 3.
     */
    private void prepareFakeData(){
        ArrayList<DataSet> day1 = new ArrayList<>();
        ArrayList<DataSet> day2 = new ArrayList<>();
        ArrayList<DataSet> day3 = new ArrayList<>();
        ArrayList<DataSet> day4 = new ArrayList<>();
        ArrayList<DataSet> day5 = new ArrayList<>();
        ArrayList<DataSet> day6 = new ArrayList<>();
        ArrayList<DataSet> day7 = new ArrayList<>();
        DataSet set1 = new DataSet(17,19,2);
        DataSet set2 = new DataSet(20,23,3);
        day1.add(set1); day1.add(set2);

        DataSet set3 = new DataSet(13,15,2);
        DataSet set4 = new DataSet(20,23,1);
        day2.add(set3); day2.add(set4);

        DataSet set5 = new DataSet(17,19,3);
        DataSet set6 = new DataSet(20,23,1);
        day3.add(set5); day3.add(set6);

        DataSet set7 = new DataSet(17,19,1);
        DataSet set8 = new DataSet(20,23,2);
        day4.add(set7); day4.add(set8);

        DataSet set9 = new DataSet(17,19,3);
        DataSet set10 = new DataSet(20,23,1);
        day5.add(set9); day5.add(set10);

        DataSet set11 = new DataSet(17,19,1);
        DataSet set12 = new DataSet(20,23,2);
        day6.add(set11); day6.add(set12);

        DataSet set13 = new DataSet(17,19,2);
        DataSet set14 = new DataSet(20,23,1);
        day7.add(set13); day7.add(set14);

        week.add(day1); week.add(day2); week.add(day3); week.add(day4); week.add(day5); week.add(day6); week.add(day7);
    }



    /**
     * Example with a 1000 x 800 view: label area 60, gap 40, bar height 680, bar width (1000 - 60
     * - 40 - 240) / 7 = 94 after truncation, and hoursLineGap 680 / 17 = 40.
     */
    private void initMeasures(){
        hoursLabelAreaWidth = (int) (viewWidth * .06);
        barsBigGap = (int) (viewWidth * .04);
        barsHeigth = (int) (viewHeight * .85);
        barsWidth = viewWidth - hoursLabelAreaWidth - barPadding2 - (barsBigGap * 6);
        barsWidth = (int) (barsWidth / 7.);
        barsRadius = 0;
        // Dividing by 17 rather than 16 places the 16 row lines at y = gap to 16 * gap, which
        // leaves one free slot above and one below inside the bar.
        hoursLineGap = barsHeigth / (float) (HOURS_ROW_NUMBERS + 1);
    }

    private void initPaints(){

        barsOutlinePaint = new Paint();
        barsOutlinePaint.setAntiAlias(true);
        barsOutlinePaint.setFilterBitmap(true);
        barsOutlinePaint.setDither(true);
        barsOutlinePaint.setStyle(Paint.Style.STROKE);
        barsOutlinePaint.setStrokeWidth(2);
        barsOutlinePaint.setColor(Color.WHITE);

        hoursDashedPaint = new Paint();
        hoursDashedPaint.setAntiAlias(true);
        hoursDashedPaint.setFilterBitmap(true);
        hoursDashedPaint.setDither(true);
        hoursDashedPaint.setStyle(Paint.Style.STROKE);
        hoursDashedPaint.setStrokeWidth(2);
        hoursDashedPaint.setPathEffect(new DashPathEffect(new float[]{10,10,10}, 0));
        hoursDashedPaint.setColor(Color.parseColor("#66FFFFFF"));

        hoursDottedPaint = new Paint();
        hoursDottedPaint.setAntiAlias(true);
        hoursDottedPaint.setFilterBitmap(true);
        hoursDottedPaint.setDither(true);
        hoursDottedPaint.setStyle(Paint.Style.STROKE);
        hoursDottedPaint.setStrokeWidth(2);
        hoursDottedPaint.setColor(Color.parseColor("#99FFFFFF"));
        hoursDottedPaint.setPathEffect(new DashPathEffect(new float[]{2,5}, 0));

        hoursTextPaint = new Paint();
        hoursTextPaint.setAntiAlias(true);
        hoursTextPaint.setFilterBitmap(true);
        hoursTextPaint.setDither(true);
        hoursTextPaint.setTextSize(12);
        hoursTextPaint.setColor(Color.WHITE);

        hoursTextPaintBold = new Paint();
        hoursTextPaintBold.setAntiAlias(true);
        hoursTextPaintBold.setFilterBitmap(true);
        hoursTextPaintBold.setFakeBoldText(true);
        hoursTextPaintBold.setDither(true);
        hoursTextPaintBold.setTextSize(17);
        hoursTextPaintBold.setColor(Color.WHITE);


        barsDayNames = new Paint();
        barsDayNames.setAntiAlias(true);
        barsDayNames.setFilterBitmap(true);
        barsDayNames.setDither(true);
        barsDayNames.setStyle(Paint.Style.FILL);
        barsDayNames.setStrokeWidth(2);
        barsDayNames.setColor(Color.WHITE);
        barsDayNames.setTextSize(15);

        barsInsideRedPaint = new Paint();
        barsInsideRedPaint.setAntiAlias(true);
        barsInsideRedPaint.setFilterBitmap(true);
        barsInsideRedPaint.setDither(true);
        barsInsideRedPaint.setStyle(Paint.Style.FILL);
        barsInsideRedPaint.setStrokeWidth(2);
        barsInsideRedPaint.setColor(colorRed);

        barsInsideOrangePaint = new Paint();
        barsInsideOrangePaint.setAntiAlias(true);
        barsInsideOrangePaint.setFilterBitmap(true);
        barsInsideOrangePaint.setDither(true);
        barsInsideOrangePaint.setStyle(Paint.Style.FILL);
        barsInsideOrangePaint.setStrokeWidth(2);
        barsInsideOrangePaint.setColor(colorOrange);

        barsInsideGreenPaint = new Paint();
        barsInsideGreenPaint.setAntiAlias(true);
        barsInsideGreenPaint.setFilterBitmap(true);
        barsInsideGreenPaint.setDither(true);
        barsInsideGreenPaint.setStyle(Paint.Style.FILL);
        barsInsideGreenPaint.setStrokeWidth(2);
        barsInsideGreenPaint.setColor(colorGreen);

        initDaysNames();
    }

    /**
     * Sizes are recomputed on every layout pass, so a resize changes bar geometry before the next
     * draw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        initMeasures();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawsLinesForHours(canvas);
        drawsValues(canvas);
        drawsHours(canvas);
        drawBarsOutline(canvas);
        drawDayNames(canvas);
    }

    /**
     * The first bar starts at barPadding + hoursLabelAreaWidth and each next bar is barsBigGap +
     * barsWidth further right. drawBarsOutline and drawDayNames step the same way, which keeps
     * fills, outlines and names aligned.
     */
    private void drawsValues(Canvas canvas){

        int barX = barPadding + hoursLabelAreaWidth;

        for(int i=0; i<7; i++){

            fillBar(barX, week.get(i), canvas);
            barX =barX+ barsBigGap + barsWidth;

        }
    }

    /**
     * An hour H maps to y = (H - 6) * hoursLineGap, which is exactly the row line labelled H.
     * Example with gap 40: DataSet(17,19,2) spans y 440 to 13 * 40 + 2 = 522 and is painted
     * orange.
     */
    private void fillBar(int dx, ArrayList<DataSet> day, Canvas canvas){
        int level;
        int top;
        int down;

        for (int i =0; i< day.size(); i++){



            DataSet dataSet = day.get(i);
            level = dataSet.level;
            // hours are shifted so that each hour lines up with its row line
            top = dataSet.start - 6;
            down = dataSet.stop - 6;
            float left = dx;
            float right = dx + barsWidth;
            float newtop = top * hoursLineGap;
            // The bottom edge is pushed 2 px below the stop line, the same as the line stroke
            // width.
            float newdown = down * hoursLineGap + 2;
            RectF r = new RectF(left,newtop, right, newdown);

            // Level 1 is green, 2 is orange and 3 is red. Any other level draws nothing for that
            // interval.
            switch (level){

                case 1:

                    canvas.drawRect(r, barsInsideGreenPaint);
                    break;
                case 2:
                    canvas.drawRect(r, barsInsideOrangePaint);
                    break;
                case 3:
                    canvas.drawRect(r, barsInsideRedPaint);
                    break;
            }
        }


    }

    /**
     * The order of these names fixes which bar each one labels. Day 0 goes under the leftmost bar.
     */
    private void initDaysNames(){
        for(int i=0; i < 7; i++){
            days[i] = Utility.getFullDayName(i);
        }
    }

    /**
     * Labels are right-aligned to the edge of the label area. The baseline sits one text height
     * above the line after the label's own row, so each label appears in the slot below its line.
     * Example with gap 40 and text height 9: "07" has its line at y = 40 and its baseline at y =
     * 71.
     */
    private void drawsHours(Canvas canvas){
        float currentLineY= hoursLineGap;
        int hour = 6;
        String hourString = "";
        String hourShort;

        for (int i =0; i<HOURS_ROW_NUMBERS; i++){
            hour +=1;
            hourShort = "";
            // Single-digit hours are zero-padded, so 7 becomes "07".
            if(hour<10){  hourShort= "0";}
            hourString = hourShort + String.valueOf(hour);
            hoursTextPaint.getTextBounds(hourString,0, hourString.length(), bounds);
            int h = bounds.height();
            int w = bounds.width();
            int x = hoursLabelAreaWidth - w;
            float y = hoursLineGap + currentLineY - h;
            // The bold paint marks the same rows that drawsLinesForHours draws dashed, so label
            // style and line style stay paired.
            if(Arrays.binarySearch(DASHED_ROWS_INDEX,i)>=0){
                canvas.drawText(hourString, x, y, hoursTextPaintBold);
            } else {
                canvas.drawText(hourString, x, y, hoursTextPaint);
            }

            currentLineY += hoursLineGap;

        }
    }

    /**
     * Lines run from just past the label area to the full view width, one for each of the 16 rows,
     * at y = gap, 2 * gap and onward to 16 * gap.
     */
    private void drawsLinesForHours (Canvas canvas){

        int startX = hoursLabelAreaWidth + 10;
        int stopX = viewWidth;

        float startY = hoursLineGap;


        for(int i =0; i< HOURS_ROW_NUMBERS; i++){
            if(Arrays.binarySearch(DASHED_ROWS_INDEX,i)>=0){ //è una riga presente nell'array, quindi la linea da tratteggiare
                drawDashedLines(startX, stopX, startY, canvas);
            } else { //disegniamo la riga punteggiata
                drawDottedLines(startX, stopX, startY, canvas);
            }
            startY +=hoursLineGap;
        }


    }

    private void drawDashedLines(int startX, int stopX, float startY, Canvas canvas){
        Path line = new Path();
        line.moveTo(startX, startY);
        line.lineTo(stopX,startY);
        canvas.drawPath(line, hoursDashedPaint);
    }

    private void drawDottedLines(int startX, int stopX, float startY, Canvas canvas){
        Path line = new Path();
        line.moveTo(startX, startY);
        line.lineTo(stopX,startY);
        canvas.drawPath(line, hoursDottedPaint);
    }

    private void drawBarsOutline(Canvas canvas){

        int barX = barPadding + hoursLabelAreaWidth;

        int barY = 0;

        for(int i=0; i <7; i++){
            Path path = getBarOutlinePath(barX, barY);
            canvas.drawPath(path, barsOutlinePaint);
            barX = barX + barsBigGap + barsWidth;
        }
    }

    /**
     * barsRadius is 0, so the rounded rectangle has square corners. Each bar spans y from barY to
     * barY + barsHeigth.
     */
    private Path getBarOutlinePath(int leftX, int barY){
        int righty = leftX + barsWidth;
        int bottomY = barY + barsHeigth;
        Path path = new Path();

        path.addRoundRect(new RectF(leftX, barY, righty, bottomY), barsRadius, barsRadius, Path.Direction.CCW);

        return path;
    }

    /**
     * Each name is centred under its bar with its baseline 20 px below the bar bottom. Example:
     * bar width 94 and text width 60 place the text 17 px in from the bar's left edge.
     */
    private void drawDayNames(Canvas canvas){
        int dayNameX = 0;
        dayNameX = barPadding + dayNameX + hoursLabelAreaWidth;
        int dayNameY = barsHeigth + 20;
        float textWidth = 0;
        String dayName;

        for (int i = 0; i < 7; i++){
            dayName = days[i];
            textWidth = barsDayNames.measureText(dayName);
            canvas.drawText(dayName, dayNameX + (barsWidth -textWidth) /2 , dayNameY, barsDayNames);
            dayNameX = dayNameX + barsBigGap + barsWidth;
        }
    }


    /**
     * A non-static inner class: one interval with start and stop hours on the same scale as the
     * hour labels, plus a level that picks the fill colour.
     */
    public class DataSet {
        private int start;
        private int stop;
        private int level;

        public DataSet(int start, int stop, int level){
            this.level = level;
            this.start = start;
            this.stop = stop;
        }
    }
}
