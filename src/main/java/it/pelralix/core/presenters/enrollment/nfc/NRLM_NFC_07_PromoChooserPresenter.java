/*
 * Holds the promo chooser activity given to getInstance and releases it in onDestroy; the class
 * has no other behavior.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_07_PromoChooserPhoneActivity;

public class NRLM_NFC_07_PromoChooserPresenter {

    public static NRLM_NFC_07_PromoChooserPresenter getInstance(NRLM_NFC_07_PromoChooserPhoneActivity context){
        NRLM_NFC_07_PromoChooserPresenter p = new NRLM_NFC_07_PromoChooserPresenter();
        p.view = context;
        return p;
    }

    /**
     * Null after onDestroy, so nothing may use it past that point.
     */
    private NRLM_NFC_07_PromoChooserPhoneActivity view;

    /**
     * Si occupa del rilascio delle risorse
     */
    public void onDestroy(){
        this.view = null;
    }

}
