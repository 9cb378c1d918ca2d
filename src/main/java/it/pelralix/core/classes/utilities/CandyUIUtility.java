/*
 * Static helpers for the app's screens. They load typefaces from the app's assets once and cache
 * them in public static fields, apply those faces to TextViews, build progress and alert dialogs,
 * resolve drawables by name, and convert between dp and pixels. Several helpers build rows of
 * CandyApplianceView from the appliances held in CandyDataManager, in a fixed type order with
 * per-brand gates from CandyApplication, for the enrollment shelf, the appliance list and the
 * inactive-appliance list. The enrollmentSteps methods return a map whose "txts" and "imgs" arrays
 * pair localised instruction texts with drawable names, chosen by appliance type, variant and
 * connection type. The font caches are filled on first use and nothing here clears them, so the
 * brand seen on the first call fixes each face for the life of the process.
 */
package it.pelralix.core.classes.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.customViewGroup;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_04_EnergyStatus;
import it.pelralix.core.appliances.APP_04_EnergyStatusPhone;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyHorizontalListview;
import it.pelralix.core.customviews.CandyHorizontalNavigatorView;
import it.pelralix.core.customviews.CandyTwoStateButtonView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceInfterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceViewFactory;
import it.pelralix.core.models.appliances.CandyVacuumCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static members; the Typeface fields below are the only state it keeps between calls.
 */
public class CandyUIUtility {
	
	/**
	 * Typeface caches filled lazily by the matching getFont methods. Once a field is set, nothing
	 * in this class resets it, so later calls return the same instance whatever brand the context
	 * reports by then.
	 */
	public static Typeface NFC_FONT;
	public static Typeface NFC_FONT_BOLD;
	public static Typeface CENTURY_GOTHIC_FONT;
	public static Typeface NFC_FONT_MEDIUM;
	
	public static Typeface CANDARA_FONT;
	public static Typeface CANDARA_BOLD_FONT;
	
	
	/**
	 * Cached by getFontFumettoCROSBELL in its own field, even though for some brands
	 * getFontNormaleCandara loads the same asset path into CANDARA_FONT; the two caches are
	 * independent.
	 */
	public static Typeface CROSBELL_FONT;
	
	/**
	 * The brand is read before the cache check, so getBrand and isCandy run on every call even
	 * when the cached face is simply returned. The asset is picked in three steps: isCandy on the
	 * brand string, then isRosieres on the context, then a default path for every other brand.
	 */
	public static Typeface getFontFumettoCROSBELL (Context context) {
		String brand = CandyApplication.getBrand(context);
		boolean isCandy = CandyApplication.isCandy(brand);
		if (CROSBELL_FONT == null) {
			if (isCandy) {
				CROSBELL_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/CROSBELL.otf");	
			}
			else {
				if (CandyApplication.isRosieres(context)) {
					CROSBELL_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");	
				}
				else {
					CROSBELL_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/GothamNarrow_Light.otf");
				}	
			}
		}
		return CROSBELL_FONT;
	}
	
	/**
	 * Loads the face from the app assets on the first call and returns the cached instance
	 * afterwards. Typeface.createFromAsset throws a RuntimeException when the asset cannot be
	 * found, and nothing here catches it, so a missing font fails the caller.
	 */
	public static Typeface getFontNFC(Context context) {
		String brand = CandyApplication.getBrand(context);
		@SuppressWarnings("unused")
		boolean isCandy = CandyApplication.isCandy(brand);
		if (NFC_FONT ==  null) {
			if (CandyApplication.isRosieres(context)) {
				NFC_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/cham_n_limo.ttf");	
			}
			else {
				NFC_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/cham_n_limo.ttf");
			}
		}
		return NFC_FONT;
	}
	
	/**
	 * Same lazy pattern as getFontNFC, but cached in NFC_FONT_BOLD, so the regular and bold faces
	 * can be loaded independently of each other.
	 */
	public static Typeface getFontNFCBold(Context context) {
		String brand = CandyApplication.getBrand(context);
		@SuppressWarnings("unused")
		boolean isCandy = CandyApplication.isCandy(brand);
		if (NFC_FONT_BOLD ==  null) {
			if (CandyApplication.isRosieres(context)) {
				NFC_FONT_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/cham_n_limo_b.ttf");	
			}
			else {
				NFC_FONT_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/cham_n_limo_b.ttf");
			}
		}
		return NFC_FONT_BOLD;
	}
	
	/**
	 * No brand branch: every brand gets the same asset, loaded once and then reused.
	 */
	public static Typeface getFontCenturyGothic(Context context) {
		String brand = CandyApplication.getBrand(context);
		@SuppressWarnings("unused")
		boolean isCandy = CandyApplication.isCandy(brand);
		if (CENTURY_GOTHIC_FONT == null) {
			CENTURY_GOTHIC_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/century_gothic.ttf");
		}
		return CENTURY_GOTHIC_FONT;
	}
	
	/**
	 * Brand selection mirrors getFontFumettoCROSBELL: isCandy on the brand string first, then
	 * isRosieres on the context, then the default asset for all other brands.
	 */
	public static Typeface getFontNormaleCandara (Context context) {
		String brand = CandyApplication.getBrand(context);
		boolean isCandy = CandyApplication.isCandy(brand);
		if (CANDARA_FONT == null) {
			if (isCandy) {
				CANDARA_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/Candara.ttf");
			}
			else {
				if (CandyApplication.isRosieres(context)) {
					CANDARA_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");	
				}
				else {
					CANDARA_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/GothamNarrow_Light.otf");
				}	
			}
		}
		return CANDARA_FONT;
	}
	
	/**
	 * Unlike the other getters this one asks the platform for a named system family instead of
	 * reading an asset, so it never touches the asset manager. getBrand is still called, but its
	 * result is not kept.
	 */
	public static Typeface getFontNFCMedium(Context context) {
		CandyApplication.getBrand(context);
		if (NFC_FONT_MEDIUM == null) {
			NFC_FONT_MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
		}
		return NFC_FONT_MEDIUM;
	}
	
	/**
	 * Returns early when cached, so the brand checks only run on the first call. Here isCandy and
	 * isRosieres both take the context rather than a brand string.
	 */
	public static Typeface getFontBoldCandara(Context context) {
		if (CANDARA_BOLD_FONT != null) return CANDARA_BOLD_FONT;
		if (CandyApplication.isCandy(context)) {
			CANDARA_BOLD_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/Candarab.ttf");
		}
		else {
			if (CandyApplication.isRosieres(context)) {
				CANDARA_BOLD_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");	
			}
			else {
				CANDARA_BOLD_FONT = Typeface.createFromAsset(context.getAssets(), "fonts/GothamNarrow_Bold.otf");
			}	
		}
		return CANDARA_BOLD_FONT;
	}
	
	
	/**
	 * Does nothing when isHoover(brand) is true or the view is null. The brand check comes first,
	 * so getBrand runs even for a null view. The current size is read only to pass along: the
	 * private overload sets the typeface and leaves the size as it was.
	 */
	public static void setFontNFC (TextView textView, Context context) {
		String brand = CandyApplication.getBrand(context);
		if (CandyApplication.isHoover(brand)) return;
		if (textView == null) return;
		// getTextSize returns a float that the cast truncates, e.g. 31.5 becomes 31.
		int fontSize = (int)textView.getTextSize();
		setFontNFC(textView, fontSize, context);
	}
	
	private static void setFontNFC (TextView textView, int fontSize, Context context) {
		textView.setTypeface(getFontNFC(context));
	}
	
	/**
	 * Same gates as setFontNFC: isHoover brands and null views are left untouched, and only the
	 * typeface changes.
	 */
	public static void setFontBoldNFC (TextView textView, Context context) {
		String brand = CandyApplication.getBrand(context);
		if (CandyApplication.isHoover(brand)) return;
		if (textView == null) return;
		int fontSize = (int)textView.getTextSize();
		
	
		setFontBoldNFC (textView, fontSize, context);
	}
	private static void setFontBoldNFC (TextView textView, int fontSize, Context context) {
		textView.setTypeface(getFontNFCBold(context));
	}
	
	/**
	 * Expects a non-null view; unlike setFontNFC there is no null guard and no brand gate.
	 */
	public static void setFontCenturyGothic (TextView textView, Context context) {
		textView.setTypeface(getFontCenturyGothic(context));
	}
	

	public static void setFontMediumNFC (TextView textView, Context context) {
		textView.setTypeface(getFontNFCMedium(context));
	}

	
	/**
	 * Sets the face first and then the size passed in. It upper-cases the text only when
	 * isRosieres reports true, so other brands keep the casing of the source text.
	 */
	private static void setFontCrosbell (TextView textView, int fontSize, Context context) {
		textView.setTypeface(getFontFumettoCROSBELL(context));
		textView.setTextSize(fontSize);
		
		if (CandyApplication.isRosieres(context)) {
			textView.setAllCaps(true);
		}
	}
	
