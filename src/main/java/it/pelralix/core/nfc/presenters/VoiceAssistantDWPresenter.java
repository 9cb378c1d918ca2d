/*
 * Turns three spoken answers (material, load and dirt) into a dishwasher program suggestion.
 * analyze routes each utterance by type to the dishwasher voice manager and stores the chosen
 * entry. getSuggestedProgram then combines the three stored entries, looks up the matching program
 * on the shared dishwasher and pushes its icon, title and description to the activity, or reports
 * that nothing matched. The warning and error methods read flags on the manager, and programFound
 * keeps the last result.
 */
package it.pelralix.core.nfc.presenters;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.activities.VoiceAssistantDWActivity;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.VoiceControlDWManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;
import it.pelralix.core.nfc.classes.VoiceControlErrorCodes;

import java.util.ArrayList;
import java.util.List;

public class VoiceAssistantDWPresenter extends VoiceAssistantPresenter {

    public static final String DONT_SHOW_MORE = "dont.show";

    /**
     * Hides the parent's voiceControl; the implicit no-argument super constructor leaves the
     * parent's copy unset, so every method in this class that needs the manager reads this field
     * instead.
     */
    public VoiceControlDWManager voiceControl;

    public MultiClusterableEntry entryMaterial,entryCharge,entryDirt;

    /**
     * Also hides the parent's view, with the dishwasher activity type; methods that reach the
     * activity must not run after onDestroy clears it.
     */
    protected VoiceAssistantDWActivity view;

    public VoiceAssistantDWPresenter(VoiceAssistantDWActivity view){
        this.view = view;
        voiceControl = VoiceControlDWManager.with(this.view.getApplicationContext());
    }

    public int voiceWarningCode = 0;

    @Override
    public void onDestroy(){
        view = null;
    }


    @Override
    public ArrayList<RichWords> analyze(String string, int type) {

        // Reset on each call; nothing else in this class writes it.
        voiceWarningCode = 0;

        switch (type){

            case 0 :
                // Each choose call returns a two-element list: element 0 holds the recognized
                // words for display and element 1 the entry later fed to outputWith. The matching
                // hook, empty here, runs after the entry is stored.
                ArrayList materialChoice = voiceControl.chooseMaterial(string);
                ArrayList<RichWords> materialWords = (ArrayList<RichWords>)(materialChoice.get(0));
                entryMaterial = (MultiClusterableEntry)(materialChoice.get(1));
                onFabricClothesChoosed();
                return  materialWords;

            case 1 :
                ArrayList chargeChoice = voiceControl.chooseCharge(string);
                ArrayList<RichWords> chargeWords = (ArrayList<RichWords>)(chargeChoice.get(0));
                entryCharge = (MultiClusterableEntry)(chargeChoice.get(1));
                onColorChoosed();
                return  chargeWords;


            case 2 :
                ArrayList dirtChoice = voiceControl.chooseDirt(string);
                ArrayList<RichWords> dirtWords = (ArrayList<RichWords>)(dirtChoice.get(0));
                entryDirt = (MultiClusterableEntry)(dirtChoice.get(1));
                onSoilChoosed();
                return  dirtWords;


            // Unknown types leave all entries untouched and return null.
            default: return null;
        }


    };

    @Override
    protected void onFabricClothesChoosed(){

    }

    @Override
    protected void onColorChoosed(){

    }

    @Override
    protected void onSoilChoosed(){

    };

    @Override
    public boolean shouldShowWarning(){
        return voiceControl.warningRaised;
    };


    @Override
    public boolean canContinue(){
        // Only NOT_POSSIBLE blocks; NOT_SUGGESTED and any other code return true.
        return voiceControl.errorCode != VoiceControlErrorCodes.NOT_POSSIBLE;
    }

    @Override
    public String warningWithErrorCode(){

        String string = "";
        switch (voiceControl.errorCode){
            case VoiceControlErrorCodes.NOT_SUGGESTED :
                string =  CandyStringUtility.internationalize(view, R.string.NFC_VOICE_CONTROL_FEEDBACK_DEPRECATED_COMBINATION, "");
                break;
            case VoiceControlErrorCodes.NOT_POSSIBLE :
                string =  CandyStringUtility.internationalize(view,R.string.NFC_VOICE_CONTROL_FEEDBACK_IMPOSSIBLE_COMBINATION,"");
                break;
        }

        // Any code without a case yields the empty string.
        return string;
    }



    @Override
    public void getSuggestedProgram() {
        // The entries are whatever the last analyze calls stored; a type never analyzed passes
        // null.
        OutputOption option = voiceControl.outputWith(entryMaterial,entryCharge,entryDirt);

        if (option == null){
            onNoProgramFound();
            return;
        }

        CandyNFCDishWasher dw =  Utility.getSharedDataManager(view).getDishWasherNFC();

        if (option.isDownload()){
            // Download cycles are matched by exact name against the appliance's storable programs,
            // and the first match wins.
            List<CandyDishWasherNFCStorableProgram> storablePrograms = dw.getStorablePrograms();
            CandyDishWasherNFCStorableProgram program = null;
            for (CandyDishWasherNFCStorableProgram potentialProgram : storablePrograms){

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

            ArrayList<CandyProgram> sortedPrograms = dw.getSortedPrograms();
            CandyProgram programFound = null;


            String ciclo = option.ciclo;

            // For appliances that are not digit models, the suggested name is rewritten before the
            // search, so a suggested X_DIGIT_Y is looked up as X_LED_Y; replace changes every
            // occurrence.
            if (!dw.isDigit())ciclo = ciclo.replace("_DIGIT_","_LED_") ;

            for (CandyProgram p : sortedPrograms){

                if (p.name.equals(ciclo)){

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
    @Override
    protected void onProgramFound(CandyProgram programFound){

        // The icon is looked up by the lower-cased program name, so drawable names must follow
        // that form.
        int program_icon = CandyUIUtility.getResourceIdWithString(programFound.name.toLowerCase(), view, "");

        String title = CandyStringUtility.localizedPrograName(programFound.name, view.getApplicationContext());
        String desc =  CandyStringUtility.localizedPrograName(programFound.description, view.getApplicationContext());
        view.updateWithProgram(program_icon,title,desc);
        this.programFound = programFound;
    };

    protected void onProgramFound(CandyDishWasherNFCStorableProgram programFound){

        // Storable programs share one fixed download icon instead of a per-name resource.
        int program_icon = R.drawable.program_icon_download;
        String title = CandyStringUtility.localizedPrograName(programFound.name, view.getApplicationContext());
        String desc =  CandyStringUtility.localizedPrograName(programFound.description, view.getApplicationContext());
        view.updateWithProgram(program_icon,title,desc);
        this.programFound = programFound;
    };

    @Override
    protected void onNoProgramFound(){
        view.noProgramFound();
        // Cleared so a later step does not act on a stale suggestion.
        this.programFound = null;
    };






    @Override
    public boolean shouldShowDisclaimer(){

        Object s = Persistence.getNFCExtraInfo(DONT_SHOW_MORE, view);

        // The disclaimer shows until any value has been stored under DONT_SHOW_MORE; the stored
        // value itself is not inspected.
        return s == null;

    };


}
