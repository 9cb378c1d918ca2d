/*
 * Static helpers for the NFC enrollment screens: they fill the appliance header, map an appliance
 * type string to a phone icon, decide which enrollment options a type or appliance allows, turn a
 * download menu name into a localized label, and leave the flow for the home screen. The pending
 * appliance type is read from CandyDataManager's enrollment temp type. Both exit methods set
 * CandyApplication.completedEnrollment and clear the "enrolling.appliance" status before they
 * start the home activity.
 */
package it.pelralix.core.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;

public class NFCUIUtility {

	public static void initApplianceNFCHeader(Activity activity){
		try {

			String type = CandyDataManager.getEnrollmentTempType(activity);

			// With no stored type the header falls back to "washer-nfc", which both the localized
			// name and getApplianceImage then use.
			if (TextUtils.isEmpty(type)){
				type = "washer-nfc";

			}
			String name = CandyStringUtility.localizeAppliance(type, activity);

			TextView nameTextView = WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_appliance_label, activity);
			nameTextView.setText(name);

			ImageView applianceImageView = (ImageView) activity.findViewById(R.id.nrlm_nfc_01_01_appliance_image);

			int imageId = getApplianceImage(type);
            Picasso.with(activity.getApplicationContext()).load(imageId).noFade().into(applianceImageView);

			CandyUIUtility.setFontCrosbell(nameTextView, activity);

		} catch (Exception e) {
			// Any failure, such as a view missing from the current layout, is only printed, and
			// the header is left partly filled.
			e.printStackTrace();

		}


	}


	/**
	 * Known types map to their own icons, while "washer-nfc" and any unmatched type share the
	 * washer icon. A null type makes the String switch throw NullPointerException.
	 */
	public static int getApplianceImage(String type){

		switch (type){
			case "washer" : 
					return R.drawable.icon_washer_phone;
			case "washer-nfc" : 
					return R.drawable.icon_washer_phone;
			case "dishwasher" :
					return R.drawable.icon_dishwasher_phone;
			case "fridge" :
					return R.drawable.icon_fridge_phone;
			case "hood" :
					return R.drawable.icon_hood_phone;
			case "hob" :
					return R.drawable.icon_stove_phone;
			case "microwave" :
					return R.drawable.icon_mwoven;
			case "oven" :
					return R.drawable.icon_oven_phone;
			case "tumble_dryer" :
					return R.drawable.icon_tumbledryer_phone;
			case "chest_freezer" :
					return R.drawable.icon_chestfreezer;
			case "vacuum_cleaner" :
					return  R.drawable.icon_aspirapolvere;
			default :
					return R.drawable.icon_washer_phone;
		}
	}

	public static boolean canEnrollDNG(CandyAppliance appliance){
		return !appliance.plusPromo;
	}

	/**
	 * The check ignores case, so "Fridge" passes like "fridge". Any other type, including "hood"
	 * or "oven", returns false, and a null type throws.
	 */
	public static boolean canEnrollOutdoor(String type){
		return type.equalsIgnoreCase("washer") || type.equalsIgnoreCase("dishwasher") || type.equalsIgnoreCase("fridge") ||  type.equalsIgnoreCase("tumble_dryer");
	}

	@SuppressLint("DefaultLocale")
	public static String translateNFCDownloadMenu(String menu, Context context){

		if (menu == null){
			return "";
		}

		// Builds a resource key from the menu name, so "quick wash" becomes
		// "NFC_PROGRAMS_MENU_QUICK_WASH". Upper-casing uses the default locale, as the
		// DefaultLocale suppression allows. If the lookup throws, the untranslated menu is
		// returned instead.
		try { 	String menuId = "NFC_PROGRAMS_MENU_" + menu.toUpperCase().replace(" ", "_");
				return CandyStringUtility.localizedPrograName(menuId, context);

		} catch (Exception e){

		}	
		return menu;
	}

	public static void initTabletEnrollAppliances(Activity activity){
		try {

			// Brings the appliance scroll area above its siblings, then fills the shelf into its
			// insertion layout for the stored temp type. Any exception is swallowed, and the
			// screen stays as it was at that point.
			activity.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances).bringToFront();
			LinearLayout insertionPoint = (LinearLayout) activity.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances_insertpoint);
			String selectedApplianceType  = CandyDataManager.getEnrollmentTempType(activity);

			CandyUIUtility.prepareEnrollingShelf(activity, selectedApplianceType, insertionPoint);

		} catch (Exception e) {

		}	

	}

	/**
	 * Enrollment is flagged as finished and the enrolling status is dropped before navigation, so
	 * the home activity starts with that state. Utility.detectPhone picks that activity from the
	 * two home classes. Finishing and then passing 0,0 to overridePendingTransition closes this
	 * screen with no animation.
	 */
	public static void goHome(Activity activity){
		CandyApplication.completedEnrollment = true;
		CandyDataManager.removeStatus("enrolling.appliance", activity);
		activity.startActivity(new Intent(activity.getApplicationContext(), Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, activity)));
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}

	public static void editPersonalData(Activity activity){
		CandyApplication.completedEnrollment = true;
		CandyDataManager.removeStatus("enrolling.appliance", activity);
		Intent homeIntent = new Intent(activity.getApplicationContext(), Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, activity));
		// This is the same exit as goHome, but the extra carries the string "true", not a boolean,
		// so it has to be read with getStringExtra.
		homeIntent.putExtra("edit.personal", "true");
		activity.startActivity(homeIntent);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}

}
