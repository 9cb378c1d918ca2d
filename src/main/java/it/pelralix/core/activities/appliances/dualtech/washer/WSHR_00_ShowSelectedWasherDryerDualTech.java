/*
 * Washer-dryer version of the dual-tech washer home screen. It changes only the hooks that the
 * parent's onCreate and initUI call: the layout, the presenter, the label string and the analytics
 * page name. The A la carte, Quickstart and Favourites buttons open washer-dryer screens, and
 * every other click falls through to the parent's handler.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ShowWasherDTPresenter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ShowWasherDryerDTPresenter;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.models.appliances.CandyAppliance;

public class WSHR_00_ShowSelectedWasherDryerDualTech extends WSHR_00_ShowSelectedWasherDualTech {

    @Override
    protected void onStart() {
        super.onStart();
        // super.onStart already logs the parent's washer page, so both page names are logged each
        // time this screen starts.
        CandyAnalyticsManager.getInstance().logPage("_washer_dryer__dualtech_home");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_washerdryer_dt_00_status;
    }

    @Override
    protected ShowWasherDTPresenter getPresenter() {
        // The parent's onCreate calls this before initUI, so the washer-dryer presenter already
        // exists when initUI reads the washer's product type.
        return ShowWasherDryerDTPresenter.with(this);
    }

    @Override
    public CandyAppliance getApplianceModel(){
        return presenter.getWasher();
    }

    @Override
    protected int getApplianceType() {
        return R.string.GEN_WASHER_DRYER;
    }

    @Override
    public void onClick(View view) {

        // The buttons are compared by identity with the fields that the parent's initUI assigns
        // for both phone and tablet layouts.
        if(view == buttonAlacarte){
            startWasherIntent(WSHR_01_ALaCarteWasherDryerDualTech.class, WSHR_01_ALaCarteWasherDryerDualTechPhone.class);
        }else if(view == buttonQuickstart){
            startWasherIntent(WSHR_02_QuickStartWasherDryerDualTech.class, WSHR_02_QuickStartWasherDryerDualTechPhone.class);
        }else if(view == buttonFavs){
            startWasherIntent(WSHR_03_FavouritesWasherDryerDualTech.class, WSHR_03_FavouritesWasherDryerDualTechPhone.class);
        }else{
            // Stop, checkup, back, settings, offline and read-only clicks are left to the washer
            // screen's handler.
            super.onClick(view);
        }
    }

}
