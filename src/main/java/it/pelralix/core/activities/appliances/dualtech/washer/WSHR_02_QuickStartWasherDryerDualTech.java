/*
 * Washer-dryer quick start. It keeps the inherited quick-start flow and swaps in its own layout
 * and presenter through the two hooks that onCreate calls.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.QuickStartWasherDryerDTPresenter;

public class WSHR_02_QuickStartWasherDryerDualTech extends WSHR_02_QuickStartWasherDualTech {
	
    @Override
    protected int getLayout() {
    	return R.layout.activity_washerdryer_dt_02_quickstart;
    }
    
    @Override
    protected QuickStartWasherDryerDTPresenter getPresenter() {
    	return QuickStartWasherDryerDTPresenter.with(this);
    }
}