	/**
	 * Null-safe entry point. It re-applies the view's own current size together with the face.
	 */
	public static void setFontCrosbell (TextView textView, Context context) {
		if (textView == null) return;
		int fontSize = (int)textView.getTextSize();
		setFontCrosbell(textView, fontSize, context);
	}
	
	/**
	 * Scales the current size by 1.5 after truncating it to an int, e.g. a read-back size of 20.6
	 * becomes 20 and 30.0 is passed to setTextSize. The context is not read.
	 */
	public static void setFontDouble (TextView textView, Context context) {
		if (textView == null) return;
		int fontSize = (int)textView.getTextSize();
		textView.setTextSize((float)(fontSize*1.5));
	}
	
	/**
	 * The isRosieres upper-casing is applied here in the public overload, after the private one
	 * has set face and size. There is no null guard, so callers must pass an existing view.
	 */
	public static void setFontCandara (TextView textView, Context context) {
		int fontSize = (int)textView.getTextSize();
		setFontCandara(textView, fontSize, context);
		
		if (CandyApplication.isRosieres(context)) {
			textView.setAllCaps(true);
		}
	}
	
	private static void setFontCandara (TextView textView, int fontSize, Context context) {
		textView.setTypeface(getFontNormaleCandara(context));
		textView.setTextSize(fontSize);
	}
	
	/**
	 * Bold counterpart of setFontCandara, with the same size re-application and the same
	 * upper-casing rule.
	 */
	public static void setFontCandaraBold (TextView textView, Context context) {
		int fontSize = (int)textView.getTextSize();
		setFontCandaraBold(textView, fontSize, context);
		
		if (CandyApplication.isRosieres(context)) {
			textView.setAllCaps(true);
		}
		
	}
	
	private static void setFontCandaraBold (TextView textView, int fontSize, Context context) {
		textView.setTypeface(getFontBoldCandara(context));
		textView.setTextSize(fontSize);
	}
	

	/**
	 * Only configures the dialog as non-cancelable and indeterminate and hands it back; the caller
	 * must call show() and later hideWaitProgress. Unlike the int overload it does not check
	 * whether the activity is finishing.
	 */
	public static ProgressDialog showWaitProgress(Context context, String text) {
		ProgressDialog pd  = new ProgressDialog(context);
		pd.setMessage(text);
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		return pd;
	}

	/**
	 * Returns null when the context is an Activity that is already finishing, so callers must
	 * null-check before show(). Any other context always gets a dialog.
	 */
	public static ProgressDialog showWaitProgress(Context context, int textId) {
		if (context instanceof Activity) {
			if (((Activity)context).isFinishing()) return null;
		}
		ProgressDialog pd  = new ProgressDialog(context);
		pd.setMessage(context.getString(textId));
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		return pd;
	}

    /**
     * Builds on the String overload, which sets cancelable to false, and then turns cancel back
     * on. The result can be closed with the back key while a touch outside the dialog leaves it
     * open. Unlike the int overload there is no finishing-activity check, so a dialog is always
     * returned.
     */
    public static ProgressDialog showWaitProgressWithBack(Context context, int textId) {
        ProgressDialog pd  = CandyUIUtility.showWaitProgress(context, context.getString(textId));
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
		return pd;
    }

