/*
 * Draws a line chart of energy levels 0 to 3, one point per array entry, over four grey level
 * lines, with level labels on the left and day or month labels below. A caller passes data to
 * updateWithModel, which stores the levels, allocates the point array and computes positions.
 * onLayout recomputes the same geometry through initMeasures once the view size is known. onDraw
 * then paints the lines, the labels, a gradient spline through the points and white dots.
 * setUsePhone switches day names between full and short forms by rebuilding the strings.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.R;
import it.pelralix.core.classes.CandyEnergySpline;
import it.pelralix.core.classes.utilities.CandyEnergyPoint;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.util.Locale;

public class CandyEnergyGraphView extends View
{
	private Paint					debug_paint;

	private Paint					splinePaint;
	private Paint					yellowLines;
	private Paint					greyLevelPaint;
	private Paint					valuesPoint;
	private Paint					xLabelsPaint;
	private Paint					levTextPaint;

	private Context					ctx;
	private int						viewW;
	private int						viewH;

	private int						topGap;
	private int						bottomGap;
	private int						top;
	private int						bottom;
	private int						levTop;
	private int						levBottom;

	/* lev variables */
	private int						levSpan;
	private int						levMaxHeight;
	private int						xLabelMaxHeight;
	@SuppressWarnings("unused")
	private int						xLabelMaxWidth;
	private int						levMaxWidth;
	/**
	 * Energy level per column, expected in 0..3 because the y position is (3 - level) * levSpan;
	 * null until updateWithModel, and both measuring and drawing skip their work while it is null.
	 */
	private int[]					levels			= null;
	/**
	 * X where the plot area starts: the widest level label plus littlegap; the level lines and the
	 * spline begin here.
	 */
	private int						leftLimit;
	private int						littlegap;
	private String[]				levelsLabels;
	/**
	 * Day labels, either full week names or short forms depending on isphone, indexed by point
	 * position.
	 */
	private String[]				days;

	/* values */
	private CandyEnergyPoint[]		points;

	// fonts
	private float					dayFontSize;
	private int						fontSize;
	private int[]					splineColors;

	private float					splineSize;
	private float					levellinesSize;
	private float					valuesRadius;
	private int						color_normal;
	private int						color_brand;
	private int						color_red;
	private int						color_lightGray;
	private int						colorGreen;
	private int						colorYellow;
	private int						colorOrange;
	private int						colorRed;

	private boolean					useMonth;

	private boolean					isphone;

	public CandyEnergyGraphView(Context context)
	{
		super(context);
		ctx = context;
		// The init calls run in this order because initPaints reads the sizes and colors set by
		// the first two.
		initConfigurationSizes();
		initColors();
		initStrings();
		initPaints();
	}

	public CandyEnergyGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;
		initConfigurationSizes();
		initColors();
		initStrings();
		initPaints();
	}

	/**
	 * Stores dp figures passed through CandyUIUtility.dpiToPix: 18 for both label fonts, 2 for the
	 * spline stroke, 6 for the dot radius, 3 for the level lines and 20 for the gap between labels
	 * and plot.
	 */
	private void initConfigurationSizes()
	{
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		Configuration conf = ctx.getResources().getConfiguration();
		int swdp = conf.smallestScreenWidthDp;

		fontSize = (int) CandyUIUtility.dpiToPix(18, ctx);
		dayFontSize = CandyUIUtility.dpiToPix(18, ctx);
		splineSize = CandyUIUtility.dpiToPix(2, ctx);
		valuesRadius = CandyUIUtility.dpiToPix(6, ctx);
		levellinesSize = CandyUIUtility.dpiToPix(3, ctx);

		littlegap = (int) CandyUIUtility.dpiToPix(20, ctx);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Geometry depends on the final width and height, so it is recomputed on every layout
		// pass.
		initMeasures();
	}

	private void initColors()
	{
		// In the layout editor only the text color is set and the other colors stay 0; the
		// gradient and spline are skipped there as well.
		if (isInEditMode())
		{
			color_normal = Color.WHITE;
			return;
		}
		else
		{
			color_normal = ctx.getResources().getColor(R.color.pelralix_normalcolor);
		}

		color_brand = ctx.getResources().getColor(R.color.candy_blue);
		color_red = Color.rgb(204, 0, 0);
		color_lightGray = Color.rgb(170, 170, 170);
		colorGreen = Color.rgb(0, 255, 0);
		colorYellow = Color.rgb(255, 255, 0);
		colorOrange = Color.rgb(255, 130, 0);
		colorRed = Color.rgb(255, 0, 0);
		// Gradient stops run from red to green and are laid from levTop down to levBottom, so high
		// levels draw red and low levels green.
		splineColors = new int[] { colorRed, colorOrange, colorYellow, colorGreen };
	}

	private void initStrings()
	{
		String lev0 = ctx.getString(R.string.ENE_OFF_COMPACT);
		String lev1 = ctx.getString(R.string.ENE_LOW);
		String lev2 = ctx.getString(R.string.ENE_MEDIUM);
		String lev3 = ctx.getString(R.string.ENE_HIGH);

		// dayCompact has room for seven names, so the week list is expected to hold at most seven.
		String[] dayTMP = DateTimeUtility.getWeekName();
		String[] dayCompact = new String[7];

		for (int i = 0; i < dayTMP.length; i++)
		{
			dayCompact[i] = getShortDay(dayTMP[i]);
		}

		levelsLabels = new String[] { lev0, lev1, lev2, lev3 };

		// isphone is false during construction, so full names are used until setUsePhone(true)
		// rebuilds the strings.
		if (isphone)
			days = dayCompact;
		else
			days = dayTMP;
	}

	/**
	 * Returns an empty string for null or empty input and otherwise the first character, except
	 * under a Chinese locale with three or more characters, where everything from the third
	 * character on is kept; for example Monday gives M.
	 */
	private String getShortDay(String day)
	{
		if (day == null || day.length() == 0)
		{
			return "";
		}

		if (day.length() == 1)
		{
			return day.substring(0, 1);
		}

		Locale loc = Locale.getDefault();
		if (Utility.isChinese() && day.length() >= 3)
		{
			return day.substring(2);
		}

		return day.substring(0, 1);
	}

	private void initPaints()
	{
		debug_paint = new Paint();
		debug_paint.setFilterBitmap(true);
		debug_paint.setStyle(Style.STROKE);
		debug_paint.setStrokeWidth(1);
		debug_paint.setColor(Color.RED);

		// The spline takes its color from the LinearGradient shader set in
		// calculateModelDependentMeasure, not from setColor.
		splinePaint = new Paint();
		splinePaint.setFilterBitmap(true);
		splinePaint.setAntiAlias(true);
		splinePaint.setDither(true);
		splinePaint.setStyle(Style.FILL);
		splinePaint.setStrokeWidth(splineSize);

		yellowLines = new Paint();
		yellowLines.setFilterBitmap(true);
		yellowLines.setAntiAlias(true);
		yellowLines.setDither(true);
		yellowLines.setStyle(Style.FILL);
		yellowLines.setStrokeWidth(2);
		yellowLines.setColor(colorYellow);

		greyLevelPaint = new Paint();
		greyLevelPaint.setFilterBitmap(true);
		greyLevelPaint.setAntiAlias(true);
		greyLevelPaint.setDither(true);
		greyLevelPaint.setStrokeWidth(levellinesSize);
		greyLevelPaint.setStyle(Style.STROKE);
		greyLevelPaint.setColor(color_lightGray);

		valuesPoint = new Paint();
		valuesPoint.setFilterBitmap(true);
		valuesPoint.setAntiAlias(true);
		valuesPoint.setDither(true);
		valuesPoint.setStyle(Style.FILL);
		valuesPoint.setColor(Color.WHITE);

		xLabelsPaint = new Paint();
		xLabelsPaint.setFilterBitmap(true);
		xLabelsPaint.setAntiAlias(true);
		xLabelsPaint.setDither(true);
		xLabelsPaint.setStyle(Style.STROKE);
		xLabelsPaint.setTextSize(dayFontSize);
		xLabelsPaint.setColor(color_normal);

		levTextPaint = new Paint();
		levTextPaint.setFilterBitmap(true);
		levTextPaint.setAntiAlias(true);
		levTextPaint.setDither(true);
		levTextPaint.setStyle(Style.STROKE);
		levTextPaint.setTextSize(fontSize);
		levTextPaint.setColor(color_normal);

	}

	protected void initMeasures()
	{
		viewH = getHeight();
		viewW = getWidth();

		// Ten percent of the height is reserved above and below; a 500 px height gives 50 px each.
		topGap = (int) (viewH * 0.1f);
		bottomGap = (int) (viewH * 0.1f);

		// With no data there is nothing to place; updateWithModel computes positions itself when
		// data arrives.
		if (levels == null)
		{
			return;
		}

		calculateModelDependentMeasure();
	}

	/**
	 * Uses viewW and viewH from the latest initMeasures, so if run before the first layout the
	 * sizes are 0 and the positions are redone when onLayout follows.
	 */
	private void calculateModelDependentMeasure()
	{

		findLevMaxWidthHeight();
		findXLabelMaxWidthHeight();

		top = topGap;
		bottom = viewH - xLabelMaxHeight - bottomGap;

		// Example with viewH 500 and label heights of 20: top 50, bottom 430, levTop 60, levBottom
		// 420, levSpan 120.
		levTop = top + (int) (levMaxHeight / (float) 2);
		levBottom = bottom - (int) (levMaxHeight / (float) 2);

		levSpan = (int) ((float) (levBottom - levTop) / 3.0);

		leftLimit = levMaxWidth + littlegap;
		int width = viewW - leftLimit;
		// The width right of leftLimit is split into one slot per level, and each point sits in
		// the middle of its slot.
		int spc = CandyUIUtility.floatDivision(width, levels.length);
		int halfSpc = CandyUIUtility.floatDivision(spc, 2);

		for (int i = 0; i < levels.length; i++)
		{
			int lev = levels[i];
			int px = leftLimit + halfSpc + i * spc;
			// Level 3 maps to top and level 0 to top + 3 * levSpan; with the numbers above, level
			// 2 gives 170. The grey lines use the same rows.
			int py = ((3 - lev) * levSpan) + top;
			CandyEnergyPoint point = new CandyEnergyPoint(px, py);
			points[i] = point;
		}

		if (!isInEditMode())
		{
			// Vertical gradient, clamped outside levTop..levBottom; it is not created in edit
			// mode, where the spline is not drawn.
			LinearGradient linearGradient = new LinearGradient(0, levTop, 0, levBottom, splineColors, null, Shader.TileMode.CLAMP);
			splinePaint.setShader(linearGradient);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (levels == null)
		{
			return;
		}

		// In edit mode the layout regions are overlaid for previewing.
		if (isInEditMode())
		{
			drawDebug(canvas);
		}

		drawLevelsLine(canvas);
		drawLevName(canvas);

		if (useMonth)
		{
			drawMonthsName(canvas);
		}
		else
		{
			drawDaysName(canvas);
		}

		// A spline failure is logged with the point count and drawing continues, so the dots and
		// labels still appear.
		try
		{
			drawSpline(canvas);
		}
		catch (Exception ex)
		{
			Log.e("spline", ">>>Error with spline (" + points.length + ")");
			Crashlytics.log(">>>Error with spline (" + points.length + ")");
		}

		drawValuesPoint(canvas);
		drawsValuesLines(canvas);

	}

	private void drawsValuesLines(Canvas canvas)
	{
		for (CandyEnergyPoint t : points)
		{
			canvas.drawCircle(t.x, t.y, valuesRadius, valuesPoint);
		}

	}

	private void drawSpline(Canvas canvas)
	{
		if (isInEditMode())
		{
			return;
		}

		// Interpolation needs at least two points; with zero or one, only the dots are drawn.
		if (points == null || points.length <= 1)
		{
			return;
		}

		CandyEnergySpline spline = new CandyEnergySpline(points);

		// One pixel per column from leftLimit to the right edge, each at the spline value for that
		// x, truncated to int.
		for (int x = leftLimit; x < viewW; x++)
		{
			int y = (int) spline.interpolate(x);
			canvas.drawPoint(x, y, splinePaint);
		}
	}

	/**
	 * Fills the view with translucent grey and outlines the label column, the top gap, the area
	 * below bottom and the x-label strip.
	 */
	private void drawDebug(Canvas canvas)
	{
		canvas.drawARGB(125, 125, 125, 125);

		// levName
		Rect r = new Rect(0, 0, levMaxWidth, viewH);
		canvas.drawRect(r, debug_paint);

		// topGap
		r = new Rect(levMaxWidth, 0, viewW, top);
		canvas.drawRect(r, debug_paint);

		// bottomGap
		r = new Rect(levMaxWidth, bottom, viewW, viewH);
		canvas.drawRect(r, debug_paint);

		// xLabels
		r = new Rect(levMaxWidth, viewH - xLabelMaxHeight, viewW, viewH);
		canvas.drawRect(r, debug_paint);

	}

	/**
	 * Finds the widest and tallest bounds among the four level labels; these size the label column
	 * and the half-label margins at top and bottom.
	 */
	private void findLevMaxWidthHeight()
	{
		levMaxWidth = 0;
		levMaxHeight = 0;
		Rect bounds = new Rect();

		for (String lev : levelsLabels)
		{
			levTextPaint.getTextBounds(lev, 0, lev.length(), bounds);
			int h = bounds.height();
			int w = bounds.width();

			if (h > levMaxHeight)
				levMaxHeight = h;

			if (w > levMaxWidth)
				levMaxWidth = w;
		}

	}

	private void findXLabelMaxWidthHeight()
	{
		xLabelMaxWidth = 0;
		xLabelMaxHeight = 0;
		Rect bounds = new Rect();

		// Month mode measures the numbers 1..n for n levels; day mode measures every day name,
		// however many points exist.
		int times = useMonth ? levels.length : days.length;

		for (int i = 0; i < times; i++)
		{
			String lab = useMonth ? "" + (i + 1) : days[i];

			xLabelsPaint.getTextBounds(lab, 0, lab.length(), bounds);
			int h = bounds.height();
			int w = bounds.width();

			if (h > xLabelMaxHeight)
				xLabelMaxHeight = h;

			if (w > xLabelMaxWidth)
				xLabelMaxWidth = w;
		}

	}

	private void drawLevelsLine(Canvas cv)
	{
		for (int i = 0; i < levelsLabels.length; i++)
		{
			// Four rows at top, top + levSpan, up to top + 3 * levSpan, matching the y values of
			// levels 3 down to 0.
			cv.drawLine(leftLimit, top + i * levSpan, viewW, top + i * levSpan, greyLevelPaint);
		}
	}

	private void drawDaysName(Canvas cv)
	{
		// Expects no more points than day names, since days is indexed by point position; each
		// label is placed by getCenterPointForTextAt at the point's x and viewH - xLabelMaxHeight.
		for (int i = 0; i < points.length; i++)
		{
			int x = (int) points[i].x;
			int y = viewH - xLabelMaxHeight;
			String day = days[i];
			int[] centerPosition = CandyUIUtility.getCenterPointForTextAt(day, xLabelsPaint, x, y);
			cv.drawText(day, centerPosition[0], centerPosition[1], xLabelsPaint);
		}
	}

	private void drawMonthsName(Canvas cv)
	{
		for (int i = 0; i < points.length; i++)
		{
			int x = (int) points[i].x;
			int y = viewH - xLabelMaxHeight;
			// Month mode labels the columns with 1-based numbers.
			String day = "" + (i + 1);
			int[] centerPosition = CandyUIUtility.getCenterPointForTextAt(day, xLabelsPaint, x, y);

			cv.drawText(day, centerPosition[0], centerPosition[1], xLabelsPaint);
		}
	}

	private void drawLevName(Canvas cv)
	{
		Rect bounds = new Rect();

		// i runs downward while the label index runs upward, so label 0 sits on row 3 (bottom) and
		// label 3 on row 0 (top); each baseline is half a label height below its line,
		// right-aligned to levMaxWidth.
		for (int i = levelsLabels.length - 1; i >= 0; i--)
		{
			String lev = levelsLabels[levelsLabels.length - 1 - i];
			levTextPaint.getTextBounds(lev, 0, lev.length(), bounds);

			cv.drawText(lev, levMaxWidth - bounds.width(), top + (int) (levMaxHeight / (float) 2) + i * levSpan, levTextPaint);
		}
	}

	private void drawValuesPoint(Canvas canvas)
	{
		for (CandyEnergyPoint t : points)
		{
			canvas.drawCircle(t.x, t.y, valuesRadius, valuesPoint);
		}
	}

	/**
	 * energyArray must be non-null, since its length sizes the point array; positions use the last
	 * measured size, and invalidate schedules a redraw.
	 */
	public void updateWithModel(int[] energyArray, boolean useMonth)
	{
		this.useMonth = useMonth;
		this.levels = energyArray;
		points = new CandyEnergyPoint[this.levels.length];

		calculateModelDependentMeasure();

		invalidate();
	}

	/**
	 * Only the sizes and strings are rebuilt; the paints created at construction are not recreated
	 * here.
	 */
	public void setUsePhone(boolean isPhone)
	{
		this.isphone = isPhone;

		initConfigurationSizes();
		initStrings();
	}
}
