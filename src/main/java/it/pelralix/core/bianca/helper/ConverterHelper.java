package it.pelralix.core.bianca.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConverterHelper {

    public static int convertDpToPixel(Context context, float dp) {
         final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
         // densityDpi / 160f gives the exact factor, so 240 dpi gives a factor of 1.5 and 480 dpi gives
         // 3, e.g. 10dp becomes 30px.
         return (int) (dp * (displayMetrics.densityDpi / 160f));
    }

    public static int convertPixelsToDp(Context context, float px){
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The division keeps the fractional factor, so 400 dpi gives 2.5. At 480 dpi the factor
        // is 3 and 30px gives 10.
        float logicalDensity = displayMetrics.densityDpi / 160f;
        float roundedDpi = px / logicalDensity;
        float roundedDp = px / displayMetrics.density;
        //in some devices the density is higher and in some is rounded so you must detect it and convert it in different ways
        if(roundedDpi!=px){
            roundedDp = roundedDpi;
        }
        return (int) roundedDp;
    }

}
