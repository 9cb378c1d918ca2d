/*
 * Care tab for a washer-dryer that opens its own online-help screen and leaves every other tap to
 * the base care tab.
 */
package it.pelralix.core.nfc.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.nfc.activities.HelpOnLineWDActivity;

public class CandyNFCWDCareTab extends CandyNFCCareTab {

    @Override
    public void handleTap(int type, FragmentActivity activity) {

        CandyApplication.getBrand(getContext());

        // 4: online help
        if (type == 4){
            startActivity(new Intent(getContext(), HelpOnLineWDActivity.class));
            getActivity().overridePendingTransition(0,0);
        } else {
            super.handleTap(type, activity);
        }

    }
}
