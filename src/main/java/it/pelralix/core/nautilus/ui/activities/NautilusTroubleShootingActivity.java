/*
 * Troubleshooting screen for one appliance error: it shows the error code and steps through the
 * error entry's suggestions one at a time. Yes dismisses the error on the washer and confirms with
 * a dialog. No drops the current suggestion and shows the next one. When none are left, it opens a
 * dialog with call buttons for the support numbers of the user's country and brand. Returning from
 * the dialer closes that dialog and the screen.
 */
package it.pelralix.core.nautilus.ui.activities;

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
import it.pelralix.core.classes.nfc.NFCHelpDatamanager;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.CandyErrorSuggestion;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.nautilus.helper.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class NautilusTroubleShootingActivity extends NautilusActivity {

    /**
     * Intent extra key under which the caller passes the CandyWarning to troubleshoot.
     */
    public static String CANDY_WARNING_EXTRA_KEY="CandyWarningExtra";
    private CandyWarning mErrorWarning;

    /**
     * Its first element is the suggestion on screen; No removes from the front.
     */
    private ArrayList<CandyErrorSuggestion> mSuggestions;
    private ImageView mInstructionImageView;
    private TextView mInstructionTextView;
    /**
     * Request code for the dialer launch, matched again in onActivityResult.
     */
    private static int CALL_REQUEST_CODE = 101;
    /**
     * Kept so the call dialog can be dismissed when the dialer returns.
     */
    private AlertDialog mCallDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // The caller must send extras; initUI reads mErrorWarning without a null check, so the key
        // is needed too.
        if (extras.containsKey(CANDY_WARNING_EXTRA_KEY))
        {
            mErrorWarning = (CandyWarning) extras.get(CANDY_WARNING_EXTRA_KEY);
        }

        setContentView(R.layout.activity_nautilus_troubleshooting);
        initUI();
    }

    private void initUI() {

        TextView errorCodeView = (TextView)findViewById(R.id.error_code);

        CandyErrorCodeEntry codeEntry = mErrorWarning.errorCodeEntry;

        // clone gives a shallow copy of the list, so removing suggestions here leaves
        // codeEntry.suggestions unchanged.
        mSuggestions = (ArrayList<CandyErrorSuggestion>) codeEntry.suggestions.clone();

        // The code gets an E prefix, for example code 5 is shown as E5.
        errorCodeView.setText("E" + codeEntry.code);
        mInstructionTextView = (TextView) findViewById(R.id.error_instruction_1);
        mInstructionImageView = (ImageView)findViewById(R.id.suggestionImageView);

        // With an empty list, getSuggestion returns null and showSuggestion leaves the views as
        // they are.
        showSuggestion(getSuggestion());

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The error is dismissed before the dialog appears, so it stays dismissed whatever
                // the user does with the dialog.
                getWasher().dismissError(mErrorWarning);

                DialogHelper.showSingleActionCustomDialog(NautilusTroubleShootingActivity.this, R.layout.custom_dialog, getString(R.string.CNY_CONFIRM_RESOLUTION),
                        getString(R.string.CNY_RESOLUTION_ACTION),
                        getString(R.string.GEN_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK in the confirmation dialog also closes the screen.
                                finish();
                            }
                        }, true);
            }
        });

        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is empty here only when it started empty or the call dialog was already
                // offered, so No just closes.
                if (mSuggestions == null || mSuggestions.isEmpty()) {
                    finish();
                } else {
                    // Example with three suggestions: the first two No taps show the second and
                    // third. The third tap empties the list, and the call dialog opens. A later
                    // tap finds the list empty and closes the screen.
                    mSuggestions.remove(0);
                    CandyErrorSuggestion suggestion = getSuggestion();
                    if (suggestion != null) {
                        showSuggestion(suggestion);
                    } else {
                        // The country falls back to IT when the user data holds none.
                        String countryCode = CandyDataManager.loadUserData(NautilusTroubleShootingActivity.this).getCountry();
                        if(countryCode==null){
                            countryCode="IT";
                        }

                        List<String> phoneNumbers = NFCHelpDatamanager.numbersWithCountryAndBrand(countryCode, CandyApplication.getBrand(NautilusTroubleShootingActivity.this));
                        List<String> buttonTitle = new ArrayList<>();
                        List<View.OnClickListener> clickListeners = new ArrayList<>();
                        for (String phoneNumber : phoneNumbers) {
                            // Numbers equal to NOT AVAILABLE, in any letter case, get no button.
                            // Every other number gets a Call button whose listener dials that
                            // number.
                            if (!phoneNumber.equalsIgnoreCase("NOT AVAILABLE")) {
                                buttonTitle.add(getString(R.string.CNY_CALL) + " " + phoneNumber);
                                clickListeners.add(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        call(phoneNumber);
                                    }
                                });
                            }
                        }

                        // The instructions string is filled with a single empty argument. The
                        // dialog is kept so onActivityResult can close it.
                        mCallDialog = DialogHelper.showCustomDialog(NautilusTroubleShootingActivity.this, R.layout.custom_dialog, getString(R.string.app_name), CandyStringUtility.internationalize(NautilusTroubleShootingActivity.this, R.string.CNY_TROUBLESHOOTING_TAP_TO_CALL_INSTRUCTIONS, new String[]{""}),
                                buttonTitle, clickListeners, true);

                    }
                }
            }
        });
    }

    private void showSuggestion(CandyErrorSuggestion suggestion) {

        // Looks up the same view that initUI already stored.
        mInstructionTextView = (TextView) findViewById(R.id.error_instruction_1);

        if (suggestion != null) {
            mInstructionTextView.setText(suggestion.text);
            // The old image is released first, even when the new suggestion has no image of its
            // own.
            CandyMemoryTool.recycleImage(mInstructionImageView);
            // An image loads only when the URL is non-null, not the literal text null, and not
            // empty.
            if (suggestion.imageUrl != null &&
                    !suggestion.imageUrl.equals("null") &&
                    !suggestion.imageUrl.isEmpty()) {
                // The URL is mapped to a local file path, and the image is loaded from that file.
                String path = CandyErrorDataManager.getImagePathFromUrl(suggestion.imageUrl, this);
                CandyMemoryTool.postLoadImageFromFile(mInstructionImageView, path, "", this, false);
            }
        }

    }

    private CandyErrorSuggestion getSuggestion() {
        // Null means no suggestion is left. mSuggestions must already be set by initUI.
        return mSuggestions.size() > 0 ? mSuggestions.get(0) : null;
    }

    private void call(String phoneNumber){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        // ACTION_DIAL opens the dialer with the number. The request code lets onActivityResult
        // recognise the return from it.
        startActivityForResult(callIntent, CALL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        /**
         * if it's calling and dialog was shown close dialog
         */
        if (requestCode == CALL_REQUEST_CODE && mCallDialog != null && mCallDialog.isShowing()) {
            mCallDialog.dismiss();

            // The screen closes along with the dialog, so returning from the dialer ends
            // troubleshooting.
            finish();
        }
    }
}
