/*
 * Dishwasher variant of the check-up result screen, with its own layout, components text and
 * "dishwasher" error table. It stores the last error under LAST_ERROR_FOR_HEALT_DW, so washer and
 * dishwasher failures are kept and cleared separately.
 */
package it.pelralix.core.nfc.activities;

import it.pelralix.core.R;
import it.pelralix.core.persistence.Persistence;

public class CheckUpResultDWActivity extends CheckUpResultActivity {
    public static final String LAST_ERROR_FOR_HEALT_DW = "LAST_ERROR_FOR_HEALT_DW";

    @Override
    protected int getLayout()
    {
        int layout = R.layout.activity_nfc_checkdw_result;
        return layout;
    }

    @Override
    protected int getChecukComponents() {
        return R.string.NFC_DW_CARE_CHECK_UP_COMPONENTS;
    }

    @Override
    protected String getErrorType() {
        return "dishwasher";
    }

    /**
     * Same useLastError guard as the base class, but writes the dishwasher key only.
     */
    @Override
    protected void memorizeError(String fullMessage) {
        if(useLastError){
            return;
        }

        Persistence.setNFCExtraInfo(LAST_ERROR_FOR_HEALT_DW, fullMessage, getApplicationContext());
    }

    @Override
    protected void clearLastError() {
        if(useLastError){
            return;
        }

        Persistence.removeNFCExtraInfo(LAST_ERROR_FOR_HEALT_DW, getApplicationContext());
    }
}
