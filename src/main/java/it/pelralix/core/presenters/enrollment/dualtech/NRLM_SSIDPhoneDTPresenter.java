/*
 * Validates the password typed on the dual-tech phone SSID screen and reports valid or invalid
 * back to that activity, which it holds until onDestroy.
 */
package it.pelralix.core.presenters.enrollment.dualtech;

import it.pelralix.core.R;
import it.pelralix.core.activities.enrollment.NRLM_03_03_WifiSettingsnossid;
import it.pelralix.core.activities.enrollment.dualtech.NRLM_NFC_04_SSIDPhoneActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;

public class NRLM_SSIDPhoneDTPresenter {
    private NRLM_NFC_04_SSIDPhoneActivity view;

    public NRLM_SSIDPhoneDTPresenter(NRLM_NFC_04_SSIDPhoneActivity theView) {
        view = theView;
    }

    /**
     * Builds a new presenter on every call; nothing is cached or shared.
     */
    public static NRLM_SSIDPhoneDTPresenter getInstance(NRLM_NFC_04_SSIDPhoneActivity theView){
        NRLM_SSIDPhoneDTPresenter presenter = new NRLM_SSIDPhoneDTPresenter(theView);
        return presenter;
    }


    /**
     * After this, validateInput would dereference a null view, so it must not be called later.
     */
    public void onDestroy(){
        view = null;
    }

    // Only the password is validated; the SSID is not mandatory.
    public void validateInput(String ssid,
                              String pswd_phone) {


        boolean ok = true;
        int part = 0;
        String msg = "";

        ok = CandyStringUtility.checkStringMandatory(pswd_phone);
        if(!ok){
            msg = (String)view.getText(R.string.ERROR_PASSWORD_MISSING);
            // Part 2 tells the view which field failed; both password checks use it.
            part = 2;
        }

        // Runs only when the password is present, so a missing password reports only the
        // missing-field error.
        if(ok && !CandyStringUtility.checkStringMaxLength(pswd_phone, NRLM_03_03_WifiSettingsnossid.MAX_PASS_LEN)){
            ok = false;
            msg = CandyStringUtility.internationalize(view,R.string.ERROR_PASSWORD_MAX_LENGTH_IS,new String[] {""+NRLM_03_03_WifiSettingsnossid.MAX_PASS_LEN});
            part = 2;
        }

        if ( ok ) {
            view.onInputValid();
        }else {
            view.onInputNotValid(part,msg);
        }
    }


}
