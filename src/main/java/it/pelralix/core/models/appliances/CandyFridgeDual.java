/*
 * A fridge variant that marks its connectivity as "dual" and supplies the text and images for two
 * enrollment steps.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;

public class CandyFridgeDual extends CandyFridge {

    public CandyFridgeDual(Context ctx) {
        super(ctx);
        this.connectivity = "dual";
    }

    /**
     * Returns two localized step texts, each formatted with a single empty argument.
     */
    public static String[] getStepsText(String uid, String interfaceType, Context ctx) {
        String[] steps = {
                CandyStringUtility.internationalize(ctx, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, new String[]{""}),
                CandyStringUtility.internationalize(ctx, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_2, new String[]{""})
        };

        return steps;
    }

    /**
     * Returns two image names in the same order as the two texts from getStepsText.
     */
    public static String[] getStepsImages(String uid, String interfaceType, Context ctx) {
        String[] steps = {
                "enrollment_fridge_dual_1",
                "enrollment_fridge_dual_2"
        };
        return steps;
    }

}
