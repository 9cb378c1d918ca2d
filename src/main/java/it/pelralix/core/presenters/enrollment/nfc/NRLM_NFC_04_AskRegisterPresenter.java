package it.pelralix.core.presenters.enrollment.nfc;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Presenter for the NFC enrollment step that decides whether to offer promo registration.
 * NRLM_NFC_PrivacyPresenter also reads its static tables.
 */
public class NRLM_NFC_04_AskRegisterPresenter {

    /**
     * The list depends on the brand. applianceValidForPromo compares the first 8 characters of a
     * serial with these entries, so each entry must be exactly 8 characters long.
     */
    public static String[] biancaPromoSerials() {
        if (CandyApplication.isCandy())
        return new String[] {
                "31008084",
                "31008082",
                "31008091",
                "31008083",
                "31008081",
                "31008088",
                "31008090",
                "31008087"
        };
        else
        return new String[] {
                "31008464",
                "31008465",
                "31008466",
                "31008467",
                "31008468",
                "31008469",
                "31008471",
                "31008470",
                "31008472",
                "31008474",
                "31008475",
                "31008473",
                "31008476",
                "31008477"
        };
    }

    /**
     * Inclusive cut-off in yyyyMMdd form, parsed by DateTimeUtility.getDateYYYYMMDD. A purchase
     * date on this exact day still qualifies.
     */
    public static String sDatelimit(){
        if(CandyApplication.isCandy())
            return "20180930";
        else
            return "20181231";
    }

    /**
     * These codes are compared case-insensitively with the user's stored country in
     * countryAdheres.
     */
    public static String[] countries(){
        if(CandyApplication.isCandy())
            return new String[]{"IT", "ES", "HR","DE", "AT", "PT", "RO", "SI"};
        else
            return new String[]{ "IT", "HR"};

    }

    /**
     * Ritorna la durata della promo per ciascun paese
     * @return
     */
    public static HashMap<String,Integer> durations(){
        // A new map is built on every call. getDuration looks keys up case-insensitively and
        // returns 2 for any country not listed.
        if(CandyApplication.isCandy())
            return new HashMap<String, Integer>(){{
                put("GB", 2);
                put("IT", 10);
                put("DE", 3);
                put("AT", 3);
                put("ES", 10);
                put("PL", 3);
                put("PT", 3);
                put("FI", 3);
                put("DK", 3);
                put("NO", 6);
                put("SE", 4);
                put("UA", 2);
                put("RO", 3);
                put("HR", 10);
                put("RS", 3);
                put("SI", 3);
                put("HU", 3);
                put("IL", 3);
                put("TR", 4);
                put("MA", 3);
            }};
        else
            return new HashMap<String, Integer>(){{
                put("IT", 10);
                put("HR", 10);
            }};
    }

    /***
     * Paesi per i quali viene segnalato il pannello quando non c'e' promo
     */
    public static final String[] PANELS_COUNTRY = {"GB", "IT", "FR", "DE", "AT", "ES", "PL", "PT", "BE"};

    /**
     * The view must stay non-null until onDestroy, because checkForPromo and the checks it calls
     * dereference it.
     */
    public static NRLM_NFC_04_AskRegisterPresenter getInstance(AskForRegisterPresenterInterface view){
        NRLM_NFC_04_AskRegisterPresenter p = new NRLM_NFC_04_AskRegisterPresenter();p.view = view;
        return p;
    }

    protected AskForRegisterPresenterInterface view;
       public interface AskForRegisterPresenterInterface {
        void onNoPromo(boolean isPanel);
        void goCheckDNG();
        Context interfaceContext();
    }

    /**
     * Si occupa del rilascio delle risorse
     */
    public void onDestroy() {
        view = null;
    }

