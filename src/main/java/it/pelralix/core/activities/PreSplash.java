/*
 * Entry screen that shows a layout and, 500 ms after onStart, opens Splash or SplashPhone as
 * chosen by Utility.detectPhone, then finishes. onStop cancels the timer, so leaving before the
 * delay opens nothing. initONESignal is an empty hook called from onCreate.
 */
package it.pelralix.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class PreSplash extends Activity {

	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_splash);
		this.initONESignal();
	}

	public PreSplash() {
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		// attendo 500ms poi chiamo la splash
		timer = new Timer();
		// The TimerTask runs on the timer's background thread, not the main thread.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(),  Utility.detectPhone(Splash.class, SplashPhone.class, PreSplash.this));
				PreSplash.this.startActivity(intent);
				
				PreSplash.this.finish();
				overridePendingTransition(0, 0);
				
			}
			
		}, 500);
		
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// hook for subclasses
	protected void initONESignal() {
	}
}
