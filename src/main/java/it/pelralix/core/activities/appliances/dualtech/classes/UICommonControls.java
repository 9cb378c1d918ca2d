package it.pelralix.core.activities.appliances.dualtech.classes;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.programs.CandyWasherProgram;

/**
 * Static helpers that build the controls shared by the dual-tech, fridge and help screens: the
 * image buttons with their label (start, delay, back, next and generic ones), the appliance bar on
 * tablets and the header on phones, the program recap card, the parameter steppers, the steam
 * switch and the read-only banner and popup.
 * <p>
 * Every button container holds an ImageButton and its label TextView; the helpers look both up
 * inside the container, set the click listener on the ImageButton and return it, so callers
 * compare the clicked view against the returned button.
 */
public class UICommonControls {

	/**
	 * Told when the user closes the read-only popup; noMore is true when "don't show again" was
	 * ticked.
	 */
	public interface popupReadonlyInterface {
		void popupClose(boolean noMore);
	}

	private UICommonControls() {
	}

	/* ------------------------------------ */
	/* BUTTONS
	/* ------------------------------------ */

	/**
	 * Binds the image button and the label found in the container; the label keeps its text.
	 */
	public static ImageButton initCommonButton(View container, int imageButtonId, int labelId, View.OnClickListener listener, Context context) {
		ImageButton button = (ImageButton) container.findViewById(imageButtonId);
		button.setOnClickListener(listener);
		TextView label = (TextView) container.findViewById(labelId);
		if (label != null) {
			CandyUIUtility.setFontCrosbell(label, context);
		}
		return button;
	}

	/**
	 * As above, and sets the label text from a string resource.
	 */
	public static ImageButton initCommonButton(View container, int imageButtonId, int labelId, int textId, View.OnClickListener listener, Context context) {
		ImageButton button = initCommonButton(container, imageButtonId, labelId, listener, context);
		TextView label = (TextView) container.findViewById(labelId);
		if (label != null) {
			label.setText(textId);
		}
		return button;
	}

	public static ImageButton initStartButton(View container, View.OnClickListener listener, Context context) {
		return initCommonButton(container, R.id.start_imagebutton, R.id.start_label, R.string.GEN_START, listener, context);
	}

	public static ImageButton initStartDelayButton(View container, View.OnClickListener listener, Context context) {
		return initCommonButton(container, R.id.startdelay_imagebutton, R.id.startdelay_label, R.string.GEN_DELAY_START, listener, context);
	}

	public static ImageButton initBackButton(View container, View.OnClickListener listener, Context context) {
		return withArrowFont(initCommonButton(container, R.id.back_imagebutton, R.id.back_label, R.string.GEN_PREV, listener, context),
				(TextView) container.findViewById(R.id.back_label), false, context);
	}

	public static ImageButton initNextButton(View container, View.OnClickListener listener, Context context) {
		return withArrowFont(initCommonButton(container, R.id.next_imagebutton, R.id.next_label, R.string.GEN_NEXT, listener, context),
				(TextView) container.findViewById(R.id.next_label), true, context);
	}

	/** The back or next label (when the container has one) in its arrow-button font; the button itself. */
	private static ImageButton withArrowFont(ImageButton button, TextView label, boolean next, Context context) {
		if (label != null) {
			if (next) CandyUIUtility.setFontNextButton(label, context);
			else CandyUIUtility.setFontBackButton(label, context);
		}
		return button;
	}

	/**
	 * The phone layouts have a bare back image button in the header, with no label.
	 */
	public static ImageButton initBackButtonPhone(int imageButtonId, View.OnClickListener listener, Activity activity) {
		ImageButton button = (ImageButton) activity.findViewById(imageButtonId);
		button.setOnClickListener(listener);
		return button;
	}

	/* ------------------------------------ */
	/* HEADERS
	/* ------------------------------------ */

