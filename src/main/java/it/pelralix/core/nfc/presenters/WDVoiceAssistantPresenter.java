/*
 * Adapts the voice-assistant presenter to a washer-dryer. It swaps in the washer-dryer voice
 * manager, adds a dry-choice step to speech analysis, blocks delicate fabrics when drying is
 * involved, and maps the chosen entries to a program on the appliance. The mode set by setMode
 * selects wash, dry or both. That mode is read when the fabric is chosen and when a program is
 * suggested, so it must be set before either runs. Error state lives in the shared voiceControl:
 * the choice callbacks set it, and canContinue and warningWithErrorCode read it afterwards.
 */
package it.pelralix.core.nfc.presenters;

import android.text.TextUtils;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.VoiceAssistantActivity;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.VoiceControlManager;
import it.pelralix.core.voicecontrol.WDVoiceControlManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;
import it.pelralix.core.nfc.classes.VoiceControlErrorCodes;

import java.util.ArrayList;

public class WDVoiceAssistantPresenter extends VoiceAssistantPresenter {
	public MultiClusterableEntry entryDry;
	private int mode;

	public WDVoiceAssistantPresenter(VoiceAssistantActivity v) {
		super(v);
		// Replaces the manager the superclass set, because analyze and getSuggestedProgram cast
		// voiceControl to WDVoiceControlManager.
		voiceControl = WDVoiceControlManager.with(view.getApplicationContext());
	}

	@Override
	public ArrayList<RichWords> analyze(String speaked, int newMode) {
		// The dry step runs only when the superclass produced no reminders. chooseDry returns a
		// two-element list, with the reminders first and the chosen dry entry second.
		ArrayList<RichWords> reminders = super.analyze(speaked, newMode);
		// analyze mode 4: dry choice
		if (reminders == null && newMode == 4 && voiceControl instanceof WDVoiceControlManager) {
			ArrayList<Object> resultDry = ((WDVoiceControlManager)voiceControl).chooseDry(speaked);
			reminders = (ArrayList<RichWords>)resultDry.get(0);
			entryDry = (MultiClusterableEntry) resultDry.get(1);
			onDryChoosed();
		}

		return reminders;
	}

	@Override
	protected void onColorChoosed() {
	}

	@Override
	protected void onSoilChoosed() {
	}

	private void onDryChoosed() {
	}

	@Override
	protected void onFabricClothesChoosed() {
		// There is nothing to check until a fabric has been chosen.
		if (entryFabricClothes == null) {
			return;
		}
		if (voiceControl.errorCode == VoiceControlErrorCodes.NOT_POSSIBLE) {
			//salto messaggio
		}
		else if (mode == 2 || mode == 3) {
			// delicate fabrics must not be dried: error code 11
			if (hasMactch(new String[]{entryFabricClothes.getKey(), entryFabricClothes.getCluster()}, new String[]{"delitcati", "delicate"})) {
				voiceControl.errorCode = VoiceControlErrorCodes.DONT_DRY;
				voiceControl.warningRaised = true;
			}
		}
	}

	@Override
	public boolean canContinue() {
		boolean can = super.canContinue();
		// Adds the delicate-dry block on top of the superclass checks.
		can = can && voiceControl.errorCode != VoiceControlErrorCodes.DONT_DRY;
		return can;
	}

	@Override
	public String warningWithErrorCode(){
		VoiceAssistantActivity c = view;
		String notification = super.warningWithErrorCode();
		String other = "";
		if (voiceControl.errorCode == VoiceControlErrorCodes.DONT_DRY) {
			other = CandyStringUtility.internationalize(c, R.string.NFC_VOICE_CONTROL_FEEDBACK_DONT_DRY_COMBINATION, new String[]{""});
		}
		// Falls back to the superclass text for any other code, and also when the localized dry
		// message resolves to an empty string.
		if (TextUtils.isEmpty(other)) {
			return notification;
		}
		return other;
	}

	private boolean hasMactch(String[] listToSearch, String[] list) {
		// Returns true on the first element of listToSearch found in list. An empty listToSearch
		// gives false.
		for (int i =0; i < listToSearch.length;i++) {
			if (Utility.arrayContains(listToSearch[i], list)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void getSuggestedProgram() {
		OutputOption output = null;
		WDVoiceControlManager wdMan = (WDVoiceControlManager)voiceControl;
		// modes: 1 wash, 2 dry, 3 wash and dry
		switch (mode) {
			case 1: {
				output = wdMan.outputWashWith(entryFabricClothes, entryColor, entrySoil);
			}
			break;
			case 2: {
				output = wdMan.outputDryWith(entryFabricClothes, entryDry);
			}
			break;
			case 3: {
				output = wdMan.outputWashDryWith(entryFabricClothes, entryColor, entrySoil, entryDry);
			}
			break;
		}

		// A mode outside 1 to 3 also leaves output null and ends here.
		if (output == null) {
			onNoProgramFound();
			return;
		}

		CandyWasherNFC dubui = Utility.getSharedDataManager(view).getWasherDryerNFC();
		// Downloadable cycles are looked up among the programs stored for this appliance's uid;
		// other cycles are looked up among the appliance's own sorted programs. In both cases the
		// match is by exact name against output.ciclo.
		if (output.isDownload()) {
			ArrayList<CandyWasherNFCStorableProgram> programs = (ArrayList<CandyWasherNFCStorableProgram>) (ArrayList) Persistence.loadNFCWDStorablePrograms(dubui.uid ,view);
			CandyWasherNFCStorableProgram program = null;
			for (CandyWasherNFCStorableProgram prog : programs) {
				if (prog.name.equals(output.ciclo)) {
					program = prog;
					break;
				}
			}
			onProgramFound(program);
		}
		else {
			ArrayList<CandyProgram> programs =dubui.getSortedPrograms();
			CandyProgram program = null;
			for (CandyProgram prog : programs) {
				if (prog.name.equals(output.ciclo)) {
					program = prog;
					break;
				}
			}
			if (program != null) {
				onProgramFound(program);
			}
			else {
				onNoProgramFound();
				return;
			}
		}
	}

	public void setMode(int newMode) {
		mode = newMode;
	}
}
