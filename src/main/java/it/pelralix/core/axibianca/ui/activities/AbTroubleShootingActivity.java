/*
 * Walks the user through troubleshooting steps for an appliance error passed in through the
 * launching intent, one suggestion at a time. The warning's error-code entry supplies the code on
 * screen and a copied list of suggestions, whose head is always the one shown. "Yes" dismisses the
 * error on the washer and confirms; "No" drops the current suggestion and shows the next. Once the
 * list runs out, it opens a dialog of call buttons for the user's country and brand. Coming back
 * from the dialer while that dialog is showing closes both the dialog and the activity.
 */
package it.pelralix.core.axibianca.ui.activities;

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
import it.pelralix.core.axibianca.helper.DialogHelper;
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

public class AbTroubleShootingActivity extends AbActivity {

    /**
     * The launching intent must carry the CandyWarning under this key, because initUI reads
     * mErrorWarning without a null check.
     */
    public static String CANDY_WARNING_EXTRA_KEY = "CandyWarningExtra";
    private CandyWarning mErrorWarning;
    private ArrayList<CandyErrorSuggestion> mSuggestions;
    private ImageView mInstructionImageView;
    private TextView mInstructionTextView;
    private AlertDialog mCallDialog;
    private static int CALL_REQUEST_CODE = 101;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(CANDY_WARNING_EXTRA_KEY)) {
            mErrorWarning = (CandyWarning) bundle.get(CANDY_WARNING_EXTRA_KEY);
        }
        setContentView(R.layout.activity_bianca_troubleshooting);
        initUI();
    }

    private void initUI() {
        TextView errorCode = (TextView) findViewById(R.id.error_code);

        CandyErrorCodeEntry entry = mErrorWarning.errorCodeEntry;
        // A shallow copy of the list, so the removals in the "No" handler shrink only this
        // activity's list and leave the entry's own list as it was.
        mSuggestions = (ArrayList<CandyErrorSuggestion>) entry.suggestions.clone();
        // The code gets an "E" prefix, so code 5 is shown as "E5".
        errorCode.setText("E" + entry.code);
        mInstructionTextView = (TextView) findViewById(R.id.error_instruction_1);
        mInstructionImageView = (ImageView) findViewById(R.id.suggestionImageView);
        // If the list is empty, getSuggestion returns null and showSuggestion leaves the views as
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
            public void onClick(View view) {
                // The error is dismissed before the confirmation appears, so it stays dismissed
                // even if the dialog is left without pressing OK.
                getWasher().dismissError(mErrorWarning);
                DialogHelper.showSingleActionCustomDialog(AbTroubleShootingActivity.this, R.layout.custom_dialog,
                        getString(R.string.CNY_CONFIRM_RESOLUTION),
                        getString(R.string.CNY_RESOLUTION_ACTION),
                        getString(R.string.GEN_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, true);
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With two suggestions, the first "No" shows the second. The second "No" empties
                // the list and opens the call dialog. A further "No" reaches this empty case and
                // finishes.
                if (mSuggestions == null || mSuggestions.isEmpty()) {
                    finish();
                } else {
                    mSuggestions.remove(0);
                    CandyErrorSuggestion suggestion = getSuggestion();
                    if (suggestion != null) {
                        showSuggestion(suggestion);
                    } else {
                        //showing phone number
                        String country = CandyDataManager.loadUserData(AbTroubleShootingActivity.this).getCountry();
                        // Falls back to "IT" when the stored user data has no country.
                        if (country == null) country = "IT";
                        final List<String> numbers = NFCHelpDatamanager.numbersWithCountryAndBrand(country, CandyApplication.getBrand(AbTroubleShootingActivity.this));

                        List<String> buttonTexts = new ArrayList<>();
                        final List<View.OnClickListener> onClickListeners = new ArrayList<>();
                        for (final String phoneNumber : numbers) {
                            // Entries equal to "NOT AVAILABLE", in any letter case, are skipped
                            // for both the texts and the listeners. This keeps the two lists
                            // index-aligned, so each button label matches its action.
                            if (!phoneNumber.equalsIgnoreCase("NOT AVAILABLE")) {
                                String text = getString(R.string.CNY_CALL) + " " + phoneNumber;
                                buttonTexts.add(text);
                                onClickListeners.add(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AbTroubleShootingActivity.this.call(phoneNumber);
                                    }
                                });
                            }
                        }
                        // Kept in a field so that onActivityResult can check whether the dialog is
                        // still showing and dismiss it.
                        mCallDialog = DialogHelper.showCustomDialog(AbTroubleShootingActivity.this, R.layout.custom_dialog,
                                getString(R.string.app_name),
                                CandyStringUtility.internationalize(AbTroubleShootingActivity.this, R.string.CNY_TROUBLESHOOTING_TAP_TO_CALL_INSTRUCTIONS, new String[]{""}),
                                buttonTexts,
                                onClickListeners,
                                true);
                    }

                }
            }
        });
    }

    private void showSuggestion(CandyErrorSuggestion suggestion) {
        mInstructionTextView = (TextView) findViewById(R.id.error_instruction_1);

        if (suggestion != null) {
            mInstructionTextView.setText(suggestion.text);
            // This runs before the URL check, so it happens for every non-null suggestion,
            // including ones that have no image.
            CandyMemoryTool.recycleImage(mInstructionImageView);
            // A URL that is null, empty or the literal text "null" counts as no image.
            if (suggestion.imageUrl != null && !suggestion.imageUrl.equals("null") && !suggestion.imageUrl.isEmpty()) {
                String path = CandyErrorDataManager.getImagePathFromUrl(suggestion.imageUrl, this);
                CandyMemoryTool.postLoadImageFromFile(mInstructionImageView,
                        path, "",
                        this, false);
            }
        }
    }

    private CandyErrorSuggestion getSuggestion() {
        // Returns the head of the list, or null once every suggestion has been removed.
        return mSuggestions.size() > 0 ? mSuggestions.get(0) : null;
    }

    private void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivityForResult(intent, CALL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. Returning from the dialer closes the screen only when the
        // call dialog is still open.
        if (requestCode == CALL_REQUEST_CODE && mCallDialog != null && mCallDialog.isShowing()) {
            mCallDialog.dismiss();
            finish();
        }
    }
}
