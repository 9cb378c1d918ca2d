/*
 * Standalone voice assistant for a washer variant that collects fabric, soil and time answers.
 * analyze sends each utterance to the JL voice manager by type and keeps the chosen entry.
 * getSuggestedProgram combines the three entries, searches either the persisted storable programs
 * or the washer's built-in list, and hands the result to the activity through updateWithProgram.
 * Unlike the other presenters here, the no-match case also goes through updateWithProgram, with a
 * placeholder icon and title.
 */
package it.pelralix.core.nfc.presenters;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.VoiceAssistantJLActivity;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.VoiceControJLlManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.List;

public class VoiceAssistantJLPresenter {

    public static final String DONT_SHOW_MORE = "dont.show";

    /**
     * Holds the last match, which is either a CandyProgram or a CandyWasherNFCStorableProgram, or
     * null after a failed lookup; readers must check its type.
     */
    public Object programFound;

    public final VoiceControJLlManager voiceControl;

    public MultiClusterableEntry entryFabricClothes,entryTime,entrySoil;

    private VoiceAssistantJLActivity view;

    public VoiceAssistantJLPresenter(VoiceAssistantJLActivity view){
        this.view = view;
        voiceControl = VoiceControJLlManager.with(this.view.getApplicationContext());
    }

    public void onDestroy(){
        view = null;
    }


    public ArrayList<RichWords> analyze(String string, int type) {

        // Type numbering differs from the base assistant: 1 is soil and 2 is time here. Each
        // choose call returns the recognized words as element 0 and the entry as element 1.
        switch (type){

            case 0 :
                ArrayList fabricClothesChoice = voiceControl.chooseFabriClothes(string);
                ArrayList<RichWords> fabricClothesWords = (ArrayList<RichWords>)(fabricClothesChoice.get(0));
                entryFabricClothes = (MultiClusterableEntry)(fabricClothesChoice.get(1));
                return  fabricClothesWords;

            case 1 :
                ArrayList soilChoice = voiceControl.chooseSoil(string);
                ArrayList<RichWords> soilWords = (ArrayList<RichWords>)(soilChoice.get(0));
                entrySoil = (MultiClusterableEntry)(soilChoice.get(1));
                return  soilWords;


            case 2 :
                ArrayList timeChoice = voiceControl.chooseTime(string);
                ArrayList<RichWords> timeWords = (ArrayList<RichWords>)(timeChoice.get(0));
                entryTime = (MultiClusterableEntry)(timeChoice.get(1));
                return  timeWords;


            // Unknown types store nothing and return null.
            default: return null;
        }


    };

    public boolean shouldShowWarning(){
        return voiceControl.warningRaised;
    };


    public void getSuggestedProgram() {
        // The argument order is fabric, time, soil, which is not the order analyze uses.
        OutputOption option = voiceControl.outputWith(entryFabricClothes,entryTime,entrySoil);

        if (option == null){
            onNoProgramFound();
            return;
        }


        CandyWasherNFC washerNFC = Utility.getSharedDataManager(view).getWasherNFC();

        if (option.isDownload()){
            // Storable programs are reloaded from persistence by the washer's uid on each call
            // rather than taken from the appliance object.
            List<CandyWasherNFCStorableProgram> storablePrograms =  Persistence.loadNFCStorablePrograms(washerNFC.uid,view);
            CandyWasherNFCStorableProgram program = null;
            for (CandyWasherNFCStorableProgram potentialProgram : storablePrograms){

                // The first exact name match wins; no rewriting is applied, so option.ciclo must
                // carry the stored name unchanged.
                if (potentialProgram.name.equals(option.ciclo)){
                    program = potentialProgram;
                    break;
                }
            }

            if (program != null)
                onProgramFound(program);
            else
                onNoProgramFound();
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
    /**
     * The local copy shadows the field, so the last line is what publishes the result.
     */
    private void onProgramFound(CandyProgram p){

        CandyProgram programFound = p;

        // The icon resource is found by the lower-cased program name, and the description goes
        // through the same localizer as the name.
        int program_icon = CandyUIUtility.getResourceIdWithString(programFound.name.toLowerCase(), view, "");
        String title = CandyStringUtility.localizedPrograName(programFound.name, view.getApplicationContext());
        String desc =  CandyStringUtility.localizedPrograName(programFound.description, view.getApplicationContext());
        view.updateWithProgram(program_icon,title,desc);
        this.programFound = programFound;
    };

    private void onProgramFound(CandyWasherNFCStorableProgram p){

        CandyWasherNFCStorableProgram programFound = p;
        int program_icon = R.drawable.program_icon_download;
        String title = CandyStringUtility.localizedPrograName(programFound.name, view.getApplicationContext());
        String desc =  CandyStringUtility.localizedPrograName(programFound.description, view.getApplicationContext());
        view.updateWithProgram(program_icon,title,desc);
        this.programFound = programFound;
    };

    private void onNoProgramFound(){
        int program_icon = R.drawable.program_icon;
        // The no-match state is rendered as a fixed English title with the default program icon
        // and an empty description, not through a dedicated activity callback.
        String title = "NO PROGRAM FOUND";
        String desc =  "";
        view.updateWithProgram(program_icon,title,desc);
        this.programFound = null;
    };






    public boolean shouldShowDisclaimer(){

        Object s = Persistence.getNFCExtraInfo(DONT_SHOW_MORE, view);

        // True until any value is stored under DONT_SHOW_MORE.
        return s == null;

    };


}
