/*
 * Keeps a responder whose interface declares no methods, set by getInstance and cleared in
 * onDestroy; no other behavior is defined here.
 */
package it.pelralix.core.presenters.enrollment.nfc;

public class NRLM_NFC_PhoneNeededPresenter{

    public static NRLM_NFC_PhoneNeededPresenter getInstance(NRLM_NFC_PhoneNeededPresenterResponder view){
        NRLM_NFC_PhoneNeededPresenter p = new NRLM_NFC_PhoneNeededPresenter();
        p.view = view;
        return p;
    }

    public interface NRLM_NFC_PhoneNeededPresenterResponder {
    }

    private NRLM_NFC_PhoneNeededPresenterResponder view;

    /**
     * Si occupa del rilascio delle risorse
     */
    public void onDestroy(){
        this.view = null;
    }
}
