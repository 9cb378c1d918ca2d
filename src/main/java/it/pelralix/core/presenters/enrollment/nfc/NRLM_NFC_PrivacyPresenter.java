/*
 * Drives the privacy step of promo registration. It loads the privacy HTML from a raw resource,
 * tracks three consent checkboxes and lets the view proceed only while the first is ticked.
 * registerPromo then sends the enrollment UID and a per-country duration to ConnectionManager,
 * passing this presenter as the callback, which marks the promo in persistence on success or
 * forwards the error. The view is cast to Activity for resources, user data and persistence, so it
 * must be one.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import android.app.Activity;

import it.pelralix.core.R;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.RegisterPromoInterface;
import it.pelralix.core.persistence.Persistence;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class NRLM_NFC_PrivacyPresenter implements RegisterPromoInterface {

    public static NRLM_NFC_PrivacyPresenter getInstance(NRLM_NFC_PrivacyPresenterInterface view){
        NRLM_NFC_PrivacyPresenter p = new NRLM_NFC_PrivacyPresenter();
        p.view = view;
        return p;
    }

    public interface NRLM_NFC_PrivacyPresenterInterface {
        void canProceed(boolean can);

        void promoRegistered();
        void promoNotRegistered(Throwable error);
    }

    private NRLM_NFC_PrivacyPresenterInterface view;

    /**
     * Each check is 1 when ticked and -1 when not; all start unticked.
     */
    private int vCheck1 = -1;
    private int vCheck2 = -1;
    private int vCheck3 = -1;

    /**
     * Si occupa del rilascio delle risorse
     */
    public void onDestroy(){
        this.view = null;
    }

    public String getHtml(){
        InputStream in = ((Activity) this.view).getResources().openRawResource(R.raw.privacy_promo_p1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int ch;
        try {
            // Reads one byte at a time until -1 marks the end of the stream; on a read error the
            // bytes gathered so far are still returned.
            ch = in.read();
            while (ch != -1) {
                bytes.write(ch);
                ch = in.read();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decodes the bytes with the platform default charset.
        String privacyCand = bytes.toString();
        return privacyCand;
    }



    public void changedCheck(int index, boolean checked) {
        switch (index) {
            case 1:
                vCheck1 = checked ? 1 : -1;
                break;
            case 2:
                vCheck2 = checked ? 1 : -1;
                break;
            case 3:
                vCheck3 = checked ? 1 : -1;
                break;
            // Indexes other than 1, 2 or 3 change no state but still notify the view below.
            default:
                break;
        }
        checkboxChanged();
    }

    private void checkboxChanged() {
        if (vCheck1 == 1) {
            this.view.canProceed(true);
        } else {
            this.view.canProceed(false);
        }
    }

    public void registerPromo() {
        String country = CandyDataManager.loadUserData((Activity) view).getCountry();
        // A null country falls back to IT, which gives a duration of 10.
        int duration = getDuration(country==null?"IT":country);
        ConnectionManager.registerPromo(CandyDataManager.getEnrollmentTempUID((Activity) this.view), duration, (Activity) view, this);
    }

    /***
     * Metodo che ritorna la durata della promo per il paese indicato, 2 se il paese non è in durations()
     * @param country
     * @return
     */
    private int getDuration(String country) {
        Integer i = NRLM_NFC_04_AskRegisterPresenter.durations().get(country);
        HashMap<String, Integer> map = NRLM_NFC_04_AskRegisterPresenter.durations();
        // The match ignores case, so "it" finds the IT entry; a country missing from durations(),
        // such as FR, gets the default of 2.
        for (String s : map.keySet()) {
            if (s.equalsIgnoreCase(country)) return map.get(s);
        }
        return 2;
    }

    @Override
    public void onPromoRegistered(String promoID) {
        // Flags the returned promo ID as registered before the view is notified.
        Persistence.updateConfiguredAppliancePromo(promoID, true, ((Activity)this.view));
        this.view.promoRegistered();
    }

    @Override
    public void onPromoFailed(Throwable error) {
        this.view.promoNotRegistered(error);
    }
}
