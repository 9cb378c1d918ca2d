package it.pelralix.core.classes.utilities;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Rounding and display of the decimal values the appliances report.
 */
public class MathUtility {

    /**
     * value rounded half up to the given number of decimals, e.g. round(2.345f, 2) = 2.35f.
     */
    public static float round(float value, int decimals) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * The value as text: whole numbers without decimals ("3"), others with up to two ("2.5",
     * "1.25").
     */
    public static String getFloatString(float value) {
        if (value == (long) value) {
            return String.format(Locale.US, "%d", (long) value);
        }
        String s = String.format(Locale.US, "%.2f", value);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
