/*
 * Washer-dryer version of the dual-tech a la carte wizard. It changes the layout and the
 * presenter, gives tablets a special layout for the drying step 8, and supplies titles for steps 1
 * to 8. The program recap is passed to the parent unchanged.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ALaCarteWasherDTPresenter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ALaCarteWasherDryerDTPresenter;
import it.pelralix.core.classes.utilities.Utility;

public class WSHR_01_ALaCarteWasherDryerDualTech extends WSHR_01_ALaCarteWasherDualTech {

	@Override
	protected int getLayout() {
		return R.layout.activity_washerdryer_dt_01_alacarte;
	}
	
	@Override
	protected ALaCarteWasherDTPresenter getPresenter() {
		return ALaCarteWasherDryerDTPresenter.with(this);
	}
	
	@Override
	protected int getSteplayoutResource(int step) {
		// Only tablets get the dedicated dry layout for step 8. Phones, and every other step, use
		// the parent's choice.
		if( step == 8 && Utility.isPhone(this) == false )
			return R.layout.include_washerdt_alacarte_step_dry;
		
		return super.getSteplayoutResource(step);
	}
	

	@Override
	public void showProgramRecapView(String title, String programTemp, boolean showTemp, String programSpeed, boolean showSpeed, String programScur, boolean showScur,  String selectedOption, boolean showSelectedOption, String selectedS) {
		
		super.showProgramRecapView(title, programTemp, showTemp, programSpeed, showSpeed, programScur, showScur, selectedOption, showSelectedOption, selectedS);
		
	}
	
	@Override
	protected String getTitleForStep(int pos){
		
		// Maps a step number to its title: step 7 asks about steam and step 8 about drying. Any
		// number outside 1 to 8, such as 0 or 9, gets an empty title.
		switch(pos){
		
			case 1: return getString(R.string.ALC_SELECT_PROGRAM_TYPE);
			case 2: return getString(R.string.WA_ALC_WHICH_FABRIC);
			case 3: return getString(R.string.NFC_VOICE_CONTROL_WHICH_COLORS);
			case 4: return getString(R.string.WA_ALC_HOW_DIRTY);
			case 5: return getString(R.string.NFC_CREATE_PROGRAM_SELECT_SPIN);
			case 6: return getString(R.string.GEN_SELECT_YOUR_OPTIONS);
			case 7: return getString(R.string.WASHER_STEAM);

			case 8: return getString(R.string.NFC_VOICE_CONTROL_WHICH_DRY);
			
			default:return "";			
		}
		
	}


}
