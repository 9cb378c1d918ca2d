/*
 * Reuses the whole quick-start flow for a washer-dryer dual-tech appliance; only the constructor
 * differs, binding the shared washer-dryer model in place of the washer one.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;

import it.pelralix.core.classes.utilities.Utility;

public class QuickStartWasherDryerDTPresenter extends QuickStartWasherDTPresenter {


    public QuickStartWasherDryerDTPresenter(QuickStartWasherDTPresenterInterface view){

        this.washerdt = Utility.getSharedDataManager((Activity)view).getWasherDryerDualTech();
        this.view = view;
    }

    public static QuickStartWasherDryerDTPresenter with(QuickStartWasherDTPresenter.QuickStartWasherDTPresenterInterface view){

        return new QuickStartWasherDryerDTPresenter(view);
    }
}
