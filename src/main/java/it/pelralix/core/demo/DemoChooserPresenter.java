/*
 * Runs a two-step demo picker: the user chooses an appliance kind, then a connectivity kind, in a
 * non-cancelable chooser dialog, and the matching demo activity is launched. The public choose
 * methods reset the stored choices and open the dialog. Washers first ask for washer or
 * washer_dryer; the other kinds go straight to the connectivity step. The dialog answers through
 * onSelectionConfirmed with the picked key and a step tag, which either opens the next dialog or
 * calls startDemoActivity. Labels and keys come from two builders whose arrays must stay
 * index-aligned. The view is cast to Context, Activity and CandyFragmentActivity, so it must be
 * all three.
 */
package it.pelralix.core.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DemoApplianceChooserFragment;
import it.pelralix.core.activities.appliances.dishwasher.DISH_00_ShowSelectedDishWasher;
import it.pelralix.core.activities.appliances.dishwasher.DISH_00_ShowSelectedDishWasherPhone;
import it.pelralix.core.activities.appliances.dualtech.fridge.FRDG_00_ShowSelectedFridgeDualtech;
import it.pelralix.core.activities.appliances.dualtech.fridge.FRDG_00_ShowSelectedFridgeDualtechPhone;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.TMBL_00_ShowSelectedTumbleDryerDualTech;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.TMBL_00_ShowSelectedTumbleDryerDualTechPhone;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDryerDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDryerDualTechPhone;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDualTechPhone;
import it.pelralix.core.activities.appliances.fridge.FRDG_00_ShowSelectedFridge;
import it.pelralix.core.activities.appliances.fridge.FRDG_00_ShowSelectedFridgePhone;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasher;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasherPhone;
import it.pelralix.core.axi.ui.activities.AxiWasherHomeActivity;
import it.pelralix.core.bianca.ui.activities.BiancaWasherHomeActivity;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.hnautilus.ui.activities.HNautilusWasherHomeActivity;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.nfc.activities.DSHW_NFC_00_ShowSelectedDishWasherPhone;
import it.pelralix.core.nfc.activities.DSWH_NFC_00_ShowSelectedDishwasher;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridge;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridgePhone;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryer;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasher;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;

public class DemoChooserPresenter implements DemoApplianceChooserFragment.DemoApplianceChooserFragmentInterface {

	/**
	 * Appliance key for the current run, such as "washer", "washer_dryer", "dishwasher", "fridge"
	 * or "tumble_dryer". It is set by a choose method or by the first dialog step, and is null
	 * after reset.
	 */
	private String applianceType;
	/**
	 * Connectivity key picked in the second dialog step; it is one of the CONN_ constants below.
	 */
	private String connType;

	/**
	 * Keys returned by the connectivity dialog. The launch methods compare them
	 * case-insensitively, so the casing of these values does not matter for routing.
	 */
	public static final String CONN_WIFI = "wifi";
	public static final String CONN_NFC = "nfc";
	public static final String CONN_DUAL = "dual";
	public static final String CONN_WIFIBLE = "wifible";

	/**
	 * Host screen; it is null after onDestroy, and then every path through getContext or
	 * getActivity fails.
	 */
	private DemoChooserPresenterInterface view;

	/**
	 * Dialog currently shown; it is replaced on each step and cleared when the dialog answers.
	 */
	private DemoApplianceChooserFragment chooserFragment;

	// **************** PRIVATE CONSTANS **************** //

	private static final String APPLIANCE_TYPE = "APPLIANCE_TYPE";
	/**
	 * Step tags stored under "type" in the dialog arguments and handed back in the callbacks, so
	 * the presenter knows which question was answered.
	 */
	private static final String APPLIANCE_CONN = "APPLIANCE_CONNECTIVITY";

	// **************** INIT **************** //

	public DemoChooserPresenter(DemoChooserPresenterInterface view) {
		this.view = view;
	}

	// **************** GETTERS and SETTERS **************** //

	private Context getContext() {
		// Throws ClassCastException if the view is not a Context; the same holds for getActivity
		// below.
		return (Context) view;
	}

