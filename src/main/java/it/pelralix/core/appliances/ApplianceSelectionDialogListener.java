/*
 * Dialog listener that, on any button, opens the phone or tablet appliance-selection screen,
 * finishes the given home activity and terminates the update manager.
 */
package it.pelralix.core.appliances;

import android.content.DialogInterface;
import android.content.Intent;

import it.pelralix.core.activities.enrollment.NRLM_01_01_SelectApplianceActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_01_SelectAppliancePhoneActivityPart2;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyUpdateManager;

class ApplianceSelectionDialogListener implements DialogInterface.OnClickListener {
	

		final APP_01_HomeActivity activity;

		ApplianceSelectionDialogListener(APP_01_HomeActivity activity)
	    {
	      this.activity = activity;
	    }

	    @Override
	    public void onClick(DialogInterface dialog, int which)
	    {
	      Intent localIntent = new Intent(this.activity, Utility.detectPhone(NRLM_01_01_SelectApplianceActivity.class, NRLM_01_01_SelectAppliancePhoneActivityPart2.class, this.activity));
	      this.activity.startActivity(localIntent);
	      // The home activity is finished immediately, so it does not stay behind the selection
	      // screen.
	      this.activity.finish();
	      CandyUpdateManager.terminate();
	      this.activity.overridePendingTransition(0, 0);

	    }
}
