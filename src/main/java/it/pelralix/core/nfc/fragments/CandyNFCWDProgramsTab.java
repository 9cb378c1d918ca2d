/*
 * Programs tab for a washer-dryer. It extends the base programs tab with a filtered adapter,
 * drying settings on start commands, and washer-dryer storage for custom programs. Start commands
 * come from the base class and get a dry value added only when the program's drying type is above
 * zero. Custom programs are edited in CreateProgramWDActivity and removed from storage, from the
 * myPrograms list and from the first group entry of the model.
 */
package it.pelralix.core.nfc.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_11_START_PROGRAM_CYCLE;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.activities.CreateProgramWDActivity;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.adapters.NFCWDProgramsAdapter;
import it.pelralix.core.nfc.dialogs.NFCStartProgramWDActivity;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.NFCWDCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.nfc.presenters.NFCWDProgramsPresenter;
import it.pelralix.core.persistence.Persistence;

import java.util.Iterator;

public class CandyNFCWDProgramsTab extends CandyNFCProgramsTab{

    /**
     * Filter values handed to the adapter's filterwith each time updateProgramsAdapter rebuilds
     * it; the adapter from getProgramAdapter is built without them.
     */
    public String[] filter = {"W", "D", "WD"};

    @Override
    protected NFCWDProgramsPresenter getPresenter(CandyNFCProgramsTab tab){
        // The tab argument is not used; the presenter is always bound to this fragment.
        return new NFCWDProgramsPresenter(this);
    }

    @Override
    protected NFCProgramsAdapter getProgramAdapter() {
        return new NFCWDProgramsAdapter(getContext(), 0, model);
    }

    //pure estensione
    @Override
    protected void updateProgramsAdapter(){
        // Each call builds a new adapter from the current model, filters it and wires this tab in
        // as delegate before it replaces the list's adapter.
        programsAdapter = new NFCWDProgramsAdapter(getContext(), 0, model);
        ((NFCWDProgramsAdapter)programsAdapter).filterwith(filter);
        programsAdapter.delegate = this;
        programList.setAdapter(programsAdapter);

    }

    @Override
    public CandyNFCCommandMessage_11_START_PROGRAM_CYCLE getStartCommand(CandyProgram csp, int pressedOption) {

        CandyNFCCommandMessage_11_START_PROGRAM_CYCLE commWashStart = super.getStartCommand(csp, pressedOption);

        // csp must be a CandyWasherDryerProgram or the cast throws; a drying type of 0 or less
        // leaves the base command's dry setting as it is.
        CandyWasherDryerProgram wdprog = ((CandyWasherDryerProgram) csp);
        if (wdprog.dryingType > 0)
            commWashStart.setDry(((CandyWasherDryerProgram) csp).dryingType);

        return commWashStart;
    }

    @Override
    @NonNull
    protected Class getStartingActivity() {
        return NFCStartProgramWDActivity.class;
    }


    @Override
    protected CandyNFCCommandMessage_11_START_PROGRAM_CYCLE getStartCommandFromCustomProgram(NFCCustomProgram prog, int pressedOption) {

        CandyNFCCommandMessage_11_START_PROGRAM_CYCLE commWashStart = super.getStartCommandFromCustomProgram(prog, pressedOption);

        NFCWDCustomProgram progWD = (NFCWDCustomProgram) prog;
        // The custom program's dry field is a selector into the host washer's programs, and the
        // program it selects supplies the drying type.
        CandyWasherProgram seachConstant =  ((WSHR_NFC_00_ShowSelectedWasherPhone) getActivity()).washerNFC.getProgramWithSelector(progWD.dry);

        // No match, or a drying type of 0 or less, leaves dry unset.
        if (seachConstant != null){
            int value = ((CandyWasherDryerProgram)seachConstant).dryingType;

            if (value > 0)
                commWashStart.setDry(value);
        }

        return commWashStart;
    }

    @Override
    protected void willEditProgram(ProgramsListObject poi) {

        NFCCustomProgram myPp = poi.customProgram;

        Intent goActivity = new Intent(getActivity().getApplicationContext(), CreateProgramWDActivity.class);
        goActivity.putExtra("PROGRAM_TO_EDIT", myPp);

        // Request code 6 identifies this edit when the result comes back.
        startActivityForResult(goActivity, 6);
    }

    @Override
    protected void willRemoveCustom(ProgramsListObject poi){

        NFCCustomProgram myPp = poi.customProgram;
        // Removal touches three places in order: storage, the myPrograms list, then the children
        // of the first model entry with type 0, before the list is redrawn.
        Persistence.deleteMyNFCWDProgram(myPp, getActivity());

        myPrograms.remove(myPp);
        ProgramsListObject father = null;
        Iterator<ProgramsListObject> iterator = model.iterator();
        while (iterator.hasNext()){
            ProgramsListObject elem = iterator.next();
            if (elem.type == 0){
                father = elem;
                break;
            }
        }
        father.children.remove(poi);
        updateProgramsAdapter();
    }
}
