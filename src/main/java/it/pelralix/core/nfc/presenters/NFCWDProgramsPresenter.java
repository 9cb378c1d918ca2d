/*
 * Supplies washer-dryer data to the shared NFC programs presenter: custom programs come from the
 * stored washer-dryer list, and storable programs are loaded by the washer's uid from the hosting
 * WSHR_NFC_00_ShowSelectedWasherPhone activity.
 */
package it.pelralix.core.nfc.presenters;

import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class NFCWDProgramsPresenter extends NFCProgramsPresenter {

    public NFCWDProgramsPresenter(CandyNFCProgramsTab view) {
        super(view);
    }

    public ArrayList<ProgramsListObject> empyModel() {
        ArrayList<ProgramsListObject> objects = new ArrayList<>();
        final ProgramsListObject emptyOrLoadingProgramsForWashers = new ProgramsListObject(9);
        return objects;
    }

    @Override
    protected List<NFCCustomProgram> getNfcCustomPrograms() {
        return Persistence.loadMyWDPrograms(view.getContext());
    }

    /**
     * Returns an empty list instead of loading when the activity has no washer set.
     */
    @Override
    protected List<CandyWasherNFCStorableProgram> getCandyWasherNFCStorablePrograms() {
        CandyWasherNFC wq = ((WSHR_NFC_00_ShowSelectedWasherPhone) view.getActivity()).washerNFC;
        if (wq==null) return new ArrayList<>();
        return Persistence.loadNFCWDStorablePrograms(wq.uid,
                view.getContext());
    }
}
