/*
 * Fills the online help screen for the current washer. It shows the serial number, a support
 * website button and a phone number button. The site and phone numbers are chosen by brand and by
 * the saved user country.
 */
package it.pelralix.core.axibianca.ui.activities;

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

public class AbOnlineHelpActivity extends AbActivity {


    /**
     * Request code passed along with the dial intent in call().
     */
    private static int CALL_REQUEST_CODE = 101;

    @Override

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_help);

        // Falls back to the shared data manager's washer when none was handed over, because the
        // serial number is read from it right below.
        if (getWasher()==null){
            setWasher(Utility.getSharedDataManager(this).getAxiBiancaWasher());
        }


        TextView serialNumberTv = (TextView)findViewById(R.id.serial_number);
        serialNumberTv.setText(getWasher().serialNumber);

        String brand = CandyApplication.getBrand(this);

        // Looks up the site twice for the same brand: the false variant is the button label and
        // the true variant is the address opened on tap.
        String siteName = Utility.supportHowToSite(brand, false);
        final String fullSite = Utility.supportHowToSite(brand, true);


        findViewById(R.id.online_help_website_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullSite));
                startActivity(intent);
            }
        });

        Button onlineHelpSiteButton = (Button)findViewById(R.id.online_help_website_button);
        onlineHelpSiteButton.setText(siteName);


        // An empty label hides both the website title and the button, so the screen shows no blank
        // website entry.
        if (siteName.length()==0){
            findViewById(R.id.online_help_website_button_title).setVisibility(View.GONE);
            onlineHelpSiteButton.setVisibility(View.GONE);
        }


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String country = CandyDataManager.loadUserData(this).getCountry();

        // A missing saved country falls back to "IT", so the number lookup always gets a country
        // code.
        if (country == null) {
            country = "IT";
        }
        List<String> nums = NFCHelpDatamanager.numbersWithCountryAndBrand(country, brand);

        List<String> labels = new ArrayList<String>();

        // Entries equal to "NOT AVAILABLE" (any case) are skipped. Every other number rewrites the
        // text and listener of the same single button. With numbers A and B, the button shows and
        // dials B.
        for (final String phoneNumber : nums) {
            if (!phoneNumber.equalsIgnoreCase("NOT AVAILABLE")) {
                labels.add(getString(R.string.CNY_CALL) + " " + phoneNumber);

                Button callNumberButton = (Button)findViewById(R.id.number_button);
                callNumberButton.setText(phoneNumber);


                findViewById(R.id.number_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        call(phoneNumber);
                    }
                });


            }
        }
    }

    private void call(String number) {
        // ACTION_DIAL opens the dialer with the number, so no CALL_PHONE permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+number));
        startActivityForResult(callIntent, CALL_REQUEST_CODE);
    }

}
