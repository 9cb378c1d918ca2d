/*
 * Adds a drying step to the dual-tech washer favourites screen by swapping in a washer-dryer
 * layout and presenter, then handling the extra dry controls on top of the parent's flow. The
 * create flow shows a grid of dry options, and the edit flow adds a dry spinner and a steam
 * spinner. Clicks and spinner selections from these new views go to the presenter, and anything
 * else goes to the parent class. The presenter casts expect the FavouritesWasherDryerDTPresenter
 * that getPresenter supplies.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.DryGridProgramAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDTPresenter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDryerDTPresenter;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.programs.CandyProgram;

public class WSHR_03_FavouritesWasherDryerDualTech extends WSHR_03_FavouritesWasherDualTech {



    /**
     * Set in onShowEditingPrograms, so onHideDry can only be used after the edit view has been
     * shown.
     */
    private View dryContainer;
    private Spinner spinnerDry;
    private Spinner steamSpinSelectorView;

    @Override
    protected int getLayout() {
        return R.layout.activity_washerdryer_dt_03_favourites;
    }

    @Override
    protected FavouritesWasherDTPresenter getPresenter() {
        return FavouritesWasherDryerDTPresenter.with(this);
    }

    @Override
    protected void initHeader() {
        UICommonControls.initTopAppliancesBar(R.id.scroll_appliances, "washer_dryer",this);
    }


    @Override
    public void showSelectDryView(DryGridProgramAdapter gridAdapter, String title) {
        // The new step view replaces createProgramView, and dryGrid is looked up inside it, while
        // the title and list labels are found through the activity's view tree.
        createProgramView = loadView(R.layout.include_washerdryerdt_favcreate_stepdry);
        TextView tvTitle = (TextView) findViewById(R.id.program_title);
        CandyUIUtility.setFontCrosbell(tvTitle, this);
        tvTitle.setText(title);

        TextView tvList = (TextView) findViewById(R.id.select_program);
        CandyUIUtility.setFontCrosbell(tvList, this);

        dryGrid = (GridView) createProgramView.findViewById(R.id.available_dry_list);
        dryGrid.setAdapter(gridAdapter);
        // The column count comes from getDryColumns, so a subclass can change it without
        // overriding this method.
        dryGrid.setNumColumns(getDryColumns());
        dryGrid.setOnItemClickListener(this);
    }


    @Override
    public void onShowEditingPrograms(String title, final CandyProgram program) {
        // The parent builds the edit view first, so the dry views it contains can then be looked
        // up.
        super.onShowEditingPrograms(title, program);

        dryContainer = findViewById(R.id.dry_group);
        TextView dryText = (TextView) findViewById(R.id.dry_text);
        CandyUIUtility.setFontCrosbell(dryText, this);
        spinnerDry = (Spinner) findViewById(R.id.dry_spinner);
        presenter.initDrySpinner(spinnerDry, dryText);

    }

    @Override
    protected void initSteamView() {
        steamSelectorView = findViewById(R.id.switch_steam);
        UICommonControls.initSteamSwitch(steamSelectorView,this,this);

        presenter.initSteamButton(steamSelectorView);

        steamSpinSelectorView = (Spinner) findViewById(R.id.switch_steam_spinner);

        // Selections from this spinner come back through onItemSelected, which matches it by
        // reference.
        steamSpinSelectorView.setOnItemSelectedListener(this);
        ((FavouritesWasherDryerDTPresenter)presenter).initSteamSpinner(steamSpinSelectorView);
        ((FavouritesWasherDryerDTPresenter)presenter).enableSteamView(steamSelectorView,steamSpinSelectorView);
    }

    

    @Override
    protected int getEditFlangiaProgramResource(){
        return R.layout.include_edit_program_wm_dualtech_dry;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compared by reference, so this works only after showSelectDryView has assigned dryGrid,
        // and every other grid falls through to the parent.
        if (parent == dryGrid) {
            ((FavouritesWasherDryerDTPresenter)presenter).selectedDryOptionItemGrid(position);
        } else {
            super.onItemClick(parent,view,position,id);
        }

    }

    @Override
    public void onGridModelChanged(int grid) {
        if (grid == FavouritesWasherDryerDTPresenter.GRID_DRY) {
            // dryGrid stays null until the dry step has been shown, so a GRID_DRY change before
            // then is ignored.
            if (dryGrid != null) dryGrid.invalidateViews();
        } else {
            super.onGridModelChanged(grid);
        }
    }

    @Override
    public void onHideDry(boolean hide) {

        if(hide) dryContainer.setVisibility(View.GONE);
        else dryContainer.setVisibility(View.VISIBLE);

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == steamSpinSelectorView) {
                // The steam value is one-based, so spinner position 0 is sent as steam 1.
                presenter.setSelectedSteam(position + 1);
        } else{
            super.onItemSelected(parent,view,position,id);
        }

    }



    /**
     * Three columns here; the phone subclass returns 2.
     */
    protected int getDryColumns(){
        return 3;
    }


}
