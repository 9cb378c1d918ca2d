/*
 * Phone layout of the favourites washer screen: it reuses the parent screen's flow and adds
 * show/hide handling for an edit-buttons container and a start-delay container. initUI must run
 * before showAddButton, because showAddButton uses the container that initUI looks up. The
 * start-delay container is looked up only after the parent has shown program parameters or an
 * editing program. Until one of those calls has run, onStartEnabled leaves that container alone.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.view.View;
import android.widget.AdapterView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.DryGridProgramAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDTPresenter;
import it.pelralix.core.models.programs.CandyProgram;

public class WSHR_03_FavouritesWasherDualTechPhone extends WSHR_03_FavouritesWasherDualTech implements View.OnClickListener, FavouritesWasherDTPresenter.FavouritesWasherDTPresenterInterface, AdapterView.OnItemSelectedListener {

    private View editButtonsContainer;
    private View startDelayContainer;

    @Override
    protected void initUI() {
        super.initUI();
        // Cached here so that showAddButton can toggle it; showAddButton would throw if it ran
        // before this lookup.
        editButtonsContainer = findViewById(R.id.editbuttoncontainer);

    }

    @Override
    public void showAddButton(boolean showAdd) {
        super.showAddButton(showAdd);
        // GONE rather than INVISIBLE, so the hidden edit buttons take no layout space.
        editButtonsContainer.setVisibility(showAdd ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initHeader() {
        UICommonControls.initTopAppliancePhone(R.id.activity_show_washer_alacarte_bg, R.id.header, R.drawable.icon_washer_phone, this);
    }

    @Override
    public void onShowProgramsParam(boolean hasParams) {
        super.onShowProgramsParam(hasParams);
    }

    @Override
    public void onStartEnabled(boolean enabled) {
        super.onStartEnabled(enabled);

        // Null until onShowProgramsParam or onShowEditingPrograms has looked the view up, so an
        // earlier call only updates the parent's state.
        if (startDelayContainer != null) {
            startDelayContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onShowProgramsParam(boolean temperatureEnabled, String currentTemp, String minTemp, boolean spinEnabled, String currentSpin, boolean washingEnabled, String currentProgram, boolean isProgram,
                                    String title, String description,
                                    String additionalOptione, String additionalDescription) {

        super.onShowProgramsParam(temperatureEnabled, currentTemp, minTemp, spinEnabled, currentSpin, washingEnabled, currentProgram, isProgram, title, description, additionalOptione, additionalDescription);

        // Looked up after the parent call, not in initUI, so the reference points at whatever view
        // the parent has just put in place under this id.
        startDelayContainer = findViewById(R.id.startdelaycontainer);

    }

    @Override
    public void onShowEditingPrograms(String title, CandyProgram candyProgram) {
        super.onShowEditingPrograms(title, candyProgram);

        // Same lookup as after onShowProgramsParam, so the editing path also gives onStartEnabled
        // a view to toggle.
        startDelayContainer = findViewById(R.id.startdelaycontainer);
    }


    @Override
    public void showSelectDryView(DryGridProgramAdapter adapter, String extraDryString) {

    }


    @Override
    protected int getColumns() {
        // Fixed at two columns for the phone layout.
        return 2;
    }

}
