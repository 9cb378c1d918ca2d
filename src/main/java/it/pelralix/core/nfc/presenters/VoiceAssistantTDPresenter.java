/*
 * Tumble-dryer variant of the base voice assistant. It swaps in the dryer voice manager, adds a
 * dryness answer under analyze type 5 and builds the suggestion from fabric and dryness only,
 * ignoring the colour and soil entries. Program lookup runs on the shared tumble dryer object and
 * reuses the parent's result callbacks.
 */
package it.pelralix.core.nfc.presenters;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.VoiceAssistantActivity;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.VoiceControlTDManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.List;

public class VoiceAssistantTDPresenter extends VoiceAssistantPresenter {

    private MultiClusterableEntry entryDry;

    public VoiceAssistantTDPresenter(VoiceAssistantActivity view){
        super(view);
        // Replaces the manager the parent constructor created; the casts to VoiceControlTDManager
        // in this class depend on this assignment.
        voiceControl = VoiceControlTDManager.with(view.getApplicationContext());
    }

    @Override
    public ArrayList<RichWords> analyze(String string, int type) {

        // Type 5 stores the dryness entry and reuses the soil hook. Every other type, including 0
        // for fabric, goes to the parent, which now calls the dryer manager.
        if (type == 5 ){
            ArrayList dryChoice = ((VoiceControlTDManager)voiceControl).chooseDry(string);
            ArrayList<RichWords> dryWords = (ArrayList<RichWords>)(dryChoice.get(0));
            entryDry = (MultiClusterableEntry)(dryChoice.get(1));
            onSoilChoosed();
            return  dryWords;

        }
        return super.analyze(string,type);
    }

    @Override
    public void getSuggestedProgram() {
        OutputOption option = ((VoiceControlTDManager)voiceControl).outputWith(entryFabricClothes,entryDry);

        if (option == null){
            onNoProgramFound();
            return;
        }


        // Typed as CandyWasherNFC, so the same uid and getSortedPrograms lookups as the washer
        // apply.
        CandyWasherNFC washerNFC = Utility.getSharedDataManager(view).getTumbleDryerNFC();

        if (option.isDownload()){
            List<CandyWasherNFCStorableProgram> storablePrograms =  Persistence.loadNFCStorablePrograms(washerNFC.uid,view);
            CandyWasherNFCStorableProgram program = null;
            for (CandyWasherNFCStorableProgram potentialProgram : storablePrograms){

                if (potentialProgram.name.equals(option.ciclo)){
                    program = potentialProgram;
                    break;
                }
            }

            // May be null; the inherited storable overload then shows the no-program state.
            onProgramFound(program);

        }else{

            ArrayList<CandyProgram> sortedPrograms = washerNFC.getSortedPrograms();
            CandyProgram programFound = null;
            for (CandyProgram p : sortedPrograms){

                if (p.name.equals(option.ciclo)){

                    programFound = p;
                    break;
                }

            }

            if (programFound != null)
                onProgramFound(programFound);
            else
                onNoProgramFound();

        }


    }

}
