/*
 * Drives the favourites screens for a washer-dryer dual-tech appliance, adding dry handling to the
 * washer favourites presenter it extends. In the program-creation wizard,
 * createViewForProgramCreation shows the page for the inherited createProgramStep. A dry page sits
 * between the parameter page and the recap. Pages with nothing to show are skipped forward by
 * calling the next step, and backward by recursing in prevStepCreation. For launching a pending
 * program, initDrySpinner fills the dry spinner and its parallel value array.
 * prepareToLaunchFlangiaProgram later reads that same spinner, so it relies on initDrySpinner
 * having run for the same pending program.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.DryGridProgramAdapter;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyWasherDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;

public class FavouritesWasherDryerDTPresenter extends FavouritesWasherDTPresenter implements AdapterView.OnItemSelectedListener{

    //Step categorie per la creazione programma
    private static final int CREATE_PROGRAM_NAME = 0;
    /**
     * Steps run in ascending order, and createViewForProgramCreation switches on these values.
     * Steps 2 and 3 can be skipped in either direction when the chosen program has nothing to set
     * on them.
     */
    private static final int CREATE_PROGRAM_SELECT_PROGRAM = 1;
    private static final int CREATE_PROGRAM_SELECT_PARAMS = 2;
    private static final int CREATE_PROGRAM_SELECT_PARAMS_DRY = 3;
    private static final int CREATE_PROGRAM_SELECT_PARAMS_RECAP = 4;

    //SPINNERS
    private Spinner spinnerDry;

    /**
     * Parallel arrays: label i is the localized text for value i, so a spinner position maps
     * straight back to its raw dry value.
     */
    private String[] supportedDryValues;
    private String[] supportedDryLabels;
    private DryOptionsSpinnerAdapter spinnerDryAdapter;

    private Spinner   spinnerSteam;
    private SteamOptionSpinnerAdapter spinnerSteamAdapter;
    private String[] supportedSteamLabels;
    private int[]    supportedSteamValues;
    public static int GRID_DRY = 1;

    /**
     * availableDryData backs dryAdapter, and selectedDryOptionItemGrid indexes it by grid
     * position, so both are rebuilt together each time the dry page is shown.
     */
    private DryGridProgramAdapter dryAdapter;
    private ArrayList<GridDryWrapper> availableDryData;

    /**
     * Binds the shared washer-dryer model rather than the plain washer one, and starts in mode 0;
     * view must be an Activity, or the cast throws ClassCastException.
     */
    public FavouritesWasherDryerDTPresenter(FavouritesWasherDTPresenterInterface view) {

        this.washerdt = Utility.getSharedDataManager((Activity)view).getWasherDryerDualTech();
        this.view = view;
        mode=0;
    }

    public static FavouritesWasherDryerDTPresenter with( FavouritesWasherDTPresenterInterface fwdtpi){

        return new FavouritesWasherDryerDTPresenter(fwdtpi);
    }

    @Override
    protected void createViewForProgramCreation() {
        // There is no default branch, so a step value outside 0 to 4 shows nothing.
        switch (createProgramStep) {
            case CREATE_PROGRAM_NAME:
                view.showEditNameView(userCreatedProgramName);
                break;
            case CREATE_PROGRAM_SELECT_PROGRAM:
                createViewForProgramSelector();
                // Next stays disabled until a program is picked on the selector page.
                view.onNextButtonEnabled(false);
                break;
            case CREATE_PROGRAM_SELECT_PARAMS:
                // The return keeps this case from enabling Next for a page that was never shown,
                // since nextStep has already moved on.
                if(!hasParameterToShow(userCreatedSelectedProgram)){
                    nextStep();
                    return;
                }
                view.showSelectParameterView(userCreatedProgramName);
                view.onNextButtonEnabled(true);
                break;
            case CREATE_PROGRAM_SELECT_PARAMS_DRY:
                // Next is enabled only once selectedDryOptionItemGrid records a choice.
                createViewForDrySelector();
                view.onNextButtonEnabled(false);
                break;

            case CREATE_PROGRAM_SELECT_PARAMS_RECAP:
                // The recap page also starts with Next disabled, as the other selection pages do.
                createViewForProgramRecap();
                view.onNextButtonEnabled(false);
                break;
        }
    }

    /**
     * Returns true as soon as any one of soil level, spin, temperature or steam is settable, and
     * false only when all four are unavailable; pr must not be null.
     */
    private boolean hasParameterToShow(CandyWasherProgram pr) {

         if(pr.canSetSoilLevel())return true;
        if(!pr.shouldHideSpin()) return true;
        if (!pr.shouldHideTempControl()) return true;
        if (pr.steamAvailable()) return true;

        return false;
    }

    @Override
    protected void prevStepCreation() {
        // Stepping back mirrors the forward skips by recursing past pages that would be empty.
        // Example: from recap (4) with a program lacking dry support, it goes to 3 and recurses to
        // 2. If that program also has no parameters, it recurses again to 1. Dropping below 0
        // leaves creation by returning to mode 0.
        createProgramStep--;
        if(createProgramStep<0){
            mode = 0;
            createViewForStep();
            return;
        }
        if (createProgramStep == CREATE_PROGRAM_SELECT_PARAMS_DRY && userCreatedSelectedProgram!=null &&!userCreatedSelectedProgram.drySupported()){
            prevStepCreation();
            return;
        }
        if (createProgramStep == CREATE_PROGRAM_SELECT_PARAMS && userCreatedSelectedProgram!=null &&!hasParameterToShow(userCreatedSelectedProgram)){
            prevStepCreation();
            return;
        }

        createViewForStep();
    }


    private void createViewForDrySelector() {
        if (userCreatedSelectedProgram != null && userCreatedSelectedProgram.drySupported()) {
            // The selected program must be a CandyWasherDryerProgram for this cast to succeed; its
            // isDry flag decides which dry options getAvailableDry returns.
            boolean alreadyActivatedSteam = (((CandyWasherDryerProgram) userCreatedSelectedProgram).isDry());
            availableDryData = getDryCellWrapperviewWithdata(userCreatedSelectedProgram.getAvailableDry(alreadyActivatedSteam));
            dryAdapter = new DryGridProgramAdapter(availableDryData, (Context)view);
            view.showSelectDryView(dryAdapter,userCreatedProgramName);
        }
        else {
            // Without dry support the dry value is forced to 0 and the wizard advances at once, so
            // this page is never displayed.
            userCreatedSelectedDry = 0;
            nextStepCreation();
        }
    }


    public void selectedDryOptionItemGrid(int position) {
        // Clears the previous choice and every highlight first, so exactly one cell ends up
        // selected. The value is then parsed from the chosen wrapper. The view is told to redraw
        // grid GRID_DRY and to enable Next. position must lie within availableDryData.
        this.userCreatedSelectedDry = 0;
        for (GridDryWrapper auw : availableDryData) {
            auw.selected = false;
        }
        availableDryData.get(position).selected = true;

        this.userCreatedSelectedDry = Utility.parseInt(availableDryData.get(position).value);
        view.onNextButtonEnabled(true);
        view.onGridModelChanged(GRID_DRY);
    }


    /**
     * Keeps the input order and stores each entry's array position. For example, three values
     * produce wrappers with index 0, 1 and 2, so grid position equals array index.
     */
    private ArrayList<GridDryWrapper> getDryCellWrapperviewWithdata(String[] dry) {

        ArrayList<GridDryWrapper> wrappers = new ArrayList<>();

        for (int z = 0; z < dry.length; z++) {
            String item = dry[z];
            GridDryWrapper tmp = new GridDryWrapper(item,z);
            wrappers.add(tmp);
        }
        return wrappers;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The steam switch is shown only when the first dry entry is selected and the pending
        // program supports steam; any other position hides it.
        if (position == 0) {
            if(pendinFlangiaProgram.steamAvailable()) {
                this.view.onHideSteamSwitch(false);
            }
            else{
                this.view.onHideSteamSwitch(true);
            }
        }else{
            this.view.onHideSteamSwitch(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }




    @Override
    public void initDrySpinner(Spinner spinnerDry, TextView titleTextview){
        // Only a pending program with dry support fills the spinner and attaches this presenter as
        // its listener; otherwise the dry control is hidden and spinnerDry stays unset.
        if (pendinFlangiaProgram!=null && pendinFlangiaProgram.drySupported()){
            this.spinnerDry = spinnerDry;
            supportedDryValues = pendinFlangiaProgram.getAvailableDry();
            supportedDryLabels = getLabels(supportedDryValues,(Context)view);
            spinnerDryAdapter = new DryOptionsSpinnerAdapter((Context) view, R.layout.cell_washerdt_fav_category_spinner,supportedDryLabels);
            spinnerDry.setAdapter(spinnerDryAdapter);
            spinnerDry.setOnItemSelectedListener(this);
            view.onHideDry(false);
        }else{
            view.onHideDry(true);
        }

    }



    /**
     * Resolves each raw value to a string resource through dryLabelResourceWithValue, keeping
     * positions aligned with values.
     */
    private String[] getLabels(String[] values,Context context){
        String[] ret = new String[values.length];
        for(int i=0;i<values.length;i++){
            ret[i] = context.getString(CandyWasherDryerDualTech.dryLabelResourceWithValue(values[i]));
        }
        return ret;
    }


    @Override
    protected void prepareToLaunchFlangiaProgram(int height){

        // The base preparation runs first; this override only adds the dry value on
        // selectedProgramToLaunch.
        super.prepareToLaunchFlangiaProgram(height);

        if (pendinFlangiaProgram.drySupported()) {
            // Reads the spinner and values filled by initDrySpinner. An empty value array leaves
            // the default "0", so dry becomes 0.
            int posSelected = spinnerDry.getSelectedItemPosition();
            String value = "0";
            if (supportedDryValues.length > 0) value = supportedDryValues[posSelected];
            selectedProgramToLaunch.dry = Utility.parseInt(value);
        } else {

            selectedProgramToLaunch.dry = 0;
        }
    }


    /**
     * Grid cell model for the dry page. It is an inner class because its constructor uses the
     * presenter's view as Context to build the display name. value holds the raw dry value and
     * selected drives the highlight.
     */
    public class GridDryWrapper {
        String value;
        int index;
        public String name;
        public boolean selected;

        public GridDryWrapper(String value, int index) {
            this.value = value;
            this.index = index;
           this.name = CandyWasherDryerDualTech.dryWithValue(value,(Context)view);
        }
    }


    /**
     * Shows the prepared labels unchanged. The closed spinner and the drop-down inflate different
     * row layouts, and both reuse convertView.
     */
    private class DryOptionsSpinnerAdapter extends BaseAdapter {

        private final Context ctx;
        private final LayoutInflater layoutInflater;
        private String[] objects;

        public DryOptionsSpinnerAdapter(Context ctx, int resource, String[] objects) {

            this.ctx = ctx;
            this.objects = objects;
            layoutInflater = LayoutInflater.from(ctx);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // The font is applied only when a row is newly inflated; recycled rows keep it.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.cell_washerdt_fav_category_spinner_dropdown, parent, false);
                CandyUIUtility.setFontCrosbell((TextView) convertView.findViewById(R.id.cell_category_text), ctx);
            }
            String programSelected = (String) getItem(position);
            ((TextView) convertView.findViewById(R.id.cell_category_text)).setText(programSelected);
            return convertView;
        }

        @Override
        public int getCount() {
            // A null label array gives an empty spinner instead of a crash.
            return objects != null ? objects.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return objects[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.cell_washerdt_fav_category_spinner, parent, false);
                CandyUIUtility.setFontCrosbell((TextView) convertView.findViewById(R.id.cell_category_text), ctx);
            }
            String programSelected = (String) getItem(position);
            ((TextView) convertView.findViewById(R.id.cell_category_text)).setText(programSelected);
            return convertView;
        }
    }


    /**
     * Same as the dry adapter, except each label is passed through localizedPrograName before it
     * is displayed.
     */
    private class SteamOptionSpinnerAdapter extends BaseAdapter {

        private final Context ctx;
        private final LayoutInflater layoutInflater;
        private String[] objects;

        public SteamOptionSpinnerAdapter(Context ctx, int resource, String[] objects) {

            this.ctx = ctx;
            this.objects = objects;
            layoutInflater = LayoutInflater.from(ctx);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.cell_washerdt_fav_category_spinner_dropdown, parent, false);
                CandyUIUtility.setFontCrosbell((TextView) convertView.findViewById(R.id.cell_category_text), ctx);
            }
            String programSelected = (String) getItem(position);
            programSelected =  CandyStringUtility.localizedPrograName(programSelected, ctx);
            ((TextView) convertView.findViewById(R.id.cell_category_text)).setText(programSelected);
            return convertView;
        }

        @Override
        public int getCount() {
            return objects != null ? objects.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return objects[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.cell_washerdt_fav_category_spinner, parent, false);
                CandyUIUtility.setFontCrosbell((TextView) convertView.findViewById(R.id.cell_category_text), ctx);
            }
            String programSelected = (String) getItem(position);
            programSelected =  CandyStringUtility.localizedPrograName(programSelected, ctx);
            ((TextView) convertView.findViewById(R.id.cell_category_text)).setText(programSelected);
            return convertView;
        }
    }







    public void initSteamSpinner(Spinner spinnerSteam) {
        this.spinnerSteam = spinnerSteam;
        // Steam values are fixed to 1, 2 and 3, with labels from getSteamLabels. Only the adapter
        // is attached here, with no selection listener.
        this.supportedSteamValues = new int[]{1, 2, 3};
        this.supportedSteamLabels = CandyWasherDualTech.getSteamLevels((Context)view);
        spinnerSteamAdapter = new SteamOptionSpinnerAdapter((Context) view, R.layout.cell_washerdt_steam_category_spinner, supportedSteamLabels);
        spinnerSteam.setAdapter(spinnerSteamAdapter);
    }


    public void enableSteamView(View steamView, Spinner steamSpinner) {
        // In mode 3 the pending program decides; otherwise the user-created program does. A steam
        // value of 255 shows the spinner, while steamAvailable shows the switch view. When neither
        // holds, both are hidden, so at most one control is visible.
        if (this.mode == 3) {
            if (pendinFlangiaProgram != null && pendinFlangiaProgram.steam == 255) {
                steamSpinner.setVisibility(View.VISIBLE);
                steamView.setVisibility(View.GONE);
            } else if (pendinFlangiaProgram.steamAvailable()) {
                steamView.setVisibility(View.VISIBLE);
                steamSpinner.setVisibility(View.GONE);
            } else {
                steamView.setVisibility(View.GONE);
                steamSpinner.setVisibility(View.GONE);
            }
        }else{
            if (userCreatedSelectedProgram != null && userCreatedSelectedProgram.steam == 255) {
                steamSpinner.setVisibility(View.VISIBLE);
                steamView.setVisibility(View.GONE);
            } else if (userCreatedSelectedProgram.steamAvailable()) {
                steamView.setVisibility(View.VISIBLE);
                steamSpinner.setVisibility(View.GONE);
            } else {
                steamView.setVisibility(View.GONE);
                steamSpinner.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected String getSteamLabel(){

        // For a steam value of 255 the label comes from customProgram.steamVoice with the selected
        // steam minus one, so a selection of 2 asks for entry 1.
        if (userCreatedSelectedProgram.steam == 255) {
            return customProgram.steamVoice((Context) view, userCreatedSelectedSteam-1);

        } else {

            return  super.getSteamLabel();
        }
    }

}
