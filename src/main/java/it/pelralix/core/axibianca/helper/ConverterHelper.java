package it.pelralix.core.axibianca.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConverterHelper {
	public static int convertDpToPixel(Context context, float dp){
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // Float division: 480 dpi gives factor 3, while 240 dpi gives 1.5, so 10 dp becomes 15 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}

	public static int convertPixelsToDp(Context context, float px){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		// When the factor is 1 the result equals px, so the float density is used instead.
		// px 0 stays 0.
		if (dp == px) {
			dp = px / metrics.density;
		}

		return (int) dp;
	}
}
