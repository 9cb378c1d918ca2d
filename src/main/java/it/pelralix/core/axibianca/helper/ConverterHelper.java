package it.pelralix.core.axibianca.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConverterHelper {
	public static int convertDpToPixel(Context context, float dp){
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // Integer division: 480 dpi gives factor 3, while 240 dpi gives 1, so 10 dp becomes 10 px.
	    float px = dp * (metrics.densityDpi / 160);
	    return (int) px;
	}

	public static int convertPixelsToDp(Context context, float px){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float dp = px / Math.round(metrics.densityDpi / 160);
		// When the rounded factor is 1 the result equals px, so the float density is used instead.
		// px 0 stays 0.
		if (dp == px) {
			dp = px / metrics.density;
		}

		return (int) dp;
	}
}
