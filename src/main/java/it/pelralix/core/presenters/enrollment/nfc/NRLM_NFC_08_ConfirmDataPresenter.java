/*
 * Holds the confirm data activity given to getInstance and releases it in onDestroy; the class has
 * no other behavior.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_08_ConfirmDataPhoneActivity;

public class NRLM_NFC_08_ConfirmDataPresenter {

    public static NRLM_NFC_08_ConfirmDataPresenter getInstance(NRLM_NFC_08_ConfirmDataPhoneActivity context){
        NRLM_NFC_08_ConfirmDataPresenter p = new NRLM_NFC_08_ConfirmDataPresenter();
        p.view = context;
        return p;
    }

    /**
     * Null after onDestroy, so nothing may use it past that point.
     */
    private NRLM_NFC_08_ConfirmDataPhoneActivity view;

    /**
     * Si occupa del rilascio delle risorse
     */
    public void onDestroy(){
        this.view = null;
    }

}
