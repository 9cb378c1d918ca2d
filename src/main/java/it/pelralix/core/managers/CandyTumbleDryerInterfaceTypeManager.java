/*
 * Supplies the localized step texts, step image names and read-only image name used for tumble
 * dryer enrollment. The texts come from two string resources, and the image pair is chosen by
 * brand.
 */
package it.pelralix.core.managers;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;

/**
 * Helper class managing special cases in enrollments
 */
public class CandyTumbleDryerInterfaceTypeManager {
    /**
     * brand and productType are not read, so every call returns the same two localized strings.
     */
    public static String[] getStepsTextDual(String brand, String productType, Context ctx) {
        String[] ret = new String[] {
                CandyStringUtility.internationalize(ctx, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, new String[] {""}),
                CandyStringUtility.internationalize(ctx, R.string.ESY_ENR_TD_DUAL_STEP_2, new String[] {""}),
        };
        return ret;
    }

    /**
     * Only the first image name depends on the brand; both branches share the second one.
     */
    public static String[] getStepsImagesDual(String brand, String productType, Context ctx) {
        String[] ret = new String[] {"", ""};
        if (CandyApplication.isHoover(brand)) {
            return new String[] {
                "enrollment_tumbledryer_one_1",
                "enrollment_tumbledryer_2"
            };
        }
        else {
            return new String[] {
                "enrollment_tumbledryer_1x",
                "enrollment_tumbledryer_2"
            };
        }
    }

    /**
     * Returns a fixed image name whatever the arguments.
     */
    public static String getReadonlyImage(String brand, String productType, String interfaceType, Context ctx) {
        return "readonly_washer_3D_DUAL";
    }
}
