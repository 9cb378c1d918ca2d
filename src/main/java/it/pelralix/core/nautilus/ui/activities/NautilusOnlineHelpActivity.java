/*
 * Online help screen for the dishwasher, showing its serial number, a support website button and a
 * call button. The website depends on the app's brand, and the phone numbers depend on the brand
 * and the user's country. The washer comes from the shared data manager when the base activity has
 * not set one. Tapping the call button hands the number to the dialer through call.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCHelpDatamanager;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

import java.util.ArrayList;
import java.util.List;

public class NautilusOnlineHelpActivity extends NautilusActivity {

    private static int CALL_REQUEST_CODE = 101;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_help);

        // serialNumber is read right after this, so the washer must be non-null by that point.
        if (mWasher == null) {
            setWasher(Utility.getSharedDataManager(this).getNautilusDishwasher());
        }

        TextView serialNumber = (TextView) findViewById(R.id.serial_number);
        serialNumber.setText(mWasher.serialNumber);

        String brand = CandyApplication.getBrand(this);

        // The same helper supplies the URL opened on tap (true) and the text shown on the button
        // (false).
        final String onlineHelpUrl = Utility.supportDishwasherHowToSite(brand, true);
        final String onlineHelpSite = Utility.supportDishwasherHowToSite(brand, false);

        findViewById(R.id.online_help_website_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(onlineHelpUrl));
                startActivity(intent);
            }
        });

        Button nautilusWebsiteButton = (Button) findViewById(R.id.online_help_website_button);

        nautilusWebsiteButton.setText(onlineHelpSite);
        // An empty site text hides both the button and its title, so no blank link is shown.
        if (onlineHelpSite.length() == 0) {
            findViewById(R.id.online_help_website_button_title).setVisibility(View.GONE);
            nautilusWebsiteButton.setVisibility(View.GONE);
        }


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });


        String country = CandyDataManager.loadUserData(this).getCountry();
        // Users without a stored country fall back to the IT number list.
        if (country == null) country = "IT";

        List<String> numbers = NFCHelpDatamanager.numbersWithCountryAndBrand(country, brand);
        List<String> numbersWithLabel = new ArrayList<>();
        // Entries equal to NOT AVAILABLE, ignoring case, are skipped. Each other number overwrites
        // the single number button's text and click listener, so the last available number in the
        // list is the one shown and dialled. If no number is available, the button keeps its
        // layout text and gets no listener.
        for (final String phoneNumber : numbers) {
            if (!phoneNumber.equalsIgnoreCase("NOT AVAILABLE")) {
                numbersWithLabel.add(getString(R.string.CNY_CALL) + " " + phoneNumber);

                ((Button)findViewById(R.id.number_button)).setText(phoneNumber);
                findViewById(R.id.number_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(phoneNumber);
                    }
                });
            }
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number, so no CALL_PHONE permission is needed.
     */
    private void call(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivityForResult(callIntent, CALL_REQUEST_CODE);
    }
}
