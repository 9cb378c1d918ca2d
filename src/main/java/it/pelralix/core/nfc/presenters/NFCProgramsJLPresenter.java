/*
 * Loads the programs tab contents for the FAT washer variant: saved FAT custom programs, the
 * washer's sorted programs, and the FAT storable programs for the washer's uid, which are also
 * grouped by area. All of them go to the view in one onProgramsLoaded call, with the washer read
 * from the hosting activity.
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

public class NFCProgramsJLPresenter extends NFCProgramsPresenter {

    public NFCProgramsJLPresenter(CandyNFCProgramsTab view) {
        super(view);
    }


    /**
     * Drops the view reference. loadPrograms reads context and activity through the view, so it
     * must not run afterwards.
     */
    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public ArrayList<ProgramsListObject> empyModel() {
        return new ArrayList<>();
    }

    @Override
    public void loadPrograms() {
        List<NFCCustomProgram> nfcCustomPrograms = Persistence.loadMyFatPrograms(view.getContext());
        HashMap<String, List<CandyWasherNFCStorableProgram>> storablePrograms = new HashMap<>();

        WSHR_NFC_00_ShowSelectedWasherPhone activity = (WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity();
        CandyWasherNFC wq = activity.washerNFC;
        ArrayList<CandyProgram> machinePrograms = wq.getSortedPrograms();
        ArrayList<CandyProgram> machinePrograms_filtered=new ArrayList<>();

        // Programs without a name and the auto-clean program are left out of the machine list.
        for (CandyProgram prog:machinePrograms)
        {
            if (prog.name!=null && !"NFC_CARE_AUTO_CLEAN".equals(prog.name))
            {
                machinePrograms_filtered.add(prog);
            }
        }

        ArrayList<CandyWasherNFCStorableProgram> nfcStorablePrograms = (ArrayList<CandyWasherNFCStorableProgram>)Persistence.loadNFCFATStorablePrograms(wq.uid,view.getContext());


        // Auto-clean is skipped only in the per-area grouping, so the flat storable list passed to
        // the view still contains it.
        for (CandyWasherNFCStorableProgram prog:nfcStorablePrograms){

            if (prog.name.equals("NFC_CARE_AUTO_CLEAN"))
                continue;

            String area = prog.area;
            List<CandyWasherNFCStorableProgram> progList;
            // Programs with the same area share one list, kept in load order.
            if (storablePrograms.containsKey(area)) progList = storablePrograms.get(area);
            else {
                progList = new ArrayList<CandyWasherNFCStorableProgram>();
                storablePrograms.put(area,progList);
            }
            progList.add(prog);

        }

        view.onProgramsLoaded(nfcCustomPrograms,machinePrograms_filtered,nfcStorablePrograms,storablePrograms);
    }

}
