/*
 * Phone variant of the splash screen. It gets its layout from the early return in Splash.onCreate,
 * then marks the app as phone. In onResume it loads the phone image before the parent resets the
 * readiness counters and starts its waits. Readiness counting and navigation are entirely
 * inherited.
 */
package it.pelralix.core.activities;

import android.os.Bundle;
import android.widget.ImageView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyReachabilityDelegateInterface;
import it.pelralix.core.connectionmanager.CandyReachabilityStatusChangeInterface;
import it.pelralix.core.datamanager.CandyDataManagerInterface;

public class SplashPhone extends Splash implements CandyDataManagerInterface, CandyReachabilityDelegateInterface, CandyReachabilityStatusChangeInterface{

	private static final String LOG_SOURCE = "[splash]";

    /**
     * Shadows Splash.waitersCount; notifyReady counts with the parent's field, not this one.
     */
    int waitersCount = 0;
	private ImageView splash;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Utility.getApplication(this);
		CandyApplication.isPhone = true;
	}

	@Override
	protected void onResume() {
		// The image is loaded on every resume and cleared in onStop, so it is held only while the
		// screen is visible.
		splash = 	(ImageView)findViewById(R.id.splash_place);
		CandyMemoryTool.postLoadImage(splash, getResources(), R.drawable.phone_splash, "splash phone", CandyMemoryTool.getContext(this), false);
		
		super.onResume();
		}

	@Override
	protected void onStop() {
		// The image is cleared before the parent's onStop, which also clears the same view found
		// by id.
		splash.setImageBitmap(null);
		super.onStop();
	}
}
