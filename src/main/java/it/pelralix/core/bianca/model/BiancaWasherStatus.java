/*
 * Key names used to read Bianca fields out of a CandyApplianceStatus, on top of the washer keys.
 * BiancaWasher.updateWithStatus reads all of them except FILLING_RATIO.
 */
package it.pelralix.core.bianca.model;

import it.pelralix.core.models.appliances.CandyWasherStatus;

public class BiancaWasherStatus extends CandyWasherStatus {
    public static final String CHECKUP_STATE = "CheckUpState";
    public static final String PROGRAM_CODE = "PrCode";
    public static final String DISPLAY_TEST_ON = "DisTestOn";
    public static final String DISPLAY_TEST_RESULT = "DisTestRes";
    public static final String RECIPE_ID = "RecipeId";
    public static final String LANGUAGE = "Lang";
    public static final String FILLING_RATIO = "FillR";
}
