/*
 * Adds a dry-level category to the base voice matcher and replaces its output tables with a single
 * condition-to-option map. Dry language entries come from a separate LanguageTDDataBuilder. Dry
 * algorithm entries and priorities come from the inherited algorithm builder, and each set loads
 * after the base data in the overridden init steps. chooseDry follows the same word matching,
 * cluster dedup, priority and filterOptions flow as the base choose methods. The two-entry
 * outputWith looks a result up in the TD map.
 */
package it.pelralix.core.voicecontrol;

import android.content.Context;

import it.pelralix.core.voicecontrol.builders.LanguageTDDataBuilder;
import it.pelralix.core.voicecontrol.builders.OutputTDDataBuilder;
import it.pelralix.core.voicecontrol.classes.VoiceUtility;
import it.pelralix.core.voicecontrol.models.LanguageEntry;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.OutputTDCondition;
import it.pelralix.core.voicecontrol.models.OutputTDOption;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.HashMap;

public class VoiceControlTDManager extends VoiceControlManager {
    private static final String TAG = "VoiceControl";
    private HashMap<String, LanguageEntry> dryData;
    private HashMap<String, MultiClusterableEntry> algDrylData;
    private HashMap<String, Integer> algDryPriorities;

    protected HashMap<OutputTDCondition, OutputTDOption> tdoutputsData;

    /**
     * Hides the base outputDataBuilder field. This one is assigned only after super(ctx) returns,
     * which is why with calls init after construction.
     */
    protected OutputTDDataBuilder outputDataBuilder = new OutputTDDataBuilder();
    /**
     * create voic manager with TD output builder
     *
     * @param ctx
     * @return
     */
    public static VoiceControlTDManager with(Context ctx) {
        VoiceControlTDManager manager = new VoiceControlTDManager(ctx);
        manager.init();
        return manager;
    }
    public VoiceControlTDManager(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initLanguageData() {
        super.initLanguageData();
        // Dry entries must share keys with algDrylData so getEntryWithWord can link them.
        dryData = new LanguageTDDataBuilder().initLanguageDryLevel(lang, ctx);
    }
    @Override
    protected void initAlgorithmData() {
        super.initAlgorithmData();
        algDrylData = algorithmDataBuilder.initDryAlg(ctx);
        algDryPriorities = algorithmDataBuilder.initDryPriority(ctx);
    }

    /**
     * Does not call super, so the base outputsData stays null and only tdoutputsData is loaded.
     */
    @Override
    protected void initOutputData() {
        // init various data
        tdoutputsData = outputDataBuilder.initOutputs(ctx);
    }

    /**
     * Find dry option with string
     * @param newData
     * @return

     ArrayList
     - 0 : list of RichWords
     - 1 : MultiClusterableEntry result

     */
    public ArrayList chooseDry(String newData) {
        // Returns the same two-element list as the base choose methods; entries with no key in
        // algDryPriorities get priority 0.
        warningRaised = false;

        ArrayList<String> nr =  VoiceUtility.wordsWithoutRepetition(newData);

        ArrayList all = multiClusteredDryWith(nr);
        ArrayList<RichWords> richWords = (ArrayList<RichWords>)all.get(0);
        ArrayList<MultiClusterableEntry> entries = (ArrayList<MultiClusterableEntry>)all.get(1);

        for(MultiClusterableEntry e: entries) {
            e.priority = getPrioriy(e, algDryPriorities);
        }

        MultiClusterableEntry sol = null;
        if(entries != null && entries.size() > 0) {
            sol = filterOptions(entries);
        }

        ArrayList arr = new ArrayList();
        arr.add(richWords);
        arr.add(sol);

        return arr;
    }


    private ArrayList multiClusteredDryWith(ArrayList<String> _words) {

        ArrayList<RichWords> richWords = getRichWords(_words);
        //try find entry for each word given
        ArrayList<MultiClusterableEntry> output = new ArrayList<>();
        for(RichWords r: richWords) {
            MultiClusterableEntry e = getEntryWithWord(r.word, dryData, algDrylData);
            if(e != null) {
                r.recognized = true;
                output.add(e);
            }
        }

        // Keeps the first entry per cluster, compared case-insensitively.
        ArrayList<MultiClusterableEntry> cleaned = new ArrayList<>();
        for(MultiClusterableEntry e: output) {
            String cluster = e.getCluster();
            boolean contains = false;
            for(MultiClusterableEntry mce : cleaned) {
                if(mce.getCluster().equalsIgnoreCase(cluster)) {
                    contains = true;
                    break;
                }
            }

            if(!contains) {
                cleaned.add(e);
            }
        }

        ArrayList all = new ArrayList(2);
        all.add(richWords);
        all.add(cleaned);
        return all;
    }


    /**
     * An overload, not an override: returns the option of the first TD condition, in HashMap
     * order, that accepts both entries, or null.
     */
    public OutputOption outputWith(MultiClusterableEntry e, MultiClusterableEntry f) {
        for (OutputTDCondition oc : tdoutputsData.keySet()) {
            if (oc.matchFor(e, f)) {
                return tdoutputsData.get(oc);
            }
        }

        return null;
    }
}
