package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.CandyApplianceInfterface;
import it.pelralix.core.interfaces.CandyApplianceSelectedEnergyInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

/**
 * One appliance tile of a shelf: the appliance icon with an optional title above and below it.
 *
 * The icon follows the appliance: the "not found" (ghost) icon when no appliance of the type is
 * configured or the configured one is not reachable, the "found" icon when it is reachable and
 * idle, the "active" icon while it runs, and the "active selected" icon for the tile in use on the
 * current screen, the subject of the energy screen or the appliance being enrolled. The tile
 * listens to its model (status and found-status delegate) once the caller registers it.
 *
 * Subclasses supply the four drawables of their appliance through the getIcon* hooks; a plain
 * CandyApplianceView picks them from its type. The hooks are first called from init, after the
 * subclass fields are set, never from the constructor.
 *
 * A tap goes to the energy delegate when one is set, otherwise to the delegate with the type, the
 * model, this tile and whether an appliance of the type is present.
 */
public class CandyApplianceView extends LinearLayout implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface, View.OnClickListener {

    public CandyAppliance model;
    public String type;
    public CandyApplianceSelectedEnergyInterface energyDelegate;

    protected CandyApplianceInfterface delegate;
    protected boolean present;
    protected boolean using;
    protected boolean energySubject;
    protected boolean enrollmentSelected;

