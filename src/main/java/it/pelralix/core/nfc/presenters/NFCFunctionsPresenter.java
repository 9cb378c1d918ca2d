/*
 * Gathers the washer program data for the programs tab and hands it to the view in one
 * onProgramsLoaded call. The data is the saved custom programs, the machine's sorted programs, and
 * the stored programs of the washer with this uid, which are also grouped by area. The machine and
 * stored-program sources cast the view's activity to WSHR_NFC_00_ShowSelectedWasherPhone, so the
 * tab must be hosted there. The auto-clean care program is left out of the machine list and of the
 * area groups.
 */
package it.pelralix.core.nfc.presenters;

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

public class NFCFunctionsPresenter {
    protected CandyNFCProgramsTab view;

    public NFCFunctionsPresenter(CandyNFCProgramsTab view) {
        this.view = view;
    }

    public void onDestroy() {
        this.view = null;
    }

    public ArrayList<ProgramsListObject> empyModel() {
        return new ArrayList<>();
    }


    public void loadPrograms() {

        List<NFCCustomProgram> customPrograms = getNfcCustomPrograms();
        ArrayList<CandyProgram> machinePrograms = getMachinePrograms();

        HashMap<String, List<CandyWasherNFCStorableProgram>> storablePrograms = new HashMap<>();

        // The cast requires the stored list to be an ArrayList; this full list, auto-clean
        // included, is passed on alongside the grouped map.
        ArrayList<CandyWasherNFCStorableProgram> temp = (ArrayList<CandyWasherNFCStorableProgram>) getCandyWasherNFCStorablePrograms();

        List<CandyWasherNFCStorableProgram> tmp;
        for (CandyWasherNFCStorableProgram p : temp) {
            if (p.name.equals("NFC_CARE_AUTO_CLEAN")) continue;

            // Groups keep the stored order, and a new list is created for the first program of
            // each area.
            String area = p.area;
            if (storablePrograms.containsKey(area)) {
                tmp = storablePrograms.get(area);
            } else {
                storablePrograms.put(area, tmp = new ArrayList<>());
            }
            tmp.add(p);
        }

        view.onProgramsLoaded(customPrograms, machinePrograms, temp, storablePrograms);
    }


    protected List<NFCCustomProgram> getNfcCustomPrograms() {
        return Persistence.loadMyPrograms(view.getContext());
    }

    protected ArrayList<CandyProgram> getMachinePrograms() {
        ArrayList<CandyProgram> allProgramms = ((WSHR_NFC_00_ShowSelectedWasherPhone) view.getActivity()).washerNFC.getSortedPrograms();
        ArrayList<CandyProgram> temp = new ArrayList<>();
        for (CandyProgram p : allProgramms) {
            // Programs without a name are dropped along with auto-clean.
            if (p.name == null || "NFC_CARE_AUTO_CLEAN".equals(p.name)) continue;
            temp.add(p);
        }

        return temp;
    }

    protected List<CandyWasherNFCStorableProgram> getCandyWasherNFCStorablePrograms() {
        return Persistence.loadNFCStorablePrograms(((WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity()).washerNFC.uid, view.getContext());
    }
}
