/*
 * Phone variant of the tumble-dryer favourites screen. It uses the phone header, lays out
 * favourites in two columns, and shows an extra edit-buttons container that follows the add
 * button's edit mode.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer;

import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;

public class TMBL_03_FavouritesTumbleDryerDualTechPhone extends TMBL_03_FavouritesTumbleDryerDualTech {

	private View editButtonsContainer;
	private View startDelayContainer;
	
	@Override
	protected void initUI() {
		
		super.initUI();
		
		// This lookup must happen in initUI, before showAddButton is called, because showAddButton
		// dereferences the container.
		editButtonsContainer = findViewById(R.id.editbuttoncontainer);
	}
	
	@Override
	public void showAddButton(boolean editMode) {
		super.showAddButton(editMode);
		
		// The container is shown only in edit mode; otherwise it is GONE, so it takes up no layout
		// space.
		editButtonsContainer.setVisibility( (editMode) ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void initHeader() {
		
		UICommonControls.initTopAppliancePhone(R.id.activity_show_washer_alacarte_bg, R.id.header, R.drawable.icon_tumbledryer_phone,this);
	}
	
	@Override
	protected int getColumns() {
		return 2;
	}
	
}
