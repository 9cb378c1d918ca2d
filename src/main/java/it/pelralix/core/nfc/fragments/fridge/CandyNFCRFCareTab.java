/*
 * Supplies the fridge care tab's entries and handles taps on them: user manual (id 3) and online
 * help (id 4) always appear, the tips entry (id 5) only outside the Hoover variant, and tapping id
 * 5 opens the brand's tips page.
 */
package it.pelralix.core.nfc.fragments.fridge;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyFridgeNFC;
import it.pelralix.core.nfc.classes.CareObject;
import it.pelralix.core.nfc.fragments.CandyNFCCareTab;

import java.util.ArrayList;

public class CandyNFCRFCareTab extends CandyNFCCareTab {

    @Override
    protected ArrayList<CareObject> getModel() {
        ArrayList<CareObject> model = new ArrayList<>();

        model.add(new CareObject(getContext().getString(R.string.NFC_CARE_USER_MANUAL), 3));
        model.add(new CareObject(getContext().getString(R.string.NFC_CARE_HELP_ONLINE), 4));

        if (!CandyApplication.isHoover(getActivity())) {
            model.add(new CareObject(getContext().getString(R.string.NFC_CARE_TIPS_N_TRICKS), 5));
        }

        return model;
    }

    @Override
    public void handleTap(int id, FragmentActivity activity) {
        String brand = CandyApplication.getBrand(getContext());

        if(id == 5) {
            String url = CandyFridgeNFC.getTipsUrl(brand);

            // An implicit ACTION_VIEW intent lets the system pick the app that opens the URL.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else {
            // Ids other than 5, here 3 and 4, are left to the base care tab's handling.
            super.handleTap(id,activity);
        }
    }
}
