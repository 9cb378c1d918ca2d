/*
 * Supplies dishwasher programs to the programs tab. Machine programs come from the activity's
 * dishwasher model, and stored programs come from Persistence keyed by that dishwasher's uid.
 * loadPrograms groups the stored programs by area and hands every list to the tab only when the
 * tab is the dishwasher programs tab type. Custom programs are always an empty list here. The
 * view's activity must be a DSHW_NFC_00_ShowSelectedDishWasherPhone, because both lookups cast to
 * it.
 */
package it.pelralix.core.nfc.presenters;

import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.activities.DSHW_NFC_00_ShowSelectedDishWasherPhone;
import it.pelralix.core.nfc.fragments.CandyNFCDWProgramsTab;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NFCDWProgramsPresenter extends NFCProgramsPresenter {
    public NFCDWProgramsPresenter(CandyNFCProgramsTab candyNFCProgramsTab) {
        super(candyNFCProgramsTab);
    }

    @Override
    public void loadPrograms(){
        List<NFCCustomProgram> nfcCustomPrograms = getNfcCustomPrograms();
        ArrayList<CandyProgram> sortedPrograms = getMachinePrograms();
        List<CandyDishWasherNFCStorableProgram> candyDishwasherNFCStorableProgramList = getCandyDishwasherNFCStorablePrograms();
        HashMap<String, List<CandyDishWasherNFCStorableProgram>> dishwashProgramsWithArea = new HashMap<>();

        // The cast requires the Persistence loader to return an ArrayList; any other List type
        // makes it throw ClassCastException.
        ArrayList<CandyDishWasherNFCStorableProgram> programsList = (ArrayList<CandyDishWasherNFCStorableProgram>) candyDishwasherNFCStorableProgramList;
        for (CandyDishWasherNFCStorableProgram p : programsList){
            // Auto-clean is left out of the area map only; programsList, which is also passed to
            // the tab, still contains it.
            if ( p.name.equals("NFC_CARE_AUTO_CLEAN") ){
                continue;
            }
            List<CandyDishWasherNFCStorableProgram> ps;
            // Each area gets one list, created the first time that area appears, so programs keep
            // their input order within an area. For example, p1, p2 and p3 with areas A, B and A
            // give A mapped to [p1, p3] and B mapped to [p2].
            if (dishwashProgramsWithArea.containsKey(p.area)){
                ps = dishwashProgramsWithArea.get(p.area);
            } else {
                ps = new ArrayList<>();
                dishwashProgramsWithArea.put(p.area, ps);
            }
            ps.add(p);
        }
        if (view instanceof CandyNFCDWProgramsTab)
            ((CandyNFCDWProgramsTab)view).onProgramsDWLoaded(nfcCustomPrograms, sortedPrograms,programsList, dishwashProgramsWithArea);
    }

    @Override
    public ArrayList<ProgramsListObject> empyModel() {
        return new ArrayList<>();
    }

    @Override
    protected List<NFCCustomProgram> getNfcCustomPrograms() {
        return new ArrayList<>();
    }

    @Override
    protected ArrayList<CandyProgram> getMachinePrograms() {
        ArrayList<CandyProgram> sortedPrograms = ((DSHW_NFC_00_ShowSelectedDishWasherPhone) view.getActivity()).dishwasherNFC.getSortedPrograms();
        ArrayList<CandyProgram> newSorted = new ArrayList<>();
        for ( CandyProgram p : sortedPrograms ){
            // Programs with a null name are dropped as well. Calling equals on the constant avoids
            // calling a method on a null name.
            if ( p.name != null && !"NFC_CARE_AUTO_CLEAN".equals(p.name)){
                newSorted.add(p);
            }
        }
        return newSorted;
    }

    protected List<CandyDishWasherNFCStorableProgram> getCandyDishwasherNFCStorablePrograms() {
        return Persistence.loadNFCDWtorablePrograms(((DSHW_NFC_00_ShowSelectedDishWasherPhone) view.getActivity()).dishwasherNFC.uid, view.getContext());
    }
}