    /**
     * Metodo che controlla che la data passata come parametro sia valida per applicare la patch per bianca
     * La validazione è temporanea: la data è considerata valida se cade tra l'1 e il 15 gennaio 2018
     * e da essa non sono ancora passati 60 giorni
     *
     * @param date - la data da controllare
     * @return {@link Boolean} - TRUE se la data è valida, FALSE altrimenti
     */
    private boolean canApplyTemporaryPatchForBianca(Date date) {

        // Calendar uses the default time zone, so the year, month and day read back depend on
        // device settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Only the year, month and day range below can pass, and only while the date is less than
        // 60 days old. Every other date returns false.
        if (year == 2018) {
            if (month == Calendar.JANUARY) {
                if (day >= 0 && day <= 15) {
                    return !DateTimeUtility.arePassedTotDaysFromDate(60, date);
                }
            }
        }

        return false;
    }

    /**
     * Controlla che il possa effettuare la registrazione della promo
     *
     * @param serial
     */
    public void checkForPromo(String serial) {
        // Reads the purchase date that NRLM_NFC_06_EnterPurchasePresenter.saveDate stores under
        // the same key. If no date was saved, the no-promo path runs.
        String date = Persistence.getNFCExtraInfo("enroll.dg.date", this.view.interfaceContext());
        checkForPromo(serial, date);
    }

    /**
     * Controlla che il possa effettuare la registrazione della promo
     *
     * @param serial
     */
    public void checkForPromo(String serial, String date) {
        // Every path ends in exactly one view callback: goCheckDNG when all checks pass, otherwise
        // onNoPromo through checkOnExpiration.
        if (serial == null)
            this.checkOnExpiration();
        else if (date == null)
            this.checkOnExpiration();
        else {
            if (!applianceValidForPromo(serial)) {
                this.checkOnExpiration();
                return;
            }

            // Hyphens are removed so that yyyy-MM-dd input reaches the parser in the yyyyMMdd form
            // it expects.
            date = date.replace("-", "");
            boolean validPromo = false;
            boolean expired = false;


            Date dateLimit = DateTimeUtility.getDateYYYYMMDD(sDatelimit());
            Date inputDate = DateTimeUtility.getDateYYYYMMDD(date);

            //Validazione data
            if (inputDate.before(dateLimit) || inputDate.equals(dateLimit))
                validPromo = true;

            //Controllo che non siano passati 30 giorni dalla data
            expired = DateTimeUtility.arePassedTotDaysFromDate(30, inputDate);

            // This exception overrides only the 30-day expiry. The date cut-off and the country
            // check still apply.
            if (canApplyTemporaryPatchForBianca(inputDate)) expired = false;

            //Controllo del paese
            boolean countryValid = false;
            countryValid = countryAdheres();

            if (validPromo && !expired && countryValid) {
                this.view.goCheckDNG();
            } else {
                this.checkOnExpiration();
            }
        }
    }

    /**
     * Controlla che il seriale appartenga alla lista dei seriali in promo
     * @param serial
     */
    public static boolean applianceValidForPromo(String serial){
        // Only the first 8 characters are compared. A serial shorter than 8 characters never
        // matches.
        if(!TextUtils.isEmpty(serial) && serial.length() >= 8)
            return Utility.arrayContains(serial.substring(0, 8), biancaPromoSerials());
        else
            return false;
    }

    /**
     * Notifica alla view l'assenza di promo, indicando se il paese prevede il pannello
     */
    protected void checkOnExpiration() {
        // The panel flag comes from the device locale, while promo eligibility uses the stored
        // user country.
        boolean panels = isPanel();
        view.onNoPromo(panels);
    }

    /***
     * Controlla se il paese del locale di default è tra quelli di PANELS_COUNTRY
     * @return
     */
    private boolean isPanel() {
        try {
            // Locale.getDefault() reflects device settings, not the account country that
            // countryAdheres reads.
            String locale = Locale.getDefault().getCountry();
            for (String s : PANELS_COUNTRY) {
                if (locale != null && locale.equalsIgnoreCase(s))
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Controlla che il paese dell'utente aderisca alla promo
     * @return
     */
    protected boolean countryAdheres(){
        CandyApplication.isCandy(CandyApplication.getBrand(view.interfaceContext()));
        // The country comes from stored user data. A null country never matches, so the method
        // returns false.
        String country = CandyDataManager.loadUserData(view.interfaceContext()).getCountry();
        for (String s : countries()) {
            if(country!=null && country.equalsIgnoreCase(s))
                return true;
        }
        return false;
    }
}
