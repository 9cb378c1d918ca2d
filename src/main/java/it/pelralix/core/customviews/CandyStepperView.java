/*
 * Draws a vertical stepper: a rounded pill with a center circle holding the value, a "+" above it
 * and a "-" below it. When CandyApplication.isRosieres reports true, both shapes are square
 * instead. Releasing a touch in the upper half increments the value and in the lower half
 * decrements it; the value is then clamped, redrawn and sent to the delegate with 1 or -1. In the
 * range mode set by init, the value moves by step between min and max. In the list mode set by
 * initWithSteps, stepIndex walks the string entries and value holds the parsed entry. Geometry
 * fields are recomputed in each onDraw and then read by the touch handling and by subclasses.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class CandyStepperView extends View{

	// Paints
	protected Paint bigRoundedRectPaint;
	private Paint debugpaint;
	protected Paint centerCirclePaint;
	protected Paint blueSymbolPaint;
	private Paint blueTextPaint;
	protected Paint whiteTextPaint;
	
	private int interiorFontSize;
	
	// Colors
	int blueColor;
	int normalColor;
	
	protected int viewWidth;
	protected int viewHeight;
	protected int centerX;
	protected int centerY;
	protected int radius;
	int strokeWidth = 4;
	float paddingTB = 5;
	float paddingLR = 5;
	
	// Symbols
	String plus = "+";
	String minus = "-";
	
	// Strings
	String strMax = "Max";
	String strMin = "Min";
	
	// Booleans
	public boolean willUseMax = false;
	public boolean willUseMin = false;
	
	// Values
	int value = 1400;
	int min = 0;
	int max = 9999;
	int step = 10;
	/**
	 * Selects list mode. It also turns off normalizeValue's clamping, since the ends of the list
	 * are the bounds there.
	 */
	private boolean useSteps;
	private String[] values;
	/**
	 * Position of the current entry in values. It starts at 0 and keeps its value across
	 * initWithSteps calls.
	 */
	int stepIndex;
	
	// Sizes
	private int fontSize;
	private int userSpecifiedTextSizeOut;
	private int userSpecifiedTextSizeIn;
	
	// Placeholder
	RectF bigRectBox = new RectF();
	Rect plusRect = new Rect();
	Rect minusRect= new Rect();
	Rect maxRect= new Rect();
	Rect minRect= new Rect();
	Rect valRect= new Rect();
	
	//used by other views
	public boolean use2Digits;
	private boolean isinverted;
	
	//Rosieres flag
	private final boolean isRosieres;

	
	//Context
	Context ctx;
	
	//my listener
	public CandyStepperInterface delegate;
	
	public CandyStepperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CandyStepperView);
		// Defaults to true. It swaps the two colors between the symbols and center circle on one
		// side and the pill and value text on the other.
		isinverted = a.getBoolean(R.styleable.CandyStepperView_isinverted, true);
		userSpecifiedTextSizeIn = a.getInt(R.styleable.CandyStepperView_insideTextSize, 20);
		userSpecifiedTextSizeOut = a.getInt(R.styleable.CandyStepperView_outsideTextSize, 30);
		a.recycle();

		// Sizes, colors and strings must exist before initPaints, because the paints take fontSize
		// and the colors, and text bounds are measured for strMax and strMin.
		initConfigurationSizes();
		initColors();
		initStrings();
		initPaints();
		
		isRosieres=CandyApplication.isRosieres(ctx);
	}
	
	private void initConfigurationSizes() {
		int sw = ctx.getResources().getConfiguration().smallestScreenWidthDp;
		// Both sizes are converted from dp to pixels by CandyUIUtility, so they scale with screen
		// density.
		fontSize = (int) CandyUIUtility.dpiToPix( 18.0F, ctx);		// FIXED SIZE
		interiorFontSize = (int) CandyUIUtility.dpiToPix( 16.0F, ctx);		// FIXED SIZE
	}
	
	private void initColors() {
		blueColor = ctx.getResources().getColor(R.color.candy_blue);
		normalColor = ctx.getResources().getColor(R.color.pelralix_normalcolor);
	}
	
	private void initStrings() {
		strMax = ctx.getString(R.string.GEN_MAX);
		strMin = ctx.getString(R.string.GEN_MIN);
	}
	
	private void initPaints() {
		blueSymbolPaint = new Paint();
		blueSymbolPaint.setAntiAlias(true);
		blueSymbolPaint.setFilterBitmap(true);
		blueSymbolPaint.setDither(true);
		blueSymbolPaint.setStyle( Paint.Style.FILL );
		blueSymbolPaint.setTextSize(fontSize);
		blueSymbolPaint.setColor(isinverted?normalColor:blueColor);
		
		blueTextPaint = new Paint();
		blueTextPaint.setAntiAlias(true);
		blueTextPaint.setFilterBitmap(true);
		blueTextPaint.setDither(true);
		blueTextPaint.setStyle( Paint.Style.FILL );
		blueTextPaint.setTextSize(fontSize);
		blueTextPaint.setColor(isinverted?normalColor:blueColor);
		
		whiteTextPaint = new Paint();
		whiteTextPaint.setAntiAlias(true);
		whiteTextPaint.setFilterBitmap(true);
		whiteTextPaint.setDither(true);
		whiteTextPaint.setStyle( Paint.Style.FILL );
		whiteTextPaint.setTextSize(interiorFontSize);
		whiteTextPaint.setColor(isinverted?blueColor:normalColor);
		
		whiteTextPaint.getTextBounds("" + value, 0, ("" + value).length(), valRect);
		blueSymbolPaint.getTextBounds(plus, 0, plus.length(), plusRect);
		blueSymbolPaint.getTextBounds(minus, 0, minus.length(), minusRect);
		blueTextPaint.getTextBounds(strMax, 0, strMax.length(), maxRect);
		blueTextPaint.getTextBounds(strMin, 0, strMin.length(), minRect);
		
		centerCirclePaint = new Paint();
		centerCirclePaint.setAntiAlias(true);
		centerCirclePaint.setFilterBitmap(true);
		centerCirclePaint.setDither(true);
		centerCirclePaint.setStyle( Paint.Style.FILL );
		centerCirclePaint.setStrokeWidth(strokeWidth);
		centerCirclePaint.setColor(isinverted?normalColor:blueColor);
		
		bigRoundedRectPaint = new Paint();
		bigRoundedRectPaint.setAntiAlias(true);
		bigRoundedRectPaint.setFilterBitmap(true);
		bigRoundedRectPaint.setDither(true);
		bigRoundedRectPaint.setStyle( Paint.Style.FILL );
		bigRoundedRectPaint.setColor(isinverted?blueColor:normalColor);
		
		debugpaint = new Paint();
		debugpaint.setAntiAlias(true);
		debugpaint.setFilterBitmap(true);
		debugpaint.setDither(true);
		debugpaint.setStyle( Paint.Style.FILL );
		debugpaint.setColor(Color.RED);
	}
	
	/**
	 * This switches back to range mode. The value is not brought into [min, max] here, only on the
	 * next touch through normalizeValue.
	 */
	public void init(int value, int max, int min, int step, boolean willUseMax, boolean willUseMin, CandyStepperInterface delegate) {
		this.value = value;
		this.max = max;
		this.min = min;
		this.step = step;
		this.useSteps = false;
		this.willUseMax = willUseMax;
		this.willUseMin = willUseMin;
		this.delegate = delegate;
		
		invalidate();
	}
	
	/**
	 * stepIndex is updated only when actualValue equals an entry exactly; otherwise it keeps its
	 * previous index, cut to the last entry. Entries must parse as integers for the limit checks.
	 */
	public void initWithSteps(String strings[], String actualValue, boolean willUseMax, boolean willUseMin, CandyStepperInterface delegate) {
		this.values = strings;
		this.useSteps = true;
		// In list mode value holds the number and stepIndex the position; they are kept in step
		// when entries match.
		this.value = CandyStringUtility.intValue(actualValue);
		this.willUseMax = willUseMax;
		this.willUseMin = willUseMin;
		this.delegate = delegate;
		// A stale index from a longer list would pass the end of this one.
		if (stepIndex >= values.length)
			stepIndex = values.length - 1;
		
		for (int i=0 ; i<values.length; i++) {
			if (values[i].equals(actualValue)){
				stepIndex = i;
				break;
			}
		}
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// The radius is half the inner width. For example, width 110 gives (110 - 10) / 2 = 50, so
		// the center circle has radius 45 and the pill corners have radius 50.
		radius = (int) (viewWidth - paddingLR * 2) / 2;
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		
		if (isRosieres){
			canvas.drawPath(getSquaredRoundedRect(), bigRoundedRectPaint);
			canvas.drawPath(getSquaredCircleCenter(), centerCirclePaint);
		}
		else {
			// Big round rect 
			canvas.drawPath(getRoundedRect(), bigRoundedRectPaint);
		
			// Center point circle
			canvas.drawPath(getCircleCenter(), centerCirclePaint);
		}
		
		// Plus
		if ((!isMax() || !willUseMax()))
		{
			// This is midway between the top of the view and the top of the center circle. With
			// height 300, centerY 150 and radius 50, it gives 50.
			float plusY = (centerY - radius) / 2.0F;
			int[] results = CandyUIUtility.getCenterPointForTextAt(plus, blueSymbolPaint, centerX, (int)plusY);
			canvas.drawText(plus, results[0], results[1], blueSymbolPaint);
		}
		
		// Minus
		if ((!isMin() || !willUseMin()))
		{
			// This mirrors the "+" position below the circle: with the same numbers, 300 - (300 -
			// 200) / 2 = 250.
			float maxY = viewHeight - ((viewHeight - (centerY + radius)) / 2.0F);
			int[] results = CandyUIUtility.getCenterPointForTextAt(minus, blueSymbolPaint, centerX, (int)maxY);
			canvas.drawText(minus, results[0], results[1], blueSymbolPaint);
		}
		
		// Value
		String valueToDraw = "" + value;
		if (use2Digits && value < 10){
			valueToDraw = "0"+valueToDraw;
		}
		
		Rect valueBounds = new Rect();
		whiteTextPaint.getTextBounds(""+valueToDraw, 0 , ("" + valueToDraw).length(), valueBounds);
		// The text is centered horizontally. The baseline drops by a quarter of the text height
		// using integer division, so a height of 20 gives centerY + 5.
		float valueX = (float) ((viewWidth - valueBounds.width()) / 2.0);
		canvas.drawText(""+valueToDraw, valueX, centerY + valueBounds.height() / 4 , whiteTextPaint);
	}
	
	/**
	 * In list mode this compares value with the parsed first entry, not stepIndex with 0.
	 */
	private boolean isMin() {
		if (useSteps)
			return isMinStep();
		else
			return value == min;
	}

	private boolean willUseMin() {
		return willUseMin;
	}

	private boolean willUseMax() {
		return willUseMax;
	}

	private boolean isMax() {
		if (useSteps)
			return isMaxStep();
		else
			return value == max;
	}
	
	/**
	 * The last entry's number counts as the top, so the list is read as ascending.
	 */
	private boolean isMaxStep() {
		int actualIntValue = CandyStringUtility.intValue(values[values.length - 1]);
		return (value == actualIntValue);
	}

	private boolean isMinStep() {
		int actualIntValue = CandyStringUtility.intValue(values[0]);
		return (value == actualIntValue);
	}
	
	protected Path getCircleCenter() {
		Path circlePath = new Path();
		circlePath.addCircle(centerX, centerY, radius - paddingLR, Path.Direction.CCW);
		return circlePath;
	}
	/**
	 * An axis-aligned square with the same half-size as the center circle.
	 */
	private Path getSquaredCircleCenter() {
		Path circlePath = new Path();
		RectF rect=new RectF(centerX-(radius - paddingLR), centerY-(radius - paddingLR), centerX+(radius - paddingLR), centerY+(radius - paddingLR));
		circlePath.addRect(rect, Path.Direction.CCW);
		return circlePath;
	}
	
	protected Path getRoundedRect() {
		Path bigRoundedRect = new Path();
		bigRectBox.set(paddingLR, paddingTB, viewWidth - paddingLR, viewHeight - paddingTB);
		// The corner radius is half the inner width, so the short ends of the box come out fully
		// rounded.
		bigRoundedRect.addRoundRect(bigRectBox, radius, radius, Path.Direction.CCW);
		return bigRoundedRect;
	}
	private Path getSquaredRoundedRect() {
		Path bigRoundedRect = new Path();
		bigRectBox.set(paddingLR, paddingTB, viewWidth - paddingLR, viewHeight - paddingTB);
		bigRoundedRect.addRect(bigRectBox, Path.Direction.CCW);
		return bigRoundedRect;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Consuming the down event is needed for the view to receive the move and up events
			// that follow.
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			int changeType=0; // plus=1, minus=-1
			// A release exactly on centerY counts as the lower half and decrements.
			if (event.getY() >= centerY)
			{
				decreaseValue();
				changeType=-1;
			}
			else
			{
				increaseValue();
				changeType=1;
			}
			
			// The change type is reported as ±1 even when clamping undoes the change. At max 9999
			// with step 10, a plus tap gives 10009, which is clamped back to 9999, and the
			// delegate still gets 1.
			normalizeValue();
			invalidate();
			if (delegate!=null){
				delegate.onChangedValue(value, this, changeType);
			}
			
			return true;
		}
		
		return super.onTouchEvent(event);
	}
	
	protected void decreaseValue()
	{
		// In list mode there are two stops: the value already equal to the first entry, or
		// stepIndex at 0. Otherwise the index moves back and value is reparsed from the new entry.
		if (useSteps && isMinStep())
			return;
		
		if (useSteps && stepIndex == 0)
			return;
		
		if (useSteps) {
			stepIndex--;
			value = CandyStringUtility.intValue(values[stepIndex]);
		}
		else
			value = value - step;
	}
	
	protected void increaseValue()
	{
		if (useSteps && isMaxStep())
			return;
		
		if (useSteps && stepIndex >= values.length - 1)
			return;
		
		if (useSteps) {
			stepIndex++;
			value = CandyStringUtility.intValue(values[stepIndex]);
		}
		else
			value = value + step;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public void setValue(int value)
	{
		// In list mode a value is accepted only if its decimal string equals an entry. With
		// entries "10" and "20", setValue(15) leaves both value and stepIndex unchanged and only
		// redraws.
		if (useSteps) {
			for (int i=0; i<values.length; i++) {
				String possibleNewValueAsString = value + "";
				if (possibleNewValueAsString.equals(values[i])) {
					stepIndex = i;
					this.value = value;
					break;
				}
			}
		}
		else {
			this.value = value;
		}
		
		invalidate();
	}
	
	private void normalizeValue()
	{
		if (useSteps)
			return;
		
		// Max is checked before min, so if min exceeds max, value ends at min.
		if (value > max)
			value = max;
		if (value < min)
			value = min;
	}
	
	public void setMax(int max)
	{
		// Setting a bound also turns on its limit flag, so the symbol hides at the new bound.
		this.max = max;
		willUseMax = true;
		invalidate();
	}
	
	public void setMin(int min)
	{
		this.min = min;
		willUseMin = true;
		invalidate();
	}
	
	/**
	 * Call this to ensure that the value in not less than the minimum
	 */
	public void ensureMin(int min){
		// The value is raised to the stored minimum only when willUseMin is set. The delegate is
		// notified with change type 0 whether or not the value moved.
		if (willUseMin){
			if (value<this.min){
				value=this.min;
				invalidate();
			}
		}
		if (delegate!=null){
			delegate.onChangedValue(value, this, 0);
		}
	}
}
