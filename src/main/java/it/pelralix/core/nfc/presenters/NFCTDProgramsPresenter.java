/*
 * Supplies tumble-dryer data to the shared NFC programs presenter. Custom programs, machine
 * programs and storable programs are loaded for the dryer hosted by
 * TMBD_NFC_00_ShowSelectedTumbleDryerPhone. loadPrograms gathers the extended custom programs, the
 * filtered machine programs and the storable programs, groups the storable programs by area, and
 * passes all four to the tab in one call. Entries named NFC_CARE_AUTO_CLEAN are left out of both
 * the machine list and the area map.
 */
package it.pelralix.core.nfc.presenters;

import android.content.Context;

import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyTumbleDryerNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NFCTDProgramsPresenter extends NFCProgramsPresenter {

    public NFCTDProgramsPresenter(CandyNFCProgramsTab view) {
        super(view);
    }

    @Override
    protected List<NFCCustomProgram> getNfcCustomPrograms() {
        return Persistence.loadMyTDPrograms(view.getContext());
    }

    private Context getContext() {
        return view.getContext();
    }

    /**
     * Keeps only programs with a non-null name that is not NFC_CARE_AUTO_CLEAN, preserving the
     * sorted order.
     */
    @Override
    protected ArrayList<CandyProgram> getMachinePrograms() {
        ArrayList<CandyProgram> progs = ((TMBD_NFC_00_ShowSelectedTumbleDryerPhone) view.getActivity()).washerNFC.getSortedPrograms();

        ArrayList<CandyProgram> programs = new ArrayList<>();
        for (CandyProgram program : progs) {
            if (program.name != null && !"NFC_CARE_AUTO_CLEAN".equals(program.name)) {
                programs.add(program);
            }
        }
        return programs;
    }

    /**
     * Loads the extended storable programs for this dryer's uid and product type and wraps each
     * one with CandyTumbleDryerNFCStorableProgram.with. It returns an ArrayList, which
     * loadPrograms relies on when it casts the result.
     */
    @Override
    protected List<CandyWasherNFCStorableProgram> getCandyWasherNFCStorablePrograms() {
        final CandyNFCTumbleDryer nfcTumbleDryer = getTumbleDryer();
        List<CandyNFCStorableProgram> programs =
                Persistence.loadNFCStorableExtendedPrograms(nfcTumbleDryer.uid, nfcTumbleDryer.productType, getContext());
        List<CandyWasherNFCStorableProgram> list = new ArrayList<>();
        for (CandyNFCStorableProgram program : programs) {
            list.add(CandyTumbleDryerNFCStorableProgram.with(program));
        }
        return list;
    }

    /**
     * The cast throws ClassCastException if the activity's appliance is not a CandyNFCTumbleDryer.
     */
    private CandyNFCTumbleDryer getTumbleDryer() {
        final TMBD_NFC_00_ShowSelectedTumbleDryerPhone activity = (TMBD_NFC_00_ShowSelectedTumbleDryerPhone) view.getActivity();
        CandyAppliance appliance = activity.washerNFC;
        return (CandyNFCTumbleDryer) appliance;
    }

    @Override
    public void loadPrograms() {
        final CandyNFCTumbleDryer nfcTumbleDryer = getTumbleDryer();
        List<NFCCustomProgramExtended> myPrograms =
                Persistence.loadCustomProgramExtended(nfcTumbleDryer, getContext());

        ArrayList<CandyProgram> machinePrograms = getMachinePrograms();
        HashMap<String, List<CandyWasherNFCStorableProgram>> nfcStorableProgramMap = new HashMap<>();
        // Auto-clean entries are skipped only when building the area map; managePrograms itself is
        // passed to the tab with them still in it.
        ArrayList<CandyWasherNFCStorableProgram> managePrograms = (ArrayList<CandyWasherNFCStorableProgram>) getCandyWasherNFCStorablePrograms();
        for (CandyWasherNFCStorableProgram program : managePrograms) {
            if (program.name.equals("NFC_CARE_AUTO_CLEAN")) {
                continue;
            }
            String area = program.area;
            List<CandyWasherNFCStorableProgram> prgList;
            // A new list is registered in the map before the program is added, so later programs
            // with the same area append to that same list.
            if (nfcStorableProgramMap.containsKey(area)) {
                prgList = nfcStorableProgramMap.get(area);
            } else {
                prgList = new ArrayList<>();
                nfcStorableProgramMap.put(area, prgList);
            }
            prgList.add(program);
        }

        view.onProgramsExtendedLoaded(myPrograms, machinePrograms, managePrograms, nfcStorableProgramMap);
    }

}
