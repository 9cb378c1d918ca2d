/*
 * Loads three CSV tables into a singleton on a background timer thread and answers "à la carte"
 * wash and dry lookups against them. A fabric, colour and soil choice is matched to a row of the
 * wash table. That row's cycle id goes through the conversion table to candidate program names in
 * priority order, and the first name the given washer knows is returned. Drying maps a fabric and
 * a dry level straight to a program and a drying value. The static lookups dereference the
 * singleton and its tables, so initWith must run first and its delegate be notified before any
 * lookup. Fixed step-item lists feed the selection steps.
 */
package it.pelralix.core.datamanager;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ALaCarteWasherDTPresenter.ALaCarteStepItem;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.voicecontrol.classes.CSVUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class CandyAlacarteManager {

    /**
     * Keys carried by the step items built below; each lookup compares what it is given
     * case-insensitively with the CSV input columns.
     */
    public static final String POCO = "POCO";
    public static final String NORMALE = "NORMALE";
    public static final String MOLTO = "MOLTO";
    public static final String COTONE = "COTONE";
    public static final String SINTETICI = "SINTETICI";
    public static final String LANA = "LANA";
    public static final String DELICATI = "DELICATI";
    public static final String BIANCHI = "BIANCHI";
    public static final String COLORATI = "COLORATI";
    public static final String SCURI = "SCURI";
    public static final String WASH = "WASH";
    public static final String DRY = "DRY";
    public static final String WASH_N_DRY = "WASH_N_DRY";

    /**
     * Set once by initWith; every static lookup reads it, so it is null until the first initWith
     * call.
     */
    private static CandyAlacarteManager instance = null;

    public interface CandyAlacarteManagerDelegate {
        void onDataInitCompleted();
    }

    /**
     * Only the first call builds the instance and starts loading. Later calls never reload; once
     * loading is done they notify the given delegate at once on the calling thread, and before
     * that the delegate is notified on the loading thread when the tables are ready.
     */
    public static void initWith(Context ctx, CandyAlacarteManagerDelegate delegate) {
        if (instance == null) {
            instance = new CandyAlacarteManager(ctx, delegate);
        } else {
            // The lock is the same object the loader locks on (the instance itself). A late
            // delegate is therefore either queued before the loader drains the queue or sees
            // dataLoaded true, so it is never skipped.
            synchronized (instance) {
                if (!instance.dataLoaded) {
                    instance.pendingDelegates.add(delegate);
                    return;
                }
            }
            // Notified outside the lock on the caller's thread, because loading already finished.
            instance.notifyDelegateInited(delegate);
        }
    }

    /**
     * The wash table, filled by loadWmWdData; it stays null until the loader thread runs, so
     * lookups made earlier throw.
     */
    private ArrayList<AlacarteInputOutputCombination> wmwdInOutCombinations;
    private ArrayList<AlacarteInputOutputDryCombination> dryInputOutputCombinations;
    private ArrayList<AlacarteConversionEntry> conversionEntries;
    private boolean dataLoaded = false;
    /**
     * Delegates from later initWith calls made while loading is still running; the loader drains
     * and clears it.
     */
    private final ArrayList<CandyAlacarteManagerDelegate> pendingDelegates = new ArrayList<CandyAlacarteManagerDelegate>();

    public CandyAlacarteManager(Context ctx, final CandyAlacarteManagerDelegate delegate) {

        final Context applicationContext = ctx;

        // load the CSV tables off the calling thread, then notify the delegate
        final Timer t = new Timer();
        // Runs once after a 100 ms delay on the Timer's own thread, so the CSV reads happen off
        // the caller's thread.
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                loadWmWdData(applicationContext, delegate);
                loadTDData(applicationContext, delegate);
                loadConversionData(applicationContext, delegate);
                // The constructor's delegate is told first, before dataLoaded is set; queued
                // delegates follow once the flag is set under the lock.
                notifyDelegateInited(delegate);
                ArrayList<CandyAlacarteManagerDelegate> waiting;
                synchronized (CandyAlacarteManager.this) {
                    dataLoaded = true;
                    // The queue is copied and cleared under the lock, then notified outside it, so
                    // delegate callbacks never run while holding the monitor.
                    waiting = new ArrayList<CandyAlacarteManagerDelegate>(pendingDelegates);
                    pendingDelegates.clear();
                }
                for (CandyAlacarteManagerDelegate d : waiting) {
                    notifyDelegateInited(d);
                }
                // The timer has no further tasks; cancelling ends its thread.
                t.cancel();
            }
        },100);
    }

    private void notifyDelegateInited(CandyAlacarteManagerDelegate delegate) {
        if (delegate != null) {
            delegate.onDataInitCompleted();
        }
    }

    public abstract class AlacarteCombination {
    }

    /**
     * One conversion row: input cycle id, output priority, output program name. Rows without
     * exactly three columns leave inputId null and are dropped by the loader.
     */
    public class AlacarteConversionEntry implements Comparable<AlacarteConversionEntry> {
        String inputId;
        String outPutPriority;
        String outputCycleName;

        public AlacarteConversionEntry(String[] csvRow) {
            inputId = null;
            outPutPriority = "";
            outputCycleName = "";

            if (csvRow != null && csvRow.length == 3) {
                inputId = csvRow[0];
                outPutPriority = csvRow[1];
                outputCycleName = csvRow[2];
            }
        }

        public boolean isValid() {
            return (inputId != null);
        }

        /**
         * Dual entries are told apart only by the "DUAL_" prefix on the program name; every other
         * entry counts as wifi.
         */
        public boolean isDual() {
            return (outputCycleName!=null) && (outputCycleName.startsWith("DUAL_"));
        }

        public boolean isWifi () {
            return isDual() == false;
        }

        /**
         * The id is compared case-insensitively and the dual flag must agree, so a lookup asking
         * for dual names never sees wifi names, and the reverse.
         */
        public boolean match(String targetProgram, boolean isDual) {
            return
                    ((targetProgram != null) &&
                    (targetProgram.equalsIgnoreCase(inputId)) &&
                    ((isDual == isDual()))
                            );
        }

        @Override
        public int compareTo(AlacarteConversionEntry other) {

            // Ascending by parsed priority: priorities "1" and "3" give 1 - 3 = -2, so the
            // priority-1 name is tried first.
            return Utility.parseInt(this.outPutPriority) - Utility.parseInt(other.outPutPriority);
        }
    }

    /**
     * One wash row with seven columns: fabric, colour, soil as inputs, then cycle id, temperature,
     * soil and spin as outputs. Any other width leaves inputFabric null and the row is dropped.
     */
    public class AlacarteInputOutputCombination extends AlacarteCombination {
        String inputFabric;
        String inputColor;
        String inputSoil;

        String outputCycle;
        String outputTemp;
        String outSoil;
        String outSpin;

        public AlacarteInputOutputCombination(String[] csvRow) {
            inputFabric = null;
            inputColor = "";
            inputSoil = "";
            if (csvRow != null && csvRow.length == 7) {
                inputFabric = csvRow[0];
                inputColor = csvRow[1];
                inputSoil = csvRow[2];

                outputCycle = csvRow[3];
                outputTemp = csvRow[4];
                outSoil = csvRow[5];
                outSpin = csvRow[6];
            }
        }

        public boolean isValid() {
            return (inputFabric != null);
        }

        /**
         * Only valid rows reach this, so the input fields are non-null; a null target simply fails
         * equalsIgnoreCase and the row does not match.
         */
        public boolean matches(String targetFabric, String targetColor, String targetSoil) {
            return
                    (inputFabric.equalsIgnoreCase(targetFabric)) &&
                    (inputColor.equalsIgnoreCase(targetColor)) &&
                    (inputSoil.equalsIgnoreCase(targetSoil));
        }

        public String spinSpeed() {
            return outSpin;
        }

        /**
         * "max" in any case maps to the washer's own top spin speed, so one row fits machines with
         * different limits; any other text is parsed as a number.
         */
        public int spinSpeedAsInt(CandyWasher washer) {
            String speed = spinSpeed();
            if (speed.equalsIgnoreCase("max")) {
                return washer.maxSpinSpeed();
            }
            return Utility.parseInt(speed);
        }

        public String soil() {
            return outSoil;
        }

        public int temperatureAsInt() {
            return Utility.parseInt(outputTemp);
        }

        public int soilAsInt() {
            return Utility.parseInt(outSoil);
        }
    }

    /**
     * One dry row: fabric, dry level, program name, drying value. Columns past the fourth are
     * ignored; fewer than four leave the row invalid.
     */
    public class AlacarteInputOutputDryCombination extends AlacarteCombination {
        String inputFabric;
        String inputDry;
        String outputCycle;
        String outputDryingType; // this is the target to set

        public AlacarteInputOutputDryCombination(String[] csvRow) {
            inputFabric = null;
            inputDry = null;
            if (csvRow != null && csvRow.length >= 4) {
                inputFabric = csvRow[0];
                inputDry = csvRow[1];
                outputCycle = csvRow[2];
                outputDryingType = csvRow[3];
            }
        }

        public boolean isValid() {
            return (inputFabric != null);
        }

        /**
         * Null-safe fabric-only test, used to list which dry levels a fabric offers.
         */
        public boolean match(String targetFabric) {
            return targetFabric != null && targetFabric.equalsIgnoreCase(inputFabric);
        }

        /**
         * Unlike match, both targets must be non-null here or equalsIgnoreCase throws.
         */
        public boolean matches(String targetFabric, String targetDry) {
            return
                    (targetFabric.equalsIgnoreCase(inputFabric)) &&
                    (targetDry.equalsIgnoreCase(inputDry));
        }

    }

    private void loadWmWdData(Context applicationContext, CandyAlacarteManagerDelegate delegate) {
        final String fileName = "alacarte/alc_washer_wm_wd.csv";
        wmwdInOutCombinations = new ArrayList<AlacarteInputOutputCombination>();

        int idx = 0;
        // Loaders take the delegate but do not call it; notification happens only in the timer
        // task.
        for (String[] record : CSVUtils.readCVSLines(fileName, applicationContext)) {

            // we need to skip the header
            if (idx == 0) {
                // idx is bumped only on the first record, so exactly one header line is skipped.
                ++idx;
                continue;
            }
            AlacarteInputOutputCombination entry = new AlacarteInputOutputCombination(record);

            // Invalid rows are dropped silently. Duplicates are kept, and lookups return the first
            // in file order.
            if (entry.isValid()) {
                wmwdInOutCombinations.add(entry);
            }
        }
    }

    private void loadTDData(Context applicationContext, CandyAlacarteManagerDelegate delegate) {
        final String fileName = "alacarte/alc_dry.csv";
        dryInputOutputCombinations = new ArrayList<AlacarteInputOutputDryCombination>();

        int idx = 0;
        for (String[] record : CSVUtils.readCVSLines(fileName, applicationContext)) {

            // we need to skip the header
            if (idx == 0) {
                ++idx;
                continue;
            }
            AlacarteInputOutputDryCombination entry = new AlacarteInputOutputDryCombination(record);

            if (entry.isValid()) {
                dryInputOutputCombinations.add(entry);
            }
        }
    }

    private void loadConversionData(Context applicationContext, CandyAlacarteManagerDelegate delegate) {
        final String fileName = "alacarte/alc_conversion_table.csv";
        conversionEntries = new ArrayList<AlacarteConversionEntry>();

        int idx = 0;
        for (String[] record : CSVUtils.readCVSLines(fileName, applicationContext)) {

            // we need to skip the header
            if (idx == 0) {
                ++idx;
                continue;
            }
            AlacarteConversionEntry entry = new AlacarteConversionEntry(record);

            if (entry.isValid()) {
                conversionEntries.add(entry);
            }
        }
    }

    private static final String TAG = "ALC_WASH";

    /**
     * Returns {program, wash row} for dual machines, or null when no row matches or the washer
     * knows none of the dual names. For example, a row whose cycle id has conversion entries at
     * priorities 2 and 1 tries the priority-1 name first.
     */
    public static Object[] getWMWDCycleWith(String fabric, String color, String soil, CandyWasher washer)  {


        Log.v(TAG, String.format("getWMWDCycleWith fabric = %s ; colour = %s ; soil = %s",fabric, color, soil));

        AlacarteInputOutputCombination org = instance.ioCombinationWith(fabric, color, soil);
        if (org == null) return null;

        String targetProgram = org.outputCycle;
        Log.v(TAG, String.format("found programId = %s ",targetProgram));

        // true limits candidates to "DUAL_" names.
        ArrayList<AlacarteConversionEntry> entries = instance.getProgramNames(targetProgram, true);

        for (AlacarteConversionEntry e : entries) {
            String programName = e.outputCycleName;
            Log.v(TAG, String.format("checking for programName = %s ",programName));

            CandyWasherProgram p = washer.getProgramWithName(programName);
            if (p != null) {
                Log.v(TAG, String.format("found program = %s ",p.name));
                Object[] rv = {p, org};
                return rv;
            }
        }

        Log.v(TAG, String.format("no  program found" ));
        return null;
    }

    /**
     * Same steps as getWMWDCycleWith (including its log text), but only non-dual conversion names
     * are tried.
     */
    public static Object[] getWMCycleWith(String fabric, String color, String soil, CandyWasher washer) {
        Log.v(TAG, String.format("getWMWDCycleWith fabric = %s ; colour = %s ; soil = %s",fabric, color, soil));

        AlacarteInputOutputCombination org = instance.ioCombinationWith(fabric, color, soil);
        if (org == null) return null;

        String targetProgram = org.outputCycle;
        Log.v(TAG, String.format("found programId = %s ",targetProgram));

        ArrayList<AlacarteConversionEntry> entries = instance.getProgramNames(targetProgram, false);

        for (AlacarteConversionEntry e : entries) {
            String programName = e.outputCycleName;
            Log.v(TAG, String.format("checking for programName = %s ",programName));

            CandyWasherProgram p = washer.getProgramWithName(programName);
            if (p != null) {
                Log.v(TAG, String.format("found program = %s ",p.name));
                Object[] rv = {p, org};
                return rv;
            }
        }

        Log.v(TAG, String.format("no  program found" ));

        return null;
    }

    /**
     * Filters the conversion table by id and dual flag. Collections.sort is stable, so entries
     * with equal priority keep their file order.
     */
    private ArrayList<AlacarteConversionEntry> getProgramNames(String targetProgram, boolean isDual) {

        ArrayList<AlacarteConversionEntry> entries = new ArrayList<AlacarteConversionEntry>();

        for (AlacarteConversionEntry e : conversionEntries) {
            if (e.match(targetProgram, isDual)) {
                entries.add(e);
            }
        }

        Collections.sort(entries);
        return entries;
    }

    /**
     * First matching row in file order, or null.
     */
    public AlacarteInputOutputCombination ioCombinationWith (String fabric, String color, String soil) {
        for (AlacarteInputOutputCombination e : wmwdInOutCombinations) {
            if (e.matches(fabric,color,soil)) {
                return e;
            }
        }
        return null;
    }

    private AlacarteInputOutputDryCombination ioDryCombination(String fabric, String dry) {
        for (AlacarteInputOutputDryCombination e : dryInputOutputCombinations) {
            if (e.matches(fabric,dry)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The order matters: getFabricInputDataForDry removes by index, expecting cotton, synthetic,
     * wool, delicates at 0 to 3.
     */
    public static ArrayList<ALaCarteStepItem> getFabricInputData() {

        ArrayList<ALaCarteStepItem> rv = new ArrayList<ALaCarteStepItem>();
        ALaCarteStepItem d1 = new ALaCarteStepItem(COTONE,  R.drawable.washer_icon_cotton, R.string.WA_ALC_COTTON);
        ALaCarteStepItem d2 = new ALaCarteStepItem(SINTETICI, R.drawable.washer_icon_synthetic, R.string.WA_ALC_SYNTHETIC);
        ALaCarteStepItem d3 = new ALaCarteStepItem(LANA, R.drawable.washer_icon_wool, R.string.WA_ALC_WOOL);
        ALaCarteStepItem d4 = new ALaCarteStepItem(DELICATI, R.drawable.washer_icon_delicates, R.string.WA_ALC_DELICATE);

        rv.add(d1);
        rv.add(d2);
        rv.add(d3);
        rv.add(d4);

        return rv;
    }

    /**
     * Index 3 (delicates) is always removed; without wool, index 2 goes too, leaving [COTONE,
     * SINTETICI].
     */
    public static ArrayList<ALaCarteStepItem> getFabricInputDataForDry(boolean includeWool) {
        ArrayList<ALaCarteStepItem> rv = getFabricInputData();

        rv.remove(3);
        if (!includeWool) {
            // After the first removal three items remain, so this check holds for the list built
            // above.
            if (rv.size() > 2) {
                rv.remove(2);
            }

        }
        return rv;
    }

    public static ArrayList<ALaCarteStepItem> getColourInputData() {

        ArrayList<ALaCarteStepItem> rv = new ArrayList<ALaCarteStepItem>();
        ALaCarteStepItem d1 = new ALaCarteStepItem(BIANCHI, R.drawable.wash_alc_whites, R.string.WD_ALC_WHITE);
        ALaCarteStepItem d2 = new ALaCarteStepItem(COLORATI, R.drawable.wash_alc_colored, R.string.WD_ALC_COLORED);
        ALaCarteStepItem d3 = new ALaCarteStepItem(SCURI, R.drawable.wash_alc_darks, R.string.WD_ALC_DARK);

        rv.add(d1);
        rv.add(d2);
        rv.add(d3);

        return rv;
    }

    public static ArrayList<ALaCarteStepItem> getSoilInputData() {

        ArrayList<ALaCarteStepItem> rv = new ArrayList<ALaCarteStepItem>();
        ALaCarteStepItem d1 = new ALaCarteStepItem(POCO, R.drawable.wash_alc_little, R.string.WA_ALC_DIRTY_NOT_THAT_MUCH);
        ALaCarteStepItem d2 = new ALaCarteStepItem(NORMALE, R.drawable.wash_alc_normal, R.string.WA_ALC_DIRTY_NORMAL);
        ALaCarteStepItem d3 = new ALaCarteStepItem(MOLTO, R.drawable.wash_alc_dirty, R.string.WA_ALC_DIRTY_VERY);

        rv.add(d1);
        rv.add(d2);
        rv.add(d3);

        return rv;
    }

    public static ArrayList<ALaCarteStepItem> getWashDryTypeData() {

        ArrayList<ALaCarteStepItem> rv = new ArrayList<ALaCarteStepItem>();

        ALaCarteStepItem d1 = new ALaCarteStepItem(WASH, R.drawable.washd_alc_wash, R.string.WASHER_DRYER_WASH);
        ALaCarteStepItem d2 = new ALaCarteStepItem(WASH_N_DRY, R.drawable.washd_alc_wash_and_dry, R.string.WASHER_DRYER_WASH_DRY);
        ALaCarteStepItem d3 = new ALaCarteStepItem(DRY, R.drawable.washd_alc_dry, R.string.WASHER_DRYER_DRY);

        rv.add(d1);
        rv.add(d2);
        rv.add(d3);

        return rv;
    }

    /**
     * Items carry no icon (-1) and take their label from the dual-tech washer-dryer's mapping of
     * each value.
     */
    public static ArrayList<ALaCarteStepItem> getAvailableDryTypeData(String[] items) {

        ArrayList<ALaCarteStepItem> rv = new ArrayList<ALaCarteStepItem>();
        for (int i = 0; i < items.length; ++i) {
            String value = items[i];
            int label = CandyWasherDryerDualTech.dryLabelResourceWithValue(value);
            ALaCarteStepItem d = new ALaCarteStepItem(
                    value,
                    -1,
                    label);
            rv.add(d);
        }
        return rv;
    }

    /**
     * The fabric's distinct dry levels, as stored in the dry table, are turned into the values the
     * dual-tech washer-dryer uses.
     */
    public static String[] getAvailableDry(String fabric) {
        // we need to convert the items

        ArrayList<String> keys = instance.availableDryKey(fabric);
        return CandyWasherDryerDualTech.dryValuesWithKey(keys);
    }

    /**
     * Distinct dry levels for the fabric in file order; contains drops repeats from rows sharing a
     * level.
     */
    private ArrayList<String> availableDryKey(String targetFabric) {

        ArrayList<String> rv = new ArrayList<String>();
        for (AlacarteInputOutputDryCombination e : dryInputOutputCombinations) {
            if (e.match(targetFabric)) {
                if (!rv.contains(e.inputDry)) {
                    rv.add(e.inputDry);
                }
            }
        }
        return rv;
    }

    public static Object[] getDryCycle(String fabric, String drySelectedValue, CandyWasherDualTech washer){

        // The selected value is mapped back to the table's key form before matching; this reverses
        // getAvailableDry.
        String inputDry = CandyWasherDryerDualTech.dryKeyValuesWithValue(drySelectedValue);

        Log.v(TAG, String.format("getDryCycle fabric = %s ; dry = %s",fabric, inputDry));

        AlacarteInputOutputDryCombination e = instance.ioDryCombination(fabric, inputDry);
        if (e == null) return null;

        String programId = e.outputCycle;

        Log.v(TAG, String.format("found programId = %s ",programId));

        // Dry rows name the program directly, with no pass through the conversion table.
        CandyWasherProgram p = washer.getProgramWithName(programId);

        if (p != null) {
            // Writes the parsed drying value into the returned program object itself, so callers
            // get it preset. Returns {program, dry row}, or null when no row matches or the washer
            // lacks the program.
            p.dry = Utility.parseInt(e.outputDryingType);
            Log.v(TAG, String.format("found program = %s ",p.name));
            Object[] rv = {p, e};
            return rv;
        }

        return null;
    }
}