	private Activity getActivity() {
		return (Activity) view;
	}

	// **************** LIFECYCLE **************** //

	public void onDestroy() {
		// Releases the host screen so the presenter does not keep it alive. No choose method
		// should be called after this.
		view = null;
	}

	// **************** CHOOSING FOR DEMO PURPOSE **************** //

	public void chooseWasherType() {
		// Washers take the extra sub-type step. The keys "washer" and "washer_dryer" become
		// applianceType in onSelectionConfirmed, and each sits at the same index as its label.
		reset();
		showChooserFragment(getContext().getString(R.string.NFC_CHOOSE_APPLIANCE), APPLIANCE_TYPE,
				new String[]{getContext().getString(R.string.GEN_WASHER), getContext().getString(R.string.GEN_WASHER_DRYER)},
				new String[]{"washer", "washer_dryer"});
	}

	public void chooseDishWasherType() {
		reset();
		// Setting the type here skips the sub-type step, so the first dialog already asks for
		// connectivity.
		applianceType = "dishwasher";
		String[] labels = getConnectionsLabels(applianceType);
		String[] keys = getConnectionsKeys(applianceType);
		showChooserFragment(getContext().getString(R.string.NFC_CHOOSE_MODEL), APPLIANCE_CONN, labels, keys);
	}

	public void chooseFridgeType() {
		reset();
		applianceType = "fridge";
		String[] labels = getConnectionsLabels(applianceType);
		String[] keys = getConnectionsKeys(applianceType);
		showChooserFragment(getContext().getString(R.string.NFC_CHOOSE_MODEL), APPLIANCE_CONN, labels, keys);
	}

	/**
	 * Same flow as the dishwasher and fridge methods, with the "tumble_dryer" key.
	 */
	public void choosetTumbleDryer() {
		reset();
		applianceType = "tumble_dryer";
		String[] labels = getConnectionsLabels(applianceType);
		String[] keys = getConnectionsKeys(applianceType);
		showChooserFragment(getContext().getString(R.string.NFC_CHOOSE_MODEL), APPLIANCE_CONN, labels, keys);
	}

	// **************** UTILITY PRIVATE METHODS **************** //

	private void reset() {
		// Clearing both choices keeps a connectivity picked in an earlier run from leaking into a
		// new one.
		this.applianceType = null;
		this.connType = null;
	}

	/**
	 * The labels and objects arrays must have the same length and order, because the dialog gets
	 * them as "labels" and "keys". The responder is set directly on the fragment so that both
	 * callbacks come back to this presenter. The dialog is shown with an empty tag.
	 */
	private void showChooserFragment(String title, String type, String[] labels, String[] objects) {
		chooserFragment = new DemoApplianceChooserFragment();
		chooserFragment.responder = this;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("type", type);
		bundle.putStringArray("labels", labels);
		bundle.putStringArray("keys", objects);
		chooserFragment.setArguments(bundle);
		chooserFragment.setCancelable(false);
		FragmentManager supportFragmentManager = ((CandyFragmentActivity)view).getSupportFragmentManager();
		chooserFragment.show(supportFragmentManager, "");
	}

	// **************** INTERFACE IMPLEMENTATIONS **************** //

	@Override
	public void onSelectionCanceled(String type) {
		// UI & Logic
		this.chooserFragment = null;
	}

	@Override
	public void onSelectionConfirmed(String appliance, String type) {
		// UI & Logic
		this.chooserFragment = null;
		// An answer without a step tag is ignored; only chooserFragment has been cleared.
		if (type == null) return;
		// First step answered: here appliance holds a sub-type key, and the connectivity options
		// are built for that sub-type.
		if (type.equalsIgnoreCase(APPLIANCE_TYPE)) {
			this.applianceType = appliance;
			showChooserFragment(getContext().getString(R.string.NFC_CHOOSE_MODEL), APPLIANCE_CONN,
					getConnectionsLabels(appliance), getConnectionsKeys(appliance));

		} else if (type.equalsIgnoreCase(APPLIANCE_CONN)) {
			// Second step answered: here appliance holds a CONN_ key, and it is paired with the
			// stored applianceType to launch the demo.
			this.connType = appliance;
			// start appliance activity
			startDemoActivity(this.applianceType, this.connType);
		}
	}

