/*
 * Stores a purchase date picked by the view and, on saveDate, accepts it only if it is not later
 * than now. An accepted date is persisted under the "enroll.dg.date" NFC extra key and the view is
 * told through OnSavedDate; otherwise OnDateInvalid is called. selectedDate must be called before
 * saveDate, or the null date is rejected.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import android.app.Activity;

import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.persistence.Persistence;

import java.util.Date;

public class NRLM_NFC_06_EnterPurchasePresenter {

    public static NRLM_NFC_06_EnterPurchasePresenter getInstance(EnterPurchaseDateInferface context){
        NRLM_NFC_06_EnterPurchasePresenter p = new NRLM_NFC_06_EnterPurchasePresenter();
        p.view = context;
        return p;
    }

    public interface EnterPurchaseDateInferface {
        void OnSavedDate();
        void OnDateInvalid();
    }

    private EnterPurchaseDateInferface view;

    /**
     * Si occupa del rilascio delle risorse
     */
    public void onDestroy(){
        this.view = null;
    }

    private String selectedDate;

    public void selectedDate(String suppDate){
        selectedDate = suppDate;
    }


    public void saveDate(){
        if(isValidDate(selectedDate)){
            // The view is cast to Activity here, so the implementation passed to getInstance must
            // be an Activity.
            Persistence.setNFCExtraInfo("enroll.dg.date", selectedDate, (Activity) view);
            this.view.OnSavedDate();
        }
        else
            view.OnDateInvalid();
    }

    /**
     * Controlla che la data sia valida per confermare la preferenza
     *
     * @param date
     * @return
     */
    private boolean isValidDate(String date) {
        if (date == null || date.isEmpty()) return false;
        Date selectedDate = DateTimeUtility.getDateYYYYMMDD(date);
        Date today = new Date();
        // The date is valid when it does not fall after the current instant, so today and any past
        // day pass while tomorrow fails.
        return !today.before(selectedDate);
    }
 }
