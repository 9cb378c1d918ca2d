/*
 * Gathers what the programs tab shows: the user's saved custom programs, the named machine
 * programs of the washer on the hosting activity, and that washer's storable programs grouped by
 * area. loadPrograms drives the flow through three protected hooks that subclasses can override,
 * then hands everything to the view in one call. The view reference is shared by all methods and
 * cleared by onDestroy.
 */
package it.pelralix.core.nfc.presenters;

import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NFCProgramsPresenter {

    /**
     * Set by the constructor and nulled in onDestroy. Every loader reads context or activity
     * through it, so none may run after destruction.
     */
    protected CandyNFCProgramsTab view;

    public NFCProgramsPresenter(CandyNFCProgramsTab view) {
        this.view = view;
    }


    public void onDestroy() {
        view = null;
    }

    public ArrayList<ProgramsListObject> empyModel() {
        return new ArrayList<>();
    }

    public void loadPrograms() {
        List<NFCCustomProgram> nfcCustomPrograms = getNfcCustomPrograms();
        ArrayList<CandyProgram> machinePrograms = getMachinePrograms();
        HashMap<String, List<CandyWasherNFCStorableProgram>> storablePrograms = new HashMap<>();

        ArrayList<CandyWasherNFCStorableProgram> nfcStorablePrograms = (ArrayList<CandyWasherNFCStorableProgram>)getCandyWasherNFCStorablePrograms();

        // Grouping skips auto-clean, though the flat list still includes it. Entries sharing an
        // area go into one list in load order, and a null area becomes the map's null key.
        for (CandyWasherNFCStorableProgram prog:nfcStorablePrograms){

            if (prog.name.equals("NFC_CARE_AUTO_CLEAN"))
                continue;

            String area = prog.area;
            List<CandyWasherNFCStorableProgram> progList;
            if (storablePrograms.containsKey(area)) progList = storablePrograms.get(area);
            else {
                progList = new ArrayList<CandyWasherNFCStorableProgram>();
                storablePrograms.put(area,progList);
            }
            progList.add(prog);

        }

        view.onProgramsLoaded(nfcCustomPrograms,machinePrograms,nfcStorablePrograms,storablePrograms);
    }

    protected List<NFCCustomProgram> getNfcCustomPrograms() {
        return Persistence.loadMyPrograms(view.getContext());
    }

    protected ArrayList<CandyProgram> getMachinePrograms() {

        ArrayList<CandyProgram> programs=new ArrayList<>();
        WSHR_NFC_00_ShowSelectedWasherPhone activity = (WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity();
        CandyWasherNFC wq = activity.washerNFC;

        // A missing washer or program list gives an empty list rather than null, so loadPrograms
        // can pass it on unchanged.
        if (wq==null) return programs;

        ArrayList<CandyProgram> machinePrograms = wq.getSortedPrograms();
        if (machinePrograms==null) return programs;

        for (CandyProgram prog:machinePrograms)
        {
            if (prog.name!=null && !"NFC_CARE_AUTO_CLEAN".equals(prog.name))
            {
                programs.add(prog);
            }
        }

        return programs;
    }

    protected List<CandyWasherNFCStorableProgram> getCandyWasherNFCStorablePrograms() {
        CandyWasherNFC wq = ((WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity()).washerNFC;
        // Without a washer, no storage lookup is made and an empty list is returned.
        if (wq==null) return new ArrayList<>();
        return Persistence.loadNFCStorablePrograms(wq.uid,view.getContext());
    }

}