    protected ImageView icon;
    protected TextView topTitle;
    protected TextView bottomTitle;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CandyApplianceView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);
        setOnClickListener(this);

        int padding = CandyUIUtility.dpToPx(4, context);
        setPadding(padding, padding, padding, padding);

        topTitle = newTitle(context);
        addView(topTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setAdjustViewBounds(true);
        LayoutParams iconParams = new LayoutParams(LayoutParams.MATCH_PARENT, CandyUIUtility.dpToPx(80, context));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, iconParams);

        bottomTitle = newTitle(context);
        addView(bottomTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newTitle(Context context) {
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setSingleLine(true);
        title.setTextColor(CandyUIUtility.getColor(R.color.pelralix_normalcolor, context));
        try {
            title.setTypeface(CandyUIUtility.getFontNormaleCandara(context));
        } catch (RuntimeException e) {
            title.setTypeface(Typeface.DEFAULT);
        }
        title.setVisibility(GONE);
        return title;
    }

    /** Shows the configured appliance of this type, present when the model is set. */
    public void init(String type) {
        init(type, model != null);
    }

    /** Shows this type as present (an appliance of the type is configured) or not. */
    public void init(String type, boolean present) {
        this.type = type;
        this.present = present;
        this.enrollmentSelected = false;
        String title = CandyStringUtility.localizeAppliance(titleType(type), getContext());
        topTitle.setText(title);
        bottomTitle.setText(title);
        setContentDescription(title);
        updateIcon();
    }

    /**
     * Tile of the enrollment shelf: the appliance being enrolled is shown selected, the others as
     * present or not, with the title below.
     */
    public void initForEnrollemnt(String type, boolean selected, boolean present) {
        init(type, present);
        this.enrollmentSelected = selected;
        showBottomTitle();
        updateIcon();
    }

    private static String titleType(String type) {
        if (CandyAppliance.CANDY_APPLIANCE_WASHER_NFC.equals(type))
            return CandyAppliance.CANDY_APPLIANCE_WASHER;
        return type;
    }

    public void setDelegate(CandyApplianceInfterface delegate) {
        this.delegate = delegate;
    }

    public void showTopTitle() {
        topTitle.setVisibility(VISIBLE);
    }

    /** Keeps the space of the top title without showing it, so tiles stay aligned. */
    public void showTopInvisibleTitle() {
        topTitle.setVisibility(INVISIBLE);
    }

    public void hideTopTitle() {
        topTitle.setVisibility(GONE);
    }

    public void showBottomTitle() {
        bottomTitle.setVisibility(VISIBLE);
    }

    public void hideBottomTitle() {
        bottomTitle.setVisibility(GONE);
    }

    /** Marks the tile of the appliance whose screen is open. */
    public void setUsing(boolean using) {
        this.using = using;
        updateIcon();
    }

    /** Marks the tile of the appliance the energy screen shows. */
    public void setEnergySubject(boolean subject) {
        this.energySubject = subject;
        updateIcon();
    }

    public boolean isPresent() {
        return present || model != null;
    }

    /** Stops listening to the model and drops the delegates. */
    public void terminate() {
        if (model != null) {
            model.deregisterStatusDelegate(this);
            model.deregisterFoundStatusDelegate(this);
        }
        delegate = null;
        energyDelegate = null;
    }

    protected int getIconFound() {
        return defaultIcons(type)[0];
    }

    protected int getIconnotFound() {
        return defaultIcons(type)[1];
    }

    protected int getIconActive() {
        return defaultIcons(type)[2];
    }

    protected int getIconActiveSelected() {
        return defaultIcons(type)[3];
    }

    /** Found, not found, active and active-selected drawables of a type, the ones its view class uses. */
    private static int[] defaultIcons(String type) {
        if (type == null)
            return new int[]{0, 0, 0, 0};
        switch (type) {
            case "oven":
                return new int[]{R.drawable.icon_oven, R.drawable.icon_oven_ghost, R.drawable.icon_oven_active, R.drawable.icon_oven_selected};
            case "washer":
            case "washer-nfc":
            case "washer_fat":
            case "washer_dryer":
                return new int[]{R.drawable.icon_washer, R.drawable.icon_washer_ghost, R.drawable.icon_washer_active, R.drawable.icon_washer_selected};
            case "dishwasher":
                return new int[]{R.drawable.icon_dishwasher, R.drawable.icon_dishwasher_ghost, R.drawable.icon_dishwasher_active, R.drawable.icon_dishwasher_selected};
            case "fridge":
                return new int[]{R.drawable.icon_fridge, R.drawable.icon_fridge_ghost, R.drawable.icon_fridge_active, R.drawable.icon_fridge_selected};
            case "hood":
                return new int[]{R.drawable.icon_hood, R.drawable.icon_hood_ghost, R.drawable.icon_hood_active, R.drawable.icon_hood_selected};
            case "hob":
                return new int[]{R.drawable.icon_stove, R.drawable.icon_stove_ghost, R.drawable.icon_stove_active, R.drawable.icon_stove_selected};
            case "microwave":
                return new int[]{R.drawable.icon_mwoven, R.drawable.icon_mwoven_ghost, R.drawable.icon_mwoven, R.drawable.icon_mwoven};
            case "chest_freezer":
                return new int[]{R.drawable.icon_chestfreezer, R.drawable.icon_chestfreezer, R.drawable.icon_chestfreezer, R.drawable.icon_chestfreezer_selected};
            case "tumble_dryer":
                return new int[]{R.drawable.icon_td, R.drawable.icon_td_ghost, R.drawable.icon_td_selected, R.drawable.icon_td_selected};
            case "vacuum_cleaner":
                return new int[]{R.drawable.icon_aspirapolvere, R.drawable.icon_aspirapolvere_ghost, R.drawable.icon_aspirapolvere_active, R.drawable.icon_aspirapolvere_selected};
            default:
                return new int[]{0, 0, 0, 0};
        }
    }

    /** Picks the icon for the current state; see the class comment. */
    protected int currentIcon() {
        if (using || energySubject || enrollmentSelected)
            return getIconActiveSelected();
        if (!isPresent())
            return getIconnotFound();
        if (model == null)
            return getIconFound();
        if (!CandyAppliance.APPLIANCE_STATUS_FOUND.equals(model.getApplianceStatus()))
            return getIconnotFound();
        return model.active ? getIconActive() : getIconFound();
    }

    protected void updateIcon() {
        if (type == null)
            return;
        int res = currentIcon();
        if (res != 0)
            icon.setImageResource(res);
        else
            icon.setImageDrawable(null);
    }

    /** Model callbacks may come from any thread; the icon is changed on the main thread. */
    private void updateIconOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateIcon();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateIcon();
                }
            });
        }
    }

    @Override
    public void onStatusUpdated() {
        updateIconOnMainThread();
    }

    @Override
    public void onStatusUpdateFailed(Throwable t) {
        updateIconOnMainThread();
    }

    @Override
    public void onStatusApplianceChanged(String status) {
        updateIconOnMainThread();
    }

    @Override
    public void onClick(View v) {
        if (energyDelegate != null) {
            energyDelegate.onClickedEnergyAppliance(model);
            return;
        }
        if (delegate != null)
            delegate.onClickedAppliance(type, model, this, isPresent());
    }
}
