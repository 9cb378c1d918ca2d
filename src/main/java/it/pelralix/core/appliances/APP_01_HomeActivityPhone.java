/*
 * Phone variant of the home screen, adding background images and a voice shortcut to the shared
 * home logic. initUI loads three images, and onDestroy releases the same ones. The logo is loaded
 * only when isRosieres is false, and onDestroy applies the same check. A click on btnSpeak
 * launches the platform speech recognizer. If the first recognized phrase contains "lavatrice", a
 * one-shot timer fires 500 ms later and opens the appliance stored under "washer" on the UI
 * thread.
 */
package it.pelralix.core.appliances;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.connectionmanager.CandyReachabilityStatusChangeInterface;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceInfterface;
import it.pelralix.core.models.appliances.CandyAppliance;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class APP_01_HomeActivityPhone extends APP_01_HomeActivity implements
		View.OnClickListener, CandyApplianceInfterface,
		CandyReachabilityStatusChangeInterface {

	private ImageView phoneBG, simplyLogo;
	private ImageView shelfimage;

	protected void initUI() {
		super.initUI();
		phoneBG = (ImageView) findViewById(R.id.activity_hme_home_phone_bg);

		simplyLogo = (ImageView) findViewById(R.id.activity_hme_home_simplify_container);

		this.shelfimage = (ImageView) findViewById(R.id.activity_hme_home_shelfimage);

		// The logo is loaded only when isRosieres is false; onDestroy repeats this check so it
		// recycles only what was loaded.
		if (!CandyApplication.isRosieres(this)) {
			CandyMemoryTool.postLoadImage(simplyLogo, getResources(),
					R.drawable.brand_logo, "simplyfi logo", this, false);
		}

		CandyMemoryTool.postLoadImage(phoneBG, getResources(),
				R.drawable.phone_background, "app_home bg", this, false);
		CandyMemoryTool.postLoadImage(this.shelfimage, getResources(),
				R.drawable.phone_foreground_home, "foregroind_home", this,
				false);
	}

	@Override
	protected void onDestroy() {

		if (!CandyApplication.isRosieres(this)) {
			CandyMemoryTool.recycleImage(simplyLogo);
		}

		// Images are recycled before the references are dropped and before super.onDestroy runs.
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(this.shelfimage);

		phoneBG = null;
		this.simplyLogo = null;
		this.shelfimage = null;

		super.onDestroy();
	}

	private ImageButton btnSpeak;
	/**
	 * Request code 0 ties the speech recognizer launch to the matching check in onActivityResult.
	 */
	private int SPEECH_REQUEST_CODE = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == this.btnSpeak) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			startActivityForResult(intent, SPEECH_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
			List<String> result = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first result is checked, which the recognizer returns as its best match.
			// The test is a substring match, so "lavatrice" anywhere in the spoken phrase counts.
			if (result.get(0).contains("lavatrice")) {
				// The timer fires once after 500 ms on its own thread, then cancels itself so that
				// thread ends.
				final Timer timer = new Timer();

				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						__goSettings();
						timer.cancel();
					}
				};
				timer.schedule(timerTask, 500);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void __goSettings() {
		// The timer runs off the UI thread, so the navigation is posted back to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The key "washer" is used both for the lookup and as the type passed to
				// onClickedAppliance.
				CandyAppliance appliance = CandyDataManager.configuredAppliances
						.get("washer");
				onClickedAppliance("washer", appliance, null, true);
			}
		});
	}
}
