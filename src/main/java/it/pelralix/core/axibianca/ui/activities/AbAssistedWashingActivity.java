/*
 * Runs a step-by-step wizard that collects laundry choices and then shows a result screen. The
 * steps sit at fixed positions: appliance choice (0, only when the washer supports drying),
 * clothes cluster (1), color (2), soil level (3), options (4) and result (5).
 * mCurrentFragmentPosition records the visible step. The next and back buttons call
 * goToNextSection and goToPreviousSection, which copy the current fragment's selection into a
 * field before switching. Step fragments are kept in mFragments at their position index and
 * created lazily, so going back reuses an instance and its state. The appliance choice decides
 * which asset JSON file is parsed into output; fragments read it and the selections through the
 * public getters.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.amazonaws.util.IOUtils;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.AssistedWashingOption;
import it.pelralix.core.axibianca.model.assisted.Color;
import it.pelralix.core.axibianca.model.assisted.Option;
import it.pelralix.core.axibianca.model.assisted.Soil;
import it.pelralix.core.axibianca.ui.fragments.AbAssistedWashingAppliancesFragment;
import it.pelralix.core.axibianca.ui.fragments.AbAssistedWashingClustersFragment;
import it.pelralix.core.axibianca.ui.fragments.AbAssistedWashingColorFragment;
import it.pelralix.core.axibianca.ui.fragments.AbAssistedWashingOptionsFragment;
import it.pelralix.core.axibianca.ui.fragments.AbAssistedWashingResultFragment;
import it.pelralix.core.axibianca.ui.fragments.AbAssistedWashingSoilLevelFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AbAssistedWashingActivity extends AbActivity {

    public static final String NAME = "Name";
    public static final String NORMAL = "normale";
    public static final String COLORED = "COLORATI";
    public static final String WHITE = "BIANCHI";
    public static final String CLUSTER = "Cluster";
    public static final String COLOR = "Color";
    public static final String DARK = "SCURI";
    public static final String LITTLE = "poco";
    public static final String VERY = "molto";
    public static final String MULTISELECTION = "MultiSelection";
    public static final String PRIORITY = "Priority";
    public static final String HOME_CARE = "HOME_CARE";
    public static final String SOIL = "Soil";
    public static final String SPECIAL_CARE = "SPECIAL_CARE";
    public static final String OUTPUT = "Output";
    public static final String OUTPUT_CYCLE = "OutputCycle";
    public static final String FABRICS = "TESSUTI";
    public static final String EXTRA = "EXTRA";
    public static final String OUTPUT_SOIL = "OutputSoilLevel";
    public static final String OUTPUT_TEMPERATURE = "OutputTemperature";
    public static final String OUTPUT_SPIN = "OutputSpins";
    public static final String NOT_RECOMMENDED = "Sconsigliato";
    public static final String MAX = "MAX";
    public static final String STEAM = "Steam";
    public static final String FABRIC = "Tessuto";
    public static final String ANY = "qualsiasi";
    public static final String DRY = "Dry";
    public static final String STIRO = "STIRO";
    public static final String ARMADIO = "ARMADIO";
    public static final String PREFIX_NAME = "WM_WIZARD_";
    public static final String PREFIX_IMAGE = "wm_wizard_";
    public static final String PREFIX_SOIL_IMAGE = "wm_wizard_sporco_";
    public static final String ANY_PLACEHOLDER = "QUALSIASI";
    public static final String STEAM_PLACEHOLDER = "STEAM";
    public static final String NO_STEAM_PLACEHOLDER = "NO_STEAM";
    public static final String NOT_POSSIBLE = "non possibile";
    public static final int COLUMN_COUNT = 3;
    public static final int COLUMN_SPACING = 5;
    /**
     * Indexes into mFragments as well as the values of mCurrentFragmentPosition; the show methods
     * depend on each step keeping its own slot.
     */
    private final int APPLIANCES_POSITION = 0;
    private final int CLUSTERS_POSITION = 1;
    private final int COLORS_POSITION = 2;
    private final int SOILS_POSITION = 3;
    private final int OPTIONS_POSITION = 4;
    private final int RESULT_POSITION = 5;
    /**
     * Indexes into mAppliancesOptions, matching the order fillAppliancesOptions adds them,
     * compared with the appliance fragment's selected index.
     */
    private final int APPL_WASH_POSITION = 0;
    private final int APPL_DRY_POSITION = 1;
    private final int APPL_WASH_DRY_POSITION = 2;

    private View mCloseButton;
    private View mNextButton;
    private View mBackButton;
    private List<AssistedWashingOption> mAppliancesOptions;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Starting at -1 makes the first goToNextSection call from onCreate fall into the default
     * branch, which picks the first step.
     */
    private int mCurrentFragmentPosition = -1;

    private boolean mDrySelected;
    private boolean mWashDrySelected;
    private String mSelectedCluster;
    private Color mSelectedColor;
    private Soil mSelectedSoil;
    private Option mSelectedOption;

    private JSONArray output;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppliancesOptions = new ArrayList<>();
        // Must run before goToNextSection, whose default branch selects entry 0 when the washer
        // cannot dry.
        fillAppliancesOptions();

        setContentView(R.layout.activity_ab_assisted_washing);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mCloseButton = toolbar.findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(view -> finish());

        mBackButton = toolbar.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(view -> goToPreviousSection());

        mNextButton = findViewById(R.id.assisted_washing_fab);
        mNextButton.setOnClickListener(view -> goToNextSection());

        // Shows the first step: appliances if the washer supports drying, otherwise clusters.
        goToNextSection();
    }

    public void enableNext(boolean next) {
        mNextButton.setVisibility(next ? View.VISIBLE : View.GONE);
    }

    public void enableClose(boolean close) {
        mCloseButton.setVisibility(close ? View.VISIBLE : View.GONE);
    }

    public void enableBack(boolean back) {
        mBackButton.setVisibility(back ? View.VISIBLE : View.GONE);
    }

    public void goToPreviousSection() {
        switch (mCurrentFragmentPosition) {
            case APPLIANCES_POSITION:

                break;

            case CLUSTERS_POSITION:
                // The cluster choice is saved on the way back too, so returning forward later
                // still has it.
                mSelectedCluster = ((AbAssistedWashingClustersFragment) mFragments.get(CLUSTERS_POSITION)).getSelectedCluster();
                // Without drying support clusters is already the first step, so nothing changes.
                if (getWasher().supportsDry()) {
                    showAppliancesFragment(true);
                    enableClose(true);
                    enableBack(false);
                }
                break;

            case COLORS_POSITION:
                showClothesFragment(true);
                // Clusters is the first step when drying is unsupported, so close replaces back
                // there.
                enableClose(!getWasher().supportsDry());
                enableBack(getWasher().supportsDry());

                break;

            case SOILS_POSITION:
                showColorsFragment(true);
                break;

            case OPTIONS_POSITION:
                // Mirrors the forward path: a dryer cycle reached options straight from clusters.
                if (getWasher().supportsDry() && isDrySelected())
                    showClothesFragment(true);
                else
                    showSoilsFragment(true);
                break;

            case RESULT_POSITION:
                showOptionsFragment(true);

            default:
                break;
        }
    }

    public void goToNextSection() {
        switch (mCurrentFragmentPosition) {
            case APPLIANCES_POSITION:
                // Example: on a washer that supports drying with index 1 chosen, mDrySelected is
                // true and mWashDrySelected is false; index 0 leaves both false. Without drying
                // support both stay false.
                mDrySelected = getWasher().supportsDry() && ((AbAssistedWashingAppliancesFragment) mFragments.get(0)).getSelectedOption() == APPL_DRY_POSITION;
                mWashDrySelected = getWasher().supportsDry() && ((AbAssistedWashingAppliancesFragment) mFragments.get(0)).getSelectedOption() == APPL_WASH_DRY_POSITION;
                // Must follow the two flag assignments, because the file name is chosen from them.
                loadApplianceFileName();
                showClothesFragment(false);
                enableClose(false);
                enableBack(true);
                break;

            case CLUSTERS_POSITION:
                mSelectedCluster = ((AbAssistedWashingClustersFragment) mFragments.get(CLUSTERS_POSITION)).getSelectedCluster();
                // A dryer cycle skips the color and soil steps
                if (getWasher().supportsDry() && isDrySelected()) {
                    showOptionsFragment(false);
                } else {
                    showColorsFragment(false);
                }

                break;

            case COLORS_POSITION:
                mSelectedColor = ((AbAssistedWashingColorFragment) mFragments.get(COLORS_POSITION)).getSelectedColor();
                showSoilsFragment(false);
                break;

            case SOILS_POSITION:
                mSelectedSoil = ((AbAssistedWashingSoilLevelFragment) mFragments.get(SOILS_POSITION)).getSelectedSoil();
                showOptionsFragment(false);
                break;

            case OPTIONS_POSITION:
                mSelectedOption = ((AbAssistedWashingOptionsFragment) mFragments.get(OPTIONS_POSITION)).getSelectedOption();
                applySelectionsAndGoOn(false);
                break;

            default:
                if (getWasher().supportsDry())

                    showAppliancesFragment(false);
                else {
                    // With no appliance step, the plain wash option is marked as chosen.
                    mAppliancesOptions.get(0).setSelected(true);
                    showClothesFragment(false);
                    enableClose(true);
                    enableBack(false);
                }
                // With both flags false here, the washer file is loaded at first; when the
                // appliance step exists, its next press loads the file again.
                loadApplianceFileName();
                break;

        }
    }

    public void changeFragment(Fragment fragment, boolean back) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Backward moves slide in from the left, forward moves from the right, so the motion
        // matches the direction.
        if(back){
            ft.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
        }else{
            ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    private void showAppliancesFragment(boolean back) {
        if (mFragments.size() <= APPLIANCES_POSITION)
            mFragments.add(APPLIANCES_POSITION, new AbAssistedWashingAppliancesFragment());

        mCurrentFragmentPosition = APPLIANCES_POSITION;
        changeFragment(mFragments.get(APPLIANCES_POSITION), back);
    }

    private void showClothesFragment(boolean back) {
        // Without drying support the list is empty here: a null is added at 0 and the clusters
        // fragment at 1.
        if (mFragments.size() <= CLUSTERS_POSITION) {
            // Pad the list so the fragment lands at its fixed position
            for (int i = mFragments.size(); i < CLUSTERS_POSITION; i++)
                mFragments.add(null);
            mFragments.add(CLUSTERS_POSITION, new AbAssistedWashingClustersFragment());
        }

        mCurrentFragmentPosition = CLUSTERS_POSITION;
        changeFragment(mFragments.get(CLUSTERS_POSITION), back);

    }

    private void showColorsFragment(boolean back) {
        // Colors always follows clusters, so the list holds at least two entries and add places it
        // at index 2.
        if (mFragments.size() <= COLORS_POSITION)
            mFragments.add(COLORS_POSITION, new AbAssistedWashingColorFragment());
        else if (mFragments.get(COLORS_POSITION) == null)
            mFragments.set(COLORS_POSITION, new AbAssistedWashingColorFragment());

        mCurrentFragmentPosition = COLORS_POSITION;
        changeFragment(mFragments.get(COLORS_POSITION), back);

    }

    private void showSoilsFragment(boolean back) {
        if (mFragments.size() <= SOILS_POSITION)
            mFragments.add(SOILS_POSITION, new AbAssistedWashingSoilLevelFragment());
        else if (mFragments.get(SOILS_POSITION) == null)
            mFragments.set(SOILS_POSITION, new AbAssistedWashingSoilLevelFragment());
        mCurrentFragmentPosition = SOILS_POSITION;
        changeFragment(mFragments.get(SOILS_POSITION), back);
    }

    private void showOptionsFragment(boolean back) {
        if (mFragments.size() <= OPTIONS_POSITION) {
            // Pad the list so the fragment lands at its fixed position
            for (int i = mFragments.size(); i < OPTIONS_POSITION; i++)
                mFragments.add(null);
            mFragments.add(OPTIONS_POSITION, new AbAssistedWashingOptionsFragment());
        }

        mCurrentFragmentPosition = OPTIONS_POSITION;
        changeFragment(mFragments.get(OPTIONS_POSITION), back);
    }

    private void applySelectionsAndGoOn(boolean back) {
        // This is the same view as mNextButton; the result step has no next step.
        findViewById(R.id.assisted_washing_fab).setVisibility(View.GONE);
        // The result fragment is built fresh each time and never stored in mFragments, so it does
        // not reuse earlier state.
        changeFragment(new AbAssistedWashingResultFragment(), back);
        mCurrentFragmentPosition = RESULT_POSITION;
    }

    public List<AssistedWashingOption> getAppliancesOptions() {
        return mAppliancesOptions;
    }

    public boolean isDrySelected() {
        return mDrySelected;
    }

    public boolean isWashDrySelected() {
        return mWashDrySelected;
    }

    public String getSelectedCluster() {
        return mSelectedCluster;
    }

    public Color getSelectedColor() {
        return mSelectedColor;
    }

    public Soil getSelectedSoil() {
        return mSelectedSoil;
    }

    public Option getSelectedOption() {
        return mSelectedOption;
    }

    public void fillAppliancesOptions() {
        // Order matters: wash, dry, wash and dry must stay at indexes 0, 1, 2 to match the APPL_*
        // constants.
        AssistedWashingOption lavaOption = new AssistedWashingOption();
        lavaOption.setName(getString(R.string.WM_WIZARD_FLOW_WASH));
        lavaOption.setImageResId(R.drawable.wash);
        lavaOption.setSelected(false);

        mAppliancesOptions.add(0, lavaOption);

        AssistedWashingOption stiroOption = new AssistedWashingOption();
        stiroOption.setName(getString(R.string.WM_WIZARD_FLOW_DRY));
        stiroOption.setImageResId(R.drawable.dry);
        mAppliancesOptions.add(1, stiroOption);

        AssistedWashingOption iroliOption = new AssistedWashingOption();
        iroliOption.setName(getString(R.string.WM_WIZARD_FLOW_WASH_AND_DRY));
        iroliOption.setImageResId(R.drawable.wash_dry);
        mAppliancesOptions.add(2, iroliOption);
    }

    private void loadApplianceFileName() {
        String fileName;
        // Dry takes precedence over wash-and-dry; both false selects the washer file.
        if (mDrySelected) {
            fileName = getString(R.string.dryer_file_name);
        } else if (mWashDrySelected) {
            fileName = getString(R.string.washer_dryer_file_name);
        } else {
            fileName = getString(R.string.washer_file_name);
        }

        // try-with-resources closes the asset stream. Any exception, such as a missing file or
        // invalid JSON, is only printed, and output keeps its previous value.
        try (InputStream is = getResources().getAssets().open(fileName)) {
            output = new JSONArray(IOUtils.toString(is));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Clears every stored choice, so the selection getters return null or false until the
        // steps are passed again.
        mDrySelected = false;
        mWashDrySelected = false;
        mSelectedCluster = null;
        mSelectedColor = null;
        mSelectedSoil = null;
        mSelectedOption = null;

        if (mFragments.size() >= 2)
            mFragments.add(COLORS_POSITION, new AbAssistedWashingColorFragment());

        if (mFragments.size() >= 3)
            mFragments.add(SOILS_POSITION, new AbAssistedWashingSoilLevelFragment());

        if (mFragments.size() >= 4)
            mFragments.add(OPTIONS_POSITION, new AbAssistedWashingOptionsFragment());

    }

    /**
     * Null until an asset file has been parsed successfully; otherwise it holds the array for the
     * last appliance choice.
     */
    public JSONArray getOutput() {
        return output;
    }
}
