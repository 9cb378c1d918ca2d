/*
 * Washer model that reads device-specific fields from a status snapshot after the base class has
 * applied its own. Checkup state, program code, display-test state and result, and language are
 * parsed to int. The recipe id is kept as the raw string. A message with code "7" is removed as
 * described below.
 */
package it.pelralix.core.bianca.model;

import android.content.Context;

import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.interfaces.CandyDTProgramsDownloadInterface;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyMessage;

public class BiancaWasher extends Washer implements CandyDTProgramsDownloadInterface {

    public BiancaWasher(Context context){
        super(context);
    }

    @Override
    protected void updateWithStatus(CandyApplianceStatus status) {
        // The base update runs first, so the check on this.status below sees whatever the base
        // class has just applied.
        super.updateWithStatus(status);
        // Each key is copied only when present and non-null, so a partial snapshot leaves the
        // earlier value in place.
        if (status.isNotNull(BiancaWasherStatus.CHECKUP_STATE)) mCheckupState = CandyStringUtility.intValue(status.get(BiancaWasherStatus.CHECKUP_STATE));
        if (status.isNotNull(BiancaWasherStatus.PROGRAM_CODE)) mProgramCode = CandyStringUtility.intValue(status.get(BiancaWasherStatus.PROGRAM_CODE));
        if (status.isNotNull(BiancaWasherStatus.DISPLAY_TEST_ON)) mDisplayTestOn = CandyStringUtility.intValue(status.get(BiancaWasherStatus.DISPLAY_TEST_ON));
        if (status.isNotNull(BiancaWasherStatus.DISPLAY_TEST_RESULT)) mSelfCheckupResult = CandyStringUtility.intValue(status.get(BiancaWasherStatus.DISPLAY_TEST_RESULT));
        if (status.isNotNull(BiancaWasherStatus.RECIPE_ID)) mRecipeId = status.get(BiancaWasherStatus.RECIPE_ID);
        if (status.isNotNull(BiancaWasherStatus.LANGUAGE)) mLanguage = CandyStringUtility.intValue(status.get(BiancaWasherStatus.LANGUAGE));
        // Remove the message with code 7 unless the status is 7
        if(this.status != 7){
            // A fresh message carrying only the code serves as the lookup key passed to
            // removeMessageIfExists.
            CandyMessage message = new CandyMessage();
            message.setCode("7");
            removeMessageIfExists(message);
        }
    }

}
