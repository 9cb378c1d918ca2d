/*
 * Dual-fridge version of the fridge status screen. It plugs its own layout, fridge model and
 * temperature screen into the base class's hooks, and adds smart drink, inventory, door counter,
 * stop and child-lock controls. onClick matches the clicked view by identity against the fields
 * set in initUI and initChildLockButton, and passes any other view to the base class.
 * updateFridgeStatus switches between the active view with its stop button and the idle menu,
 * using the inherited fridge and viewMenuContainer.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.fridge.FRDG_00_ShowSelectedFridge;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyFridge;

public class FRDG_00_ShowSelectedFridgeDualtech extends FRDG_00_ShowSelectedFridge {

	private View stopButton;
	private View inventoryButton;
	private View doorCountButton;
	private View buttonChildlock;
	private TextView activeLabel;
	protected View activeContainer;
	private View stopContainer;
	private View notActiveContainer;
	protected ImageButton smartDrinkButton;

	@Override
	protected int getLayout() {
		return R.layout.activity_fridge_dual_00_status;
	}

	@Override
	protected CandyFridge getFridge() {
		// The dual fridge is read from the shared data manager each time this hook is called.
		return Utility.getSharedDataManager(this).getFridgeDual();
	}

	/**
	 * The dual fridge has its own temperature screen, with the function buttons it supports.
	 */
	@Override
	protected void showTemperature() {
		// detectPhone picks the tablet or the phone temperature activity; each screen started in
		// onClick is chosen the same way.
		Intent showTemperatureFridge = new Intent(getApplicationContext(), Utility.detectPhone(FRDG_02_ShowTemperatureFridgeDualtech.class, FRDG_02_ShowTemperatureFridgeDualtechPhone.class, this));
		startActivity(showTemperatureFridge);
		overridePendingTransition(0, 0);
	}

	@Override
	public void initUI() {
		// The base set-up runs first. The fields below must then be assigned, because onClick
		// compares the clicked view against them.
		super.initUI();
		smartDrinkButton =(ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_smartdrink_assistant);
		smartDrinkButton.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activity_show_selected_appliance_text_smartdrinkassistant), this);
		activeContainer= findViewById(R.id.activity_fridge_dual_00_status_active_bubble_container);
		notActiveContainer= findViewById(R.id.activity_show_selected_appliance_bobblecontainer);
		activeLabel = (TextView) findViewById(R.id.activity_fridge_dual_00_active_lbl_program_name);
		CandyUIUtility.setFontCrosbell(activeLabel, this);
		stopContainer = findViewById(R.id.stop_button);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.stop_label), this);
		stopButton = findViewById(R.id.stop_imagebutton);
		stopButton.setOnClickListener(this);
		inventoryButton = findViewById(R.id.activity_show_selected_appliance_imagebutton_inventory);
		inventoryButton.setOnClickListener(this);
		doorCountButton =findViewById(R.id.smart_counter_container);
		doorCountButton.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.smart_counter_container_text), this);
		// 70: funzione contasportate
		if (fridge.isFeatureSupported(70)) {
			doorCountButton.setVisibility(View.VISIBLE);
		} else {
			doorCountButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initChildLockButton() {
		buttonChildlock = findViewById(R.id.childlock_container);
		buttonChildlock.setOnClickListener(this);
		imageChildlock = (ImageView) findViewById(R.id.childlock);
		// The icon starts in the unlocked state (child_lock_off).
		showChildLockIcon(false);
	}

	@Override
	public void onClick(View v) {
		if (v == smartDrinkButton) {
			// While the child lock is on, the assistant is not opened and the lock notice is shown
			// instead. The other buttons don't check the lock.
			if (fridge.childLock) {
				showChildLockAttivo();
			} else {
				startActivity(new Intent(getApplicationContext(), Utility.detectPhone(FRDG_01_SmartDrinkAssistant.class, FRDG_01_SmartDrinkAssistantPhone.class, this)));
			}
		} else if (v == inventoryButton) {
			startActivity(new Intent(getApplicationContext(), Utility.detectPhone(InventoryRF.class, InventoryRFPhone.class, this)));
		}  else if (v == doorCountButton) {
			startActivity(new Intent(getApplicationContext(), Utility.detectPhone(DoorCounterRF.class, DoorCounterRFPhone.class, this)));
		} else 	if (v == stopButton) {
			stop();
		} else if (v == buttonChildlock) {
			childlock();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Esegue lo stop
	 */
	private void stop() {
		sendCommand(fridge.getStopCommand());
	}

	@Override
	protected void updateFridgeStatus() {
		super.updateFridgeStatus();
		// controllare active quale view mostrare
		// Active
		if (fridge.active) {
			activeContainer.setVisibility(View.VISIBLE);
			updateActiveLabel();
			viewMenuContainer.setVisibility(View.GONE);
			stopContainer.setVisibility(View.VISIBLE);
		} else if (!fridge.offline && !fridge.searching){
			// Idle o in pausa
			activeContainer.setVisibility(View.GONE);
			viewMenuContainer.setVisibility(View.VISIBLE);
			stopContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Aggiorna il label dello smartdrink con la durata, se presente
	 */
	private void updateActiveLabel() {
		// With a duration of 30, the label reads the ready text, 30 and the minutes text, joined
		// by spaces. With 0 or less, the label keeps its previous text.
		if (fridge.iceDrinkModeDuration>0) {
			String key = String.format("%s %s %s",
					getString(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_READY),
					fridge.iceDrinkModeDuration,
					getString(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_MIN));
			activeLabel.setText(key);
		}
	}

	@Override
	protected void showChildLockIcon(boolean conLucchetto) {
		if (conLucchetto) {
			// Glide loads the drawable into the inherited imageChildlock view, which
			// initChildLockButton must have looked up first.
			Glide.with(this).load(R.drawable.child_lock).into(imageChildlock);

		} else {
			Glide.with(this).load(R.drawable.child_lock_off).into(imageChildlock);
		}
	}
}
