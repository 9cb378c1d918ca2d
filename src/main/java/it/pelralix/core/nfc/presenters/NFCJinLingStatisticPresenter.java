/*
 * Turns washer usage statistics, read over NFC or loaded from storage, into the ordered list of
 * models shown by the statistics tab. Each response is first elaborated with per-selector
 * durations taken from the washer held by the hosting activity. It is then mapped to a header, a
 * cluster graph, totals, a most-used table, the average working time and a health value. Fresh
 * responses are stamped with the stored last-store value and saved before display, while saved or
 * demo responses are only elaborated and displayed. The model list is always handed to the view on
 * the UI thread.
 */
package it.pelralix.core.nfc.presenters;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherFATProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;
import it.pelralix.core.nfc.models.JLStatisticsResponse;
import it.pelralix.core.nfc.models.MostUsedInfo;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsDoubleModelJLSuggestionGraph;
import it.pelralix.core.nfc.models.StatsDoubleModelTable;
import it.pelralix.core.nfc.models.StatsSingleModel;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class NFCJinLingStatisticPresenter extends NFCStatisticPresenter {

    public NFCJinLingStatisticPresenter(CandyNFCStatsTab view) {
        super(view);
    }

    /**
     * Expects a JLStatisticsResponse. The duration array passed to elaborate is indexed by
     * selector position minus one, as built by getDurationsUsingSelectors.
     */
    public void useStatistics(StatisticsResponse response) {
        JLStatisticsResponse responseFat = null;
        if(response instanceof  JLStatisticsResponse){
            responseFat = (JLStatisticsResponse)response;
        }

        responseFat.elaborate(getDurationsUsingSelectors());

        // The last-store value comes from the NFC extra info rather than from the response. It is
        // set before saving so that the persisted copy carries it too.
        responseFat.lastStored = Persistence.getNFCExtraInfo("fat.last.stored", view.getContext());
        saveStatistics(responseFat);
		onStatisticsLoaded(responseFat);
    }

    private void saveStatistics(JLStatisticsResponse response) {
        Persistence.saveFATStatisticResponse(response, view.getContext());
    }

    /**
     * Collects the medium default duration of every sorted program except the first, so the result
     * has one entry fewer than the program list. With five sorted programs, programs 1 to 4 fill
     * slots 0 to 3.
     */
    protected int[] getDurationsu() {

        WSHR_NFC_00_ShowSelectedWasherPhone activity = (WSHR_NFC_00_ShowSelectedWasherPhone) view.getActivity();

        ArrayList<CandyProgram> lst = activity.washerNFC.getSortedPrograms();

        int duration[] = new int[lst.size() - 1];
        for (int i = 0; i < lst.size(); i++) {
            if (i == 0) continue;

            CandyWasherProgram prg = (CandyWasherProgram) lst.get(i);
            duration[i - 1] = prg.defaultDurationMed;
        }

        return duration;
    }

    @Override
    public void loadLastStatistics() {
        int[] duration = getDurationsUsingSelectors();

        // A saved response is elaborated again with the current durations before display. With
        // nothing saved, the view gets the empty statistics model instead.
        JLStatisticsResponse lastStatistics = JLStatisticsResponse.load(view.getContext());
        if (lastStatistics != null) {
            lastStatistics.elaborate(duration);
            onStatisticsLoaded(lastStatistics);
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
     * Appends models in a fixed order: header, cluster graph, total cycles, total working time,
     * most-used table, average working time, health. A null response yields an empty list, which
     * is still posted to the view.
     */
    protected void onStatisticsLoaded(final StatisticsResponse sr) {

        JLStatisticsResponse response=(JLStatisticsResponse)sr;
        final Context c = view.getContext();
        final List statsModels = new ArrayList<>();
        final ArrayList<CandyProgram> washerProgs=((WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity()).washerNFC.getSortedPrograms();


        if (response != null) {
            statsModels.add(createHeader(response.lastSynch,response.lastStored, view.getContext()));


            // Programmi usati
            int[] clusters={0,0,0,0};

            // Usage counters are indexed by position in the sorted program list, and each
            // program's count is added to the bucket of its cluster.
            ArrayList<CandyProgram> arr=((WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity()).washerNFC.getSortedPrograms();

            int fatCount=arr.size();
            // Bounded by both the counter array and the program list, so extra counters or extra
            // programs are ignored.
            for (int i=0;i<response.programCounters.length && i<fatCount;i++){

                int useCount = response.programCounters[i];

                CandyWasherFATProgram prg=(CandyWasherFATProgram)arr.get(i);

                int cl=prg.cluster;

                // Clusters above 3 share the last bucket. For example, a program in cluster 5 used
                // 7 times adds 7 to clusters[3].
                if (cl>3)cl=3;
                clusters[cl]+=useCount;
            }

            statsModels.add(new StatsDoubleModelJLSuggestionGraph(clusters));

            String totalUseS = response.totalCycles + " " + c.getString(R.string.NFC_TAB_PROGRAMS);
            String label = c.getString(R.string.NFC_STATS_TOTAL_WASHER_ACTIVITY);
            statsModels.add(new StatsSingleModel(label, totalUseS));

            String[] splitMin=DateTimeUtility.splitMinutes(response.totalTime);
            String min = view.getContext().getString(R.string.NFC_STATS_MINUTES);
            String h= view.getContext().getString(R.string.NFC_STATS_HOURS);
            // Joins the first two parts of the split minutes with the localized hours and minutes
            // labels.
            String totalWorkingTime = splitMin[0]+ h + splitMin[1] + min;
            label = c.getString(R.string.NFC_STATS_TOTAL_WORKING_TIME);
            statsModels.add(new StatsSingleModel(label,totalWorkingTime));

            ArrayList<MostUsedInfo> list = new ArrayList<MostUsedInfo>();
            // Fra i più usati
            int qtaProg = 0;
            // Slots holding -1 are empty, so only non-negative entries count as most-used
            // programs.
            if (response.mostUsedProgs != null){
                for (int x: response.mostUsedProgs) {
                    if (x > -1) qtaProg++;
                }
            }

            // With no valid entry, the table model receives null instead of an empty list.
            if (qtaProg == 0){
                list =  null;
            } else {
                list = createModelMUI(response,washerProgs,qtaProg);
            }

            statsModels.add(new StatsDoubleModelTable(list));

            String everageWorkingTimeS = response.averageWT + " min";
            label = c.getString(R.string.NFC_STATS_EVERAGE_WORKING_TIME);
            statsModels.add(new StatsSingleModel(label, everageWorkingTimeS));

            // A stored last-error string replaces the health value, and without one health is
            // reported as 100%. Either way, whatever health the response carried is overwritten.
            String error = Persistence.getNFCExtraInfo("LAST_ERROR_FOR_HEALT", view.getContext());
            if (error != null && !error.isEmpty())
            {
                response.health = error;
            }
            else{
                response.health = "100%";
            }

            String healtLevel = response.health;
            label = c.getString(R.string.NFC_STATS_HEALT_LEVEL);
            statsModels.add(new StatsSingleModel(label, healtLevel));
        }
        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onStatisticsLoaded(statsModels);
            }
        });
    }

    /**
     * Maps each of the first count most-used entries to a row. An entry is a zero-based program
     * index, so adding one gives the selector position. Only positions 1 up to the washer's
     * highest selector are kept, and the use count is read back at index id - 1.
     */
    @Override
    protected ArrayList<MostUsedInfo> createModelMUI(StatisticsResponse response, ArrayList<CandyProgram> washerProgs , int count) {
        ArrayList<MostUsedInfo> muis = new ArrayList<>();
        CandyWasherNFC lastWSQNFC = ((WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity()).washerNFC;
        int maxSel = lastWSQNFC.getMaxSelectorPosition();
        for (int i = 0; i < count; i++){
            int id = response.mostUsedProgs[i] + 1;

            if (id > 0 && id <= maxSel){
                CandyWasherProgram prog = lastWSQNFC.getProgramWithSelector(id);
                String name = prog.name;
                String n = response.programCounters[id - 1] + "";
                // Default temperature is bucketed into three levels: 2 or below gives 0, exactly 3
                // gives 1, and 4 or above gives 2. For example, t = 5 gives 2.
                int temp = 1;
                int t = prog.defaultTemperature;
                if (t <= 2) temp = 0;
                if (t ==3 ) temp = 1;
                if (t >= 4) temp = 2;
                // an empty localization keeps the raw program name
                String localized = CandyStringUtility.localizedPrograName(name,view.getContext());
                if (localized != null && !localized.isEmpty()) name = localized;
                muis.add(new MostUsedInfo(Integer.parseInt(n),name,temp,translate(t)));
            }
        }
        return muis;
    }


    /**
     * Follows the same path as loading saved statistics, but uses the demo response and saves
     * nothing.
     */
    @Override
    public void loadLastStatisticsForDemo() {
        int[] duration = getDurationsUsingSelectors();
        StatisticsResponse lastStatistics = JLStatisticsResponse.demo(view.getContext());
        lastStatistics.elaborate(duration);
        onStatisticsLoaded(lastStatistics);
    }

    /**
     * Builds durations for selector positions 1 up to the highest selector, so element i belongs
     * to selector i + 1. With a highest selector of 3 the result holds the durations of selectors
     * 1, 2 and 3; with 0 it is empty.
     */
    @Override
    protected int[] getDurationsUsingSelectors() {
        CandyWasherNFC w=((WSHR_NFC_00_ShowSelectedWasherPhone)view.getActivity()).washerNFC;
        List<Integer> durations=new ArrayList<>();
        int maxSel=w.getMaxSelectorPosition();
        for (int i=1;i<maxSel+1;i++)
        {
            int d=w.getDurationWithSelector(i);
            durations.add(d);
        }

        int[] r=new int[durations.size()];
        for (int i=0;i<durations.size();i++)
        {
            r[i]=durations.get(i);
        }
        return r;
    }
}
