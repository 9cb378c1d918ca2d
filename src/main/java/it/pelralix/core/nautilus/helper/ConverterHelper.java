package it.pelralix.core.nautilus.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ConverterHelper {
	private static final int DEFAULT_DENSITY = 160;
	
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	public static int convertDpToPixel(Context context, float dp){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / (float) DEFAULT_DENSITY keeps the fraction: 240 dpi gives 1.5.
	    float px = dp * (metrics.densityDpi / (float) DEFAULT_DENSITY);
	    return (int) px;
	}
	
	/**
	 * This method converts device specific pixels to density independent pixels.
	 * 
	 * @param px A value in px (pixels) unit. Which we need to convert into db
	 * @param context Context to get resources and device specific display metrics
	 * @return An int value to represent dp equivalent to px value
	 */
	public static int convertPixelsToDp(Context context, float px){
		float dp;
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // The fraction is kept as well; at 320 dpi the scale is 2, so 100 px gives 50.
	    final float scale = metrics.densityDpi / (float) DEFAULT_DENSITY;
	    dp = px / scale;
	    // A scale of 1 leaves dp equal to px, so the exact density is used.
	    if (dp == px) {
	    	dp = px / metrics.density;
	    }
	    return (int) dp;
	}
}
