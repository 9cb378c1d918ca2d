/*
 * Loads, once, a CSV asset that maps output cycles to parent program names, and answers lookups of
 * parent names by output cycle ordered by priority. initWith creates the single instance, and its
 * constructor schedules the load on a Timer thread 100 ms later. Delegates registered through
 * initWith while loading is still in progress are queued and notified when it finishes; delegates
 * registered afterwards are notified at once. Notifications after loading run on the Timer thread,
 * and getProgramDownloadWithParentId reads the list that the load built.
 */
package it.pelralix.core.datamanager;

import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.voicecontrol.classes.CSVUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * singleton class to manage dt download programs
 */
public class CandyDTDownloadProgramManager {
    private static final String TAG = "ALC_WASH";
    private ArrayList<ProgramDownloadInfo> downloadProgramInfos;
    /**
     * Guarded by the instance monitor together with pendingDelegates. A delegate is therefore
     * either queued before the queue is drained, or sees true and is notified directly.
     */
    private boolean dataLoaded = false;
    private final ArrayList<CandyDTDownloadProgramManagerDelegate> pendingDelegates = new ArrayList<>();
    private static CandyDTDownloadProgramManager instance;
    public static final String POCO = "POCO";
    public static final String WASH_N_DRY = "WASH_N_DRY";
    public static final String DRY = "DRY";
    public static final String WASH = "WASH";
    public static final String BIANCHI = "BIANCHI";
    public static final String COLORATI = "COLORATI";
    public static final String SCURI = "SCURI";
    public static final String NORMALE = "NORMALE";
    public static final String MOLTO = "MOLTO";
    public static final String COTONE = "COTONE";
    public static final String SINTETICI = "SINTETICI";
    public static final String LANA = "LANA";
    public static final String DELICATI = "DELICATI";

    public static void initWith(Context context, CandyDTDownloadProgramManagerDelegate delegate) {

        if (instance == null) {
            instance = new CandyDTDownloadProgramManager(context,delegate);

        }
        else {
            //already inited
            synchronized (instance) {
                if (!instance.dataLoaded) {
                    instance.pendingDelegates.add(delegate);
                    return;
                }
            }
            // Called outside the lock and on the caller's thread, since the data is already in
            // place.
            instance.notifyDelegateInited(delegate);
        }
    }

    public static void initWith(Context context) {

        if (instance == null) {
            // Creates the instance without a delegate. If it already exists, nothing happens.
            instance = new CandyDTDownloadProgramManager(context,null);

        }
    }

    /**
     * singleton constructor
     * @param applicationContext
     */
    public CandyDTDownloadProgramManager(final Context applicationContext, final CandyDTDownloadProgramManagerDelegate initDelegate) {
        final Timer t = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                loadDownloadProgramData(applicationContext,initDelegate);

                final ArrayList<CandyDTDownloadProgramManagerDelegate> waiting;
                // The flag is set and the queue is copied and cleared under the same lock initWith
                // uses. Delegates are then called outside that lock, so their callbacks cannot
                // hold up registration.
                synchronized (CandyDTDownloadProgramManager.this) {
                    dataLoaded = true;
                    waiting = new ArrayList<>(pendingDelegates);
                    pendingDelegates.clear();
                }
                // The constructor's own delegate is notified first, then the queued ones in
                // registration order.
                notifyDelegateInited(initDelegate);
                for (CandyDTDownloadProgramManagerDelegate d : waiting) {
                    notifyDelegateInited(d);
                }
                // The Timer is cancelled after its single run so that its thread ends.
                t.cancel();
            }
        };
        t.schedule(tt,100);
    }

    /**
     * parse csv specifying the outputCycle <-> parentName mapping
     * @param context
     * @param delegate
     */
    private void loadDownloadProgramData(final Context context, final CandyDTDownloadProgramManagerDelegate delegate) {
        downloadProgramInfos = new ArrayList<>();
        // Each row is read as output cycle, priority, parent name.
        final List<String[]> list = CSVUtils.readCVSLines("dt_download_conversion/prog_download.csv", context);
        int i=0;
        for(final String[] l: list) {
            // Row 0 is a header and is skipped.
            if (i==0) {
                i++;
                continue;
            }
            final ProgramDownloadInfo info = new ProgramDownloadInfo(l);
            // Rows without exactly three columns leave outputCycle null and are dropped.
            if (info.isValid())
                downloadProgramInfos.add(info);
        }
    }

    private void notifyDelegateInited(final CandyDTDownloadProgramManagerDelegate delegate) {
        if (delegate!=null)
            delegate.onDataInitCompleted();
    }
    /**
     *
     * @param programId
     * @return the cycles from prog_download.csv ordered by their priority.
     * If no results are found an empty list is returned.
     */
    public static ArrayList<String> getProgramDownloadWithParentId(final String programId) {
        // The id is compared with the output cycle column, ignoring case.
        ArrayList<ProgramDownloadInfo> result = new ArrayList<>();
        for (ProgramDownloadInfo info : instance.downloadProgramInfos) {
            if (info.matches(programId)) {
                result.add(info);
            }
        }
        // Sorts by ascending priority. The sort is stable, so equal priorities keep CSV order;
        // rows (X,2,B) and (X,1,A) queried with "x" give [A, B].
        Collections.sort(result);
        ArrayList<String> parentNames = new ArrayList<>();
        for (ProgramDownloadInfo info : result) {
            parentNames.add(info.parentName);
        }

        return parentNames;
    }

    /**
     * data for a single download info
     */
    public class ProgramDownloadInfo implements Comparable<ProgramDownloadInfo> {
        String outputCycle=null;
        int priorityCycle=0;
        String parentName = "";

        public ProgramDownloadInfo(final String[] rawData) {
            if (rawData == null)
                return;
            if (rawData.length!=3)
                return;
            outputCycle = rawData[0];
            priorityCycle = Utility.parseInt(rawData[1]);
            parentName = rawData[2];


        }

        public boolean isValid() {
            return (outputCycle!=null);
        }

        public boolean matches(String projectedTo) {
            if (projectedTo==null)
                return false;

            return (projectedTo.equalsIgnoreCase(outputCycle));

        }

        @Override
        public int compareTo(final ProgramDownloadInfo o) {
            // Negative when this row has the smaller priority, so lower numbers come first.
            return priorityCycle - o.priorityCycle;
        }
    }

    /**
     * Called once the CSV has been loaded, possibly on the Timer thread.
     */
    public interface  CandyDTDownloadProgramManagerDelegate {
        void onDataInitCompleted();
    }
}
