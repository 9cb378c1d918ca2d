/*
 * Phone variant of the tumble-dryer status screen: it adds the phone status header and routes its
 * own settings button to the presenter.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer;

import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;

public class TMBL_00_ShowSelectedTumbleDryerDualTechPhone extends TMBL_00_ShowSelectedTumbleDryerDualTech {

	private View buttonSettingsPhone;
	
	
	@Override
	public void initUI() {
		
		super.initUI();
		
		// Runs after super.initUI so the phone header setup is applied on top of the UI the base
		// class has already built.
		UICommonControls.initTopAppliancePhoneStatus(R.id.activity_show_washer_status_bg,
        		R.id.washer_dt_phone_header, R.drawable.icon_tumbledryer_phone, this);

	}
	
	@Override
	public void onClick(View v) {
		
		if (v == buttonSettingsPhone) {
			
			     presenter.showSettings();
			
		} else {
			
				super.onClick(v);
		
		}
	}
	
	@Override
	protected int getLayout() {
		
		return R.layout.activity_tumbledryer_dt_00_status;
	}

	
}
