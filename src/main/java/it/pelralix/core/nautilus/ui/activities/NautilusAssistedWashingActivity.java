/*
 * Runs a four-step assisted washing wizard: cluster choice, option choice, soil level, then a
 * result screen. Each step is a fragment swapped into one container. The next button drives
 * goToNextSection and the toolbar back button drives goToPreviousSection. Both track the current
 * step in mCurrentFragmentPosition, and moving forward first reads the selection from the current
 * step's fragment. Step fragments are created lazily and cached in mFragments at the index equal
 * to their step position. onCreate also builds the three appliance options and loads a JSON array
 * from an asset, exposed through getOutput next to the selection getters.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.amazonaws.util.IOUtils;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.model.AssistedWashingOption;
import it.pelralix.core.nautilus.model.assisted.Color;
import it.pelralix.core.nautilus.model.assisted.Option;
import it.pelralix.core.nautilus.model.assisted.Soil;
import it.pelralix.core.nautilus.ui.fragments.NautilusAssistedWashingClustersFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusAssistedWashingOptionsFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusAssistedWashingResultFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusAssistedWashingSoilLevelFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NautilusAssistedWashingActivity extends NautilusActivity {

    /**
     * OUTPUT JSON KEYS
     */

    public static final String OUTPUT = "Output",
            SOIL = "Sporco",
            CLUSTER = "Cluster",
            PRIORITY = "Priority",
            LOADED = "Carico",
            HALF_LOADED = "MetaCarico",
            NAME = "Name",
            NOT_RECOMMENDED = "Sconsigliato",
            ANY = "qualsiasi",
            CROCKERY = "Stoviglia",
            EXTRA_DRY = "ExtraDry",
            DRY = "Dry";


    //VALUES FROM OUTPUT JSON
    public static final String NORMAL = "NORMALE",
            LITTLE = "POCO",
            VERY = "MOLTO",
            MAX = "MAX";

    public static final String OUTPUT_SOIL = "OutputSoilLevel";
    public static final String OUTPUT_CYCLE = "OutputCycle";
    public static final String EXTRA = "EXTRA";
    public final static String LOADED_HALF = "CARICO_MEZZO";
    public final static String LOADED_FULL = "CARICO_PIENO";
    public final static String PREFIX_NAME = "DW_WIZARD_";
    public final static String PREFIX_IMAGE = "dw_wizard_";
    public final static String PREFIX_SOIL_IMAGE = "dw_wizard_sporco_";

    /**
     * Step indexes: each is both the index of that step's fragment in mFragments and the value
     * mCurrentFragmentPosition holds while that step is shown.
     */
    private final int CLUSTERS_POSITION = 0, OPTIONS_POSITION = 1, SOILS_POSITION = 2, RESULT_POSITION = 3;

    /**
     * Indexes of the wash, dry and wash-and-dry entries in mAppliancesOptions, matching the order
     * in which fillAppliancesOptions inserts them.
     */
    private final int APPL_WASH_POSITION = 0, APPL_DRY_POSITION = 1, APPL_WASH_DRY_POSITION = 2;
    public static final int COLUMN_COUNT = 3, COLUMN_SPACING = 5;


    /**
     * VIEW ELEMENTS
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * -1 means no step has been shown yet, so the first goToNextSection call from onCreate falls
     * into the default branch and opens the cluster step.
     */
    private int mCurrentFragmentPosition = -1;
    private View mNextButton;
    private View mBackButton;
    private View mCloseButton;

    /**
     * MODEL
     */
    private List<AssistedWashingOption> mAppliancesOptions;
    private boolean mWashDrySelected;
    private boolean mDrySelected;
    private String mSelectedCluster;
    private Color mSelectedColor;
    private Soil mSelectedSoil;
    private Option mSelectedOption;

    /**
     * OUTPUT JSON
     */
    private JSONArray output;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppliancesOptions = new ArrayList<>();

        // Must run after the list above is created, since it inserts into that list by index.
        fillAppliancesOptions();
        setContentView(R.layout.activity_ab_assisted_washing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mCloseButton = toolbar.findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBackButton = toolbar.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                goToPreviousSection();
            }
        });
        mNextButton = findViewById(R.id.assisted_washing_fab);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                goToNextSection();
            }
        });


        // Loaded before the first step is shown; if reading or parsing fails, output stays null.
        loadApplianceFileName();
        // With the position still -1, this opens the cluster step, shows close and hides back.
        goToNextSection();
    }

    //FLOWING UI LOGIC
    public void enableNext(boolean r) {
        mNextButton.setVisibility(r ? View.VISIBLE : View.GONE);
    }
    public void enableClose(boolean r) { mCloseButton.setVisibility(r ? View.VISIBLE : View.GONE); }
    public void enableBack(boolean r) { mBackButton.setVisibility(r ? View.VISIBLE : View.GONE); }

    /**
     * Moves one step back, with the fragment sliding in from the left. At the cluster step, or
     * before any step, no case matches and nothing happens. Only the return to the cluster step
     * restores close and hides back, undoing what goToNextSection did when it left that step.
     */
    public void goToPreviousSection() {
        switch (mCurrentFragmentPosition){
            case OPTIONS_POSITION:
                showDishesFragment(true);
                enableClose(true);
                enableBack(false);
                break;
            case SOILS_POSITION:
                showOptionsFragment(true);
                break;
            case RESULT_POSITION:
                showSoilsFragment(true);
                break;
        }
    }

    /**
     * Each case first stores the selection from the current step's cached fragment, then shows the
     * next step sliding in from the right. The default branch covers both the initial -1 and
     * RESULT_POSITION, so pressing next on the result screen goes back to the cluster step. A
     * selection stays null until its step has been passed; for example getSelectedOption returns
     * null until next is pressed on the options step.
     */
    public void goToNextSection() {
        switch (mCurrentFragmentPosition) {
            case CLUSTERS_POSITION:
                //SAVE CLUSTER AND SHOW NEXT SECTION
                NautilusAssistedWashingClustersFragment nautilusAssistedWashingClustersFragment = ((NautilusAssistedWashingClustersFragment) mFragments.get(CLUSTERS_POSITION));
                mSelectedCluster = nautilusAssistedWashingClustersFragment.getSelectedCluster();
                showOptionsFragment(false);
                enableClose(false);
                enableBack(true);
                break;
            case OPTIONS_POSITION:
                //SAVE OPTION AND SHOW NEXT SECTION
                NautilusAssistedWashingOptionsFragment nautilusAssistedWashingOptionsFragment = ((NautilusAssistedWashingOptionsFragment) mFragments.get(OPTIONS_POSITION));
                mSelectedOption = nautilusAssistedWashingOptionsFragment.getSelectedOption();
                showSoilsFragment(false);
                break;
            case SOILS_POSITION:
                //SAVE SOIL AND SHOW NEXT SECTION
                NautilusAssistedWashingSoilLevelFragment soilLevelFragment = ((NautilusAssistedWashingSoilLevelFragment) mFragments.get(SOILS_POSITION));
                mSelectedSoil = soilLevelFragment.getSelectedSoil();
                applySelectionsAndGoOn(false);
                break;
            default:
                showDishesFragment(true);
                enableClose(true);
                enableBack(false);

        }
    }

    /**
     * left true slides the new fragment in from the left, which is used for going back and for the
     * first step. replace keeps a single step fragment in the container.
     */
    public void changeFragment(Fragment fragment, boolean left) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (left) {
            transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);

        } else {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Creates the fragment only on the first visit, so a later return to this step reuses the same
     * instance and whatever it holds.
     */
    private void showDishesFragment(boolean left) {
        if (mFragments.size() <= CLUSTERS_POSITION) {
            mFragments.add(CLUSTERS_POSITION, new NautilusAssistedWashingClustersFragment());
        }
        mCurrentFragmentPosition = CLUSTERS_POSITION;
        changeFragment(mFragments.get(CLUSTERS_POSITION), left);
    }

    private void showSoilsFragment(boolean left) {
        if (mFragments.size() <= SOILS_POSITION) {
            mFragments.add(SOILS_POSITION, new NautilusAssistedWashingSoilLevelFragment());
        }
        mCurrentFragmentPosition = SOILS_POSITION;
        changeFragment(mFragments.get(SOILS_POSITION), left);
    }

    /**
     * Pads any earlier slots with nulls so that the add lands at OPTIONS_POSITION. When the
     * cluster fragment already sits at index 0, the size is 1 and the loop does not run.
     */
    private void showOptionsFragment(boolean left) {
        if (mFragments.size() <= OPTIONS_POSITION) {
            for(int i=mFragments.size();i<OPTIONS_POSITION;i++){
                mFragments.add(null);
            }
            mFragments.add(OPTIONS_POSITION, new NautilusAssistedWashingOptionsFragment());
        }
        mCurrentFragmentPosition = OPTIONS_POSITION;
        changeFragment(mFragments.get(OPTIONS_POSITION), left);
    }

    /**
     * Shows the result step and stores nothing itself; goToNextSection saves the soil selection
     * just before calling this.
     */
    private void applySelectionsAndGoOn(boolean left) {

        if (mFragments.size() <= RESULT_POSITION) {
            mFragments.add(RESULT_POSITION, new NautilusAssistedWashingResultFragment());
        }
        mCurrentFragmentPosition = RESULT_POSITION;
        changeFragment(mFragments.get(RESULT_POSITION), left);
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

    /**
     * Adds wash, dry and wash-and-dry at indexes 0, 1 and 2 in turn. This relies on the list being
     * empty, as it is when onCreate calls this once.
     */
    public void fillAppliancesOptions() {
        AssistedWashingOption washOption = new AssistedWashingOption();
        washOption.setName(getString(R.string.WM_WIZARD_FLOW_WASH));
        washOption.setImageResId(R.drawable.wash);
        washOption.setSelected(false);
        mAppliancesOptions.add(APPL_WASH_POSITION, washOption);

        AssistedWashingOption drOption = new AssistedWashingOption();
        drOption.setName(getString(R.string.WM_WIZARD_FLOW_DRY));
        drOption.setImageResId(R.drawable.dry);
        mAppliancesOptions.add(APPL_DRY_POSITION, drOption);

        AssistedWashingOption wrOption = new AssistedWashingOption();
        wrOption.setName(getString(R.string.WM_WIZARD_FLOW_WASH_AND_DRY));
        wrOption.setImageResId(R.drawable.wash_dry);
        mAppliancesOptions.add(APPL_WASH_DRY_POSITION, wrOption);
    }

    private void loadApplianceFileName() {
        InputStream output_input = null;
        try {
            // The asset file name comes from a string resource. The whole file is read into one
            // string and parsed as a JSON array.
            String fakeNameFile = getString(R.string.dishwahser_file_name);
            output_input = getResources().getAssets().open(fakeNameFile);
            output = new JSONArray(IOUtils.toString(output_input));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether or not parsing succeeded; a failure
            // while closing is only printed.
            if (output_input != null) {
                try {
                    output_input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears every selection and both dry flags. The cluster and result fragments are kept as they
     * are. The options and soil fragments are replaced only if they already exist, so mFragments
     * never grows here.
     */
    public void reset(){
        mDrySelected = false;
        mWashDrySelected = false;
        mSelectedCluster = null;
        mSelectedColor = null;
        mSelectedSoil = null;
        mSelectedOption = null;

        // replace the step fragments in place so positions keep matching the steps
        if(mFragments.size()>SOILS_POSITION){
            mFragments.set(SOILS_POSITION, new NautilusAssistedWashingSoilLevelFragment());
        }
        if(mFragments.size()>OPTIONS_POSITION) {
            mFragments.set(OPTIONS_POSITION, new NautilusAssistedWashingOptionsFragment());
        }
    }

    //JSON

    public JSONArray getOutput() {
        return output;
    }

}
