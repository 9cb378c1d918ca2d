/*
 * Shows a dual-compartment fridge's temperature screen with a row of toggle buttons for the extra
 * functions the appliance supports. initFunctions builds the list of function wrappers once from
 * feature checks and binds it to a RecyclerView through the inner adapter. Each button's look is
 * read from the activity's boolean flags every time it is bound. A tap goes to onFunctionSelected,
 * which flips flags, updates the mode text through showMode, refreshes the list and marks changes.
 * updateStatus reloads the flags from the appliance unless a local change is pending, and
 * getCurrentCommand copies the flags back into the outgoing command.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.fridge.FRDG_02_ShowTemperatureFridge;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyFridgeDual;
import it.pelralix.core.models.commands.CandyFridgeCommand;

import java.util.ArrayList;

public class FRDG_02_ShowTemperatureFridgeDualtech extends FRDG_02_ShowTemperatureFridge {

    /**
     * Mode keys passed to showMode; the overridden showMode compares against these exact strings
     * to pick the name and description texts.
     */
    private static final String MODE_SUPERCOOLING = "mode.supercooling";
    private static final String MODE_SUPERFREEZING = "mode.superfreezing";


    /**
     * Per-function on/off flags: onFunctionSelected changes them, updateStatus loads them from the
     * appliance, and the view holder reads them to draw each button.
     */
    private boolean supercooling_active;
    private boolean superfreezing_active;
    private boolean antibacterial_active;
    private boolean superboost_active;

    private RecyclerView optsContainer;
    /**
     * Function buttons in display order, built once in initFunctions and read by the adapter by
     * position.
     */
    private ArrayList<RFFunctionWrapper> functionsModel;
    private RFFunctionAdatpter functionsAdapter;

    @Override
    protected void initUI() {
        super.initUI();
    }

    /**
     * Casts the superclass fridge to the dual fridge model, so this screen needs getFridge to
     * return that type or the cast throws ClassCastException.
     */
    protected CandyFridgeDual fridgeDual() {
        return (CandyFridgeDual)getFridge();
    }



    @Override
    protected int getLayout() {
        return R.layout.activity_fridge_dual_02_temperature;
    }

    /**
     * Only redraws the buttons: the adapter rebinds every holder, and each holder re-reads the
     * current flags.
     */
    @Override
    protected void updateFunctionsStatus() {
        functionsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initFunctions() {
        optsContainer = (RecyclerView) findViewById(R.id.activity_fridge_02_opts_scroll);
        // Orientation comes from getFunOrientation so a subclass can stack the buttons vertically
        // instead of showing a horizontal strip.
        LinearLayoutManager llm = new LinearLayoutManager(this, getFunOrientation(), false);
        optsContainer.setLayoutManager(llm);
        optsContainer.setHasFixedSize(true);

        // The model is built before the adapter is attached because getItemCount and
        // onBindViewHolder read it; a null model would yield zero items.
        functionsModel = getFunctionModel();
        updateListAdapter();
    }

    private void updateListAdapter() {
        // Each call attaches a fresh adapter, so the list rebuilds all of its holders.
        functionsAdapter = new RFFunctionAdatpter();
        optsContainer.setAdapter(functionsAdapter);
    }

    // Builds the function buttons for the features the appliance reports as supported
    private ArrayList<RFFunctionWrapper> getFunctionModel() {
        // The order of the checks sets the button order; for example, a device reporting only
        // features 1 and 80 gets Super cooling first and then Anti-bacterial.
        ArrayList<RFFunctionWrapper> ret = new ArrayList<>();
        if (fridgeDual().isFeatureSupported(10)){
            ret.add(new RFFunctionWrapper(RFFunctionWrapper.ECO));
        }
        if (fridgeDual().isFeatureSupported(1)){
            ret.add(new RFFunctionWrapper(RFFunctionWrapper.SUPER_COOLING));
        }
        if (fridgeDual().isFeatureSupported(2)){
            ret.add(new RFFunctionWrapper(RFFunctionWrapper.SUPER_FREEZING));
        }
        if (fridgeDual().isFeatureSupported(3)){
            ret.add(new RFFunctionWrapper(RFFunctionWrapper.SUPER_BOOST));
        }
        if (fridgeDual().isFeatureSupported(20)){
            ret.add(new RFFunctionWrapper(RFFunctionWrapper.SMART_COOL));
        }
        if (fridgeDual().isFeatureSupported(80)){
            ret.add(new RFFunctionWrapper(RFFunctionWrapper.ANTI_BACTERIAL));
        }

        return ret;
    }


    /**
     * Default horizontal strip; the phone screen overrides this with a vertical list.
     */
    protected int getFunOrientation(){
        return LinearLayoutManager.HORIZONTAL;
    }

    private static final String MODE_SUPERBOOST = "mode.superboost";
    private static final String MODE_ANTIBACTERIAL = "mode.antibacterial";

    private void onFunctionSelected(RFFunctionWrapper rfFunctionWrapper) {
        // Set before any flag changes so that updateStatus returns early and appliance data does
        // not overwrite the user's choice.
        dontUpdate = true;
        // Turning a mode on clears the other exclusive modes and shows that mode's text; turning
        // it off returns to the temperature display through showTemps. Smart cool is handled
        // separately through iceDrink and leaves the other flags alone.
        switch (rfFunctionWrapper.tag){
            case RFFunctionWrapper.ECO:
                eco_active = !eco_active;
                if (!eco_active){
                    showTemps();
                } else {
                    showMode("mode.eco");
                    supercooling_active = false;
                    superfreezing_active = false;
                    superboost_active = false;
                    antibacterial_active = false;
                }
                break;
            case RFFunctionWrapper.SUPER_COOLING:
                supercooling_active = !supercooling_active;
                if (!supercooling_active){
                    showTemps();
                } else {
                    showMode(MODE_SUPERCOOLING);
                    eco_active = false;
                    superfreezing_active = false;
                    superboost_active = false;
                    antibacterial_active = false;
                }
                break;
            case RFFunctionWrapper.SUPER_FREEZING:
                superfreezing_active = !superfreezing_active;
                // Super freezing and super boost map to the same superCold state in updateStatus
                // and getCurrentCommand, so their flags are moved together here.
                superboost_active = superfreezing_active;
                if (!superfreezing_active){
                    showTemps();
                } else {
                    showMode(MODE_SUPERFREEZING);
                    eco_active = false;
                    supercooling_active = false;
                    antibacterial_active = false;
                }
                break;
            case RFFunctionWrapper.SUPER_BOOST:
                superboost_active = !superboost_active;
                superfreezing_active = superboost_active;
                if (!superboost_active){
                    showTemps();
                } else {
                    showMode(MODE_SUPERBOOST);
                    eco_active = false;
                    supercooling_active = false;
                    superfreezing_active = false;
                    antibacterial_active = false;
                }
                break;
            case RFFunctionWrapper.SMART_COOL:
                //smart
                iceDrink();
                break;
            case RFFunctionWrapper.ANTI_BACTERIAL:
                antibacterial_active = !antibacterial_active;
                if (!antibacterial_active){
                    showTemps();
                } else {
                    showMode(MODE_ANTIBACTERIAL);
                    eco_active = false;
                    supercooling_active = false;
                    superfreezing_active = false;
                    superboost_active = false;
                }
                break;

        }

        // The buttons are refreshed and the screen is marked as changed only after all flag edits,
        // so the buttons and the pending command agree.
        functionsAdapter.notifyDataSetChanged();
        changesMade();
    }

    @Override
    protected void iceDrink(){

        // Turning smart cool on needs confirmation in a popup, and the flag flips only in the
        // confirm callback; cancel leaves it off. Turning it off is immediate and does not call
        // changesMade.
        if (!icedrink_active) {

            CandyUIUtility.showNaivePopup(getString(R.string.FR_SMART_COOL),
                    getString(R.string.FR_DESC_SMART_COOL),
                    getString(R.string.GEN_CONFIRM),
                    getString(R.string.GEN_CANCEL),
                    this,
                    new Runnable() {
                        @Override
                        public void run() {
                            icedrink_active = true;
                            functionsAdapter.notifyDataSetChanged();
                            changesMade();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            /*//NOP*/
                        }
                    });
        } else {
            icedrink_active = false;
            functionsAdapter.notifyDataSetChanged();
        }

    }



    @Override
    protected void showMode(String modeName) {

        // Sets texts only for the four modes this screen defines, then always hands the name to
        // the superclass; for any other name, such as the eco key, only the superclass call runs.
        if (modeName.equals(MODE_SUPERCOOLING)) {
            modeText.setText(R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_NAME);
            modeTextDescr.setText(R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_DESCRIPTION);

        } else if (modeName.equals(MODE_SUPERFREEZING)) {
            modeText.setText(R.string.NFC_RF_FUNCTIONS_SUPER_FREEZING_NAME);
            modeTextDescr.setText(R.string.NFC_RF_FUNCTIONS_SUPER_FREEZING_DESCRIPTION);

        } else if (modeName.equals(MODE_ANTIBACTERIAL)) {
            modeText.setText(R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_NAME);
            // The anti-bacterial description text depends on what isTNF reports for this
            // appliance.
            if (fridgeDual().isTNF()) {
                modeTextDescr.setText(R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_DESCRIPTION_TNF);
            } else {
                modeTextDescr.setText(R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_DESCRIPTION_FF);
            }

        } else if (modeName.equals(MODE_SUPERBOOST)) {
            modeText.setText(R.string.NFC_RF_FUNCTIONS_SUPER_BOOST_NAME);
            modeTextDescr.setText(R.string.NFC_RF_FUNCTIONS_SUPER_BOOST_DESCRIPTION);
        }
        super.showMode(modeName);
    }

    @Override
    protected void updateStatus() {
        // A pending local change from onFunctionSelected blocks the refresh, so appliance data
        // does not overwrite toggles that have not been sent.
        if (dontUpdate){
            return;
        }
        super.updateStatus();
        supercooling_active = getFridge().superCoolingMode == 1;
        antibacterial_active = getFridge().antiBacterialMode == 1;
        // Both the boost flag and the freezing flag come from the single superCold value.
        superboost_active = getFridge().superCold; //SUPER COLD
        superfreezing_active = getFridge().superCold;

        // Mode text priority: super cooling wins over anti-bacterial, and a super-cold state is
        // applied afterwards and overrides either. With superCoolingMode 1 and superCold true, the
        // boost text is what remains.
        if (supercooling_active){
            showMode(MODE_SUPERCOOLING);
        } else if (antibacterial_active){
            showMode(MODE_ANTIBACTERIAL);
        }

        if (superboost_active || superfreezing_active){
            showMode(MODE_SUPERBOOST);
        }
    }


    @Override
    protected CandyFridgeCommand getCurrentCommand() {
        // Starts from the superclass command and overlays this screen's flags on it.
        CandyFridgeCommand ret = super.getCurrentCommand();

        // Either of the two linked flags requests super cold by setting a duration of 1; otherwise
        // the duration stays as the superclass set it.
        if (superboost_active || superfreezing_active){
            ret.superColdDuration = 1;
        }
        ret.superCoolingOption = supercooling_active;
        ret.antiBacterialOption =  antibacterial_active;
        return ret;
    }


    /**
     * Adapter over functionsModel; it keeps no state of its own and reads the outer activity's
     * list and flags.
     */
    private class RFFunctionAdatpter extends RecyclerView.Adapter<RFFunctionViewHolder> {

        @Override
        public FRDG_02_ShowTemperatureFridgeDualtech.RFFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_fridge_functions_button, parent, false);
            return new FRDG_02_ShowTemperatureFridgeDualtech.RFFunctionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FRDG_02_ShowTemperatureFridgeDualtech.RFFunctionViewHolder holder, int position) {
            holder.init(functionsModel.get(position));
        }

        @Override
        public int getItemCount() {
            return functionsModel == null ? 0 : functionsModel.size();
        }
    }

    private class RFFunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        TextView text;
        public RFFunctionViewHolder(View v){
            super(v);
            bg = (ImageView) v.findViewById(R.id.fridge_function_bg);
            text = (TextView)v.findViewById(R.id.fridge_function_text);
            // The font is applied once, when the holder is created, not on each bind.
            CandyUIUtility.setFontCrosbell(text,getApplicationContext());
        }

        /**
         * Runs on every bind, so the label, the on/off look and the click target are all reset
         * when a view is recycled.
         */
        public void init(final RFFunctionWrapper item){
            text.setText(item.getLabel(FRDG_02_ShowTemperatureFridgeDualtech.this));

            // A tag not listed here leaves the button looking as it did for its previous item.
            switch (item.tag){
                case RFFunctionWrapper.ECO:
                    setButton(eco_active);
                    break;
                case RFFunctionWrapper.SUPER_COOLING:
                    setButton(supercooling_active);
                    break;
                case RFFunctionWrapper.SUPER_FREEZING:
                    setButton(superfreezing_active);
                    break;
                case RFFunctionWrapper.SUPER_BOOST:
                    setButton(superboost_active);
                    break;
                case RFFunctionWrapper.SMART_COOL:
                    setButton(icedrink_active);
                    break;
                case RFFunctionWrapper.ANTI_BACTERIAL:
                    setButton(antibacterial_active);
                    break;
            }

            // The listener captures this item and replaces the one set by any earlier bind of this
            // recycled holder.
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFunctionSelected(item);
                }
            });
        }

        /**
         * Swaps the background image and the text color; noFade disables Picasso's fade so the
         * images don't animate on each list refresh.
         */
        private void setButton(boolean active) {
            if (active){
                Picasso.with(getApplicationContext()).load(R.drawable.detail_button_standard_on).noFade().into(bg);
                int candyBlue =  ContextCompat.getColor(getApplicationContext(), R.color.candy_blue);
                text.setTextColor(candyBlue);
            } else {
                Picasso.with(getApplicationContext()).load(R.drawable.detail_button_standard_off).noFade().into(bg);
                int candyWhite =  ContextCompat.getColor(getApplicationContext(), R.color.pelralix_normalcolor);
                text.setTextColor(candyWhite);
            }
        }
    }

    /**
     * Pairs a function id with its label string resource. The ids are local keys used by the
     * switches in this class and differ from the feature numbers checked in getFunctionModel.
     */
    private class RFFunctionWrapper {
        public static final int ECO = 1;
        public static final int SUPER_COOLING = 2;
        public static final int SUPER_FREEZING = 3;
        public static final int SUPER_BOOST = 4;
        public static final int SMART_COOL = 5;
        public static final int ANTI_BACTERIAL = 6;

        private final int tag;
        /**
         * Stays 0 if the tag matches none of the cases.
         */
        private int label = 0;

        public RFFunctionWrapper(int tag){
            this.tag = tag;
            switch (tag){
                case ECO:
                    label = R.string.NFC_RF_FUNCTIONS_ECO_MODE_NAME;
                    break;
                case SUPER_COOLING:
                    label = R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_NAME;
                    break;
                case SUPER_FREEZING:
                    label = R.string.NFC_RF_FUNCTIONS_SUPER_FREEZING_NAME;
                    break;
                case SUPER_BOOST:
                    label = R.string.NFC_RF_FUNCTIONS_SUPER_BOOST_NAME;
                    break;
                case SMART_COOL:
                    label = R.string.FR_SMART_COOL;
                    break;
                case ANTI_BACTERIAL:
                    label = R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_NAME;
                    break;
            }
        }



        /**
         * Resolves the stored resource through the activity's getString.
         */
        public String getLabel(Context ctx) {
            return getString(label);
        }
    }
}
