/*
 * Tumble-dryer variant of the check-up result screen, with its own layout and a "tumble_dryer"
 * error table. It stores the last error under LAST_ERROR_FOR_HEALT_TD. The components text depends
 * on the dryer model held by the shared data manager.
 */
package it.pelralix.core.nfc.activities;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.persistence.Persistence;

public class CheckUpResultTDActivity extends CheckUpResultActivity {
    public static final String LAST_ERROR_FOR_HEALT_TD = "LAST_ERROR_FOR_HEALT_TD";

    @Override
    protected int getLayout()
    {
        int layout = R.layout.activity_nfc_checktd_result;
        return layout;
    }

    /**
     * Defaults to the condenser text; the heat-pump text is used only when a dryer is loaded and
     * its interfaceType contains "_hp_" in any letter case.
     */
    @Override
    protected int getChecukComponents() {
        // INTERFACE TYPE
        int result = R.string.NFC_TD_CARE_CHECK_UP_COMPONENTS_CONDENSER;

        CandyNFCTumbleDryer tumbleDryer = (CandyNFCTumbleDryer) Utility.getSharedDataManager(this).getTumbleDryerNFC();
        // Lowercasing first makes the match case-insensitive, so "X_HP_Y" and "x_hp_y" both select
        // heat pump; a null dryer or a null interfaceType keeps the condenser text.
        if (tumbleDryer != null && (tumbleDryer.interfaceType != null) && tumbleDryer.interfaceType.toLowerCase().contains("_hp_")) {
            result = R.string.NFC_TD_CARE_CHECK_UP_COMPONENTS_HEAT_PUMP;
        }

        return result;
    }

    @Override
    protected String getErrorType() {
        return "tumble_dryer";
    }

    @Override
    protected void memorizeError(String fullMessage) {
        if(useLastError){
            return;
        }

        Persistence.setNFCExtraInfo(LAST_ERROR_FOR_HEALT_TD, fullMessage, getApplicationContext());
    }

    @Override
    protected void clearLastError() {
        if(useLastError){
            return;
        }

        Persistence.removeNFCExtraInfo(LAST_ERROR_FOR_HEALT_TD, getApplicationContext());
    }
}
