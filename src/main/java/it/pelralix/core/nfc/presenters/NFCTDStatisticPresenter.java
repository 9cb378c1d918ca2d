/*
 * Adapts the washer statistics presenter to a tumble dryer hosted by
 * TMBD_NFC_00_ShowSelectedTumbleDryerPhone. It loads and saves TDStatisticsResponse data and uses
 * dryer-specific storage keys for last-stored and last-error values. Selectors are read from 0
 * rather than 1. The rows are the same as the washer's except that the most-used table uses a TD
 * table model, and a temperature graph is appended when the response carries temperature counters.
 */
package it.pelralix.core.nfc.presenters;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;
import it.pelralix.core.nfc.models.MostUsedInfo;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelGraphTD;
import it.pelralix.core.nfc.models.StatsDoubleModelTDTable;
import it.pelralix.core.nfc.models.StatsSingleModel;
import it.pelralix.core.nfc.models.TDStatisticsResponse;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class NFCTDStatisticPresenter extends NFCStatisticPresenter {


    public NFCTDStatisticPresenter(CandyNFCStatsTab view) {
        super(view);
    }

    @Override
    protected ArrayList<CandyProgram> getSortedPrograms() {
        return ((TMBD_NFC_00_ShowSelectedTumbleDryerPhone) view.getActivity()).washerNFC.getSortedPrograms();
    }

    /**
     * Loads the TD variant of the saved statistics; with none saved, only the empty header model
     * is posted.
     */
    public void loadLastStatistics() {
        int[] durations = getDurationsUsingSelectors();
        StatisticsResponse response = TDStatisticsResponse.load(view.getContext());
        if (response != null) {
            response.elaborate(durations);
            onStatisticsLoaded(response, false);
        } else {
            view.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.onStatisticsLoaded(getEmptyStatModel());
                }
            });
        }
    }

    /**
     * Demo durations come from the sorted program list with its first entry skipped, not from the
     * selectors.
     */
    public void loadLastStatisticsForDemo() {
        int[] durations = getDurations();
        StatisticsResponse response = TDStatisticsResponse.demo(view.getContext());
        response.elaborate(durations);
        onStatisticsLoaded(response, false);
    }

    /**
     * Only a TDStatisticsResponse is persisted; any other response type is silently not saved.
     */
    @Override
    protected void saveStatistics(StatisticsResponse response) {
        if (response instanceof TDStatisticsResponse)
            Persistence.saveTDStatisticResponse((TDStatisticsResponse) response, view.getContext());
    }

    public void useStatistics(StatisticsResponse response, boolean useUpload) {
        response.elaborate(getDurationsUsingSelectors());
        String val = Persistence.getNFCExtraInfo("nfc.td.last.stored", view.getContext());
        response.lastStored = val;
        saveStatistics(response);
        onStatisticsLoaded(response, useUpload);
    }

    /**
     * Unlike the washer, selectors run from 0 through the maximum inclusive, so a maximum of 3
     * gives four durations with index 0 holding selector 0.
     */
    protected int[] getDurationsUsingSelectors() {
        CandyWasherNFC washer = (CandyWasherNFC) getAppliance();
        ArrayList<Integer> durations = new ArrayList<>();
        int maxSelector = washer.getMaxSelectorPosition();
        for (int i = 0; i <= maxSelector; i++) {
            durations.add(washer.getDurationWithSelector(i));
        }

        int[] duration = new int[durations.size()];
        for (int i = 0; i < durations.size(); i++) {
            duration[i] = durations.get(i);
        }
        return duration;
    }

    protected ArrayList<MostUsedInfo> createModelMUI(StatisticsResponse response, ArrayList<CandyProgram> programs, int validInt) {
        final CandyNFCTumbleDryer tumbleDryer = (CandyNFCTumbleDryer) getAppliance();
        ArrayList<MostUsedInfo> mostUsedInfoses = new ArrayList<>();

        int maxSelector = tumbleDryer.getMaxSelectorPosition();

        for (int i = 0; i < validInt; i++) {

            int index = response.mostUsedProgs[i];
            if (index > -1 && index <= maxSelector) {
                // The most-used index is passed as the selector unchanged, matching the durations
                // above, which start at selector 0.
                CandyWasherProgram dryerProgram = tumbleDryer.getProgramWithSelector(index);

                if (dryerProgram == null) {
                    continue;
                }

                int progVal = response.programCounters[index];

                String title = dryerProgram.name;
                if (tumbleDryer.isRapid(dryerProgram.name) && tumbleDryer.hasMultipleRapidSameSelector()) {
                    title = view.getString(R.string.NFC_RAPID_14_30_44);
                }
                String localized = CandyStringUtility.localizedPrograName(title, view.getContext());
                if (localized != null && !localized.isEmpty())
                    title = localized;

                int defTemp = dryerProgram.defaultTemperature;
                // Maps the default temperature code to a level from 0 to 2
                int temp = 1;
                if (defTemp <= 2) {
                    temp = 0;
                } else if (defTemp == 3) {
                    temp = 1;
                } else {
                    temp = 2;
                }

                MostUsedInfo muin = new MostUsedInfo(progVal, title, temp, translate(defTemp));
                mostUsedInfoses.add(muin);
            }
        }
        return mostUsedInfoses;
    }

    @Override
    public CandyAppliance getAppliance() {
        final CandyAppliance appliance = ((TMBD_NFC_00_ShowSelectedTumbleDryerPhone) view.getActivity()).washerNFC;
        return appliance;
    }

    @Override
    protected void prepareModel(StatisticsResponse response, Context context, ArrayList<CandyProgram> programs, List<StatsAbstractModel> stats) {
        super.prepareModel(response, context, programs, stats);
        if (response instanceof TDStatisticsResponse) {
            TDStatisticsResponse tdStatisticsResponse = (TDStatisticsResponse) response;
            int[] tmpStat = tdStatisticsResponse.tempCounter;
            stats.add(new StatsDoubleModelGraphTD(tmpStat));
        }
    }

    private Context getContext() {
        return view.getContext();
    }

    @Override
    protected String getLastErrorForHealt() {
        return Persistence.getNFCExtraInfo("LAST_ERROR_FOR_HEALT_TD", view.getContext());
    }

    /**
     * Builds the same row sequence as the washer version, but the most-used table uses
     * StatsDoubleModelTDTable and health comes from the dryer's own last-error key.
     */
    @Override
    protected void calculateRunTimeStatistics(StatisticsResponse response, Context context,
                                              ArrayList<CandyProgram> programs, List<StatsAbstractModel> stats) {
        stats.add(createHeader(response.lastSynch, response.lastStored, view.getContext()));
        StatsAbstractModel model;

        String value = response.totalCycles + " " + context.getString(R.string.NFC_TAB_PROGRAMS);
        String title = context.getString(R.string.NFC_STATS_TOTAL_WASHER_ACTIVITY);
        model = new StatsSingleModel(title, value);

        stats.add(model);
        String[] mins = DateTimeUtility.splitMinutes(response.totalTime);
        value = mins[0] + "H" + mins[1] + "M";
        title = context.getString(R.string.NFC_STATS_TOTAL_WORKING_TIME);
        model = new StatsSingleModel(title, value);
        stats.add(model);

        ArrayList<MostUsedInfo> mostUsedInfoses = getMostUsedInfos(response, programs);

        model = new StatsDoubleModelTDTable(mostUsedInfoses);
        stats.add(model);
        value = response.averageWT + " min";
        title = context.getString(R.string.NFC_STATS_EVERAGE_WORKING_TIME);
        model = new StatsSingleModel(title, value);
        stats.add(model);
        String health = getLastErrorForHealt();
        if (health != null && !health.isEmpty()) {
            response.health = health;
        } else {
            response.health = "100%";
        }
        value = response.health;
        title = context.getString(R.string.NFC_STATS_HEALT_LEVEL);
        model = new StatsSingleModel(title, value);

        stats.add(model);
    }

}
