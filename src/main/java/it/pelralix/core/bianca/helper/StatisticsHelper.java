package it.pelralix.core.bianca.helper;

import android.app.Activity;
import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;
import it.pelralix.core.bianca.model.statistics.StatisticsProgram;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Helper for managing washer statistics.
 */
public class StatisticsHelper {

    /**
     * Program positions of the 14, 30 and 44 minute programs, used to merge their counts.
     */
    private static final int RAPID_14_POSITION = 12;
    private static final int RAPID_30_POSITION = 13;
    private static final int RAPID_44_POSITION = 14;

    /**
     * Create sample statistics programs.
     * @param context the context
     * @return the created statistics
     */
    private static ArrayList<StatisticsProgram> createDemoStatisticsPrograms(Context context) {
        // Create the array with the number of cycle per program
        ArrayList<StatisticsProgram> statisticsPrograms = new ArrayList<>();
        // Index i holds the demo count for the program at position i + 1. Positions the washer
        // lacks are skipped.
        ArrayList<Integer> demoCycles = new ArrayList<>();

        demoCycles.add(2);  // Program 1
        demoCycles.add(22); // Program 2
        demoCycles.add(2); // Program 3
        demoCycles.add(1); // Program 4
        demoCycles.add(23); // Program 5
        demoCycles.add(2);  // Program 6
        demoCycles.add(2);  // Program 7
        demoCycles.add(5);  // Program 8
        demoCycles.add(5);  // Program 9
        demoCycles.add(8);  // Program 10
        demoCycles.add(2);  // Program 11

        for (int i = 0; i < demoCycles.size(); i++) {   // For each program...
            // The context must be an Activity. The sorted program list is fetched again for every
            // demo entry.
            for (CandyProgram candyProgram : Utility.getSharedDataManager((Activity) context).getBiancaWasher().getSortedProgram()) {   // For each program set by the Bianca Washer...
                CandyWasherProgram program = (CandyWasherProgram) candyProgram;
                if (i + 1 == candyProgram.position) {   // If there is a program with this position
                    statisticsPrograms.add(new StatisticsProgram(candyProgram.name, demoCycles.get(i), program.defaultTemperature, program.defaultDuration, candyProgram.position));
                }
            }
        }

        return statisticsPrograms;
    }

    /**
     * Retrieve the list of statistics programs for a washer.
     *
     * @param biancaStatistics The washer's corresponding BiancaStatistics
     * @param demoEnabled      is the demo mode enabled i.e. the application is in demo
     * @param rapidEnabled     is the rapid enabled
     * @param context          the activity context
     * @return The ArrayList of statistics programs for a washer.
     */
    public static ArrayList<StatisticsProgram> getStatisticPrograms(BiancaStatistics biancaStatistics, boolean demoEnabled, boolean rapidEnabled, Context context) {

        ArrayList<StatisticsProgram> arrayList = new ArrayList<>();

        // Demo figures are also shown when no statistics exist.
        if(demoEnabled || biancaStatistics == null) {
            arrayList = createDemoStatisticsPrograms(context);
        } else {
            ArrayList<Integer> programsArrayList;

            // Index i holds the cycle count for the program at position i + 1.
            programsArrayList = biancaStatistics.getPrograms();

            if (programsArrayList != null) {

                ArrayList<CandyProgram> sortedPrograms = Utility.getSharedDataManager((Activity) context).getBiancaWasher().getSortedProgram();

                for (int i = 0; i < programsArrayList.size(); i++) {
                    for (CandyProgram candyProgram : sortedPrograms) {
                        CandyWasherProgram program = (CandyWasherProgram)candyProgram;

                        if (i + 1 == candyProgram.position) {
                            String programName = candyProgram.name;

                            // If 14 minute program and rapid are active then we will bring "rapid" to string
                            if (program.position == RAPID_14_POSITION && rapidEnabled) {
                                // The resource entry name is used, not the translated text.
                                programName = context.getResources().getResourceEntryName(R.string.WA_PROG_RAPID_14_30_44_MIN);
                            }

                            // The 30 minute program, or the 44 minute one when rapid is active, is merged into the 14 minute program
                            if (program.position == RAPID_30_POSITION ||
                                    (program.position == RAPID_44_POSITION && rapidEnabled)) {
                                // Merging needs the position 12 entry to be the last one added.
                                // Because i rises, position 12 is appended just before 13 and 14;
                                // if it is absent, the merged count is dropped. For example,
                                // counts 3, 2 and 1 with rapid on give one entry of 6.
                                StatisticsProgram statisticsProgram = arrayList.get(arrayList.size() - 1);

                                if (statisticsProgram.getProgramPosition() == RAPID_14_POSITION) {
                                    statisticsProgram.setCount(statisticsProgram.getCount() + programsArrayList.get(i));
                                    arrayList.set(arrayList.size() - 1, statisticsProgram);
                                }

                                continue;
                            }

                            arrayList.add(new StatisticsProgram( programName, programsArrayList.get(i),  program.defaultTemperature, program.defaultDuration, candyProgram.position));
                        }
                    }
                }
            }
        }

        // Sorted by count, highest first.
        Collections.sort(arrayList, new Comparator<StatisticsProgram>() {
            @Override
            public int compare(StatisticsProgram lhs, StatisticsProgram rhs) {
                return rhs.getCount() - lhs.getCount();
            }
        });

        return arrayList;
    }

    /**
     * Retrieve the total time of all relevant programs used for the BiancaStatistics.
     *
     * @param biancaStatistics The washer's corresponding BiancaStatistics
     * @param demoEnabled      is the demo mode enabled i.e. the application is in demo
     * @param context          the context
     * @return the total time
     */
    public static long getProgramsTotalTime(BiancaStatistics biancaStatistics, boolean demoEnabled, Context context) {
        long totalTime = 0;
        // Rapid is off here, so only the 30 minute count is folded into the 14 minute entry, and
        // it is timed with that entry's duration.
        ArrayList<StatisticsProgram> statisticsPrograms = getStatisticPrograms(biancaStatistics, demoEnabled, false, context);

        for (StatisticsProgram statisticsProgram : statisticsPrograms) {
            // Each entry contributes count times duration, in the unit of getDuration.
            totalTime += (long) (statisticsProgram.getCount() * statisticsProgram.getDuration());
        }

        return totalTime;
    }

}
