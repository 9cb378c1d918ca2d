/*
 * Extends the base matcher with a dry category and three output tables for washing, drying and
 * combined wash-and-dry. The overridden init steps load dry algorithm entries, priorities and
 * language entries after the base data. They also load the W, D and WD tables from
 * WDOutputDataBuilder in place of the base outputs. chooseDry matches words to dry entries exactly
 * like the base choose methods. Each output method scans the "CH_NO_MPS" table of its map for the
 * first matching condition.
 */
package it.pelralix.core.voicecontrol;

import android.content.Context;

import it.pelralix.core.voicecontrol.builders.WDOutputDataBuilder;
import it.pelralix.core.voicecontrol.classes.VoiceUtility;
import it.pelralix.core.voicecontrol.models.LanguageEntry;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputCondition;
import it.pelralix.core.voicecontrol.models.OutputConditionWDD;
import it.pelralix.core.voicecontrol.models.OutputConditionWDWD;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WDVoiceControlManager extends VoiceControlManager  {
    private HashMap<String, MultiClusterableEntry> algDrylData;
    private HashMap<String, Integer> algDryPriorities;
    private HashMap<String, LanguageEntry> dryData;
    protected HashMap<String, HashMap<OutputCondition, OutputOption>> outputsDataWD;
    protected HashMap<String, HashMap<OutputCondition, OutputOption>> outputsDataW;
    protected HashMap<String, HashMap<OutputCondition, OutputOption>> outputsDataD;
    /**
     * Initialized at declaration, which runs after super(ctx), so initOutputData can use it only
     * once construction ends; with calls init at that point.
     */
    WDOutputDataBuilder outputDataBuilderWD = new WDOutputDataBuilder();

    /**
     * create voic manager with WD output builder
     *
     * @param ctx
     * @return
     */
    public static WDVoiceControlManager with(Context ctx) {
        WDVoiceControlManager manager = new WDVoiceControlManager(ctx);
        manager.init();
        return manager;
    }

    public WDVoiceControlManager(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initAlgorithmData() {
        super.initAlgorithmData();
        algDrylData = algorithmDataBuilder.initDryAlg(ctx);
        algDryPriorities = algorithmDataBuilder.initDryPriority(ctx);
    }

    @Override
    protected void initLanguageData() {
        super.initLanguageData();
        // Uses the base LanguageDataBuilder; its keys must match algDrylData for getEntryWithWord
        // to link them.
        dryData = languageDataBuilder.initLanguageDry(lang, ctx);
    }

    /**
     * Does not call super, so the base outputsData is not loaded here; the three maps below
     * replace it.
     */
    @Override
    protected void initOutputData() {
        // init various data
        outputsDataW = outputDataBuilderWD.buildDataW(ctx);
        outputsDataD = outputDataBuilderWD.buildDataD(ctx);
        outputsDataWD = outputDataBuilderWD.buildDataWD(ctx);
    }

    public ArrayList chooseDry(String newData) {
        // Same two-element result as the base choose methods: RichWords at index 0, and the chosen
        // dry entry or null at index 1.
        warningRaised = false;

        ArrayList<String> nr = VoiceUtility.wordsWithoutRepetition(newData);

        ArrayList all = multiClusteredDryWith(nr);
        ArrayList<RichWords> richWords = (ArrayList<RichWords>) all.get(0);
        ArrayList<MultiClusterableEntry> entries = (ArrayList<MultiClusterableEntry>) all.get(1);

        for (MultiClusterableEntry e : entries) {
            e.priority = getPrioriy(e, algDryPriorities);
        }

        MultiClusterableEntry sol = null;
        if (entries != null && entries.size() > 0) {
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
        for (RichWords r : richWords) {
            MultiClusterableEntry e = getEntryWithWord(r.word, dryData, algDrylData);
            if (e != null) {
                r.recognized = true;
                output.add(e);
            }
        }

        // Keeps the first entry per cluster, compared case-insensitively; chooseDry assigns
        // priorities afterwards.
        ArrayList<MultiClusterableEntry> cleaned = new ArrayList<>();
        for (MultiClusterableEntry e : output) {
            String cluster = e.getCluster();
            boolean contains = false;
            for (MultiClusterableEntry mce : cleaned) {
                if (mce.getCluster().equalsIgnoreCase(cluster)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                cleaned.add(e);
            }
        }

        ArrayList all = new ArrayList(2);
        all.add(richWords);
        all.add(cleaned);
        return all;
    }


    /**
     * Every key of the dry "CH_NO_MPS" table must be an OutputConditionWDD, since each is cast
     * before matchForD and another type would throw ClassCastException. Returns the first match in
     * HashMap order, or null.
     */
    public OutputOption outputDryWith(MultiClusterableEntry e, MultiClusterableEntry f) {

        HashMap<OutputCondition, OutputOption> data;
        data = outputsDataD.get("CH_NO_MPS");

        for (Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
            OutputConditionWDD oc = (OutputConditionWDD) iterator.next();
            if (oc.matchForD(e, f)) {
                return data.get(oc);
            }
        }

        return null;
    }


    /**
     * Same first-match scan over the wash table, using the three-entry matchFor of OutputCondition
     * with no cast.
     */
    public OutputOption outputWashWith(MultiClusterableEntry e, MultiClusterableEntry f, MultiClusterableEntry s) {

        HashMap<OutputCondition, OutputOption> data;
        data = outputsDataW.get("CH_NO_MPS");

        for (OutputCondition oc : data.keySet()) {
            if (oc.matchFor(e, f, s)) {
                return data.get(oc);
            }
        }

        return null;
    }

    /**
     * Keys of the combined table are cast to OutputConditionWDWD and tested with all four entries;
     * returns null when none matches.
     */
    public OutputOption outputWashDryWith(MultiClusterableEntry e, MultiClusterableEntry f, MultiClusterableEntry g, MultiClusterableEntry shet) {

        HashMap<OutputCondition, OutputOption> data;
        data = outputsDataWD.get("CH_NO_MPS");

        for (Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
            OutputConditionWDWD oc = (OutputConditionWDWD) iterator.next();
            if (oc.matchFor(e, f, g, shet)) {
                return data.get(oc);
            }
        }

        return null;
    }
}
