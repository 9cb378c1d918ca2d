/*
 * Base presenter for the washing-machine voice assistant, reused by subclasses. analyze stores the
 * fabric, colour and soil entries chosen by the voice manager and fires a per-answer hook that is
 * empty here. getSuggestedProgram feeds the three entries to outputWith, resolves the suggested
 * cycle against persisted storable programs or the washer's sorted built-ins, and reports through
 * the activity. The warning methods read warningRaised and errorCode from the manager, and
 * programFound holds the last result.
 */
package it.pelralix.core.nfc.presenters;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.VoiceAssistantActivity;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.VoiceControlManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;
import it.pelralix.core.nfc.classes.VoiceControlErrorCodes;

import java.util.ArrayList;
import java.util.List;

public class VoiceAssistantPresenter {

    public static final String DONT_SHOW_MORE = "dont.show";

    /**
     * Typed as Object because it holds either a CandyProgram or a storable program, or null when
     * nothing matched.
     */
    public Object programFound;

    public VoiceControlManager voiceControl;

    public MultiClusterableEntry entryFabricClothes,entryColor,entrySoil;

    protected VoiceAssistantActivity view;

    public int voiceWarningCode = 0;

    /**
     * Leaves view and voiceControl null; a subclass using it must supply its own before any other
     * method runs.
     */
    public VoiceAssistantPresenter(){

    }

    public VoiceAssistantPresenter(VoiceAssistantActivity view){
        this.view = view;
        voiceControl = VoiceControlManager.with(this.view.getApplicationContext());
    }

    public void onDestroy(){
        view = null;
    }


    public ArrayList<RichWords> analyze(String string, int type) {

        // Reset at the start of each analysis; this class never sets it to anything else.
        voiceWarningCode = 0;

        switch (type){

            // Each choose call returns element 0, the recognized words shown to the user, and
            // element 1, the entry saved for getSuggestedProgram; the hook after it lets
            // subclasses react.
            case 0 :
                ArrayList fabricClothesChoice = voiceControl.chooseFabriClothes(string);
                ArrayList<RichWords> fabricClothesWords = (ArrayList<RichWords>)(fabricClothesChoice.get(0));
                entryFabricClothes = (MultiClusterableEntry)(fabricClothesChoice.get(1));
                onFabricClothesChoosed();
                return  fabricClothesWords;

            case 1 :
                ArrayList colorChoice = voiceControl.chooseColor(string);
                ArrayList<RichWords> colorWords = (ArrayList<RichWords>)(colorChoice.get(0));
                entryColor = (MultiClusterableEntry)(colorChoice.get(1));
                onColorChoosed();
                return  colorWords;


            case 2 :
                ArrayList soilChoice = voiceControl.chooseSoil(string);
                ArrayList<RichWords> soilWords = (ArrayList<RichWords>)(soilChoice.get(0));
                entrySoil = (MultiClusterableEntry)(soilChoice.get(1));
                onSoilChoosed();
                return  soilWords;


            default: return null;
        }


    };

    /**
     * Empty hooks called by analyze after the matching entry is stored; subclasses override them.
     */
    protected void onFabricClothesChoosed(){

    }

    protected void onColorChoosed(){

    }

    protected void onSoilChoosed(){

    };

    public boolean shouldShowWarning(){
        return voiceControl.warningRaised;
    };


    public boolean canContinue(){
        // Only NOT_POSSIBLE stops the flow; NOT_SUGGESTED or any other code returns true.
        return voiceControl.errorCode != VoiceControlErrorCodes.NOT_POSSIBLE;
    }

    public String warningWithErrorCode(){

        String string = "";
        // Codes without a case give the empty string.
        switch (voiceControl.errorCode){
            case VoiceControlErrorCodes.NOT_SUGGESTED:
                string =  CandyStringUtility.internationalize(view, R.string.NFC_VOICE_CONTROL_FEEDBACK_DEPRECATED_COMBINATION, "");
                break;
            case VoiceControlErrorCodes.NOT_POSSIBLE:
                string =  CandyStringUtility.internationalize(view,R.string.NFC_VOICE_CONTROL_FEEDBACK_IMPOSSIBLE_COMBINATION,"");
                break;
        }

        return string;
    }



    public void getSuggestedProgram() {
        // Entries for types never analyzed are passed as null.
        OutputOption option = voiceControl.outputWith(entryFabricClothes,entryColor,entrySoil);

        if (option == null){
            onNoProgramFound();
            return;
        }


        CandyWasherNFC washerNFC =   Utility.getSharedDataManager(view).getWasherNFC();

        if (option.isDownload()){
            // Loaded from persistence by the washer's uid, and the first exact name match wins.
            List<CandyWasherNFCStorableProgram> storablePrograms =  Persistence.loadNFCStorablePrograms(washerNFC.uid,view);
            CandyWasherNFCStorableProgram program = null;
            for (CandyWasherNFCStorableProgram potentialProgram : storablePrograms){

                if (potentialProgram.name.equals(option.ciclo)){
                    program = potentialProgram;
                    break;
                }
            }

                // Called even when no stored program matched; the storable overload turns null
                // into the no-program state, so that check must stay there.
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
    /**
     * Built-in programs get an icon looked up by the lower-cased name, and both name and
     * description are localized.
     */
    protected void onProgramFound(CandyProgram programFound){

        int program_icon = CandyUIUtility.getResourceIdWithString(programFound.name.toLowerCase(), view, "");

        String title = CandyStringUtility.localizedPrograName(programFound.name, view.getApplicationContext());
        String desc =  CandyStringUtility.localizedPrograName(programFound.description, view.getApplicationContext());
        view.updateWithProgram(program_icon,title,desc);
        this.programFound = programFound;

    };

    protected void onProgramFound(CandyWasherNFCStorableProgram programFound){
        if (programFound == null){
            // no stored program matches the suggested cycle
            view.noProgramFound();
            this.programFound = null;
            return;
        }

        // Storable programs share a fixed download icon.
        int program_icon = R.drawable.program_icon_download;
        String title = CandyStringUtility.localizedPrograName(programFound.name, view.getApplicationContext());
        String desc =  CandyStringUtility.localizedPrograName(programFound.description, view.getApplicationContext());
        view.updateWithProgram(program_icon,title,desc);
        this.programFound = programFound;
    };

    protected void onNoProgramFound(){
        view.noProgramFound();
        // Cleared so nothing acts on an earlier suggestion.
        this.programFound = null;
    };






    public boolean shouldShowDisclaimer(){

        Object s = Persistence.getNFCExtraInfo(DONT_SHOW_MORE, view);

        // True until any value is stored under DONT_SHOW_MORE, whatever that value is.
        return s == null;

    };


}
