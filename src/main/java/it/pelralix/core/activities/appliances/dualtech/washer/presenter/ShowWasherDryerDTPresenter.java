/*
 * Uses the washer-dryer dual-tech model from the shared data manager in place of the washer model,
 * and keeps the parent's view handling.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;

import it.pelralix.core.classes.utilities.Utility;

public class ShowWasherDryerDTPresenter extends ShowWasherDTPresenter {

	public ShowWasherDryerDTPresenter(ShowWasherDTPresenterInterface view) {
		washerdt = Utility.getSharedDataManager((Activity) view).getWasherDryerDualTech();
		this.view = view;
	}

	public static ShowWasherDryerDTPresenter with(ShowWasherDTPresenterInterface view) {
		return new ShowWasherDryerDTPresenter(view);
	}
}