    /**
     * Changes the message of an existing dialog, always on the main thread. When pd is null the
     * text is instead handed to showWaitProgress on the UI thread, and the method returns without
     * touching any dialog; act must be non-null on both paths.
     */
    public static void updateWaitProgress(final String text, final ProgressDialog pd, final Activity act) {
		if (pd == null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CandyUIUtility.showWaitProgress(act, text);
                }
            });
			return;
		}
        // ProgressDialog.setMessage updates views, so it must run on the main Looper's thread.
        // Comparing threads avoids a post when the caller is already there.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            pd.setMessage(text);
        }
        else {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.setMessage(text);
                }
            });
        }
	}

	/**
	 * Skips dismissal when the context is an Activity that is finishing, and does nothing for a
	 * null or already hidden dialog. A null context is allowed and only bypasses the finishing
	 * check.
	 */
	public static void hideWaitProgress(Context context, ProgressDialog pd) {
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity)context).isFinishing()) return;
            }
        }
		if (pd != null && pd.isShowing()) pd.dismiss();
	}
	
	
	/**
	 * Builds the resource name "drawable/<string><suffix>", first replacing every '+' with '_'
	 * because resource names cannot contain '+'. For example ("wash+dry", "_big") looks up
	 * drawable/wash_dry_big. getIdentifier returns 0 when nothing matches, getDrawable(0) then
	 * throws, and the catch turns that into null. A null string fails before the try block.
	 */
	public static Drawable getDrawableWithString(String string, Context context, String groupedDrawableName ) {
		string = string.replace("+", "_");
		String uri = "drawable/" + string + groupedDrawableName;
	    int imageResource = -1;
	    Drawable drawable = null;
	    try {
		    imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
		    drawable = context.getResources().getDrawable(imageResource);
	    }
	    catch (Exception ex) {
	    	drawable = null;
	    }
    	return drawable;
	}

	/**
	 * Uses the same name building as getDrawableWithString but returns the identifier itself. A
	 * missing drawable gives 0, which is logged at debug level. Null is returned only when the
	 * lookup throws.
	 */
	public static Integer getResourceIdWithString(String string, Context context, String groupedDrawableName) {
		string = string.replace("+", "_");
		String uri = "drawable/" + string + groupedDrawableName;
	    int imageResource = -1;
	    Integer res = null;
	    try {
		    imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			if (imageResource == 0) {
		    	Log.d("getResourceIdWithString", "filenotfound " + string);
		    }
		    res = new Integer(imageResource);
	    }
	    catch (Exception ex) {
	    	res = null;
	    	Log.e("getResourceIdWithString", "filenotfound " + string);
	    }
    	return res;
	}

	
    /**
     * One button, placed in the negative slot with no listener, so tapping it only closes the
     * dialog, and setCancelable(false) blocks the back key. This overload alone is skipped when
     * the context is an Activity that is finishing.
     */
    public static void showNaivePopup(String title, String msg, String neutral, Context context) {
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setNegativeButton(neutral, null);
        dialog.create().show();
    }
    
    /**
     * The button closes the dialog and then calls runable, which must not be null because it is
     * called without a check. The back key cannot close the dialog, so that press is the user's
     * only way out.
     */
    public static void showNaivePopup(String title, String msg, String neutral, Context context, final Runnable runable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setNegativeButton(neutral, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				runable.run();
			}
		});
        dialog.create().show();
    }
    
    /**
     * The positive button runs okRunable and the negative button runs koRunable. The dialog is not
     * cancelable, so one of the two button presses is how the user closes it. Both runnables must
     * be non-null.
     */
    public static void showNaivePopup(String title, String msg, String positive, String negative, Context context, final Runnable okRunable, final Runnable koRunable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				okRunable.run();
			}
		});
        dialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				koRunable.run();
			}
		});
        dialog.create().show();
    }
    
    /**
     * Takes string resource ids instead of strings. Unlike the String overloads it does not call
     * setCancelable(false), so the builder's default applies and the back key can close the
     * dialog.
     */
    public static void showNaivePopup(int title, int msg, int neutral, Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setNegativeButton(neutral, null);
        dialog.create().show();
    }
    
    /**
     * The active state gives the label R.color.candy_blue and the image bgActive. The inactive
     * state gives pelralix_normalcolor and bgNormal.
     */
    public static void setCandyButtonActive (ImageButton currentButton, TextView textView, boolean isActive, Context context, Drawable bgActive, Drawable bgNormal) {
    	if (isActive) {
			textView.setTextColor(context.getResources().getColor(R.color.candy_blue));
			currentButton.setImageDrawable(bgActive);
		}
		else {
			textView.setTextColor(context.getResources().getColor(R.color.pelralix_normalcolor));
			currentButton.setImageDrawable(bgNormal);
		}
    }
    
    /**
     * Only the label colour follows isActive here. The two drawable arguments are not read; the
     * button draws its own state through setIsSelected.
     */
    public static void __setCandyButtonActive (CandyTwoStateButtonView currentButton, TextView textView, boolean isActive, Context context, Drawable bgActive, Drawable bgNormal) {
    	if (isActive) {
			textView.setTextColor(context.getResources().getColor(R.color.candy_blue));
		}
		else {
			textView.setTextColor(context.getResources().getColor(R.color.pelralix_normalcolor));
		}
    	currentButton.setIsSelected(isActive);
    }
    
    /**
     * Mirror of setCandyButtonActive for the same inputs: isActive false gives the blue label and
     * bgActive, and true gives the normal colour and bgNormal.
     */
    public static void setCandyButtonActiveInvert (ImageButton currentButton, TextView textView, boolean isActive, Context context, Drawable bgActive, Drawable bgNormal) {
    	if (!isActive) {
			textView.setTextColor(context.getResources().getColor(R.color.candy_blue));
			currentButton.setImageDrawable(bgActive);
		}
		else {
			textView.setTextColor(context.getResources().getColor(R.color.pelralix_normalcolor));
			currentButton.setImageDrawable(bgNormal);
		}
    }

	/**
	 * Fills container with one CandyApplianceView per appliance slot in a fixed left-to-right
	 * order. It marks the slot whose type equals enrollmentAppliance and tells each view whether
	 * that type is already configured in CandyDataManager.configuredAppliances. Any exception is
	 * swallowed, leaving the container as filled so far. That includes a null enrollmentAppliance,
	 * which throws at its first equals call.
	 */
	public static void prepareEnrollingShelf(Context context, String enrollmentAppliance, final LinearLayout container) {
		try {
			// The cast runs before the instanceof test, so a context that is not an Activity
			// throws here and, through the catch, nothing is added. The Activity is kept for the
			// later sizing pass, while the views themselves are built with the application
			// context.
			Activity act = (Activity)context;
			if (context instanceof Activity) {
				context = context.getApplicationContext();
			}

			// Hides both scrollbars of the wrapping HorizontalScrollView, but only when the
			// container's direct parent is one.
			if (container.getParent() instanceof HorizontalScrollView) {
				((HorizontalScrollView)container.getParent()).setVerticalScrollBarEnabled(false);
				((HorizontalScrollView)container.getParent()).setHorizontalScrollBarEnabled(false);
			}

			// Each lookup yields null when no appliance of that type is configured. That null or
			// non-null result is what the third argument of initForEnrollemnt receives.
			HashMap<String, CandyAppliance> configuredAppliances = CandyDataManager.configuredAppliances;
			CandyAppliance ovenAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "oven");
			CandyAppliance dishwasherAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "dishwasher");
			CandyAppliance washerAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "washer");
			CandyAppliance fridgeAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "fridge");
			CandyAppliance hobAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "hob");
			CandyAppliance hoodAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "hood");
			CandyAppliance microwaveAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "microwave");
			CandyAppliance chestFreezerAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "chest_freezer");
			CandyAppliance washerDryerAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "washer_dryer");
			CandyAppliance washerNfcAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "washer-nfc");
			CandyAppliance vacuumCleanerAppliance = CandyDataManager.getExtractAppliance(configuredAppliances, "vacuum_cleaner");


			CandyApplianceView applianceView = new CandyApplianceView(context);
			applianceView.initForEnrollemnt("microwave", enrollmentAppliance.equals("microwave"), microwaveAppliance != null);
			// The view is built for every brand but only attached when mwEnabled is true. The next
			// slot follows the same pattern, requiring both isCandy and isHoover.
			if (CandyApplication.mwEnabled(context)) container.addView(applianceView);

			applianceView = new CandyApplianceView(context);
			applianceView.initForEnrollemnt("chest_freezer", enrollmentAppliance.equals("chest_freezer"), chestFreezerAppliance != null);
			if (CandyApplication.isCandy(context) && CandyApplication.isHoover(context)) container.addView(applianceView);

			applianceView = new CandyApplianceView(context);
			applianceView.initForEnrollemnt("oven", enrollmentAppliance.equals("oven"), ovenAppliance != null);
			container.addView(applianceView);

			applianceView = new CandyApplianceView(context);
			applianceView.initForEnrollemnt("dishwasher", enrollmentAppliance.equals("dishwasher"), dishwasherAppliance != null);
			container.addView(applianceView);

			// Exactly one washer slot is added: washer-nfc if configured, else washer_dryer if
			// configured, else plain washer. In the first two branches the "configured" argument
			// is therefore always true.
			if (washerNfcAppliance != null) {
				applianceView = new CandyApplianceView(context);
				applianceView.initForEnrollemnt("washer-nfc", enrollmentAppliance.equals("washer-nfc"), washerNfcAppliance != null);
				container.addView(applianceView);
			}
			else if (washerDryerAppliance != null) {
				applianceView = new CandyApplianceView(context);
				applianceView.initForEnrollemnt("washer_dryer", enrollmentAppliance.equals("washer_dryer"), washerDryerAppliance != null);
				container.addView(applianceView);
			}
			else {
				applianceView = new CandyApplianceView(context);
				applianceView.initForEnrollemnt("washer", enrollmentAppliance.equals("washer"), washerAppliance != null);
				container.addView(applianceView);
			}


			applianceView = new CandyApplianceView(context);
			applianceView.initForEnrollemnt("fridge", enrollmentAppliance.equals("fridge"), fridgeAppliance != null);
			container.addView(applianceView);

			applianceView = new CandyApplianceView(context);
			applianceView.initForEnrollemnt("hob", enrollmentAppliance.equals("hob"), hobAppliance != null);
			container.addView(applianceView);

			applianceView = new CandyApplianceView(context);
			applianceView.initForEnrollemnt("hood", enrollmentAppliance.equals("hood"), hoodAppliance != null);
			container.addView(applianceView);

            // The vacuum cleaner slot exists only when isHoover reports true.
            if (CandyApplication.isHoover(context)) {
                applianceView = new CandyApplianceView(context);
                applianceView.initForEnrollemnt("vacuum_cleaner", enrollmentAppliance.equals("vacuum_cleaner"), vacuumCleanerAppliance != null);

                container.addView(applianceView);
            }
			// Widths depend on the final child count, so sizing is posted to run after the
			// container's current layout pass. ctx is the Activity captured before context was
			// switched to the application context, because adjustAppliancesView needs its window
			// manager.
			final Activity ctx = act;
			container.post(new Runnable() {
				@Override
				public void run() {
					adjustAppliancesView(container, ctx);
				}
			});
		}
		catch (Exception ex) {}
	}


	/**
	 * Adds a single view for the enrollment type, marked as the one being enrolled and as not yet
	 * configured, and pins it bottom-centre 20 dp above the edge. addView must come first: when
	 * the view has no params of its own, the parent gives it RelativeLayout.LayoutParams, and the
	 * cast below relies on that.
	 */
	public static void prepareEnrollingShelfPhone(Context context, String enrollmentAppliance, RelativeLayout container) {
		CandyApplianceView applianceView = new CandyApplianceView(context);
		applianceView.initForEnrollemnt(enrollmentAppliance, true, false);
		applianceView.showBottomTitle();
		applianceView.hideTopTitle();
		container.addView(applianceView);

		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)applianceView.getLayoutParams();
		containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		containerParams.bottomMargin = dpToPx(20, context);
		applianceView.setLayoutParams(containerParams);
	}
	
	/**
	 * Maps the temporary enrollment type to an icon, with washer and washer_dryer sharing one. A
	 * null type becomes "", matches nothing and leaves resId at -1. getDrawable(-1) then throws,
	 * so the catch returns null for any type not listed here.
	 */
	public static Drawable getApplianceIcon(Context context) {
		Drawable icon = null;
		
		String applianceType = CandyDataManager.getEnrollmentTempType(context);
		if (applianceType == null) applianceType = "";
		
		int resId = -1;
		if (applianceType.equals("oven")) {
			resId = R.drawable.icon_oven;
		}
		else if (applianceType.equals("washer")) {
			resId = R.drawable.icon_washer;
		}
		else if (applianceType.equals("fridge")) {
			resId = R.drawable.icon_fridge;
		}
		else if (applianceType.equals("dishwasher")) {
			resId = R.drawable.icon_dishwasher;
		}
		else if (applianceType.equals("hob")) {
			resId = R.drawable.icon_stove;
		}
		else if (applianceType.equals("hood")) {
			resId = R.drawable.icon_hood;
		}
		else if (applianceType.equals("washer_dryer")) {
			resId = R.drawable.icon_washer;
		}
		else if (applianceType.equals("vacuum_cleaner")) {
			resId = R.drawable.icon_aspirapolvere;
		}
		else if (applianceType.equals("tumble_dryer")) {
			resId = R.drawable.icon_td;
		}
				
		try {
			icon = context.getResources().getDrawable(resId);
		}
		catch (Exception ex) {
			icon = null;
		}
		return icon;
	}

    /**
     * Builds views only for configured appliances, in a fixed order. Each initApplianceView call
     * adds its view to views only when a model was found. Trailing arguments name earlier views:
     * if any of them already holds a model, the later type is skipped and null is returned. That
     * is how mutually exclusive variants are picked.
     */
    public static ArrayList<CandyApplianceView> getAppliancesViews(HashMap<String, CandyAppliance> appliances, Context context, CandyApplianceInfterface delegate) {
        ArrayList<CandyApplianceView> views = new ArrayList<CandyApplianceView>();

        CandyApplianceView applianceView;

        applianceView = initApplianceView("microwave", appliances, delegate, context, views);
        applianceView = initApplianceView("chest_freezer", appliances, delegate, context, views);
        applianceView = initApplianceView("oven", appliances, delegate, context, views);

        // Dishwasher is requested twice. The second call passes the first view, so it is skipped
        // whenever the first found a model and otherwise repeats the same lookup.
        applianceView = initApplianceView("dishwasher", appliances, delegate, context, views);
        applianceView = initApplianceView("dishwasher", appliances, delegate, context, views, applianceView);

        // only one washer variant is shown: the first type that has a configured model wins
        CandyApplianceView applianceView3D = initApplianceView("washer_dryer", appliances, delegate, context, views);
        CandyApplianceView applianceViewNFC = initApplianceView("washer-nfc", appliances, delegate, context, views, applianceView3D);
        // washer_dryer is requested again, guarded by the first washer_dryer view and the NFC
        // view. It can only add a view when neither of those found a model.
        CandyApplianceView applianceViewDryer = initApplianceView("washer_dryer", appliances, delegate, context, views, applianceView3D, applianceViewNFC);
        // The washer view is created only when none of the dryer, 3D or NFC views holds a model.
        applianceView = initApplianceView("washer", appliances, delegate, context, views, applianceViewDryer, applianceView3D, applianceViewNFC);
        // washer_fat is reached only when no earlier washer variant produced a model.
        // applianceView here is the result of the washer call and is null when that call was
        // skipped, which the guard treats as "not used".
        applianceView = initApplianceView("washer_fat", appliances, delegate, context, views, applianceView, applianceViewNFC, applianceViewDryer, applianceView3D);


        applianceView = initApplianceView("fridge", appliances, delegate, context, views);
        applianceView = initApplianceView("hob", appliances, delegate, context, views);
        applianceView = initApplianceView("hood", appliances, delegate, context, views);

        // Tumble dryers are looked up by subtype: the nfc variant first, then the dual variant
        // only when no nfc model was found.
        applianceView = initApplianceView("tumble_dryer", "nfc", appliances, delegate, context, views);
        applianceView = initApplianceView("tumble_dryer", "dual", appliances, delegate, context, views, applianceView);

        // The vacuum cleaner is listed only when isHoover reports true.
        if (CandyApplication.isHoover(context)) {
            applianceView = initApplianceView("vacuum_cleaner", appliances, delegate, context, views);
        }

        return views;
    }

	// Returns null without creating a view when one of the given views already holds a model
	private static CandyApplianceView initApplianceView (String type, HashMap<String, CandyAppliance> appliances, CandyApplianceInfterface delegate, Context context, ArrayList<CandyApplianceView> viewsArray, CandyApplianceView... viewToReuse ) {
		// alreadyUsed becomes true if any supplied earlier view is non-null and has a model. Null
		// entries are ignored, so an earlier call that was itself skipped never blocks this one.
		boolean alreadyUsed = false;
		if (viewToReuse != null && viewToReuse.length > 0) {
			for (CandyApplianceView view : viewToReuse) {
				if (view != null && view.model != null) {
					alreadyUsed = true;
				}
			}
		}
		if (alreadyUsed) return null;
		// The new view is returned even without a model, so later calls can pass it as a guard.
		// Only views with a model are added to viewsArray and given a bottom title.
		CandyApplianceView microwaveView = initApplianceView(type, appliances, delegate, context);
        if (microwaveView.model != null) {
            viewsArray.add(microwaveView);
            microwaveView.showBottomTitle();
        }

		return microwaveView;
	}

    private static CandyApplianceView initApplianceView (String type, String subtype, HashMap<String, CandyAppliance> appliances, CandyApplianceInfterface delegate, Context context, ArrayList<CandyApplianceView> viewsArray, CandyApplianceView... viewToReuse ) {
        // Same guard and collection rules as the overload above. The only difference is that the
        // lookup uses a subtype as well as the type.
        boolean alreadyUsed = false;
        if (viewToReuse != null && viewToReuse.length > 0) {
            for (CandyApplianceView view : viewToReuse) {
                if (view != null && view.model != null) {
                    alreadyUsed = true;
                }
            }
        }
        if (alreadyUsed) return null;
        CandyApplianceView microwaveView = initApplianceView(type, subtype, appliances, delegate, context);
        if (microwaveView.model != null) {
            viewsArray.add(microwaveView);
            microwaveView.showBottomTitle();
        }

        return microwaveView;
    }

	/**
	 * The factory picks the view class for the type, the configured appliance (or null) is
	 * attached, and init(type) runs before the view registers as status and found-status delegate
	 * of the model, so callbacks reach an initialised view. The delegate is set last, whether or
	 * not a model exists.
	 */
	private static CandyApplianceView initApplianceView (String type, HashMap<String, CandyAppliance> appliances, CandyApplianceInfterface delegate, Context context ) {
		CandyApplianceView applianceView = CandyApplianceViewFactory.applianceViewForType(type, context);
		applianceView.model = CandyDataManager.getExtractAppliance(appliances, type);
		applianceView.init(type);

        if (applianceView.model != null) {
            applianceView.model.registerStatusDelegate(applianceView);
            applianceView.model.registerFoundStatusDelegate(applianceView);
        }
		applianceView.setDelegate(delegate);
		
		return applianceView;
	}

    private static CandyApplianceView initApplianceView (String type, String subType, HashMap<String, CandyAppliance> appliances, CandyApplianceInfterface delegate, Context context ) {
        CandyApplianceView applianceView = CandyApplianceViewFactory.applianceViewForType(type, context);
        // getExtractAppliance receives the subtype before the type; this argument order must match
        // that overload.
        applianceView.model = CandyDataManager.getExtractAppliance(appliances, subType, type);
        applianceView.init(type);

        if (applianceView.model != null) {
            applianceView.model.registerStatusDelegate(applianceView);
            applianceView.model.registerFoundStatusDelegate(applianceView);
        }
        applianceView.setDelegate(delegate);

        return applianceView;
    }
	
	/**
	 * Logs the density bucket through Utility.logMessage. A densityDpi that is not one of these
	 * constants logs nothing.
	 */
	public static void printDeviceDensity(Context context) {
		switch (context.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			Utility.logMessage("[utility]", "(!!!) density device is ldpi", context);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Utility.logMessage("[utility]", "(!!!) density device is mdpi", context);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Utility.logMessage("[utility]", "(!!!) density device is hdpi", context);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Utility.logMessage("[utility]", "(!!!) density device is xhdpi", context);
			break;
		case DisplayMetrics.DENSITY_400:
			Utility.logMessage("[utility]", "(!!!) density device is 400", context);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			Utility.logMessage("[utility]", "(!!!) density device is xxhdpi", context);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			Utility.logMessage("[utility]", "(!!!) density device is xxxhdpi", context);
			break;
		case DisplayMetrics.DENSITY_TV:
			Utility.logMessage("[utility]", "(!!!) density device is tvdpi", context);
			break;
		}
	}
	
	
	/**
	 * Works out the smallest screen side in dp and returns a bucket label: above 720 gives "720",
	 * above 600 gives "600", and anything else gives "". For example 1200x1920 px at density 2.0
	 * gives min(600, 960) = 600, which is not above 600, so "" is returned. The context must be an
	 * Activity because the cast is unchecked.
	 */
	public static String getMinimimumWidth (Context mContext) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int wPixels = metrics.widthPixels;
		int hPixels = metrics.heightPixels;
		float density = metrics.density;

		float sw = Math.min(wPixels/density, hPixels/density);
		if (sw > 720)  {
			return "720";
		}
		else if (sw > 600) {
			return "600";
		}
		else {
			return "";
		}
	}
	
	/**
	 * Reads the shared normal text dimension, which getDimension returns in pixels and the cast
	 * truncates; getNextTextSize returns the same value.
	 */
	public static int getBackTextSize(Context context) {
		return (int)context.getResources().getDimension(R.dimen.text_dimension_normal);
	}
	
	public static int getNextTextSize(Context context) {
		return (int)context.getResources().getDimension(R.dimen.text_dimension_normal);
	}
	
	/**
	 * Wires the energy button to open the energy status screen, with Utility.detectPhone choosing
	 * between the two activity classes. overridePendingTransition(0, 0) suppresses the transition
	 * animation. The button must exist in the layout, as there is no null check.
	 */
	public static void linkEnergy(final Activity act) {
		Button statusButton = (Button)act.findViewById(R.id.common_energy_button_selected);
		statusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(act, Utility.detectPhone(APP_04_EnergyStatus.class, APP_04_EnergyStatusPhone.class, act));
				act.startActivity(intent);
				act.overridePendingTransition(0, 0);
			}
		});
	}
	
	/**
	 * Sets the step only when the layout contains the navigator. The navigator is returned either
	 * way, so the result may be null.
	 */
	public static CandyHorizontalNavigatorView initNavigation (int step, Activity act) {
		CandyHorizontalNavigatorView navigator = (CandyHorizontalNavigatorView)act.findViewById(R.id.enrollment_navigator);
		if (navigator != null) {
			navigator.setStep(step);
		}
		return navigator;
	}
	

	/**
	 * Hooks every quit control present in the layout to the confirmation dialog. The second id may
	 * be inflated as a Button or as a plain TextView. Because Button extends TextView, the Button
	 * test must come first or that branch could never be reached.
	 */
	public static void initQuitButton(final Activity act ) {
		ImageButton quitImageButton = (ImageButton)act.findViewById(R.id.quit_enrollment_imagebutton);
		if (quitImageButton != null) {
			quitImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    askForQuitEnrollment(act);
                }
            });
		}

        View view = act.findViewById(R.id.quit_enrollment_button);
        if (view instanceof Button) {
        	Button quitButton = (Button)act.findViewById(R.id.quit_enrollment_button);
        	if (quitButton != null) {
        		CandyUIUtility.setFontCrosbell(quitButton, act);
        		quitButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				askForQuitEnrollment(act);
        			}
        		});
        	}
        }
        else if (view instanceof TextView) {
        	TextView quitButton = (TextView)act.findViewById(R.id.quit_enrollment_button);
        	if (quitButton != null) {
        		CandyUIUtility.setFontCrosbell(quitButton, act);
        		quitButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				askForQuitEnrollment(act);
        			}
        		});
        	}
        }
        
        
	}
	
	
	
	/**
	 * Cancel has an empty listener, so it only closes the dialog. Confirm passes the context to
	 * Utility.quitEnrollment.
	 */
	public static void askForQuitEnrollment (final Context act) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        dialog.setTitle(R.string.ENR_QUIT_ALERT_TITLE);
        dialog.setMessage(R.string.ENR_QUIT_ALERT_BODY);

        dialog.setPositiveButton(R.string.ENR_QUIT_CONFIRM_TEXT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utility.quitEnrollment(act);
            }
        });

        dialog.setNegativeButton(R.string.GEN_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.create().show();

    }
	
	
	/**
	 * Back and next labels get the crosbell face and the shared normal text dimension. Unlike the
	 * public setFontCrosbell there is no null check.
	 */
	public static void setFontBackButton (TextView message, Context context) {
		setFontCrosbell(message, CandyUIUtility.getBackTextSize(context), context);
	}
	
	public static void setFontNextButton (TextView next,Context context) {
		setFontCrosbell(next, CandyUIUtility.getNextTextSize(context), context);
	}

	
	/**
	 * Turns off both scrollbars; the view must be non-null.
	 */
	public static void hideScrollbar (HorizontalScrollView scrollView) {
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
	}
	
	public static void hideScrollbarCandyHorizontalListView (CandyHorizontalListview scrollView) {
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
	}
	
	
	/**
	 * Converts a 0–255 alpha into the 0–1 float that View.setAlpha expects, e.g. 128 gives about
	 * 0.502. Values outside 0–255 are passed on without clamping.
	 */
	public static void setAlpha(ImageView imageView, int alpha) {
		
		float alphaF = (float)(((float)alpha)/255.0);
		imageView.setAlpha(alphaF);
	}
	
	
	/**
	 * Returns a map whose "txts" entries are localised step texts and whose "imgs" entries are
	 * drawable names, index i pairing a text with an image. A connectionType of "wifible" in any
	 * case gets a fixed seven-step list. Anything else, including null, goes to the four-argument
	 * overload, with var passed in its applianceType position and interfaceType in its var
	 * position.
	 */
	public static HashMap<String, String[]> enrollmentSteps (String brand, String var,  String interfaceType, String connectionType, Context context) {
		HashMap<String,String[]> map;
		HashMap<String,String[]> result = null;

        if (connectionType != null && connectionType.equalsIgnoreCase("wifible")) {
        	String keyTxts;
    		String keyImgs;

    		String[] txts;
    		String[] imgs;

            keyTxts = "txts";
            // Seven texts and seven image names, kept in the same order so each index matches.
            txts = new String[]{
            		CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_STEP_1, new String[]{""}),
    				CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_STEP_2, new String[]{""}),
    				CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_STEP_3, new String[]{""}),
    				CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_STEP_4, new String[]{""}),
    				CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_STEP_5, new String[]{""}),
    				CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_STEP_6, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_STEP_7, new String[]{""})
            };

            keyImgs = "imgs";
            imgs = new String[] {
            		"candy_bianca_01",
    				"candy_bianca_02",
					"candy_bianca_03",
					"candy_bianca_04",
					"candy_bianca_05_standard",
					"candy_bianca_06_standard",
					"candy_bianca_07"
            };



            map = new HashMap<String, String[]>();
            map.put(keyTxts, txts);
            map.put(keyImgs, imgs);
            result = map;
        }
        else {
        	result = enrollmentSteps(brand, var, interfaceType, context);
        }

		return result;
	}
	
	/**
	 * Same 0–255 to 0–1 conversion as setAlpha, applied to a TextView.
	 */
	public static void setAlphaText(TextView view, int alpha) {
		float alphaF = (float)(((float)alpha)/255.0);
		view.setAlpha(alphaF);
	}
	
	
	/**
	 * Same conversion again, for any View.
	 */
	public static void setAlphaView(View view, int alpha) {
		float alphaF = (float)(((float)alpha)/255.0);
		view.setAlpha(alphaF);
	}
	
	
	
	/**
	 * Picks texts and image names by applianceType and then by var or brand. Every branch assigns
	 * both arrays, and the map at the end is built from them unless an early return fires first. A
	 * null applianceType returns the two-step 3D washer set at once.
	 */
	public static HashMap<String, String[]> enrollmentSteps (String brand, String applianceType,  String var, Context context) {
		HashMap<String,String[]> map;
		String keyTxts;
		String keyImgs;

		String[] txts;
		String[] imgs;
		
		if (applianceType == null) {
			keyTxts = "txts";
			txts = new String[]{
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_1, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_2, new String[]{""})
			};

			keyImgs = "imgs";
			imgs = new String[] {
					"enrollment_washer_3d_1",
					"enrollment_washer_3d_2"
			};

			map = new HashMap<String, String[]>();
			map.put(keyTxts, txts);
			map.put(keyImgs, imgs);
			return map;
		}

		if (applianceType.equals("oven")) {
			

			// Oven variants are matched ignoring case. A null var falls through to the generic
			// two-step oven set.
			if (var != null && var.equalsIgnoreCase("bitron")) {	
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_OVEN_BITRON_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_OVEN_BITRON_STEP_2, new String[]{""})
						
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_oven_bitron_1",
						"enrollment_oven_bitron_2"
				};
			}
			else if(var != null && var.equalsIgnoreCase("jff")) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_OVEN_JFF_STEP_1, new String[]{""})
				};

				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_oven_jff_1"
				};
			}
			else {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_OVEN_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_OVEN_STEP_2, new String[]{""})
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_oven_1",
						"enrollment_oven_2_2"
				};	
			}
		}
		else if(applianceType.equals("washer")) {

			// The washer and dishwasher branches call methods on var without a null check, so
			// callers must supply a non-null var there. "3D" is matched ignoring case.
			if(var.equalsIgnoreCase("3D")) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_2, new String[]{""}),
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_washer_3d_1",
						"enrollment_washer_3d_2"
				};	
			}
			else if (var.equals("nfc")) {
				// Reached only for an exact, case-sensitive "nfc". It reuses the 3D texts with NFC
				// images.
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_2, new String[]{""}),

				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_washer_nfc_1",
						"enrollment_washer_nfc_2"
				};
			}
			else if (var.toLowerCase().contains("dual")) {
				
				// Within the dual variants, a var containing "4d" in any case gets the 3D texts
				// with the 4D dual image, and any other dual var gets the 4D texts with the 3D
				// dual image. For example "Dual4D" lands in the first set.
				if (var.toLowerCase().contains("4d")) { 
					keyTxts = "txts";
					txts = new String[]{
							CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_1, new String[]{""}),
							CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_2, new String[]{""}),
					};
					keyImgs = "imgs";
					imgs = new String[] {
							"dt_step1",
							"ee_4d_dual_rr"
					};
				}
				else {
					keyTxts = "txts";
					txts = new String[]{
							CandyStringUtility.internationalize(context, R.string.ENR_WASHER_4D_STEP_1, new String[]{""}),
							CandyStringUtility.internationalize(context, R.string.ENR_WASHER_4D_STEP_2, new String[]{""}),
					};
					keyImgs = "imgs";
					imgs = new String[] {
							"dt_step1",
							"ee_3d_dual_rr"
					};
				}
			}
			else {
				// Any washer var not matched above gets the two-step 4D set.
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_WASHER_4D_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_WASHER_4D_STEP_2, new String[]{""}),
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_washer_4d_1",
						"enrollment_washer_4d_2"
				};
			}
		}
		else if(applianceType.equals("dishwasher")) {
			
			// When isRosieres(brand) is true the interface-type checks are skipped and the three
			// built-in steps are returned immediately; var is not consulted for that brand.
			if (brand != null && CandyApplication.isRosieres(brand)) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_2, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_3, new String[]{""}),

				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_dishwasher_built_in_1",
						"enrollment_dishwasher_built_in_2",
						"enrollment_dishwasher_built_in_3"
						
				};
				
				map = new HashMap<String, String[]>();
				map.put(keyTxts, txts);
				map.put(keyImgs, imgs);
				return map;
				
			}

			// Interface types are matched ignoring case; the built-in type has two steps and the
			// others have three.
			if (var.equalsIgnoreCase("DishwasherInterfaceTypeBuiltIn")) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_2, new String[]{""}),
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_dishwasher_rosieres_1",
						"enrollment_dishwasher_rosieres_2"
				};	
			}
			else if (var.equalsIgnoreCase("DishwasherInterfaceTypeFSTouch")) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_2, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_3, new String[]{""}),
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_dishwasher_fs_touch_1",
						"enrollment_dishwasher_fs_touch_2",
						"enrollment_dishwasher_fs_touch_3"
				};	
			}
			else if (var.equalsIgnoreCase("DishwasherInterfaceTypeFSTouchAuto")) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_2, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_3, new String[]{""}),
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_dishwasher_fs_touch_auto_1",
						"enrollment_dishwasher_fs_touch_auto_2",
						"enrollment_dishwasher_fs_touch_auto_3"
						
				};
			}
			else if (var.equalsIgnoreCase("DishwasherInterfaceTypeFSTouchAuto")) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_2, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_3, new String[]{""}),
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_dishwasher_fs_touch_auto_1",
						"enrollment_dishwasher_fs_touch_auto_2",
						"enrollment_dishwasher_fs_touch_auto_3"
						
				};
			}
			else {
				// Any unlisted dishwasher interface type gets the FS touch set.
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_1, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_2, new String[]{""}),
						CandyStringUtility.internationalize(context, R.string.ENR_DISHWASHER_STEP_3, new String[]{""}),
				};
				
				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_dishwasher_fs_touch_1",
						"enrollment_dishwasher_fs_touch_2",
						"enrollment_dishwasher_fs_touch_3"
				};
			}
		}
		else if(applianceType.equals("fridge")) {
			// Fridge, hood and hob have no variants; each gets a fixed set of one or two steps.
			keyTxts = "txts";
			txts = new String[]{
					CandyStringUtility.internationalize(context, R.string.ENR_FRIDGE_STEP_1, new String[]{""}),
					};
			
			keyImgs = "imgs";
			imgs = new String[] {
					"enrollment_fridge_1",
					};	
		}
		else if(applianceType.equals("hood")) {
			keyTxts = "txts";
			txts = new String[]{
					CandyStringUtility.internationalize(context, R.string.ENR_HOOD_STEP_1, new String[]{""}),
			};
			
			keyImgs = "imgs";
			imgs = new String[] {
					"enrollment_hood_1",
			};	
		}
		else if(applianceType.equals("hob")) {
			keyTxts = "txts";
			txts = new String[]{
					CandyStringUtility.internationalize(context, R.string.ENR_HOB_STEP_1, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_HOB_STEP_2, new String[]{""}),
			};
			
			keyImgs = "imgs";
			imgs = new String[] {
					"enrollment_hob_1",
					"enrollment_hob_2",
			};	
		}
		else if (applianceType.equals("washer_dryer")) {
			keyTxts = "txts";
			txts = new String[]{
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_1, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_2, new String[]{""}),

			};
			keyImgs = "imgs";
			imgs = new String[] {
					"enrollment_washer_3d_1",
					"enrollment_washer_3d_2",
			};	
			
		}
		else if (applianceType.equals("vacuum_cleaner")) {
			// CandyVacuumCleaner parses the interface type from var. Only VelocityEvo gets its own
			// image. Every other result gets the generic image, and both use the same single text.
			CandyVacuumCleaner.InterfaceType type = CandyVacuumCleaner.getInterfaceTypeWithStringName(var);
			if (type == CandyVacuumCleaner.InterfaceType.VelocityEvo) {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_VACUUM_CLEANER_STEP_0, new String[]{""})
				};

				keyImgs = "imgs";
				imgs = new String[] {
						"vacuum_cleaner_velocity_enrollment_7",
				};	
			}
			else {
				keyTxts = "txts";
				txts = new String[]{
						CandyStringUtility.internationalize(context, R.string.ENR_VACUUM_CLEANER_STEP_0, new String[]{""})
				};

				keyImgs = "imgs";
				imgs = new String[] {
						"enrollment_vacuum_1",
				};	
			}
		}
		else {
			// Any other type, for example tumble_dryer or microwave, falls back to the two-step 3D
			// washer set.
			keyTxts = "txts";
			txts = new String[]{
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_1, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_3D_STEP_2, new String[]{""}),

			};
			keyImgs = "imgs";
			imgs = new String[] {
					"enrollment_washer_3d_1",
					"enrollment_washer_3d_2",
			};
		}
		map = new HashMap<String, String[]>();
		map.put(keyTxts, txts);
		map.put(keyImgs, imgs);
		return map;
	}
	
	
	/**
	 * Washer, washer_dryer and dishwasher all get the same seven BLE steps. Any other type leaves
	 * both arrays null, so the map holds null under both keys. A null applianceType throws at the
	 * first equals call.
	 */
	public static HashMap<String, String[]> enrollmentStepsBLE (String applianceType,  String var, Context context) {
		HashMap<String,String[]> map;
		String keyTxts = "txts";
		String keyImgs = "imgs";

		String[] txts = null;
		String[] imgs = null;
		
		if(applianceType.equals("washer") || applianceType.equals("washer_dryer")) {
			keyTxts = "txts";
			txts = new String[]{					 
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_1, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_2, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_3, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_4, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_5, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_6, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_7, new String[]{""}),
			};
			
			keyImgs = "imgs";
			imgs = new String[] {
					"candy_bianca_01",
					"candy_bianca_02",
					"candy_bianca_03",
					"candy_bianca_04",
					"candy_bianca_05_easy",
					"candy_bianca_06_easy",
					"candy_bianca_07"
			};
		}
		else if (applianceType.equals("dishwasher")) {			
			keyTxts = "txts";
			txts = new String[]{
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_1, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_2, new String[]{""}),
					CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_3, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_4, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_5, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_6, new String[]{""}),
		    	 	CandyStringUtility.internationalize(context, R.string.ENR_WASHER_Bianca_BLE_STEP_7, new String[]{""}),
			};
			keyImgs = "imgs";
			imgs = new String[] {
					"candy_bianca_01",
					"candy_bianca_02",
					"candy_bianca_03",
					"candy_bianca_04",
					"candy_bianca_05_easy",
					"candy_bianca_06_easy",
					"candy_bianca_07"
			};
		}
		
		map = new HashMap<String, String[]>();
		map.put(keyTxts, txts);
		map.put(keyImgs, imgs);
		return map;
		
	}
	 
	/**
	 * hideSoftInputFromWindow needs a window token. That token comes from the focused view, or,
	 * when nothing has focus, from a new View that is not attached to any window.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if ( v == null) {
			v = new View(activity);
		}
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	
	/**
	 * Builds the path from the external storage root plus a fixed file name; removeAvatar deletes
	 * the same file.
	 */
	public static String getAvatarPath () {
		return Environment.getExternalStorageDirectory() + "/user_image.jpg";
	}
	
	/**
	 * Same pattern as getAvatarPath, with a different fixed file name.
	 */
	public static String getReceiptPath () {
		return Environment.getExternalStorageDirectory() + "/user_receipt.jpg";
	}
	
	/**
	 * Deletes the file only if it exists, and the result of delete is not checked.
	 */
	public static void removeAvatar () {
		File file = new File(Environment.getExternalStorageDirectory(), "user_image.jpg");
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Disables the view and re-enables it 1000 ms later. new Handler() binds to the calling
	 * thread's Looper, so this must be called from a thread that has one, normally the main
	 * thread. A second call inside that second schedules another re-enable, and the first one
	 * still fires at its own time.
	 */
	public static void disableFor1Sec (final View v) {
		v.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
            @Override 
            public void run() {
            	v.setEnabled(true);
            }
        }, 1000);
	}
	
	/**
	 * Takes alpha already in the 0–1 range and applies it to each layout in turn; a null element
	 * throws.
	 */
	public static void setAlphaMultipleLinearLayout (float value, LinearLayout... layouts) {
		for (LinearLayout layout:  layouts) {
			layout.setAlpha(value);
		}
	}
	

	/**
	 * Loads the phone icon for the type with Picasso. Only the view found under
	 * phone_appliance_icon_large receives an image. A type not listed leaves the image untouched,
	 * and getResourceIdWithString is unboxed into an int.
	 */
	public static void initApplianceIconPhone(Activity activity, String applianceType) {
		Context context = activity.getApplicationContext();
		context.getResources();
		ImageView imgViewSmall = (ImageView)activity.findViewById(R.id.phone_appliance_icon_large);
		ImageView imgViewLarge = (ImageView)activity.findViewById(R.id.phone_appliance_icon_large_selected);
		if (applianceType.equals("oven")) {
			int imageResource = getResourceIdWithString(("icon_oven_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
		else if (applianceType.equals("dishwasher")) {
			int imageResource = getResourceIdWithString(("icon_dishwasher_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
		else if (applianceType.equals("washer")) {
			int imageResource = getResourceIdWithString(("icon_washer_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
		else if (applianceType.equals("fridge")) {
			int imageResource = getResourceIdWithString(("icon_fridge_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
		else if (applianceType.equals("hood")) {
			int imageResource = getResourceIdWithString(("icon_hood_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
		else if (applianceType.equals("hob")) {
			int imageResource = getResourceIdWithString(("icon_stove_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
		else if (applianceType.equals("vacuum_cleaner")) {
			int imageResource = getResourceIdWithString(("icon_aspirapolvere_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
		else if (applianceType.equals("tumble_dryer")) {
			int imageResource = getResourceIdWithString(("icon_tumbledryer_phone"), activity.getApplicationContext(), "");
			Picasso.with(activity).load(imageResource).into(imgViewSmall);
		}
	}
	
	
	/**
	 * Shows the energy container only on APP_01_HomeActivity and sets it INVISIBLE elsewhere, so
	 * it still takes up layout space. The click listener tests running at click time, but the
	 * value is captured when initEnergy is called, so changing it means calling initEnergy again.
	 */
	public static void initEnergy (final Activity act, final boolean running) {
		final View view = act.findViewById(R.id.common_energy_txt_energy_container);
		if (view == null) return;
		if (act instanceof APP_01_HomeActivity) {
			view.setVisibility(View.VISIBLE);
		}
		else {
			view.setVisibility(View.INVISIBLE);
		}
		
		setFontCandara((TextView)act.findViewById(R.id.common_energy_txt_energy_title), act);
		setFontCandara((TextView)act.findViewById(R.id.common_energy_txt_energy_value), act);
		
		Button energybtn = (Button)act.findViewById(R.id.common_energy_button_selected);
		if (energybtn != null) {
			energybtn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!running) return;
					Intent intent = new Intent(act.getApplicationContext(), Utility.detectPhone(APP_04_EnergyStatus.class, APP_04_EnergyStatusPhone.class, act));
					act.startActivity(intent);
					act.overridePendingTransition(0, 0);
				}
			});
		}
	}
	
	
	/**
	 * Splits the full screen width equally over all children, including any that are not
	 * CandyApplianceView, and applies that width only to CandyApplianceView children. For example
	 * 1080 px and 7 children gives 154 px each (1080/7 = 154.28, truncated). With no children the
	 * float division gives infinity and the cast gives Integer.MAX_VALUE, but the loop does not
	 * run.
	 */
	public static void adjustAppliancesView(LinearLayout container, Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		
		Display display = activity.getWindowManager().getDefaultDisplay();		
		display.getMetrics(metrics);
		float screenWidth = (float)metrics.widthPixels;

		int children = container.getChildCount();
		int idealWidth = (int)(screenWidth/(float)children);
		
		for (int i=0; i<children; i++) {
			View childView = container.getChildAt(i);
			if (childView instanceof CandyApplianceView) {
				CandyApplianceView applianceView = (CandyApplianceView)childView;
				ViewGroup.LayoutParams params = applianceView.getLayoutParams();
			    params.width = idealWidth;
			    applianceView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Half alpha marks the disabled state, and full alpha marks enabled.
	 */
	public static void setImageButtonEnabled (ImageButton imgBtn, boolean value) {
		imgBtn.setEnabled(value);
		imgBtn.setAlpha(value?1.0f:0.5f);
	}
	
	/**
	 * Same rule as setImageButtonEnabled, also dimming the label so icon and text change together.
	 */
	public static void setImageButtonWithTextEnabled (ImageButton imgBtn, TextView textView, boolean value) {
		imgBtn.setEnabled(value);
		imgBtn.setAlpha(value?1.0f:0.5f);
		textView.setAlpha(value?1.0f:0.5f);
	}
	
	/**
	 * The washer, dishwasher and fridge stop-pending popups share one title, one body template and
	 * one OK button. waitTime fills the body's placeholder. They go through the four-argument
	 * showNaivePopup, so they are skipped for a finishing Activity.
	 */
	public static void showRemotelyStoppedWasherPopup(long waitTime, Context context) {
		CandyUIUtility.showNaivePopup(context.getString(R.string.WA_STOP_PENDING_TITLE), 
				CandyStringUtility.internationalize(context, R.string.WA_STOP_PENDING_BODY, new String[]{"" + waitTime}), context.getString(R.string.GEN_OK), context);
	}
	
	public static void showRemotelyStoppedDishWasherPopup(int waitTime, Context context) {
		CandyUIUtility.showNaivePopup(context.getString(R.string.WA_STOP_PENDING_TITLE), 
				CandyStringUtility.internationalize(context, R.string.WA_STOP_PENDING_BODY, new String[]{"" + waitTime}), context.getString(R.string.GEN_OK), context);
	}
	
	public static void showRemotelyStoppedFridgePopup(int waitTime, Context context) {
		CandyUIUtility.showNaivePopup(context.getString(R.string.WA_STOP_PENDING_TITLE), 
				CandyStringUtility.internationalize(context, R.string.WA_STOP_PENDING_BODY, new String[]{"" + waitTime}), context.getString(R.string.GEN_OK), context);
	}
	
	
	// Adds a 50dp system overlay at the top of the screen
	private static void doit (Activity act) {
        WindowManager mgr = (WindowManager)(act.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.type = 2010;
        localLayoutParams.gravity = 48;
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        localLayoutParams.width = -1;
        // Height is 50 scaled to pixels with scaledDensity, e.g. 50 * 3.0 = 150 px.
        localLayoutParams.height = (int)( 50 * act.getResources().getDisplayMetrics().scaledDensity);
        localLayoutParams.format = PixelFormat.TRANSPARENT;
        customViewGroup view = new customViewGroup(act);
        mgr.addView(view, localLayoutParams);
	}
	
	// Adds a 50dp system overlay at the bottom of the screen
	private static void doit2 (Activity act) {
        WindowManager mgr = (WindowManager)(act.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.type = 2010;
        localLayoutParams.gravity = 80;
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        localLayoutParams.width = -1;
        localLayoutParams.height = (int)( 50 * act.getResources().getDisplayMetrics().scaledDensity);
        localLayoutParams.format = PixelFormat.TRANSPARENT;
        customViewGroup view = new customViewGroup(act);
        mgr.addView(view, localLayoutParams);
	}
	
	
	
	/**
	 * Builds a view for every type, configured or not, and then keeps them in a fixed order with
	 * the same brand gates as prepareEnrollingShelf. washer_dryer replaces washer only when it has
	 * a model. Unlike getAppliancesViews, unconfigured slots are included with null models.
	 */
	public static ArrayList<CandyApplianceView> getInactiveAppliancesViews (HashMap<String, CandyAppliance> appliances, String applianceTypeInUse, Context context) {
		if (context instanceof Activity) {
			context = context.getApplicationContext();
		}
		CandyApplianceView applianceView = null;

		applianceView = __getInactiveApplianceView("microwave", applianceTypeInUse, appliances, context);
		CandyApplianceView microwaveView = applianceView;

		applianceView = __getInactiveApplianceView("chest_freezer", applianceTypeInUse, appliances, context);
		CandyApplianceView chestFreezerView = applianceView;

		applianceView = __getInactiveApplianceView("oven", applianceTypeInUse, appliances, context);
		CandyApplianceView ovenView = applianceView;

		applianceView = __getInactiveApplianceView("dishwasher", applianceTypeInUse, appliances, context);
		CandyApplianceView dishwasherView = applianceView;

        applianceView = __getInactiveApplianceView("washer", applianceTypeInUse, appliances, context);
        CandyApplianceView washerView = applianceView;

		applianceView = __getInactiveApplianceView("washer_dryer", applianceTypeInUse, appliances, context);
		CandyApplianceView washerDryerView = applianceView;

		applianceView = __getInactiveApplianceView("tumble_dryer", applianceTypeInUse, appliances, context);
		CandyApplianceView tumbleDryerView = applianceView;

		applianceView = __getInactiveApplianceView("fridge", applianceTypeInUse, appliances, context);
		CandyApplianceView fridgeView = applianceView;

		applianceView = __getInactiveApplianceView("hob", applianceTypeInUse, appliances, context);
		CandyApplianceView hobView = applianceView;

		applianceView = __getInactiveApplianceView("hood", applianceTypeInUse, appliances, context);
		CandyApplianceView hoodView = applianceView;

		applianceView = __getInactiveApplianceView("vacuum_cleaner", applianceTypeInUse, appliances, context);
		CandyApplianceView vacuumCleanerView = applianceView;

		ArrayList<CandyApplianceView> applianceViews = new ArrayList<CandyApplianceView>();

		if (CandyApplication.mwEnabled(context)) applianceViews.add(microwaveView);	
		if (CandyApplication.isCandy(context) && CandyApplication.isHoover(context)) applianceViews.add(chestFreezerView);
		applianceViews.add(ovenView);
		applianceViews.add(dishwasherView);
        // Only one washer slot is listed; the decision rests on the washer_dryer view's model, not
        // on the washer's.
        if (washerDryerView.model != null) {
            applianceViews.add(washerDryerView);
        } else {
            applianceViews.add(washerView);
        }
		applianceViews.add(tumbleDryerView);
		applianceViews.add(fridgeView);
		applianceViews.add(hobView);
		applianceViews.add(hoodView);
		if (CandyApplication.isHoover(context)) applianceViews.add(vacuumCleanerView);
		return applianceViews;
	}
	

	/**
	 * With a configured appliance the view is initialised as active and marked in use when its
	 * type equals applianceTypeInUse. Only in that case does it show its top title, and it then
	 * registers for status updates. Without one the model is set to null and the view is
	 * initialised inactive with the invisible title, and it never registers.
	 */
	private static CandyApplianceView __getInactiveApplianceView(String applianceType, String applianceTypeInUse, HashMap<String, CandyAppliance> appliances, Context context) {
		CandyApplianceView applianceView = CandyApplianceViewFactory.applianceViewForType(applianceType, context);
		CandyAppliance myAppliance = CandyDataManager.getExtractAppliance(appliances, applianceType);
		if (myAppliance != null) {	
			applianceView.model = myAppliance;
			applianceView.init(applianceType, true);
			applianceView.setUsing(applianceType.equals(applianceTypeInUse));
			if (applianceType.equals(applianceTypeInUse)) {
				applianceView.showTopTitle();
			}
			else {
				applianceView.showTopInvisibleTitle();
			}
			applianceView.model.registerStatusDelegate(applianceView);
		}
		else {
			applianceView.model = null;
			applianceView.init(applianceType, false);
			applianceView.showTopInvisibleTitle();
		}
		return applianceView;
	}
	
	
	/**
	 * Only 0, 25, 50, 75 and 100 are mapped; 0 clears the image instead of setting a resource.
	 */
	public static void updateEnergyThumb(Activity act, int value) {
		ImageView img = (ImageView)act.findViewById(R.id.common_energy_img_energy);
		if (img == null) return;
		
		int res = -1;
		switch (value) {
		case 0:
			res = -1;
			break;
		case 25:
			res = R.drawable.icon_energy_2_5;
			break;
		case 50:
			res = R.drawable.icon_energy_3_5;
			break;
		case 75:
			res = R.drawable.icon_energy_4_5;
			break;
		case 100:
			res = R.drawable.icon_energy_5_5;
			break;
		}
		
		if (value != 0) {
			img.setImageResource(res);
		}
		else {
			img.setImageDrawable(null);
		}
	}
	
	/**
	 * Shifts the origin left by half the text's bound width and down by half its height, so the
	 * text is drawn centred on (originX, originY). For example bounds of 40x10 at (100, 50) give
	 * (80, 55).
	 */
	public static int[] getCenterPointForTextAt (String text, Paint p, int originX, int originY) {
		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds); 
		
		int originTextOffsetX = 0;
		originTextOffsetX += (int)(bounds.width()/(double)2);
		int finalX = originX - originTextOffsetX;
		
		int originTextOffsetY = 0;
		originTextOffsetY += (int)(bounds.height()/(double)2);
		int finalY = originY + originTextOffsetY;
		
		return new int[]{finalX, finalY};
	}
	
	/**
	 * Fills a new Rect with the measured bounds of the whole string under Paint p.
	 */
	public static Rect getBoundsForText (String text, Paint p) {
		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds); 
		return bounds;
	}
	
	
	/**
	 * Scales by the screen's horizontal physical dpi, not by its density bucket. For example 20 dp
	 * at an xdpi of 320 gives 40 px, and at 403.4 gives round(50.4) = 50.
	 */
	public static int dpToPx(int dp, Context context) {
	    float px = dp * (context.getResources().getDisplayMetrics().xdpi/160.f);
		return Math.round(px);
	}
	
	public static int getNotificationIcon (Context context) {
		return R.drawable.app_notification;
	}
	

	/**
	 * Uses densityDpi over the 160 baseline, e.g. 10 at 480 dpi gives 30.0.
	 */
	public static float dpiToPix(float dpi, Context context) {		
		float xdpi = context.getResources().getDisplayMetrics().densityDpi;				
		return dpi * (xdpi / DisplayMetrics.DENSITY_DEFAULT);
	}
    
    
    /**
     * The resBg argument only chooses the target view; the drawable loaded is always
     * phone_foreground_detail_bottom, and noFade skips Picasso's fade-in.
     */
    public static void loadBG (final int resBg, final Activity act) {
        ImageView view = ((ImageView)act.findViewById(resBg));
        if (view != null) {
            Picasso
                    .with(act.getApplicationContext())
                    .load(R.drawable.phone_foreground_detail_bottom)
                    .noFade()
                    .into(view);
        }
    }
	
    /**
     * GONE removes both quit controls from layout entirely, unlike INVISIBLE; each id is hidden
     * only if found.
     */
    public static void hideQUitButton (Activity activity) {
    	View v = activity.findViewById(R.id.quit_enrollment_imagebutton);
    	if(v != null){
    		v.setVisibility(View.GONE);
    	}
    	
    	v = activity.findViewById(R.id.quit_enrollment_button);
    	if(v != null){
    		v.setVisibility(View.GONE);
    	}
    }


	public static void goImmersive(Activity activity) {
    }


    /**
     * Reads a string-resource id from the activity's intent extras under the key value. -1, which
     * is also what getIntExtra returns when the extra is absent or holds another type, leaves the
     * text unchanged.
     */
    public static void updateWithRes(TextView view, String value, Activity activity) {
		Intent intent = activity.getIntent();
		if (intent != null && intent.hasExtra(value)) {
			int text = intent.getIntExtra(value, -1);
			if (text != -1) {
				view.setText(CandyStringUtility.internationalize(activity, text, new String[]{""}));
			}
		}
	}
	
	/**
	 * Replaces the text only when the bundle holds a non-null string under value; otherwise the
	 * view keeps its current text.
	 */
	public static void updateWithString(TextView view, String value, Bundle bundle, Context context) {
		if (bundle != null && bundle.containsKey(value)) {
			String title = bundle.getString(value);
			if (title != null) {
				view.setText(title);
			}
		}
	}
	
	
	/**
	 * ContextCompat picks the color lookup that matches the running API level.
	 */
	public static int getColor (int colorId, Context c) {
        return ContextCompat.getColor(c, colorId);
	}
	
	/**
	 * Uses the platform dip conversion, which scales by the display's density factor.
	 */
	public static float dipToPixels(Context context, float dipValue) {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}


    public static void fullkiosk(Activity activity) {
    }


	/**
	 * True when Build.MANUFACTURER matches the tested name ignoring case and the API level is
	 * LOLLIPOP through LOLLIPOP_MR1 inclusive (21 and 22).
	 */
	public static boolean isBrokenSamsungDevice() {
		return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1));
	}

	/**
	 * Both bounds are inclusive.
	 */
	private static boolean isBetweenAndroidVersions(int min, int max) {
		return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
	}


    public static void addVersionTo (View view, Context context) {
    }

    /**
     * Divides as floats and truncates toward zero: (7, 2) gives 3 and (-7, 2) gives -3. A zero
     * divisor does not throw. 5/0 becomes infinity and casts to Integer.MAX_VALUE, while 0/0 is
     * NaN and casts to 0.
     */
    public static int floatDivision (int dividend, int divisor) {
        return (int)(((float)dividend)/divisor);
    }
}