	// **************** START DEMO ACTIVITIES **************** //

	private void startDemoActivity(String applianceType, String connectionType) {

		// save the demo data in CandyApplication
		CandyApplication.getInstance().applianceTypeDemo = applianceType;
		// Both values are kept on the application singleton so the launched demo screens can read
		// which demo is running.
		CandyApplication.getInstance().connTypeDemo = connectionType;

		// The family checks are tried in this order. A type that matches none of them launches
		// nothing.
		if (CandyWasher.isWasherFamily(applianceType)) {
			startDemoWasherActivity(connectionType);
		} else if (CandyDishWasher.isDishWasherFamily(applianceType)) {
			startDemoDishWasherActivity(connectionType);
		} else if (CandyFridge.isFridgeFamily(applianceType)) {
			startDemoFridgeActivity(connectionType);
		} else if (CandyTumbleDryerDualTech.isTumbleDryerFamily(applianceType)) {
			startDemoTumbleDryerActivity(connectionType);
		}
	}

	/**
	 * An NFC, dual or wifible choice that matches a branch starts its screen and returns. Anything
	 * else falls through to the standard block at the end. For example, "wifi" with "washer"
	 * reaches the standard block and opens the plain washer screen.
	 */
	private void startDemoWasherActivity(String connection) {
		if (connection.equalsIgnoreCase(CONN_NFC)) {
			// The Jinling check must come before the plain "washer" branch. Otherwise a Jinling
			// washer would get "washer" instead of "washer_fat" as its WASHER_TYPE extra.
			if (this.applianceType.equalsIgnoreCase("washer") && CandyApplication.isJinling(getContext())) {
				// Utility.detectPhone picks between the tablet class and the Phone class for the
				// current device.
				Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(WSHR_NFC_00_ShowSelectedWasher.class, WSHR_NFC_00_ShowSelectedWasherPhone.class, getContext()));
				intent.putExtra("WASHER_TYPE", "washer_fat");
				getActivity().startActivity(intent);
				// A zero enter and exit animation makes the screen switch with no transition;
				// every launch in this class does the same.
				getActivity().overridePendingTransition(0, 0);
				return;
			} else if (this.applianceType.equalsIgnoreCase("washer")) {
				Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(WSHR_NFC_00_ShowSelectedWasher.class, WSHR_NFC_00_ShowSelectedWasherPhone.class, getContext()));
				intent.putExtra("WASHER_TYPE", "washer");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				return;
			} else if (this.applianceType.equalsIgnoreCase("washer_dryer")) {
				Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(WSHR_NFC_00_ShowSelectedWasher.class, WSHR_NFC_00_ShowSelectedWasherPhone.class, getContext()));
				intent.putExtra("WASHER_TYPE", "washer_dryer");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				return;
			}
		} else if (connection.equalsIgnoreCase(CONN_DUAL)) {
			if (this.applianceType.equalsIgnoreCase("washer")) {
				Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(WSHR_00_ShowSelectedWasherDualTech.class, WSHR_00_ShowSelectedWasherDualTechPhone.class, getContext()));
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				return;
			} else if (this.applianceType.equalsIgnoreCase("washer_dryer")) {
				Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(WSHR_00_ShowSelectedWasherDryerDualTech.class, WSHR_00_ShowSelectedWasherDryerDualTechPhone.class, getContext()));
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				return;
			}
		} else if (connection.equalsIgnoreCase(CONN_WIFIBLE)) {
			if (this.applianceType.equalsIgnoreCase("washer")) {
				// Washer and washer_dryer open the same home screen, with the class chosen by
				// CandyApplication.isCandy.
				Intent intent = new Intent(getActivity().getApplicationContext(), CandyApplication.isCandy() ? BiancaWasherHomeActivity.class : AxiWasherHomeActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				return;
			} else if (this.applianceType.equalsIgnoreCase("washer_dryer")) {
				Intent intent = new Intent(getActivity().getApplicationContext(), CandyApplication.isCandy() ? BiancaWasherHomeActivity.class : AxiWasherHomeActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				return;
			}
		}

		// standard
		if (this.applianceType.equalsIgnoreCase("washer")) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(WSHR_00_ShowSelectedWasher.class, WSHR_00_ShowSelectedWasherPhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
			return;
		} else if (this.applianceType.equalsIgnoreCase("washer_dryer")) {
		}
	}

	/**
	 * NFC and Wi-Fi are the only connectivities handled here; dual or wifible keys start nothing.
	 */
	private void startDemoDishWasherActivity(String connection) {
		if (connection.equalsIgnoreCase(CONN_NFC)) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(DSWH_NFC_00_ShowSelectedDishwasher.class, DSHW_NFC_00_ShowSelectedDishWasherPhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		} else if (connection.equalsIgnoreCase(CONN_WIFI) && Utility.getSharedDataManager(getContext()).getDishWasher() instanceof it.pelralix.core.nautilus.model.DishWasher) {
			Intent intent = new Intent(getActivity().getApplicationContext(), HNautilusWasherHomeActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
			return;
		} else if (connection.equalsIgnoreCase(CONN_WIFI)) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(DISH_00_ShowSelectedDishWasher.class, DISH_00_ShowSelectedDishWasherPhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		}
	}

	/**
	 * Three routes exist: NFC, Wi-Fi and dual each open their own fridge screen, and other keys
	 * start nothing.
	 */
	private void startDemoFridgeActivity(String connection) {
		if (connection.equalsIgnoreCase(CONN_NFC)) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(FRDG_NFC_00_ShowSelectedFridge.class, FRDG_NFC_00_ShowSelectedFridgePhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		} else if (connection.equalsIgnoreCase(CONN_WIFI)) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(FRDG_00_ShowSelectedFridge.class, FRDG_00_ShowSelectedFridgePhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		} else if (connection.equalsIgnoreCase(CONN_DUAL)) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(FRDG_00_ShowSelectedFridgeDualtech.class, FRDG_00_ShowSelectedFridgeDualtechPhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		}
	}

	/**
	 * Only NFC and dual are routed, which matches the two keys that getConnectionsKeys offers for
	 * tumble dryers.
	 */
	private void startDemoTumbleDryerActivity(String connection) {
		if (connection.equalsIgnoreCase(CONN_NFC)) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(TMBD_NFC_00_ShowSelectedTumbleDryer.class, TMBD_NFC_00_ShowSelectedTumbleDryerPhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		} else if (connection.equalsIgnoreCase(CONN_DUAL)) {
			Intent intent = new Intent(getActivity().getApplicationContext(), Utility.detectPhone(TMBL_00_ShowSelectedTumbleDryerDualTech.class, TMBL_00_ShowSelectedTumbleDryerDualTechPhone.class, getContext()));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
		}
	}

	// **************** DEFINING CONNECTIVITIES **************** //

	private String[] getConnectionsLabels(String type) {
		// Builds the dialog labels. For each case, the order must match the key order in
		// getConnectionsKeys, since a pick is returned by position.
		String[] sList;
		if (CandyWasher.isWasherFamily(type)) {
			// Hoover lists Bianca first because its keys start with CONN_WIFIBLE, then NFC, Wi-Fi
			// and dual tech.
			if (CandyApplication.isHoover(getContext())) {
				sList = new String[]{getContext().getString(R.string.CNY_BIANCA),
						getContext().getString(R.string.NFC_GEN_NFC), getContext().getString(R.string.NFC_GEN_WIFI),
						getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH)};
			} else if (CandyApplication.isJinling(getContext())) {
				sList = new String[]{getContext().getString(R.string.NFC_GEN_NFC), getContext().getString(R.string.NFC_GEN_WIFI)};
				// Jinling washer_dryer replaces the NFC and Wi-Fi pair with a single dual tech
				// option. Its key list below becomes {CONN_DUAL}, and startDemoWasherActivity then
				// opens the washer dryer dual tech screen.
				if (type.equalsIgnoreCase("washer_dryer"))
					sList = new String[]{getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH)};
			} else if (CandyApplication.isRosieres(getContext())) {
				sList = new String[]{getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH)};
			} else {
			// The default brand ends with Bianca, matching CONN_WIFIBLE as the last key.
			sList = new String[]{
					getContext().getString(R.string.NFC_GEN_NFC),
					getContext().getString(R.string.NFC_GEN_WIFI),
					getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH),
					getContext().getString(R.string.CNY_BIANCA)
			};
			}
		} else if (CandyDishWasher.isDishWasherFamily(type)) {
			if (CandyApplication.isRosieres(getContext())) {
				sList = new String[]{getContext().getString(R.string.NFC_GEN_NFC),
						getContext().getString(R.string.NFC_GEN_WIFI)};
			} else {
				sList = new String[]{getContext().getString(R.string.NFC_GEN_NFC),
						getContext().getString(R.string.NFC_GEN_WIFI)};
			}
		} else if (CandyFridge.isFridgeFamily(type)) {
			if (CandyApplication.isRosieres(getContext())) {
				sList = new String[]{getContext().getString(R.string.NFC_GEN_NFC),
						getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH)};
			} else {
				sList = new String[]{getContext().getString(R.string.NFC_GEN_NFC), getContext().getString(R.string.NFC_GEN_WIFI),
						getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH)};
			}
		} else if (CandyTumbleDryerDualTech.isTumbleDryerFamily(type)){
			// The trailing comma adds no element, so the array holds two labels: NFC and dual
			// tech.
			sList = new String[]{
					getContext().getString(R.string.NFC_GEN_NFC),
					getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH),
			};
		} else {
			// Used for types that match none of the four families.
			sList = new String[]{
					getContext().getString(R.string.NFC_GEN_NFC),
					getContext().getString(R.string.NFC_GEN_WIFI),
					getContext().getString(R.string.ESY_ENR_TECH_NAME_DUAL_TECH)};
		}
		return sList;
	}

	/**
	 * Returns the CONN_ keys, in label order, for the options built by getConnectionsLabels for
	 * the same type and brand.
	 */
	private String[] getConnectionsKeys(String type) {
		String[] sList;
		if (CandyWasher.isWasherFamily(type)) {
			if (CandyApplication.isHoover(getContext())) {
				// Hoover order is wifible, NFC, Wi-Fi, dual, matching its labels led by Bianca.
				sList = new String[]{CONN_WIFIBLE, CONN_NFC, CONN_WIFI, CONN_DUAL};
			} else if (CandyApplication.isJinling(getContext())) {
				sList = new String[]{CONN_NFC, CONN_WIFI};
				// Jinling washer_dryer gets only the dual key, as its labels show only dual tech.
				if (type.equalsIgnoreCase("washer_dryer")) sList = new String[]{CONN_DUAL};
			} else if (CandyApplication.isRosieres(getContext())) {
				sList = new String[]{CONN_DUAL};
			} else {
				sList = new String[]{CONN_NFC, CONN_WIFI, CONN_DUAL, CONN_WIFIBLE};
			}
		} else if (CandyFridge.isFridgeFamily(type)) {
			if (CandyApplication.isRosieres(getContext())) {
				// Rosieres fridges offer NFC and dual only, the same two entries as their labels.
				sList = new String[]{CONN_NFC, CONN_DUAL};
			} else {
				sList = new String[]{CONN_NFC, CONN_WIFI, CONN_DUAL};
			}
		} else if (CandyDishWasher.isDishWasherFamily(type)) {
			if (CandyApplication.isRosieres(getContext())) {
				sList = new String[]{CONN_NFC, CONN_WIFI};
			} else {
				sList = new String[]{CONN_NFC, CONN_WIFI};
			}
		} else if (CandyTumbleDryerDualTech.isTumbleDryerFamily(type)) {
			// Tumble dryers always get NFC and dual, regardless of brand.
			sList = new String[]{CONN_NFC, CONN_DUAL};
		} else {
			// Types matching none of the families get NFC and Wi-Fi keys.
			sList = new String[]{CONN_NFC, CONN_WIFI};
		}
		return sList;
	}

	// **************** INTERFACE **************** //

	public interface DemoChooserPresenterInterface {
	}

}
