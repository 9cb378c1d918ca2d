/*
 * Draws one hob burner cell as a rounded frame with an optional fill or striped bitmap, a centred
 * dot, a status label and an hours:minutes timer underneath. The burner state reaches the view
 * only through updateWithModel, which copies it from a CandyHobModel and schedules a redraw.
 * onLayout recomputes the frame geometry, and onDraw reads that geometry and paints the layers in
 * a fixed order. Both constructors must set sizes and colours before initPaint runs, because the
 * paints copy those values when they are created.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyHobModel;

public class CandyHobSingleView extends View {



    private Paint debug_paint;
    private Paint solidBorderPaint;
    private Paint dashedBorderPaint;
    private Paint whiteDotPaint;
    private Paint whiteLowAlphaDotPaint;
    private Paint redDotPaint;
    private Paint blueTextPaint;
    private Paint bigBlueTextPaint;
    private Paint whiteTextPaint;
    private Paint hotTextPaint;
    private Paint stripesPaint;

    /**
     * Raw pixels, not density-scaled. It insets the frame on the left and top, is subtracted once
     * from the width and twice from the height.
     */
    protected int internalPadding = 10;
    /**
     * Holds -1 until the first initMeasures, which replaces it with 20dp converted to pixels. That
     * strip at the bottom is reserved for the timer text.
     */
    protected int timerGAP = -1;
    private Context ctx;
    private int color_normal;
    private int color_brand;
    private int color_white_cross;
    private int color_red;
    private int borderSize;
    private DashPathEffect dashEffect;
    private int roundedRadius;
    private Rect stripedBGRect;
    private Bitmap stripedBG;

    private String stringOFF;
    private String stringHOT;
    private String stringWARM;
    private String stringMISSPOT;
    private String stringERROR;

    /**
     * The state fields below are written only by updateWithModel. Their defaults (status 0 = Off,
     * time 0:00) draw a dashed empty frame with the OFF label and no timer.
     */
    private int power = 0;
    private int currentStatus = 0;
    private int minutes = 0;
    private int hours = 0;
    private boolean isCombined = false;
    /**
     * These are the right and bottom coordinates of the frame, not its size. For example, a
     * 200x240 px view with a 40 px timerGAP gives 190 and 240-20-40 = 180, so the frame spans
     * (10,10)-(190,180).
     */
    private int fire_zone_w;
    private int fire_zone_h;
    private int fontSize;
    private int fontSizeLevel;
    private int bigFontSize;
    /**
     * Set from outside the class. When it is true, a working burner at any power other than 16
     * shows only the number in the large font.
     */
    public boolean isPhone;


    //STATUSES
    public static final int HobBurnerStatusOff = 0;
    public static final int HobBurnerStatusWorking = 1;
    public static final int HobBurnerStatusKeepingWarm = 2;
    public static final int HobBurnerStatusHot = 3;
    public static final int HobBurnerStatusMissingPot = 4;
    public static final int HobBurnerStatusError = 5;



    public CandyHobSingleView(Context context) {
        super(context);
        ctx = context;
        // Sizes and colours must be initialised before initPaint, which reads borderSize,
        // fontSize, bigFontSize, dashEffect and the colour fields.
        initConfigurationSizes();
        initColors();
        initStrings();
        initBitmaps();
        initPaint();
    }

    public CandyHobSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initConfigurationSizes();
        initColors();
        initStrings();
        initBitmaps();
        initPaint();
    }

    private void initConfigurationSizes() {
        ctx.getResources().getDisplayMetrics();

        // Computed once from dp-style constants through CandyUIUtility.dpiToPix. The paints copy
        // these values in initPaint, so changing them afterwards does not affect the paints that
        // already exist.
        fontSize = (int) CandyUIUtility.dpiToPix(18, ctx);
        fontSizeLevel = (int) CandyUIUtility.dpiToPix(16, ctx);
        bigFontSize = (int) CandyUIUtility.dpiToPix(25, ctx);
        borderSize = (int) CandyUIUtility.dpiToPix(2, ctx);
        // The interval array alternates drawn and blank lengths, here 8 and 6, starting at phase
        // 0.
        dashEffect = new DashPathEffect(new float[]{CandyUIUtility.dpiToPix(8, ctx), CandyUIUtility.dpiToPix(6, ctx)}, 0);
        roundedRadius = (int) CandyUIUtility.dpiToPix(8, ctx);
    }

    private void initBitmaps() {
        // Decoded once per view. stripedBGRect is the whole bitmap and serves as the source
        // rectangle, so drawBitmap stretches the full image over the frame.
        stripedBG = BitmapFactory.decodeResource(getResources(), R.drawable.hob_stripes);
        stripedBGRect = new Rect(0, 0, stripedBG.getWidth(), stripedBG.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass so the frame follows the current width and height. Before the
        // first layout the frame coordinates are 0.
        initMeasures();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layers are painted in order, each over the previous ones: frame, fill, dot, label
        // and then timer. That is why labels sit on top of the white disc or fill.
        super.onDraw(canvas);
        //BG_frame
        drawSquareBorder(canvas);
        //BG_color
        drawSquareFill(canvas);

        //INFO TEXT
        //DOT
        drawDot(canvas);
        //PLAIN TEXT
        drawText(canvas);
        //TIMER
        drawTimer(canvas);

    }

    private void initColors() {

        // In the layout editor only color_normal is assigned. The other colour ints keep their
        // default 0, which is fully transparent.
        if (isInEditMode()) {
            color_normal = Color.WHITE;
        } else {
            color_normal = ContextCompat.getColor(ctx, R.color.pelralix_normalcolor);
            color_brand = ContextCompat.getColor(ctx, R.color.candy_blue);
            color_white_cross = ContextCompat.getColor(ctx, R.color.pelralix_colorongreenbutton);
            color_red = Color.rgb(204, 0, 0);
        }
    }

    //STRINGS
    private void initStrings() {
        // Strings are read once at construction and reused on every draw.
        stringOFF = ctx.getResources().getString(R.string.HOB_OFF);
        stringHOT = ctx.getResources().getString(R.string.HOB_HOT);
        stringMISSPOT = ctx.getResources().getString(R.string.HOB_MISSING_POT);
        stringWARM = ctx.getResources().getString(R.string.HOB_KEEP_WARM);
        stringERROR = ctx.getResources().getString(R.string.HOB_ERROR);

    }

    private void initPaint() {
        //DEBUG
        debug_paint = new Paint();
        debug_paint.setFilterBitmap(true);
        debug_paint.setStyle(Paint.Style.FILL);
        debug_paint.setStrokeWidth(1);
        debug_paint.setColor(Color.RED);


        //SOLID BORDER (used in case of status = ANYTHING BUT OFF)
        solidBorderPaint = new Paint();
        solidBorderPaint.setFilterBitmap(true);
        solidBorderPaint.setAntiAlias(true);
        solidBorderPaint.setDither(true);
        solidBorderPaint.setStyle(Paint.Style.STROKE);
        solidBorderPaint.setStrokeWidth(borderSize);
        solidBorderPaint.setColor(color_normal);

        // BORDER (used in case of status = OFF)
        dashedBorderPaint = new Paint();
        dashedBorderPaint.setFilterBitmap(true);
        dashedBorderPaint.setAntiAlias(true);
        dashedBorderPaint.setDither(true);
        dashedBorderPaint.setStyle(Paint.Style.STROKE);
        dashedBorderPaint.setStrokeWidth(borderSize);
        dashedBorderPaint.setColor(color_normal);
        dashedBorderPaint.setPathEffect(dashEffect);

        // FILL (used in case of status = WORKING/KEEPING_WARM)
        whiteDotPaint = new Paint();
        whiteDotPaint.setFilterBitmap(true);
        whiteDotPaint.setAntiAlias(true);
        whiteDotPaint.setDither(true);
        whiteDotPaint.setStyle(Paint.Style.FILL);
        whiteDotPaint.setColor(color_normal);

        // FILL (used in case of status = HOT/ERROR)
        redDotPaint = new Paint();
        redDotPaint.setFilterBitmap(true);
        redDotPaint.setAntiAlias(true);
        redDotPaint.setDither(true);
        redDotPaint.setStyle(Paint.Style.FILL);
        redDotPaint.setColor(color_red);

        // FILL (used in case of status = MISSING_POT)
        whiteLowAlphaDotPaint = new Paint();
        whiteLowAlphaDotPaint.setFilterBitmap(true);
        whiteLowAlphaDotPaint.setAntiAlias(true);
        whiteLowAlphaDotPaint.setDither(true);
        whiteLowAlphaDotPaint.setStyle(Paint.Style.FILL);
        whiteLowAlphaDotPaint.setColor(color_normal);
        // An alpha of 75 out of 255 gives about 29% opacity. The missing-pot dot and the combined
        // missing-pot fill use it.
        whiteLowAlphaDotPaint.setAlpha(75);

        // TEXT (used in standard case)
        whiteTextPaint = new Paint();
        whiteTextPaint.setFilterBitmap(true);
        whiteTextPaint.setAntiAlias(true);
        whiteTextPaint.setDither(true);
        whiteTextPaint.setStyle(Paint.Style.STROKE);
        whiteTextPaint.setTextSize(fontSize);
        whiteTextPaint.setColor(color_normal);

        // TEXT (used in case of status = HOT)
        hotTextPaint = new Paint();
        hotTextPaint.setFilterBitmap(true);
        hotTextPaint.setAntiAlias(true);
        hotTextPaint.setDither(true);
        hotTextPaint.setStyle(Paint.Style.STROKE);
        hotTextPaint.setTextSize(fontSize);
        // The HOT label uses color_white_cross because it is drawn over the striped bitmap rather
        // than over a plain background.
        hotTextPaint.setColor(color_white_cross);

        // TEXT (used in case of status = WORKING/KEEPING_WARM)
        blueTextPaint = new Paint();
        blueTextPaint.setFilterBitmap(true);
        blueTextPaint.setAntiAlias(true);
        blueTextPaint.setDither(true);
        blueTextPaint.setStyle(Paint.Style.STROKE);
        blueTextPaint.setTextSize(fontSize);
        blueTextPaint.setColor(color_brand);
        // TEXT (used for printing fire power)
        bigBlueTextPaint = new Paint();
        bigBlueTextPaint.setFilterBitmap(true);
        bigBlueTextPaint.setAntiAlias(true);
        bigBlueTextPaint.setDither(true);
        bigBlueTextPaint.setStyle(Paint.Style.STROKE);
        bigBlueTextPaint.setTextSize(bigFontSize);
        bigBlueTextPaint.setColor(color_brand);

        //BITMAP PAINT (SPECIFIC FOR HOT STATE WITH DIAGONAL STRIPES)
        stripesPaint = new Paint();
        // No colour is set. drawBitmap takes the bitmap's own pixels, and this paint only affects
        // filtering and smoothing.
        stripesPaint.setStyle(Paint.Style.STROKE);
        stripesPaint.setFilterBitmap(true);
        stripesPaint.setAntiAlias(true);
        stripesPaint.setDither(true);
    }

    /**
     * Protected so that subclasses can change the geometry, and called from onLayout.
     */
    protected void initMeasures() {

        timerGAP = CandyUIUtility.dpToPx(20, ctx);
        fire_zone_w = getWidth() - internalPadding;
        // The height loses the top padding, the bottom padding and the timer strip.
        fire_zone_h = getHeight() - internalPadding * 2 - timerGAP;
    }


    private void drawSquareBorder(Canvas canvas) {

        RectF sl_fr = new RectF(internalPadding, internalPadding, fire_zone_w, fire_zone_h);

        // Any of the five non-off statuses gets the solid frame. Off and unrecognised values fall
        // through to the dashed one.
        if (currentStatusIn(HobBurnerStatusWorking, HobBurnerStatusKeepingWarm, HobBurnerStatusHot, HobBurnerStatusMissingPot, HobBurnerStatusError)) {

            canvas.drawRoundRect(sl_fr, roundedRadius, roundedRadius, solidBorderPaint);

        } else {
            canvas.drawRoundRect(sl_fr, roundedRadius, roundedRadius, dashedBorderPaint);
        }
    }

    /**
     * Linear scan without an early exit. An empty argument list returns false, and repeated
     * options make no difference.
     */
    private boolean currentStatusIn(int... options) {
        boolean result = false;
        for (int i = 0; i < options.length; i++) {

            if (currentStatus == options[i])
                result = true;

        }
        return result;
    }

    private void drawTimer(Canvas canvas) {
        // The timer is hidden only when both parts are 0, so 0:05 and 1:00 are both shown.
        if (hours != 0 || minutes != 0) {

            String mins = CandyStringUtility.precededBy0(minutes);
            String hrs = CandyStringUtility.precededBy0(hours);
            String value = hrs + ":" + mins;
            // Only the x coordinate from getCenterPointForTextAt is used. The baseline stays fixed
            // 10dp above the view's bottom edge, inside the timer strip.
            int p_x = (int) (fire_zone_w / 2.0);
            int p_y = getHeight() - CandyUIUtility.dpToPx(10, ctx);
            int[] point = CandyUIUtility.getCenterPointForTextAt(value, whiteTextPaint, p_x, p_y);

            canvas.drawText(value,
                    point[0],
                    p_y,
                    whiteTextPaint
            );
        }
    }

    private void drawText(Canvas canvas) {
        // The centre is half of each frame coordinate. For example, 190 and 180 give (95, 90).
        int centroHorizontal = (int) (fire_zone_w / 2.0);
        int centroVertical = (int) (fire_zone_h / 2.0);

        // OFF =============================================================================================================
        if (currentStatus == HobBurnerStatusOff) {
            int[] point = CandyUIUtility.getCenterPointForTextAt(stringOFF, whiteTextPaint, centroHorizontal, centroVertical);

            canvas.drawText(stringOFF,
                    point[0],
                    point[1],
                    whiteTextPaint
            );

            // MISSING POT =============================================================================================================
        } else if (currentStatus == HobBurnerStatusMissingPot) {
            int[] point = CandyUIUtility.getCenterPointForTextAt(stringMISSPOT, whiteTextPaint, centroHorizontal, centroVertical);
            canvas.drawText(stringMISSPOT,
                    point[0],
                    point[1],
                    whiteTextPaint
            );

            // HOT =============================================================================================================
        } else if (currentStatus == HobBurnerStatusHot) {

            int[] point = CandyUIUtility.getCenterPointForTextAt(stringHOT, hotTextPaint, centroHorizontal, centroVertical);
            canvas.drawText(stringHOT,
                    point[0],
                    point[1],
                    hotTextPaint

            );

            // ERROR =============================================================================================================
        } else if (currentStatus == HobBurnerStatusError) {

            int[] point = CandyUIUtility.getCenterPointForTextAt(stringERROR, whiteTextPaint, centroHorizontal, centroVertical);

            canvas.drawText(stringERROR,
                    point[0],
                    point[1],
                    whiteTextPaint
            );

            // WARM =============================================================================================================
        } else if (currentStatus == HobBurnerStatusKeepingWarm) {

            Rect textRect = CandyUIUtility.getBoundsForText(stringWARM, blueTextPaint);
            // The white plate is the text bounds plus 6 px in each dimension, centred in
            // 0..fire_zone. For example, 80x20 bounds in a 190x180 zone give bg 86x26 at (52,77).
            int bg_w = textRect.width() + 6;
            int bg_h = textRect.height() + 6;
            int bg_x = (int) ((fire_zone_w - bg_w) / 2.0);
            int bg_y = (int) ((fire_zone_h - bg_h) / 2.0);

            // The right and bottom edges add another 2 px, so the example plate becomes
            // (52,77)-(140,105).
            Rect bgRect = new Rect(bg_x, bg_y, bg_x + bg_w + 2, bg_y + bg_h + 2);

            canvas.drawRect(bgRect, whiteDotPaint);

            int[] point = CandyUIUtility.getCenterPointForTextAt(stringWARM, blueTextPaint, centroHorizontal, centroVertical);
            canvas.drawText(stringWARM,
                    point[0],
                    point[1],
                    blueTextPaint
            );

            // WORKING =============================================================================================================
        } else if (currentStatus == HobBurnerStatusWorking) {
            // The level label takes power as its argument. Power 16 replaces it with the booster
            // label, which is filled with an empty argument.
            String str_working = CandyStringUtility.internationalize(ctx, R.string.HOB_WORKING_LEVEL, new String[]{power + ""});
            if (power == 16) {
                str_working = CandyStringUtility.internationalize(ctx, R.string.HOB_BOOSTER, new String[]{""});
            }
            // The phone layout shows only the bare number in the big font. The booster level
            // always uses the full label in the normal font.
            if (isPhone && power != 16) {
                String currentPower = power + "";

                int[] point = CandyUIUtility.getCenterPointForTextAt(currentPower, bigBlueTextPaint, centroHorizontal, centroVertical);
                canvas.drawText(currentPower,
                        point[0],
                        point[1],
                        bigBlueTextPaint
                );
            } else {
                int[] point = CandyUIUtility.getCenterPointForTextAt(str_working, blueTextPaint, centroHorizontal, centroVertical);
                canvas.drawText(str_working,
                        point[0],
                        point[1],
                        blueTextPaint
                );
            }
        }
    }

    private void drawDot(Canvas canvas) {
        // The radius is 90% of half of (fire_zone_h - timerGAP). For example, 180 and 40 give
        // 70*0.9 = 63. In combined mode it is based on the width at 80% instead, so (190-40)/2*0.8
        // = 60.
        int maxDotRadius = (int) ((fire_zone_h - timerGAP) / 2.0 * 0.9);
        if (isCombined) {
            maxDotRadius = (int) ((fire_zone_w - timerGAP) / 2.0 * 0.8);
        }
        int centroHorizontal = (int) (fire_zone_w / 2.0);
        int centroVertical = (int) (fire_zone_h / 2.0);

        if (currentStatusIn(HobBurnerStatusHot, HobBurnerStatusError)) {

            // The white disc is drawn first and the smaller red disc over it, leaving a white
            // ring. For a radius of 63 that is 44 and 40 px after truncation. This happens in
            // combined mode too.
            canvas.drawCircle(centroHorizontal, centroVertical, (int) (maxDotRadius * 0.7), whiteDotPaint);
            canvas.drawCircle(centroHorizontal, centroVertical, (int) (maxDotRadius * 0.65), redDotPaint);

        } else if (currentStatusIn(HobBurnerStatusWorking, HobBurnerStatusKeepingWarm, HobBurnerStatusMissingPot)) {
            // no dot when combined
            if (!isCombined) {
                if (currentStatus == HobBurnerStatusMissingPot) {
                    canvas.drawCircle(centroHorizontal, centroVertical, maxDotRadius, whiteLowAlphaDotPaint);
                } else {
                    canvas.drawCircle(centroHorizontal, centroVertical, maxDotRadius, whiteDotPaint);
                }
            }
        }

    }

    private void drawSquareFill(Canvas canvas) {
        RectF sl_bg = new RectF(internalPadding, internalPadding, fire_zone_w, fire_zone_h);
        // In combined mode, Hot gets the stretched stripes, Working and Keep-warm get a solid
        // white rounded fill, Missing-pot gets the translucent fill, and Off and Error get
        // nothing. Outside combined mode only Hot is filled.
        if (isCombined) {

            if (currentStatusIn(HobBurnerStatusHot)) {
                canvas.drawBitmap(stripedBG, stripedBGRect, sl_bg, stripesPaint);

            } else if (currentStatusIn(HobBurnerStatusKeepingWarm, HobBurnerStatusWorking)) {
                //WORKING
                canvas.drawRoundRect(sl_bg, roundedRadius, roundedRadius, whiteDotPaint);
            } else if (currentStatus == HobBurnerStatusMissingPot) {
                canvas.drawRoundRect(sl_bg, roundedRadius, roundedRadius, whiteLowAlphaDotPaint);
            }
        } else {
            if (currentStatusIn(HobBurnerStatusHot)) {
                canvas.drawBitmap(stripedBG, stripedBGRect, sl_bg, stripesPaint);
            }
        }
    }

    /**
     * The model must be non-null, and isPhone is left untouched. invalidate only schedules onDraw
     * and, as usual for views, is meant for the UI thread.
     */
    public void updateWithModel(CandyHobModel model) {
        power = model.power;
        currentStatus = model.currentStatus;

        minutes = model.minutes;
        hours = model.hours;
        isCombined = model.isCombined;

        invalidate();
    }
}
