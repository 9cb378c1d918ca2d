/*
 * Walks the user through the suggestions for one appliance error, which arrives in the launching
 * intent, one suggestion at a time. "Yes" dismisses the error on the washer and shows a
 * confirmation dialog whose button closes the screen. "No" drops the current suggestion and shows
 * the next one. When no suggestions are left it offers call buttons for assistance numbers
 * matching the user's country and brand, and closes once the dialer returns while that dialog is
 * still showing.
 */
package it.pelralix.core.bianca.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.helper.DialogHelper;
import it.pelralix.core.classes.nfc.NFCHelpDatamanager;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.CandyErrorSuggestion;
import it.pelralix.core.models.appliances.CandyWarning;

import java.util.ArrayList;
import java.util.List;

public class BiancaTroubleShootingActivity extends BiancaActivity {
    /**
     * Intent extra key that onCreate reads the CandyWarning from.
     */
    public static String CANDY_WARNING_EXTRA_KEY = "CandyWarningExtra";
    /**
     * Request code for the dialer launch; onActivityResult acts only on results carrying this
     * code.
     */
    private static int CALL_REQUEST_CODE = 101;
    /**
     * Kept so onActivityResult can dismiss the call dialog when the dialer returns.
     */
    private AlertDialog mCallDialog;

    private CandyWarning mErrorWarning;
    private ArrayList<CandyErrorSuggestion> mSuggestions;
    private TextView mInstructionTextView;
    private ImageView mInstructionImageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The warning must be read before initUI, which uses it to fill every view.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey(CANDY_WARNING_EXTRA_KEY)) {
            mErrorWarning = (CandyWarning) extras.get(CANDY_WARNING_EXTRA_KEY);
        }

        setContentView(R.layout.activity_bianca_troubleshooting);
        initUI();
    }

    private void initUI() {
        TextView errorCodeTextView = (TextView) findViewById(R.id.error_code);

        CandyErrorCodeEntry errorCodeEntry = mErrorWarning.errorCodeEntry;

        // ArrayList.clone makes a new list, so removing suggestions below leaves the error entry's
        // own list untouched.
        mSuggestions = (ArrayList<CandyErrorSuggestion>) errorCodeEntry.suggestions.clone();

        // The code gets an "E" prefix, so code 5 is shown as "E5".
        errorCodeTextView.setText("E" + errorCodeEntry.code);

        mInstructionTextView = (TextView) findViewById(R.id.error_instruction_1);
        mInstructionImageView = (ImageView) findViewById(R.id.suggestionImageView);

        // An empty list gives null, which showSuggestion ignores, so the instruction text stays as
        // the layout defines it.
        showSuggestion(getSuggestion());

        // Close button
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Error fixed?
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error is dismissed on the washer before the dialog appears, so the dismissal
                // does not wait for the OK button.
                mWasher.dismissError(mErrorWarning);
                DialogHelper.showCustomDialog(BiancaTroubleShootingActivity.this, R.layout.custom_dialog, getString(R.string.CNY_CONFIRM_RESOLUTION), getString(R.string.CNY_RESOLUTION_ACTION), getString(R.string.GEN_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, true);
            }
        });

        // Go to next suggestion
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list works as a queue whose head is the suggestion on screen. With two
                // suggestions: the first "No" shows the second, the next "No" empties the list and
                // opens the call dialog, and a further "No" finds the list empty and finishes.
                if (mSuggestions == null || mSuggestions.isEmpty()) {
                    finish();
                } else {
                    mSuggestions.remove(0);
                    // Get new suggestion
                    CandyErrorSuggestion suggestion = getSuggestion();
                    if (suggestion != null) {
                        showSuggestion(suggestion);
                    } else {

                        // Get the assistance phone numbers for the user's country
                        String country = CandyDataManager.loadUserData(BiancaTroubleShootingActivity.this).getCountry();
                        // Falls back to "IT" when the stored user data has no country.
                        country = (country != null) ? country : "IT";
                        List<String> pNumbers = NFCHelpDatamanager.numbersWithCountryAndBrand(country, CandyApplication.getBrand(BiancaTroubleShootingActivity.this));
                        List<String> buttonsNames = new ArrayList<>();
                        List<View.OnClickListener> buttonListeners = new ArrayList<>();
                        // Entries equal to "NOT AVAILABLE", ignoring case, are skipped, and the
                        // names and listeners are added together so they stay matched by index.
                        for (final String phoneNumber : pNumbers) {
                            // Check if the phone number is available
                            if(!phoneNumber.equalsIgnoreCase("NOT AVAILABLE")){
                                buttonsNames.add(getString(R.string.CNY_CALL) + " " + phoneNumber);
                                buttonListeners.add(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        call(phoneNumber);
                                    }
                                });
                            }

                        }

                        // The dialog reference is stored so onActivityResult can close it after a
                        // call attempt.
                        mCallDialog = DialogHelper.showCustomDialog(BiancaTroubleShootingActivity.this, R.layout.custom_dialog, getString(R.string.app_name), CandyStringUtility.internationalize(BiancaTroubleShootingActivity.this, R.string.CNY_TROUBLESHOOTING_TAP_TO_CALL_INSTRUCTIONS, new String[]{""}), buttonsNames , buttonListeners ,true);
                    }
                }
            }
        });
    }

    /**
     * Clears the previous image before loading any new one, so a suggestion without an image
     * leaves the image view cleared. An image is loaded only when imageUrl is non-null, not the
     * literal text "null", and not empty. A null suggestion changes nothing.
     */
    private void showSuggestion(CandyErrorSuggestion suggestion) {
        mInstructionTextView = (TextView) findViewById(R.id.error_instruction_1);

        if (suggestion != null) {
            mInstructionTextView.setText(suggestion.text);
            CandyMemoryTool.recycleImage(mInstructionImageView);
            if (suggestion.imageUrl != null && !suggestion.imageUrl.equals("null") && !suggestion.imageUrl.isEmpty()) {
                String imagePath = CandyErrorDataManager.getImagePathFromUrl(suggestion.imageUrl, this);
                CandyMemoryTool.postLoadImageFromFile(mInstructionImageView, imagePath, "", this, false);
            }
        }
    }

    /**
     * Returns the head of the remaining suggestions, or null when none are left.
     */
    private CandyErrorSuggestion getSuggestion() {
        return (mSuggestions.size() > 0) ? mSuggestions.get(0) : null;
    }

    /**
     * ACTION_DIAL opens the dialer with the number, so no CALL_PHONE permission is needed.
     */
    private void call(String number) {
        // Launch call
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // Started for a result so that onActivityResult can close the call dialog and this
        // activity when the dialer returns.
        callIntent.setData(Uri.parse("tel:" + number));
        startActivityForResult(callIntent, CALL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the dialer request while the call dialog is still showing; any other result
        // is ignored.
        if (requestCode == CALL_REQUEST_CODE && mCallDialog != null && mCallDialog.isShowing()) {
            mCallDialog.dismiss();
            finish();
        }
    }

}
