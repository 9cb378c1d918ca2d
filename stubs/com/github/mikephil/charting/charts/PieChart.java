/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart of MPAndroidChart (v2 API; the library
 * is not served by the Maven registry here). It draws the pie from its data: one slice per entry,
 * clockwise from the top, sized by the entry's share of the total and coloured by the data set;
 * the hole (a percentage of the radius) in the hole colour; each slice's value through the data's
 * formatter (as a percentage of the total when setUsePercentValues is on) and, if enabled, its
 * x label; the description at the bottom right and the legend under the pie.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Extends View directly. In MPAndroidChart, PieChart descends from Chart, which extends ViewGroup,
 * so that base class's API, such as animations and value-selected listeners, is not available
 * here.
 */
public class PieChart extends View {

    private PieData data;
    private String description = "Description";
    private boolean drawSliceText = true;
    private boolean highlightPerTapEnabled = true;
    private boolean touchEnabled = true;
    private boolean usePercentValues = false;
    private float holeRadiusPercent = 50f;
    private int holeColor = Color.WHITE;
    private int highlightedIndex = -1;
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(10f));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) {
        this.data = data;
        highlightedIndex = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public String getDescription() {
        return description;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
        invalidate();
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /** Radius of the hole as a percentage of the pie radius (0 for a full pie). */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** Start and sweep angle of each slice, clockwise from the top; all 0 when the total is 0. */
    public float[][] getSliceAngles() {
        if (data == null || data.getDataSet() == null)
            return new float[0][];
        PieDataSet set = data.getDataSet();
        float total = set.getYValueSum();
        float[][] angles = new float[set.getEntryCount()][2];
        float start = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total > 0 ? Math.abs(set.getEntryForIndex(i).getVal()) / total * 360f : 0f;
            angles[i][0] = start;
            angles[i][1] = sweep;
            start += sweep;
        }
        return angles;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntryCount() == 0)
            return;

        PieDataSet set = data.getDataSet();
        float legendHeight = legend.isEnabled() ? dp(20f) : 0f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float radius = Math.max(0f, Math.min(width, height) / 2f - dp(2f));
        if (radius <= 0f)
            return;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = set.getYValueSum();
        float[][] angles = getSliceAngles();
        for (int i = 0; i < angles.length; i++) {
            if (angles[i][1] <= 0f)
                continue;
            slicePaint.setColor(set.getColor(i));
            if (i == highlightedIndex) {
                float shift = dp(6f);
                double mid = Math.toRadians(angles[i][0] + angles[i][1] / 2f);
                canvas.save();
                canvas.translate((float) (Math.cos(mid) * shift), (float) (Math.sin(mid) * shift));
                canvas.drawArc(oval, angles[i][0], angles[i][1], true, slicePaint);
                canvas.restore();
            } else {
                canvas.drawArc(oval, angles[i][0], angles[i][1], true, slicePaint);
            }
        }

        float holeRadius = radius * holeRadiusPercent / 100f;
        if (holeRadius > 0f) {
            holePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius, holePaint);
        }

        // values (and labels) half way between the hole and the rim
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        ValueFormatter formatter = data.getValueFormatter();
        float labelRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.6f;
        String[] xVals = data.getXVals();
        for (int i = 0; i < angles.length; i++) {
            if (angles[i][1] <= 0f)
                continue;
            Entry entry = set.getEntryForIndex(i);
            float value = usePercentValues && total > 0 ? Math.abs(entry.getVal()) / total * 100f : entry.getVal();
            String text = formatter != null ? formatter.getFormattedValue(value, entry, 0, viewPortHandler) : String.valueOf(value);
            double mid = Math.toRadians(angles[i][0] + angles[i][1] / 2f);
            float x = cx + (float) (Math.cos(mid) * labelRadius);
            float y = cy + (float) (Math.sin(mid) * labelRadius);
            if (text != null && !text.isEmpty())
                canvas.drawText(text, x, y + valuePaint.getTextSize() / 3f, valuePaint);
            if (drawSliceText && i < xVals.length && xVals[i] != null && !xVals[i].isEmpty())
                canvas.drawText(xVals[i], x, y + valuePaint.getTextSize() * 1.3f, valuePaint);
        }

        if (description != null && !description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4f), getHeight() - getPaddingBottom() - dp(4f), textPaint);
        }

        if (legend.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = getPaddingLeft() + dp(4f);
            float y = getHeight() - getPaddingBottom() - legendHeight / 2f;
            float box = dp(8f);
            for (int i = 0; i < set.getEntryCount(); i++) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, slicePaint);
                x += box + dp(4f);
                String label = i < xVals.length ? xVals[i] : null;
                if (label != null && !label.isEmpty()) {
                    canvas.drawText(label, x, y + textPaint.getTextSize() / 3f, textPaint);
                    x += textPaint.measureText(label);
                }
                x += dp(8f);
            }
        }
    }

    /** With touch and tap highlighting on, a tap pulls the touched slice out (and back on a second tap). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTapEnabled && data != null) {
            float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            float cy = oval.centerY();
            double angle = Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
            if (angle < 0)
                angle += 360;
            float[][] angles = getSliceAngles();
            int touched = -1;
            for (int i = 0; i < angles.length; i++) {
                double start = angles[i][0] % 360;
                double rel = (angle - start + 360) % 360;
                if (angles[i][1] > 0 && rel < angles[i][1]) {
                    touched = i;
                    break;
                }
            }
            highlightedIndex = touched == highlightedIndex ? -1 : touched;
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
