/*
 * Builds per-program usage counts for the washer, either from fixed demo counts or from a
 * Statistics count list, and sorts them for display. List index i is matched to the program whose
 * position is i + 1 by scanning the washer's sorted programs, so unmatched indices produce no
 * entry. The context is cast to Activity to reach the shared data manager, so it must be one.
 * getProgramsTotalTime reuses the ungrouped list and sums count times default duration.
 */
package it.pelralix.core.axibianca.helper;

import android.app.Activity;
import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.model.statistics.StatisticsProgram;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatisticsHelper {

    /**
     * Positions of the three rapid programs, which collapse into one entry when groupRapid is set.
     */
    private final static int RAPID_14_POSITION = 12;
    private final static int RAPID_30_POSITION = 13;
    private final static int RAPID_44_POSITION = 14;


    private static ArrayList<StatisticsProgram> createDemoStatisticsPrograms(Context context) {
        ArrayList<StatisticsProgram> programs = new ArrayList<>();

        ArrayList<Integer> demoProgramCounts = new ArrayList<>();



        // Eleven demo counts; the entry at index i belongs to program position i + 1.
        demoProgramCounts.add(2);
        demoProgramCounts.add(22);
        demoProgramCounts.add(2);

        demoProgramCounts.add(1);
        demoProgramCounts.add(23);
        demoProgramCounts.add(2);

        demoProgramCounts.add(2);
        demoProgramCounts.add(5);
        demoProgramCounts.add(5);

        demoProgramCounts.add(8);
        demoProgramCounts.add(2);






        for (int i = 0; i < demoProgramCounts.size(); i++) {

            ArrayList<CandyProgram> sortedProgram = Utility.getSharedDataManager((Activity) context).getAxiBiancaWasher().getSortedProgram();

            for (CandyProgram p : sortedProgram) {

                CandyWasherProgram demoProgram = ((CandyWasherProgram) p);
                // Programs with no matching position are skipped, so the demo list can hold fewer
                // than eleven entries.
                if (i + 1 == p.position)
                    programs.add(new StatisticsProgram(p.name,
                            demoProgramCounts.get(i),
                            demoProgram.defaultTemperature,
                            demoProgram.defaultDuration,
                            p.position));

            }
        }
        return programs;
    }

    public static ArrayList<StatisticsProgram> getStatisticPrograms(Statistics statistics, boolean isDemo, boolean groupRapid, Context context) {

        ArrayList<StatisticsProgram> programs = new ArrayList<>();

        // A null Statistics is treated like demo mode, so callers always get data.
        if (isDemo || statistics == null) {
            programs = createDemoStatisticsPrograms(context);
        } else {
            ArrayList<Integer> statProgramCounts = statistics.getPrograms();
            // A null count list leaves the result empty.
            if (statProgramCounts != null) {
                ArrayList<CandyProgram> sortedProgram = Utility.getSharedDataManager((Activity) context).getAxiBiancaWasher().getSortedProgram();

                for (int i = 0; i < statProgramCounts.size(); i++) {
                    for (CandyProgram p : sortedProgram) {

                        CandyWasherProgram programData = ((CandyWasherProgram) p);


                        if (i + 1 == p.position) {
                            String programName = p.name;
                            // When grouping, position 12 is renamed to the resource entry name,
                            // which is the resource key rather than the translated text.
                            if (programData.position == RAPID_14_POSITION && groupRapid)
                                programName = context.getResources().getResourceEntryName(R.string.WA_PROG_RAPID_14_30_44_MIN);
                            // Positions 13 and 14 add their counts to the last added entry only
                            // when that entry is position 12. Ascending i processes position 12
                            // first, so counts 3, 4 and 5 become a single entry of 12. Without a
                            // position 12 entry before them, their counts are dropped.
                            if ((programData.position == RAPID_30_POSITION || programData.position == RAPID_44_POSITION) && groupRapid) {
                                StatisticsProgram statistic = programs.get(programs.size() - 1);
                                if (statistic.getProgramPosition() == RAPID_14_POSITION) {
                                    statistic.setCount(statistic.getCount() + statProgramCounts.get(i));
                                    programs.set(programs.size() - 1, statistic);
                                }
                            } else
                                programs.add(new StatisticsProgram(programName,
                                        statProgramCounts.get(i),
                                        programData.defaultTemperature,
                                        programData.defaultDuration,
                                        p.position));
                        }

                    }
                }
            }
        }

        Collections.sort(programs, new Comparator<StatisticsProgram>() {

            @Override
            public int compare(StatisticsProgram arg0, StatisticsProgram arg1) {


                // Sorts by descending count and breaks ties by name in reverse alphabetical order,
                // so counts 22 and 23 put the 23 first.
                if (arg1.getCount() != arg0.getCount())
                    return arg1.getCount() - arg0.getCount();
                else
                    return arg1.getName().compareTo(arg0.getName());

            }

        });

        return programs;
    }

    public static long getProgramsTotalTime(Statistics statistics, boolean isDemo, Context context) {

        long totalTime = 0;

        ArrayList<StatisticsProgram> statisticPrograms = getStatisticPrograms(statistics, isDemo, false, context);

        for (StatisticsProgram p : statisticPrograms) {

            // Each program contributes count times default duration; e.g. 22 runs of 60 add 1320.
            long programTotalTime = p.getCount() * p.getDuration();

            totalTime += programTotalTime;
        }

        return totalTime;
    }

}
