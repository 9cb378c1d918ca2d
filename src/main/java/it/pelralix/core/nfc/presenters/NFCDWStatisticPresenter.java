/*
 * Supplies dishwasher-specific data to the statistics flow inherited from NFCStatisticPresenter.
 * The program list, durations and appliance all come from the dishwasherNFC of the hosting
 * DSHW_NFC_00_ShowSelectedDishWasherPhone activity, so the instance methods need the view attached
 * to that activity. Statistics come from storage (loadLastStatistics), from a fresh read
 * (useStatistics, which also saves them) or from demo data. In each case they are elaborated with
 * the per-program durations before onStatisticsLoaded runs. prepareModel extends the base model
 * with a washing-type graph and a water-suggestion graph.
 */
package it.pelralix.core.nfc.presenters;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyDishwasherNFCProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.activities.DSHW_NFC_00_ShowSelectedDishWasherPhone;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;
import it.pelralix.core.nfc.models.DWStatisticsResponse;
import it.pelralix.core.nfc.models.MostUsedInfo;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelGraphDW;
import it.pelralix.core.nfc.models.StatsDoubleModelGraphGlassDW;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class NFCDWStatisticPresenter extends NFCStatisticPresenter {

    @Override
    protected ArrayList<CandyProgram> getSortedPrograms() {
        // The order of this list fixes the index order of the durations array that getDurations
        // builds and elaborate receives.
        return ((DSHW_NFC_00_ShowSelectedDishWasherPhone)view.getActivity()).dishwasherNFC.getSortedProgramsWithPosition();
    }

    protected CandyNFCDishWasher getDishwasherNFC(){

        return ((DSHW_NFC_00_ShowSelectedDishWasherPhone)view.getActivity()).dishwasherNFC;
    }

    @Override
    public it.pelralix.core.models.appliances.CandyAppliance getAppliance() {
        return getDishwasherNFC();
    }

    public NFCDWStatisticPresenter(CandyNFCStatsTab view) {
        super(view);
    }

    public static StatisticsResponse load( Context context)
    {
        // When no synch time is stored there is nothing to rebuild, so null is returned; otherwise
        // the stored counter strings are handed to the response setters to parse.
        String lastSynch = Persistence.getNFCExtraInfo("nfc.wd.last.synch", context);
        if (lastSynch == null || lastSynch.isEmpty()) {
            return null;
        }

        DWStatisticsResponse response = new DWStatisticsResponse();
        response.lastSynch      = lastSynch;
        response.setCycleCounters(Persistence.getNFCExtraInfo("nfc.wd.cycles.counters", context));
        response.setTempCounters(Persistence.getNFCExtraInfo("nfc.wd.temp.counters", context));
        response.lastStored     = Persistence.getNFCExtraInfo("nfc.wd.last.stored", context);

        return response;
    }

    @Override
    protected  int[] getDurations() {
        ArrayList<CandyProgram> programsSortedAndElaborate = getSortedPrograms();
        // durations[i] belongs to the i-th sorted program; every entry must be a
        // CandyDishwasherNFCProgram or the cast throws ClassCastException.
        int[] durations = new int[programsSortedAndElaborate.size()];


        for(int i=0; i<programsSortedAndElaborate.size(); i++){
            CandyDishwasherNFCProgram progDw = (CandyDishwasherNFCProgram) programsSortedAndElaborate.get(i);
            durations[i] = progDw.duration;
        }

        return durations;
    }

    public void loadLastStatistics() {


        final int[] durations = getDurations();
        // A null response means nothing is stored, and the else branch then shows an empty model
        // instead.
        final StatisticsResponse response = DWStatisticsResponse.load(view.getContext());
        if (response != null) {
            response.elaborate(durations);
            onStatisticsLoaded(response, false);
        } else {
            // Posting to the activity keeps the view update on the UI thread, whichever thread
            // runs this method.
            view.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    view.onStatisticsLoaded(getEmptyStatModel());
                }
            });
        }
    }


    public void useStatistics(final StatisticsResponse stat, boolean writingMessages) {



        // Elaboration with the current durations happens before the save, so the persisted
        // response is the elaborated one.
        stat.elaborate(getDurations());

        // lastStored is read from storage before saveStatistics runs.
        stat.lastStored = Persistence.getNFCExtraInfo("nfc.dw.last.stored", view.getContext());
        saveStatistics(stat);
        onStatisticsLoaded(stat, writingMessages);


    }


    @Override
    protected void saveStatistics( StatisticsResponse stat) {

        // The cast requires stat to be a DWStatisticsResponse; any other StatisticsResponse
        // subtype throws ClassCastException.
        Persistence.saveStatisticDWResponse((DWStatisticsResponse)stat, view.getContext());

    }



    /**
     * Reads the first numItem entries of mostUsedProgs, so that array needs at least numItem
     * entries. Programs stand at positions 1..size of the list; positions outside 0..size and
     * positions with no program are skipped, so the list can be shorter than numItem.
     */
    protected ArrayList<MostUsedInfo> createModelMUI(StatisticsResponse statistics, ArrayList<CandyProgram> programsSortedAndElaborate, int numItem) {
        ArrayList<MostUsedInfo> modelMUI = new ArrayList<>();

        int indiceProgrammi;
        for( int i=0; i<numItem; i++ ) {
            indiceProgrammi = statistics.mostUsedProgs[i];
            if( indiceProgrammi > -1 && indiceProgrammi <= programsSortedAndElaborate.size() ) {

                CandyDishwasherNFCProgram selectPrg = getDishwasherNFC().getProgramWithProgramPosition(indiceProgrammi);

                if(selectPrg!=null) {
                    // The counter is read at the program's position, not at the rank i, so each
                    // count stays tied to its program; programCounters must therefore cover every
                    // accepted position.
                    int counters = statistics.programCounters[indiceProgrammi];
                    String nome = selectPrg.name;
                    String localized = CandyStringUtility.localizedPrograName(nome, view.getContext());
                    // The raw program name is kept when no localization is found, whether null or
                    // empty.
                    if (localized != null && localized.isEmpty() == false) nome = localized;


                    // Both the temperature class and the raw temperature are passed; for example,
                    // temp 60 gives class 1, with 60 kept alongside.
                    MostUsedInfo info = new MostUsedInfo(counters, nome, convertTem(selectPrg.temp), selectPrg.temp);
                    modelMUI.add(info);
                }
            }
        }
        return modelMUI;
    }


    // Maps a program temperature to its temperature class
    private int convertTem(int temp) {
        // Evaluated left to right: 55 or less gives 0, 60 to 64 gives 1 and above 70 gives 2,
        // while 56 to 59 and 65 to 70 fall through to 0; for example 45 gives 0, 62 gives 1, 75
        // gives 2 and 68 gives 0.
        return temp <= 55 ? 0: temp >=60 && temp <65 ? 1: temp>70 ? 2 : 0;
    }

    protected void prepareModel(StatisticsResponse response, Context context, ArrayList<CandyProgram> programsSortedAndElaborate, List<StatsAbstractModel> model) {
        super.prepareModel(response, context, programsSortedAndElaborate, model);

        // Both extra graphs are added only for a DWStatisticsResponse; any other response keeps
        // just the base model.
        boolean dw = response instanceof DWStatisticsResponse;


        if (dw) {
            int[] washingTypesCounters = ((DWStatisticsResponse)response).washingTypesCounters;
            model.add(new StatsDoubleModelGraphDW(washingTypesCounters));
        }

        if (dw) {
            // Priority order: the last transferred program, then the last flange program, then in
            // demo mode the first sorted program. Only the first branch that applies can add a
            // water graph, and an auto-clean last program falls through to the flange check.
            String last = CandyNFCDishWasher.loadLastTransferedProg(context);

            if (last != null && !last.equalsIgnoreCase("NFC_CARE_AUTO_CLEAN")) {

                CandyDishWasherNFCStorableProgram dw_prg = findProgram(last, context);

                if (dw_prg != null) {
                    // Only the magnitude of delta is shown; for example, delta -15 gives water 15,
                    // and the placeholder xx% in the text becomes 15%.
                    int water = Math.abs(dw_prg.delta);

                    String prg = CandyStringUtility.localizedPrograName(dw_prg.name, context);

                    // replace swaps every occurrence of the literal xx% in the localized string.
                    String suggestion = context.getString(R.string.NFC_DW_WATERSUGGESTION).replace("xx%", water + "%");

                    model.add(new StatsDoubleModelGraphGlassDW(prg, suggestion, water));
                }
            } else if (CandyNFCDishWasher.loadLastFlangiaProgram(context) != null) {
                // check for the flange program
                CandyDishwasherNFCProgram dw_prg = findFlanguaProgram(CandyNFCDishWasher.loadLastFlangiaProgram(context), context);

                if (dw_prg != null) {
                    int water = Math.abs(dw_prg.delta);

                    String prg = CandyStringUtility.localizedPrograName(dw_prg.name, context);

                    String suggestion = context.getString(R.string.NFC_DW_WATERSUGGESTION).replace("xx%", water + "%");

                    model.add(new StatsDoubleModelGraphGlassDW(prg, suggestion, water));
                }
            } else if (CandyApplication.isDemo(context)) {

                DSHW_NFC_00_ShowSelectedDishWasherPhone iview = (DSHW_NFC_00_ShowSelectedDishWasherPhone)view.getActivity();
                // get(0) throws IndexOutOfBoundsException on an empty list, and the element must
                // be a CandyDishwasherNFCProgram; the null check below only covers a null element.
                CandyDishwasherNFCProgram dw_prg = (CandyDishwasherNFCProgram) iview.dishwasherNFC.getSortedPrograms().get(0);
                if (dw_prg != null) {
                    int water = Math.abs(dw_prg.delta);

                    String prg = CandyStringUtility.localizedPrograName(dw_prg.name, context);

                    String suggestion = context.getString(R.string.NFC_DW_WATERSUGGESTION).replace("xx%", water + "%");

                    model.add(new StatsDoubleModelGraphGlassDW(prg, suggestion, water));
                }
            }
        }
    }

    private CandyDishwasherNFCProgram findFlanguaProgram(String code, Context context) {
        if(code==null) return null;

        // Entries that are not CandyDishwasherNFCProgram are skipped, and the first one whose
        // cycleName text equals code, ignoring case, is returned.
        for(CandyProgram prgs: ((DSHW_NFC_00_ShowSelectedDishWasherPhone)view.getActivity()).dishwasherNFC.getSortedPrograms())
        {


            if(prgs instanceof CandyDishwasherNFCProgram) {
                CandyDishwasherNFCProgram program = (CandyDishwasherNFCProgram)prgs;
                // String concatenation turns cycleName into text so it can be compared with the
                // stored code.
                if(code.equalsIgnoreCase(""+program.cycleName))
                    return program;
            }
        }
        return null;
    }

    private CandyDishWasherNFCStorableProgram findProgram(String saved_code, Context context) {

        // Stored programs are looked up by the appliance uid, then matched by name ignoring case;
        // the first match wins and no match gives null.
        List<CandyDishWasherNFCStorableProgram> programs = Persistence.loadNFCDWtorablePrograms(((DSHW_NFC_00_ShowSelectedDishWasherPhone)view.getActivity()).dishwasherNFC.uid, context);

        for(CandyDishWasherNFCStorableProgram dish_progr : programs)
        {
            if(dish_progr.name.equalsIgnoreCase(saved_code))
            {
                return dish_progr;

            }
        }
        return null;

    }

    @Override
    protected String getLastErrorForHealt() {
        return Persistence.getNFCExtraInfo("LAST_ERROR_FOR_HEALT_DW", view.getContext());
    }

    @Override
    public void loadLastStatisticsForDemo() {
        final int[] durations = getDurations();
        // Demo data goes through the same elaboration and loading path as real data but is never
        // saved.
        final StatisticsResponse response = DWStatisticsResponse.demo(view.getContext());

        response.elaborate(durations);
        onStatisticsLoaded(response, false);
    }
}
