/*
 * Turns dishwasher usage counts into StatisticsProgram entries and sums their running time. Counts
 * are indexed by program position minus one. They are matched against the shared data manager's
 * sorted dishwasher programs to get each name and default duration. Demo mode uses a fixed count
 * list instead of the Statistics object. The list is sorted with the highest count first, and the
 * total multiplies each count by its duration.
 */
package it.pelralix.core.nautilus.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.StatisticsProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Helper class for Statistics
 */
public class StatisticsHelper {

    /**
     * Builds entries from eleven fixed counts: the count at index i goes to the program whose
     * position is i + 1, so position 2 gets 22. Positions with no program are skipped, and a
     * duplicated position yields one entry per program.
     */
    private static ArrayList<StatisticsProgram> createDemoStatisticsPrograms(Context context) {
        ArrayList<StatisticsProgram> list = new ArrayList<>();
        ArrayList<Integer> programs = new ArrayList<>();

        programs.add(2);
        programs.add(22);
        programs.add(2);
        programs.add(1);
        programs.add(23);
        programs.add(2);
        programs.add(2);
        programs.add(5);
        programs.add(5);
        programs.add(8);
        programs.add(2);

        for (int i = 0; i < programs.size(); i++) {

            // Fetched again on each outer pass. The context must be an Activity, and every listed
            // program must be a CandyDishWasherProgram, or the casts throw.
            ArrayList<CandyProgram> vector = Utility.getSharedDataManager((Activity) context).getNautilusDishwasher().getSortedProgram();

            for (CandyProgram pro : vector) {
                CandyDishWasherProgram dishWasherProgram = (CandyDishWasherProgram) pro;
                if ((i + 1) == pro.position) {
                    StatisticsProgram program = new StatisticsProgram(pro.name, programs.get(i), dishWasherProgram.defaultDuration, pro.position);
                    list.add(program);
                }
            }
        }
        return list;
    }

    /**
     * Return a list of existing Statistics Programs
     *
     * @return list of Programs for Statistics
     */
    public static ArrayList<StatisticsProgram> getStatisticPrograms(Statistics stats, boolean isDemoModeActive, Context context) {
        ArrayList<StatisticsProgram> list = new ArrayList<>();

        // The Statistics argument is not read in demo mode.
        if (isDemoModeActive) list = createDemoStatisticsPrograms(context);
        else {
            ArrayList<Integer> programs = stats.getPrograms();
            // A null counts list yields an empty result instead of an error.
            if (programs != null) {

                ArrayList<CandyProgram> vector = Utility.getSharedDataManager((Activity) context).getNautilusDishwasher().getSortedProgram();

                for (int i = 0; i < programs.size(); i++) {
                    for (CandyProgram pro : vector) {
                        CandyDishWasherProgram dishWasherProgram = (CandyDishWasherProgram) pro;
                        if ((i + 1) == pro.position) {
                            String label = pro.name;
                            StatisticsProgram program = new StatisticsProgram(label, programs.get(i), dishWasherProgram.defaultDuration, pro.position);
                            list.add(program);
                        }
                    }
                }
            }
        }
        // Orders by count from highest to lowest, then by name in reverse alphabetical order when
        // counts tie. For example, counts 5 and 22 put 22 first, and equal counts put "B" before
        // "A".
        Collections.sort(list, new Comparator<StatisticsProgram>() {
            @Override
            public int compare(StatisticsProgram lhs, StatisticsProgram rhs) {
                if (rhs.getCount() != lhs.getCount()) {
                    return rhs.getCount() - lhs.getCount();
                } else {
                    return rhs.getName().compareTo(lhs.getName());
                }
            }
        });
        return list;
    }

    /**
     * Return programs total time
     */
    public static long getProgramsTotalTime(Statistics stats, boolean isDemoModeActive, Context context) {
        long programsTotalTimeInS = 0;
        ArrayList<StatisticsProgram> programs = StatisticsHelper.getStatisticPrograms(stats, isDemoModeActive, context);
        for (StatisticsProgram program : programs) {
            Log.d("StatisticsHelper", program.getName() + "[" + program.getCount() + "] duration --> " + program.getDuration());
            // Each program adds its count times getDuration(), so a count of 2 with duration 100
            // adds 200.
            programsTotalTimeInS += program.getCount() * program.getDuration();
        }
        return programsTotalTimeInS;
    }

}
