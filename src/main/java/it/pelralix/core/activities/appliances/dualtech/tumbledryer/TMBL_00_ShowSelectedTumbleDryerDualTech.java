/*
 * Tumble-dryer status screen built on the washer dual-tech status activity. It swaps in the dryer
 * layout, a ShowTumbleDryerDTPresenter, the dryer appliance label and the dryer settings screen.
 * Wherever a dryer-only action is needed, it casts the inherited presenter back to that type:
 * checkup detection, accepting the drying-manager message, and closing a message without tumbling.
 * When the presenter reports a status update, errors are checked first, and messages are checked
 * only when the error check returns 0.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter.ShowTumbleDryerDTPresenter;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ShowWasherDTPresenter;
import it.pelralix.core.appliances.APP_02_SettingsActivityTDSynch;
import it.pelralix.core.appliances.APP_02_SettingsActivityTDSynchPhone;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyTDDryngManagerLevelReachedMessage;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWarning;

public class TMBL_00_ShowSelectedTumbleDryerDualTech extends WSHR_00_ShowSelectedWasherDualTech implements CandyApplianceStatusUpdateInterface {

	
	
	@Override
	public void onWasherActive(String programName, boolean paused,
			String phase, boolean eta, String remainingSecond,
			boolean isCheckupSupported) {
		
		// The washer layout is filled in first. During a checkup the dryer then hides the ETA,
		// phase and stop button, and replaces the program name with the checkup title, so no
		// running-program details appear while the checkup runs.
		super.onWasherActive(programName, paused, phase, eta, remainingSecond,
				isCheckupSupported);
		
		if (((ShowTumbleDryerDTPresenter)presenter).isRunningCheckup()) {
			
			textProgramEta.setVisibility(View.GONE);
			textProgramPhase.setVisibility(View.GONE);
			textProgramName.setText(CandyStringUtility.internationalize(this, R.string.CHECK_UP_TITLE, 
					new String[]{""}));
			buttonStopContainer.setVisibility(View.GONE);
		
		}
	}

	@Override
	public void onWasherNotActive(boolean isCheckupSupported) {
		
		super.onWasherNotActive(isCheckupSupported);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_tumbledryer_dt_00_status;
	}

	@Override
	protected ShowWasherDTPresenter getPresenter() {
		return ShowTumbleDryerDTPresenter.with(this);
	}

	@Override
	protected void updatePhase(String phase) {
		textProgramPhase.setText(phase);
	}
	
	@Override
	protected int getApplianceType() {
		return R.string.GEN_TUMBLE_DRYER;
	}

	@Override
	public void onClick(View v) {
		
		// Each program-choice button passes both the tablet and the Phone class of the dryer
		// screen; the helper decides which one is started. Unmatched views fall back to the
		// washer's handling.
		if (v == buttonAlacarte) {
        	
        	startWasherIntent(TMBL_01_ALaCarteTumbleDryerDualTech.class, 
        			TMBL_01_ALaCarteTumbleDryerDualTechPhone.class);
         } else if (v == buttonQuickstart) {
        	 
        	 startWasherIntent(TMBL_02_QuickStartTumbleDryerDualTech.class, 
        			 TMBL_02_QuickStartTumbleDryerDualTechPhone.class);
         } else if (v == buttonFavs) {
        	 
        	 startWasherIntent(TMBL_03_FavouritesTumbleDryerDualTech.class, 
        			 TMBL_03_FavouritesTumbleDryerDualTechPhone.class);
         } else {
		
				super.onClick(v);
		
		}
	}
	
	@Override
	public void dismissed(CandyWarning report) {
		
		super.dismissed(report);
	}

	@Override
	public void closeMessageAcceptAction(CandyMessage message,
			boolean onlyclose, MessagesFragment messagesFragment) {
		
		// Super closes the message first. Only the drying-manager "level reached" message then
		// also sends the accept command through the dryer presenter.
		super.closeMessageAcceptAction(message, onlyclose, messagesFragment);
		
		if (message instanceof CandyTDDryngManagerLevelReachedMessage) {
			
				((ShowTumbleDryerDTPresenter)presenter).sendAcceptDryingManagerCommand();
		 }

	}
	
	/**
	 * Does not call super, which would start the washer's tumbling program; closing this way sends
	 * the no-tumbling command, clears the notification and closes the message.
	 */
	@Override
	public void closeMessageAndTumble(MessagesFragment messagesFragment) {
	
		((ShowTumbleDryerDTPresenter)presenter).cancelRefresh();
		closeMessage(messagesFragment);
	
	}

	@Override
	protected void shouldShowReadOnlyPopup() {
	
		// The popup needs all three conditions: the appliance is read-only, the popup has not been
		// shown yet, and the dryer is not in its pause-open-door state.
		if ((presenter.getWasher().readonly) && !readonlyAlreadyShown) {
			
			if (!(((CandyTumbleDryerDualTech)presenter.getWasher()).isPauseOpenDoor())) {
			
					showReadonlyPopup(false);
			
			}
			
		}
	}

	@Override
	public void closeMessage(MessagesFragment messagesFragment,	CandyMessage message) {
		
		// The message argument is ignored and the single-argument close is used, so no accept
		// command is sent on this path.
		closeMessage(messagesFragment);
	}

	@Override
	public void onShowSettings(Bundle params) {
		
		// The caller's params bundle is copied into the intent for the settings screen. The zero
		// transition animations make the screen switch with no animation.
		Intent i = new Intent(getApplicationContext(),
  			  Utility.detectPhone(		APP_02_SettingsActivityTDSynch.class, 
    				APP_02_SettingsActivityTDSynchPhone.class,this));
  		i.putExtras(params);
  		startActivity(i);
  		overridePendingTransition(0, 0);
	}

	@Override
	public void onStatusUpdated() {
		
		// Messages are handled only when the error check returns 0, so error handling takes
		// priority over message display on each update.
		if (handleErrorPresence()==0) {
			
			handleMessagePresence();
			
		}
	}

	@Override
	public void onStatusUpdateFailed(Throwable ex) {
		
		  
		 
	}

}