	/**
	 * Tablet bar of the configured appliances, with the one in use highlighted. The bar holds a
	 * LinearLayout (scroll_appliances_insertpoint) that receives one view per appliance type.
	 * Types written as "washer-nfc" name the washer family.
	 */
	public static void initTopAppliancesBar(int scrollId, String applianceType, final Activity activity) {
		View scroll = activity.findViewById(scrollId);
		if (scroll == null) {
			return;
		}
		scroll.bringToFront();
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setHorizontalScrollBarEnabled(false);

		final LinearLayout insertPoint = (LinearLayout) scroll.findViewById(R.id.scroll_appliances_insertpoint);
		String typeInUse = applianceType == null ? "" : applianceType.replace("-nfc", "");

		Utility.getSharedDataManager(activity);
		for (CandyApplianceView applianceView : CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, typeInUse, activity)) {
			insertPoint.addView(applianceView);
		}
		// Posted so the widths are shared out once the views are attached.
		insertPoint.post(new Runnable() {
			@Override
			public void run() {
				CandyUIUtility.adjustAppliancesView(insertPoint, activity);
			}
		});
	}

	/**
	 * Phone header of the control screens: the background image and the appliance icon.
	 */
	public static void initTopAppliancePhone(int backgroundId, int headerId, int iconId, Activity activity) {
		initPhoneHeader(backgroundId, headerId, iconId, "top appliance phone_background", activity);
	}

	/**
	 * Phone header of the status screens: the background image and the appliance icon.
	 */
	public static void initTopAppliancePhoneStatus(int backgroundId, int headerId, int iconId, Activity activity) {
		initPhoneHeader(backgroundId, headerId, iconId, "status appliance phone_background", activity);
	}

	private static void initPhoneHeader(int backgroundId, int headerId, int iconId, String tag, Activity activity) {
		ImageView background = (ImageView) activity.findViewById(backgroundId);
		if (background != null) {
			CandyMemoryTool.postLoadImage(background, activity.getResources(), R.drawable.phone_background, tag, activity, true);
		}

		View header = activity.findViewById(headerId);
		if (header == null) {
			return;
		}
		ImageView icon = header instanceof ImageView ? (ImageView) header : (ImageView) header.findViewById(R.id.phone_appliance_icon_large);
		if (icon != null) {
			icon.setImageResource(iconId);
		}
	}

	/* ------------------------------------ */
	/* PROGRAM CARD
	/* ------------------------------------ */

	/**
	 * Recap card of a program: title, description and up to six parameter lines (temperature,
	 * spin, soil, drying, steam, time, in the order the caller passes them). A null value hides
	 * its line.
	 */
	public static void initWasherCard(View card, String title, String description,
									  String param1, String param2, String param3,
									  String param4, String param5, String param6, Context context) {
		setCardText(card, R.id.program_title, title, context);
		setCardText(card, R.id.program_description, description, context);
		setCardParams(card, context, param1, param2, param3, param4, param5, param6);
	}

	/**
	 * The same card without the description line.
	 */
	public static void initWasherCardNoBasename(View card, String title,
												String param1, String param2, String param3,
												String param4, String param5, String param6, Context context) {
		setCardText(card, R.id.program_title, title, context);
		setCardText(card, R.id.program_description, null, context);
		setCardParams(card, context, param1, param2, param3, param4, param5, param6);
	}

	private static void setCardParams(View card, Context context, String... params) {
		final int[] ids = {R.id.line_1, R.id.line_2, R.id.line_3,
				R.id.line_4, R.id.line_5, R.id.line_6};
		for (int i = 0; i < ids.length; i++) {
			setCardText(card, ids[i], params[i], context);
		}
	}

	/**
	 * A null or empty text hides the line.
	 */
	private static void setCardText(View card, int id, String text, Context context) {
		TextView line = (TextView) card.findViewById(id);
		if (line == null) {
			return;
		}
		if (text == null || text.length() == 0) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
			line.setText(text);
			CandyUIUtility.setFontCrosbell(line, context);
		}
	}

	/* ------------------------------------ */
	/* PARAMETERS
	/* ------------------------------------ */

	/**
	 * A parameter row: title (the row's "text" label, which the phone screens may hide), optional
	 * icon (-1 for none) and the stepper, which is returned for the presenter to fill.
	 */
	public static CandyStepperView initWasherParamSelector(View selector, int titleId, int iconId, Context context) {
		TextView title = (TextView) selector.findViewById(R.id.text);
		if (title != null) {
			title.setText(context.getString(titleId).replace("__NL__", " "));
			CandyUIUtility.setFontCrosbell(title, context);
		}
		ImageView icon = (ImageView) selector.findViewById(R.id.param_icon);
		if (icon != null) {
			if (iconId == -1) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(iconId);
			}
		}
		return (CandyStepperView) selector.findViewById(R.id.param_stepper);
	}

	/**
	 * Soil stepper over the program's range; a previous choice inside the range is kept, anything
	 * else starts from the program default.
	 *
	 * @return the soil level shown
	 */
	public static int initStepperSoil(CandyStepperView stepper, CandyWasherProgram program, int selectedSoil, CandyStepperInterface delegate) {
		int value = program.defaultSoilLevel;
		if (selectedSoil >= program.minimumSoilLevel && selectedSoil <= program.maximumSoilLevel && selectedSoil > 0) {
			value = selectedSoil;
		}
		stepper.init(value, program.maximumSoilLevel, program.minimumSoilLevel, 1, true, true, delegate);
		return value;
	}

	/**
	 * Spin stepper over the program's spin steps, starting from the default speed.
	 *
	 * @return the spin speed shown
	 */
	public static String initStepperSpin(CandyStepperView stepper, CandyWasherProgram program, CandyStepperInterface delegate) {
		String value = "" + program.defaultSpinSpeed;
		stepper.initWithSteps(program.spinSteps(), value, true, true, delegate);
		return value;
	}

	/**
	 * Temperature stepper over the program's temperature steps; a previous choice (not null) is
	 * kept, otherwise the default temperature is shown.
	 *
	 * @return the temperature shown
	 */
	public static String initStepperTemp(CandyStepperView stepper, CandyWasherProgram program, String selectedTemp, CandyStepperInterface delegate) {
		String value = selectedTemp != null ? selectedTemp : "" + program.defaultTemperature;
		stepper.initWithSteps(program.temperatureSteps(), value, true, true, delegate);
		return value;
	}

	/* ------------------------------------ */
	/* STEAM
	/* ------------------------------------ */

	/**
	 * The steam switch holds two views, washer_steam_off and washer_steam_on; callers tell them
	 * apart by id in their click handler. The switch starts on "off".
	 */
	public static void initSteamSwitch(View steamSwitch, View.OnClickListener listener, Context context) {
		View off = steamSwitch.findViewById(R.id.washer_steam_off);
		View on = steamSwitch.findViewById(R.id.washer_steam_on);
		off.setOnClickListener(listener);
		on.setOnClickListener(listener);
		if (off instanceof TextView) {
			CandyUIUtility.setFontCrosbell((TextView) off, context);
		}
		if (on instanceof TextView) {
			CandyUIUtility.setFontCrosbell((TextView) on, context);
		}
		setSteam(steamSwitch, false);
	}

	/**
	 * Shows the chosen side of the steam switch as selected and the other one dimmed.
	 */
	public static void setSteam(View steamSwitch, boolean steamOn) {
		View off = steamSwitch.findViewById(R.id.washer_steam_off);
		View on = steamSwitch.findViewById(R.id.washer_steam_on);
		if (off == null || on == null) {
			return;
		}
		on.setSelected(steamOn);
		off.setSelected(!steamOn);
		on.setAlpha(steamOn ? 1.0f : 0.5f);
		off.setAlpha(steamOn ? 0.5f : 1.0f);
	}

	/* ------------------------------------ */
	/* READ ONLY
	/* ------------------------------------ */

	/**
	 * The read-only banner: the whole container is clickable and opens the popup on demand.
	 */
	public static void initReadonlyButton(View container, View.OnClickListener listener, Context context) {
		container.setOnClickListener(listener);
		TextView label = (TextView) container.findViewById(R.id.readonly_label);
		if (label != null) {
			CandyUIUtility.setFontCrosbell(label, context);
		}
	}

	/**
	 * The read-only popup (hidden until the screen shows it): an image of the appliance's selector
	 * (tumble dryer, or the 3D / 4D washer interface), the "don't show again" box and the close
	 * button, which hides the popup and tells the delegate the box state. The screen sets the
	 * explanation text itself.
	 */
	public static void initReadonlyPopup(final View popup, String productType, String interfaceType, String connectivity,
										 Context context, final popupReadonlyInterface delegate) {
		popup.setVisibility(View.GONE);

		ImageView image = (ImageView) popup.findViewById(R.id.readony_popup_image);
		if (image != null) {
			image.setImageResource(readonlyImageFor(productType, interfaceType));
		}

		TextView text = (TextView) popup.findViewById(R.id.readony_popup_text);
		if (text != null) {
			CandyUIUtility.setFontCrosbell(text, context);
		}

		final CheckBox noMore = (CheckBox) popup.findViewById(R.id.readony_popup_checkbox);
		if (noMore != null) {
			noMore.setText(R.string.GEN_SHOW_NOMORE);
			noMore.setChecked(false);
			CandyUIUtility.setFontCrosbell(noMore, context);
		}

		View close = popup.findViewById(R.id.readony_popup_close);
		if (close instanceof TextView) {
			((TextView) close).setText(R.string.GEN_CLOSE);
			CandyUIUtility.setFontCrosbell((TextView) close, context);
		}
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.setVisibility(View.GONE);
				delegate.popupClose(noMore != null && noMore.isChecked());
			}
		});
	}

	private static int readonlyImageFor(String productType, String interfaceType) {
		if ("tumble_dryer".equals(productType)) {
			return R.drawable.popuptumbledryer;
		}
		if (interfaceType != null && interfaceType.equalsIgnoreCase("4d")) {
			return R.drawable.popupwasher_4d;
		}
		return R.drawable.popupwasher_3d;
	}
}
