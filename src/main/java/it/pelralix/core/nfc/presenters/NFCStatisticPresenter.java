/*
 * Builds the rows of an NFC washer's statistics tab. It takes a StatisticsResponse from storage,
 * from demo data or from a fresh read, and turns it into an ordered list of stats rows, which it
 * hands to the tab on the UI thread. Every entry point first calls elaborate on the response with
 * per-selector durations, then onStatisticsLoaded builds the rows through prepareModel, which
 * subclasses extend. useStatistics also persists the response and, outside demo mode, can queue an
 * upload job. The washer is read from the hosting activity, and the tab reference is shared by
 * every method until onDestroy clears it.
 */
package it.pelralix.core.nfc.presenters;

import android.content.Context;
import android.support.annotation.Nullable;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;
import it.pelralix.core.nfc.models.MostUsedInfo;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelTable;
import it.pelralix.core.nfc.models.StatsHeaderModel;
import it.pelralix.core.nfc.models.StatsSingleModel;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.statssynch.managers.StatisticJobsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NFCStatisticPresenter {

    /**
     * Set by the constructor and cleared by onDestroy; nearly every method dereferences it, so it
     * must still be set while loading or uploading.
     */
    protected CandyNFCStatsTab view;

    public NFCStatisticPresenter(CandyNFCStatsTab tab) {
        view = tab;
    }

    /**
     * The job is queued before spawnJobNow so that the immediate run can find it. Its payload is
     * the current timestamp in seconds, the appliance uid and the comma-joined program counters.
     */
    public void upload(StatisticsResponse response) {
        StatisticJobsManager.addJob(getTs(), getUId(), getCounters(response), getContext());
        StatisticJobsManager.spawnJobNow(getContext());
    }

    private Context getContext() {
        return view.getContext();
    }

    /**
     * Any later call that reaches view, such as a posted Runnable or getContext, will throw
     * NullPointerException.
     */
    public void onDestroy() {
        view = null;
    }

    /**
     * The single header has null sync and stored values, so the tab shows only an empty header
     * when nothing has been saved yet.
     */
    public List<StatsAbstractModel> getEmptyStatModel() {
        List<StatsAbstractModel> stats = new ArrayList<>();
        stats.add(new StatsHeaderModel(null, null));
        return stats;
    }

    /**
     * With no saved response, the empty header model is posted instead of building rows; with one,
     * it is elaborated and shown without uploading.
     */
    public void loadLastStatistics() {
        int[] durations = getDurationsUsingSelectors();
        StatisticsResponse response = StatisticsResponse.load(view.getContext());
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
     * Skips the first sorted program and takes defaultDurationMed from each of the others, so four
     * sorted programs give three durations. Every program after the first must be a
     * CandyWasherProgram or the cast fails.
     */
    protected int[] getDurations() {
        ArrayList<CandyProgram> programs = getSortedPrograms();
        int[] durations = new int[programs.size() - 1];
        for (int i = 0; i < programs.size(); i++) {
            if (i != 0) {
                durations[i - 1] = ((CandyWasherProgram) programs.get(i)).defaultDurationMed;
            }
        }
        return durations;
    }

    /**
     * Reads selectors 1 through getMaxSelectorPosition, so index 0 of the result holds selector 1;
     * a maximum of 3 gives a three-element array, and a maximum below 1 gives an empty one.
     */
    protected int[] getDurationsUsingSelectors() {
        CandyWasherNFC washer = ((WSHR_NFC_00_ShowSelectedWasherPhone) view.getActivity()).washerNFC;
        ArrayList<Integer> durations = new ArrayList<>();
        int maxSelector = washer.getMaxSelectorPosition();
        for (int i = 1; i <= maxSelector; i++) {
            durations.add(washer.getDurationWithSelector(i));
        }

        int[] duration = new int[durations.size()];
        for (int i = 0; i < durations.size(); i++) {
            duration[i] = durations.get(i);
        }
        return duration;
    }

    /**
     * The rows are built on the calling thread and only the hand-off to the tab is posted to the
     * UI thread. A null response yields an empty list. Upload runs only when useUpload is true and
     * the app is not in demo mode.
     */
    protected void onStatisticsLoaded(StatisticsResponse response, boolean useUpload) {
        Context context = view.getContext();
        ArrayList<CandyProgram> programs = getSortedPrograms();

        final List<StatsAbstractModel> stats = new ArrayList<>();
        if (response != null) {
            prepareModel(response, context, programs, stats);
        }

        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onStatisticsLoaded(stats);
            }
        });

        if (!CandyApplication.isDemo(getContext()) && useUpload) {
            upload(response);
        }
    }

    protected void prepareModel(StatisticsResponse response, Context context, ArrayList<CandyProgram> programs, List<StatsAbstractModel> stats) {
        calculateRunTimeStatistics(response, context, programs, stats);
    }

    /**
     * Rows are added in a fixed order: header, total cycles, total working time, the most-used
     * table, average working time, then health.
     */
    protected void calculateRunTimeStatistics(StatisticsResponse response, Context context,
                                              ArrayList<CandyProgram> programs, List<StatsAbstractModel> stats) {
        stats.add(createHeader(response.lastSynch, response.lastStored,view.getContext()));
        StatsAbstractModel model;

        String value = response.totalCycles + " " + context.getString(R.string.NFC_TAB_PROGRAMS);
        String title = context.getString(R.string.NFC_STATS_TOTAL_WASHER_ACTIVITY);
        model = new StatsSingleModel(title, value);

        stats.add(model);
        String[] mins = DateTimeUtility.splitMinutes(response.totalTime);
        // Joins the first two parts from splitMinutes as hours and minutes, giving text such as
        // "2H5M".
        value = mins[0] + "H" + mins[1] + "M";
        title = context.getString(R.string.NFC_STATS_TOTAL_WORKING_TIME);
        model = new StatsSingleModel(title, value);
        stats.add(model);

        ArrayList<MostUsedInfo> mostUsedInfoses = getMostUsedInfos(response, programs);

        // The list passed here is null when no most-used entry is valid.
        model = new StatsDoubleModelTable(mostUsedInfoses);
        stats.add(model);
        value = response.averageWT + " min";
        title = context.getString(R.string.NFC_STATS_EVERAGE_WORKING_TIME);
        model = new StatsSingleModel(title, value);
        stats.add(model);
        // The stored last-error text becomes the health value when it is non-empty; otherwise
        // health is "100%". The result is also written back into the response.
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

    protected String getLastErrorForHealt() {
        return Persistence.getNFCExtraInfo("LAST_ERROR_FOR_HEALT", view.getContext());
    }

    @Nullable
    protected ArrayList<MostUsedInfo> getMostUsedInfos(StatisticsResponse response, ArrayList<CandyProgram> programs) {
        ArrayList<MostUsedInfo> mostUsedInfoses = new ArrayList<>();

        int validInt = 0;
        for (int i : response.mostUsedProgs) if (i > -1) validInt++;

        if(validInt == 0){
            return null;
        }

        mostUsedInfoses = createModelMUI(response, programs, validInt);
        return mostUsedInfoses;
    }

    /**
     * Requires the tab to be hosted by WSHR_NFC_00_ShowSelectedWasherPhone, otherwise the cast
     * throws ClassCastException.
     */
    protected ArrayList<CandyProgram> getSortedPrograms() {
        return ((WSHR_NFC_00_ShowSelectedWasherPhone) view.getActivity()).washerNFC.getSortedPrograms();
    }

    public CandyAppliance getAppliance() {
        return ((WSHR_NFC_00_ShowSelectedWasherPhone) view.getActivity()).washerNFC;
    }

    /**
     * Reads only the first validInt positions of mostUsedProgs, so it relies on valid entries
     * coming first. A negative index, an index above the maximum selector, or a selector with no
     * program is skipped.
     */
    protected ArrayList<MostUsedInfo> createModelMUI(StatisticsResponse response, ArrayList<CandyProgram> programs, int validInt) {
        CandyWasherNFC washer = ((CandyWasherNFC) getAppliance());
        ArrayList<MostUsedInfo> mostUsedInfoses = new ArrayList<>();

        int maxSelector = washer.getMaxSelectorPosition();

        for (int i = 0; i < validInt; i++) {

            int index = response.mostUsedProgs[i];
            if (index > -1 && index <= maxSelector) {
                // The zero-based most-used index is looked up as selector index + 1, matching
                // getDurationsUsingSelectors, which starts at selector 1. The unshifted index
                // still addresses programCounters.
                CandyWasherProgram program = washer.getProgramWithSelector(index + 1);

                if (program == null) {
                    continue;
                }

                int progVal = response.programCounters[index];

                String title = program.name;
                // When several rapid programs share a selector, they are shown under one combined
                // rapid title.
                if (washer.isRapid(program.name) && washer.hasMultipleRapidSameSelector()) {
                    title = view.getString(R.string.NFC_RAPID_14_30_44);
                }
                String localized = CandyStringUtility.localizedPrograName(title, view.getContext());
                // A null or empty localization keeps the unlocalized title.
                if (localized != null && !localized.isEmpty())
                    title = localized;

                int defTemp = program.defaultTemperature;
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

    protected StatsAbstractModel createHeader(String lastSynch, String lastStored , Context context) {
        return new StatsHeaderModel(lastSynch, lastStored);
    }

    /**
     * Looks the code up in the to array and returns the value at the same position, so code 3
     * gives 40 and code 5 gives 90. A code outside 0 to 5 gives 0.
     */
    protected int translate(int defaultTemprature) {
        int temp = 0;

        int[] val = {0, 20, 30, 40, 60, 90};
        int[] to = {0, 1, 2, 3, 4, 5};
        for (int i = 0; i < val.length; i++) {
            if (to[i] == defaultTemprature) {
                return val[i];
            }
        }

        return temp;
    }

    protected void saveStatistics(StatisticsResponse response) {
        Persistence.saveStatisticResponse(response, view.getContext());
    }

    /**
     * lastStored is set before saving, so the persisted copy includes it, and saving happens
     * before the rows are built.
     */
    public void useStatistics(StatisticsResponse response, boolean useUpload) {
        response.elaborate(getDurationsUsingSelectors());
        // The last stored program is read from the NFC extra info rather than taken from the incoming response.
        String val = Persistence.getNFCExtraInfo("nfc.last.stored", view.getContext());
        response.lastStored = val;
        saveStatistics(response);
        onStatisticsLoaded(response, useUpload);
    }

    /**
     * Demo data is always shown without uploading.
     */
    public void loadLastStatisticsForDemo() {
        int[] durations = getDurationsUsingSelectors();
        StatisticsResponse response = StatisticsResponse.demo(view.getContext());
        response.elaborate(durations);
        onStatisticsLoaded(response, false);
    }

    /**
     * Joins the counters with commas and no trailing comma, so {3, 0, 5} becomes "3,0,5" and an
     * empty array becomes "".
     */
    private String getCounters(StatisticsResponse statisticsResponse) {
        StringBuilder sb = new StringBuilder(20);
        int[] counters = statisticsResponse.programCounters;
        for (int i = 0, j = counters.length; i < j; i++) {
            sb.append(String.valueOf(counters[i]));
            if (i < j - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    private String getUId() {
        return getAppliance().uid;
    }

    /**
     * Converts milliseconds to whole seconds by integer division, so 1,699,999 ms gives "1699".
     */
    protected String getTs() {
        return String.valueOf(new Date().getTime() / 1000L);
    }

}
