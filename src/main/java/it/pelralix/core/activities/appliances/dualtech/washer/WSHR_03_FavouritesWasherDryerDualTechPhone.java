/*
 * Phone variant of the washer-dryer favourites screen that keeps the parent's flow but uses a
 * phone header, two-column program and dry grids, and extra visibility toggles. The edit buttons
 * container follows the add button's visibility. The start-delay container is looked up only after
 * the full onShowProgramsParam call, so onStartEnabled toggles it only once the parameters have
 * been shown.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;

public class WSHR_03_FavouritesWasherDryerDualTechPhone extends WSHR_03_FavouritesWasherDryerDualTech {

    private View editButtonsContainer;
    private View startDelayContainer;

    @Override
    protected void initUI() {
        super.initUI();
        // Looked up after super.initUI so the layout is already in place, because showAddButton
        // depends on this field.
        editButtonsContainer = findViewById(R.id.editbuttoncontainer);
    }

    @Override
    public void showAddButton(boolean isVisible){
        super.showAddButton(isVisible);
        editButtonsContainer.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    @Override
    protected void initHeader() {
        UICommonControls.initTopAppliancePhone(R.id.activity_show_washer_alacarte_bg, R.id.header, R.drawable.icon_washer_phone,this);
    }

    @Override
    public void onShowProgramsParam(boolean controlParam) {
        super.onShowProgramsParam(controlParam);
    }

    @Override
    public void onStartEnabled(boolean enabled) {
        super.onStartEnabled(enabled);
        // startDelayContainer stays null until the parameter view has been shown, so earlier calls
        // only update the parent.
        if(startDelayContainer!=null) {
            startDelayContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onShowProgramsParam(boolean time, String timeValue, String timeUnit,
                                    boolean material, String materialValue,
                                    boolean drying, String dryingValue,
                                    boolean start, String startValue, String startUnit,
                                    String startStatus, String volume) {
        super.onShowProgramsParam(time,timeValue, timeUnit,
                material,materialValue,
                drying,dryingValue,
                start,startValue, startUnit,
                startStatus,volume);
        // The parent call comes first so that the start-delay container exists before it is looked
        // up.
        startDelayContainer = findViewById(R.id.startdelaycontainer);

    }

    /**
     * The phone uses two columns for the program grid and also for the dry grid below.
     */
    @Override
    protected int getColumns(){
        return 2;
    }

    @Override
    protected int getDryColumns() {
        return 2;
    }


}
