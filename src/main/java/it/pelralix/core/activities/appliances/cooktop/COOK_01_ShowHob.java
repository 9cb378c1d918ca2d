/*
 * Shows the hob's zones, the child-lock state and the timer. Zones 0 and 1 form the left side and
 * zones 2 and 3 the right; each side is drawn either as one combined view or as two single-zone
 * views inside a container. onResume redraws through updateStatus and then registers as status
 * delegate, and each onStatusUpdated callback redraws again. In demo mode updateStatus replaces
 * the model's zones with ones parsed from the HobDemoValues JSON and sets fixed lock and timer
 * values. Tablets also get a horizontal strip of the other configured appliances.
 */
package it.pelralix.core.activities.appliances.cooktop;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyHobModelFactory;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyHobSingleView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyCookStatus;
import it.pelralix.core.models.appliances.CandyCooktop;
import it.pelralix.core.models.appliances.CandyHobModel;
import it.pelralix.core.models.appliances.CandyHobZone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class COOK_01_ShowHob extends CandyFragmentActivity implements View.OnClickListener , CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface{
	/**
	 * Only set on tablets, where the appliance strip exists.
	 */
	private LinearLayout scrollAppliance;
	
	private TextView childLockLabel;
	private TextView timerLabel;
	
	private ImageButton imageButtonBack;
	private TextView txtBack;
	
	/**
	 * Left-side views: combiHob1 for a combined side, or simplyContainer1 holding simplyZone01 and
	 * simplyZone02.
	 */
	private CandyHobSingleView combiHob1;
	private LinearLayout simplyContainer1;
	private CandyHobSingleView simplyZone01;
	private CandyHobSingleView simplyZone02;
	
	/**
	 * Right-side views, mirroring the left with combiHob2, simplyContainer2, simplyZone03 and
	 * simplyZone04.
	 */
	private CandyHobSingleView combiHob2;
	private LinearLayout simplyContainer2;
	private CandyHobSingleView simplyZone03;
	private CandyHobSingleView simplyZone04;
	
	private CandyCooktop hob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cook_01_hob);
		hob = Utility.getSharedDataManager(this).getCooktop();
		this.initUI();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_hob_info");
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Drawing before registering means the first frame uses the model's current state, even if
		// no callback arrives.
		updateStatus();
		hob.registerStatusDelegate(this);
		hob.registerFoundStatusDelegate(this);
	}

	@SuppressWarnings("unchecked")
	protected void initUI() {
		// Tablet only: fills the strip with views from the configured appliances for the "hob"
		// context and hides the scroll bar.
		if (Utility.isPhone(this) == false) {
			scrollAppliance = (LinearLayout) this
					.findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
			
			List<CandyApplianceView> views = CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances,"hob", this);

			for(CandyApplianceView view: views){
				scrollAppliance.addView(view);
			}
			HorizontalScrollView scroll = (HorizontalScrollView) this.findViewById(R.id.activity_cook_01_hob_scroll_appliances);
			CandyUIUtility.hideScrollbar(scroll);
			// The size adjustment is posted so that it runs after the added views are attached,
			// not during onCreate.
			scrollAppliance.post(new Runnable() {

				@Override
				public void run() {
					CandyUIUtility.adjustAppliancesView(scrollAppliance,
							COOK_01_ShowHob.this);
				}
			});
		}

		combiHob1 = (CandyHobSingleView) this
				.findViewById(R.id.activity_cook_01_combi_1);
		simplyContainer1 = (LinearLayout) this
				.findViewById(R.id.activity_cook_01_simply_1);
		simplyZone01 = (CandyHobSingleView) this
				.findViewById(R.id.activity_cook_01_simply_1_zone_1);
		simplyZone02 = (CandyHobSingleView) this
				.findViewById(R.id.activity_cook_01_simply_1_zone_2);

		combiHob2 = (CandyHobSingleView) this
				.findViewById(R.id.activity_cook_01_combi_2);
		simplyContainer2 = (LinearLayout) this
				.findViewById(R.id.activity_cook_01_simply_2);
		simplyZone03 = (CandyHobSingleView) this
				.findViewById(R.id.activity_cook_01_simply_2_zone_1);
		simplyZone04 = (CandyHobSingleView) this
				.findViewById(R.id.activity_cook_01_simply_2_zone_2);
		
		// Every hob view is flagged for phone layout before any model is applied to it.
		if (Utility.isPhone(this) ) {
			combiHob1.isPhone = true;
			simplyZone01.isPhone = true;
			simplyZone02.isPhone = true;
			combiHob2.isPhone = true;
			simplyZone03.isPhone = true;
			simplyZone04.isPhone = true;
		}

		imageButtonBack = (ImageButton) this
				.findViewById(R.id.activity_cook_01_hob_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		
		childLockLabel = (TextView) findViewById(R.id.activity_cook_01_hob_childlock);
		CandyUIUtility.setFontCrosbell(childLockLabel,this);
		
		timerLabel = (TextView) findViewById(R.id.activity_cook_01_hob_timer);
		CandyUIUtility.setFontCrosbell(timerLabel,this);
		
		txtBack = (TextView) this.findViewById(R.id.activity_cook_01_hob_text_back);
		CandyUIUtility.setFontBackButton(txtBack, this);
		
		CandyUIUtility.initEnergy(this, false);
	}

	/**
	 * Rebuilds all views from the model. Empty or null zones leave the screen untouched; otherwise
	 * at least four zones are expected, because indexes 0 to 3 are read directly.
	 */
	private void updateStatus() {
		if (CandyApplication.isDemo(getApplicationContext())) {
			hob.zones = demoValues();
			hob.isLocked = false;
			hob.hours = 12;
			hob.minutes = 30;
		}

		if(hob.zones == null || hob.zones.size() == 0){
			return;
		}
		
		CandyHobZone zoneLeftDirt = hob.zones.get(0);
		CandyHobZone zoneLeftClean = hob.zones.get(1);
		// Only the first zone of a pair decides the layout; when it is combined, the second zone
		// of that side is not drawn.
		if (zoneLeftDirt.isCombined) {
			updateZoneCombined(0, zoneLeftDirt);
		} else {
			updateZoneSingle(0, zoneLeftDirt, zoneLeftClean);
		}

		CandyHobZone zoneRightDirt = hob.zones.get(2);
		CandyHobZone zoneRightClean = hob.zones.get(3);
		if (zoneRightDirt.isCombined) {
			updateZoneCombined(1, zoneRightDirt);
		} else {
			updateZoneSingle(1, zoneRightDirt, zoneRightClean);
		}

		// The ON or OFF word is uppercased and inserted into the child-lock template.
		String status = this.getString(hob.isLocked ? R.string.HOB_CHILD_LOCK_ON : R.string.HOB_CHILD_LOCK_OFF).toUpperCase();
		String title = CandyStringUtility.internationalize(getApplicationContext(), R.string.HOB_CHILD_LOCK, new String[] { status });
		childLockLabel.setText(title);

		
		// The timer shows when either part is non-zero; the demo values of 12 hours and 30 minutes
		// show it, while 0 and 0 hide it.
		if (hob.hours != 0 || hob.minutes != 0) {
			this.timerLabel.setVisibility(View.VISIBLE);
			timerLabel.setText(CandyStringUtility.precededBy0(hob.hours) + ":"	+ CandyStringUtility.precededBy0(hob.minutes));
		} else {
			timerLabel.setVisibility(View.GONE);
		}

	}

	/**
	 * Index 0 maps to the left views and 1 to the right; no other index is mapped.
	 */
	private void updateZoneCombined(int index, CandyHobZone zone) {
		LinearLayout simplyContainer = null;
		CandyHobSingleView hobView = null;

		if (index == 0) {
			simplyContainer = simplyContainer1;
			hobView = combiHob1;
		} else if (index == 1) {
			simplyContainer = simplyContainer2;
			hobView = combiHob2;
		}

		// The single-zone container for that side is hidden so only the combined view shows.
		simplyContainer.setVisibility(View.GONE);

		CandyHobModel model = CandyHobModelFactory.getHobModel(zone);
		// The view's combined flag is forced here, whatever the factory produced.
		model.isCombined = true;
		hobView.updateWithModel(model);
		hobView.setVisibility(View.VISIBLE);
	}

	private void updateZoneSingle(int index, CandyHobZone zone1,
			CandyHobZone zone2) {
		
		LinearLayout simplyContainer = null;
		CandyHobSingleView hobCombView = null, zoneView1 = null, zoneView2 = null;

		if (index == 0) {
			simplyContainer = simplyContainer1;
			hobCombView = combiHob1;
			zoneView1 = simplyZone01;
			zoneView2 = simplyZone02;
		} else if (index == 1) {
			simplyContainer = simplyContainer2;
			hobCombView = combiHob2;
			zoneView1 = simplyZone03;
			zoneView2 = simplyZone04;
		}

		// The combined view is hidden first, and the container is shown only after both zone views
		// hold their models.
		hobCombView.setVisibility(View.GONE);

		
		
		CandyHobModel model1 = CandyHobModelFactory.getHobModel(zone1);
		model1.isCombined = false;
		zoneView1.updateWithModel(model1);

		CandyHobModel model2 = CandyHobModelFactory.getHobModel(zone2);
		model2.isCombined = false;
		zoneView2.updateWithModel(model2);

		simplyContainer.setVisibility(View.VISIBLE);
	}

	
	@Override
	public void onClick(View view) {
		// Only the back button is handled; hob views have no listener here.
		if (view == imageButtonBack ) {
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onStatusUpdated() {
		updateStatus();
	}
	
	/**
	 * Failures are ignored and the last drawn state remains on screen.
	 */
	@Override
	public void onStatusUpdateFailed(Throwable error) {
		
	}
	

	/**
	 * Parses the demo JSON into a cook status and converts it to zones. If parsing throws, null is
	 * passed on to statusWithResponse; the cast assumes it returns a CandyCookStatus.
	 */
	private ArrayList<CandyHobZone> demoValues() {
		JSONObject obj = null;
		try {
			obj = new JSONObject(HobDemoValues.demoValue);

		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}

		CandyCookStatus status = (CandyCookStatus) CandyCookStatus
				.statusWithResponse(obj);
		ArrayList<CandyHobZone> zones = CandyCooktop.getZonesFromStatus(status);
		return zones;
	}


	/**
	 * Found-status changes do not alter this screen.
	 */
	@Override
	public void onStatusApplianceChanged(String description) {
		
	}

}
