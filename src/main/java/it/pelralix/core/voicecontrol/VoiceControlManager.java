/*
 * Turns spoken text into a choice among known fabric, color and soil entries, and maps chosen
 * entries to an output option. A factory calls init, which loads algorithm entries and cluster
 * priorities, then per-language word entries, then output tables; every map stays null until then.
 * Each choose method splits the text into distinct words and links each word to a language entry.
 * Through the same key it then reaches an algorithm entry, drops duplicate clusters, sets
 * priorities and lets filterOptions pick one entry while updating warningRaised and errorCode.
 * Subclasses extend the three init steps and the onMultipleCluster hook.
 */
package it.pelralix.core.voicecontrol;

import android.content.Context;
import android.support.annotation.NonNull;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.voicecontrol.builders.AlgorithmDataBuilder;
import it.pelralix.core.voicecontrol.builders.LanguageDataBuilder;
import it.pelralix.core.voicecontrol.builders.OutputDataBuilder;
import it.pelralix.core.voicecontrol.classes.VoiceUtility;
import it.pelralix.core.voicecontrol.models.LanguageEntry;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputCondition;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;
import it.pelralix.core.nfc.classes.VoiceControlErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VoiceControlManager {
    private static final String TAG = "VoiceControl";

    /**
     * Language entries for fabric, color and soil, keyed like the matching alg maps.
     * getEntryWithWord takes the key that matched a word here and reads it in the alg map, so a
     * key absent there leaves the word unrecognized.
     */
    protected HashMap<String, LanguageEntry> fabricData;
    private HashMap<String, LanguageEntry> colorData;
    private HashMap<String, LanguageEntry> soilData;

    /**
     * Algorithm entries per key and priorities per cluster name. getPrioriy looks clusters up
     * lowercased, so a priority key matches only if it is stored in lower case.
     */
    protected HashMap<String, MultiClusterableEntry> algFabricData;
    protected HashMap<String, Integer> algFabricprioritiesData;
    private HashMap<String, MultiClusterableEntry> algColorData;
    private HashMap<String, Integer> algColorprioritiesData;
    private HashMap<String, MultiClusterableEntry> algSoilData;
    private HashMap<String, Integer> algSoilPriorities;

    /**
     * Output tables keyed by a table name; outputWith reads only the "CANDY_2D" table.
     */
    protected HashMap<String, HashMap<OutputCondition, OutputOption>> outputsData;

    protected Context ctx;
    public String lang;
    /**
     * Result flags of the last choose call. The choose methods reset warningRaised, while
     * filterOptions writes both only when two or more clusters remain, so otherwise errorCode
     * keeps its previous value.
     */
    public boolean warningRaised;
    public int errorCode;

    protected AlgorithmDataBuilder algorithmDataBuilder;
    protected LanguageDataBuilder languageDataBuilder;
    protected OutputDataBuilder outputDataBuilder;

    /**
     * Leaves context, language and builders null; only the two constructors below set them, and
     * init must still run afterwards.
     */
    public VoiceControlManager() {
    }

    /**
     * Builds with the default language rule and loads all data; the constructors alone do not call
     * init.
     */
    public static VoiceControlManager with(Context ctx) {
        VoiceControlManager manager = new VoiceControlManager(ctx);
        manager.init();
        return manager;
    }

    /**
     * Same as above, but the caller's language code is passed unchanged to the language builder.
     */
    public static VoiceControlManager with(Context ctx, String lang) {
        VoiceControlManager manager = new VoiceControlManager(ctx, lang);
        manager.init();
        return manager;
    }



    public VoiceControlManager(Context ctx) {
        this.ctx = ctx;
        // The language is fixed to "en" when CandyApplication.isJinling returns true; otherwise
        // the device locale's language code is used, for example "it" for an Italian locale. It
        // must be set here because initLanguageData reads it.
        if (CandyApplication.isJinling(ctx)) {
            this.lang = "en";
        } else {
            this.lang = Locale.getDefault().getLanguage();
        }
        algorithmDataBuilder = new AlgorithmDataBuilder();
        languageDataBuilder = new LanguageDataBuilder();
        outputDataBuilder = new OutputDataBuilder();

    }

    public VoiceControlManager(Context ctx, String lang) {
        this.ctx = ctx;
        this.lang = lang;
        algorithmDataBuilder = new AlgorithmDataBuilder();
        languageDataBuilder = new LanguageDataBuilder();
        outputDataBuilder = new OutputDataBuilder();

    }

    /**
     * Subclasses extend each step and read builders held in their own fields. Those field
     * initializers run only after the super constructor returns, so init has to be called after
     * construction completes.
     */
    public void init() {
        // init various data
        initAlgorithmData();
        initLanguageData();
        initOutputData();
    }

    protected void initOutputData() {
        outputsData = outputDataBuilder.initOutputs(ctx);
    }

    /**
     * Populate algorithm data: entries and priorities for fabric, color and soil
     */
    protected void initAlgorithmData() {
        algFabricData = algorithmDataBuilder.initClothesFabricAlg(ctx);
        algFabricprioritiesData =  algorithmDataBuilder.initAlgFabricPriotity(ctx);

        algColorData = algorithmDataBuilder.initColorAlg(ctx);
        algColorprioritiesData = algorithmDataBuilder.initColorPriority(ctx);

        algSoilData = algorithmDataBuilder.initSoilAlg(ctx);
        algSoilPriorities = algorithmDataBuilder.initSoilPriority(ctx);
    }

    /**
     * Populate language data, used for link text into "entries"
     */
    protected void initLanguageData() {
        fabricData = languageDataBuilder.initLanguageFabricClothes(lang, ctx);
        colorData = languageDataBuilder.initLanguageColors(lang, ctx);
        soilData = languageDataBuilder.initLanguageSoil(lang, ctx);
    }

    /**
     * Find fabric clothes with string
     *
     * @param text
     * @return
     */
    public ArrayList chooseFabriClothes(String text) {
        // Returns a two-element list. Index 0 holds one RichWords per distinct word, with
        // recognized set on matched words; index 1 holds the chosen entry, or null when no word
        // matched. Priorities are assigned before filterOptions because it compares them.
        warningRaised = false;
        ArrayList<String> nr = VoiceUtility.wordsWithoutRepetition(text);
        ArrayList all = multiClusteredFabricsClothesOptionsWith(nr);
        ArrayList<RichWords> richWords = (ArrayList<RichWords>)all.get(0);
        ArrayList<MultiClusterableEntry> entries = (ArrayList<MultiClusterableEntry>)all.get(1);

        // These entries are the objects stored in algFabricData, so each call writes its priority
        // onto those shared objects.
        for (MultiClusterableEntry e : entries) {
            e.priority = getPrioriy(e, algFabricprioritiesData);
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

    /**
     * Find color with string
     *
     * @param text
     * @return
     */
    public ArrayList chooseColor(String text) {
        // Same flow as chooseFabriClothes, using the color maps; useMulticluster is not set on
        // this path.
        warningRaised = false;
        ArrayList<String> nr = VoiceUtility.wordsWithoutRepetition(text);
        ArrayList all = multiClusteredColorsWith(nr);
        ArrayList<RichWords> richWords = (ArrayList<RichWords>)all.get(0);
        ArrayList<MultiClusterableEntry> entries = (ArrayList<MultiClusterableEntry>)all.get(1);

        for (MultiClusterableEntry e : entries) {
            e.priority = getPrioriy(e, algColorprioritiesData);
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

    /**
     * Find soil with string
     *
     * @param text
     * @return
     */
    public ArrayList chooseSoil(String text) {
        // Same flow as chooseFabriClothes, using the soil maps and algSoilPriorities.
        warningRaised = false;
        ArrayList<String> nr = VoiceUtility.wordsWithoutRepetition(text);
        ArrayList all = multiClusteredSoilWith(nr);
        ArrayList<RichWords> richWords = (ArrayList<RichWords>)all.get(0);
        ArrayList<MultiClusterableEntry> entries = (ArrayList<MultiClusterableEntry>)all.get(1);

        for (MultiClusterableEntry e : entries) {
            e.priority = getPrioriy(e, algSoilPriorities);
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

    /**
     * Looks the entry's cluster up lowercased: "Mixed" with the map {"mixed": 2} gives 2. A
     * cluster with no key yields 0. Any exception is swallowed and also yields 0, such as a null
     * cluster, a null map, or a key mapped to null that fails unboxing.
     */
    protected int getPrioriy(MultiClusterableEntry e, HashMap<String, Integer> alg) {
        try {
            String cluster = e.getCluster();
            cluster = cluster.toLowerCase();
            if (alg.containsKey(cluster)) {
                Integer l = alg.get(cluster);
                return l;
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * build multicluster options. A multicluster is when words can refer with multiple entries (for example
     * with a "hard" word)
     *
     * @param _words all words (not each others)
     * @return
     */
    private ArrayList multiClusteredFabricsClothesOptionsWith(ArrayList<String> _words) {
        //try find entry for each word given

        ArrayList<RichWords> richWords = getRichWords(_words);

        // Each word is matched on its own; an unmatched word keeps its recognized value and adds
        // nothing.
        ArrayList<MultiClusterableEntry> output = new ArrayList<>();
        for (RichWords r : richWords) {
            MultiClusterableEntry e = getEntryWithWord(r.word, fabricData, algFabricData);
            if (e != null) {
                r.recognized = true;
                output.add(e);
            }
        }

        // Counted before duplicate clusters are removed, so two words landing in the same cluster
        // also trigger marking.
        if (output.size() > 1) {
            markUseMultiCluster(output);
        }

        // Keeps the first entry per cluster in word order, compared case-insensitively; clusters
        // "X", "y", "x" become "X", "y".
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
     * build multicluster options. A multicluster is when words can refer with multiple entries (for example
     * with a "hard" word)
     *
     * @param _words all words (not each others)
     * @return
     */
    protected ArrayList multiClusteredColorsWith(ArrayList<String> _words) {
        //try find entry for each word given

        ArrayList<RichWords> richWords = getRichWords(_words);

        ArrayList<MultiClusterableEntry> output = new ArrayList<>();
        for (RichWords r : richWords) {
            MultiClusterableEntry e = getEntryWithWord(r.word, colorData, algColorData);
            if (e != null) {
                r.recognized = true;
                output.add(e);
            }
        }

        // Same per-cluster dedup as the fabric path.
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
     * build multicluster options. A multicluster is when words can refer with multiple entries (for example
     * with a "hard" word)
     *
     * @param _words all words (not each others)
     * @return
     */
    private ArrayList multiClusteredSoilWith(ArrayList<String> _words) {
        //try find entry for each word given

        ArrayList<RichWords> richWords = getRichWords(_words);

        ArrayList<MultiClusterableEntry> output = new ArrayList<>();
        for (RichWords r : richWords) {
            MultiClusterableEntry e = getEntryWithWord(r.word, soilData, algSoilData);
            if (e != null) {
                r.recognized = true;
                output.add(e);
            }
        }

        // Same per-cluster dedup as the fabric path.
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

    @NonNull
    protected ArrayList<RichWords> getRichWords(ArrayList<String> _words) {
        // One RichWords per input word, in input order; callers set recognized to true on a match.
        ArrayList<RichWords> richWords = new ArrayList<>();
        for (String e : _words) {
            RichWords r = RichWords.with(e);
            richWords.add(r);
        }
        return richWords;
    }

    private void markUseMultiCluster(ArrayList<MultiClusterableEntry> output) {
        // Entries whose isMultiCluster is false are left unchanged.
        for (MultiClusterableEntry e : output) {
            if (e.isMultiCluster()) {
                e.useMulticluster = true;
            }
        }
    }

    /**
     * return the algorithm entry whose language entry matches the given word
     *
     * @param word string to match
     * @return matching algorithm entry, or null
     */
    protected MultiClusterableEntry getEntryWithWord(String word, HashMap<String, LanguageEntry> data, HashMap<String, MultiClusterableEntry> algData) {
        // Returns at the first language entry that accepts the word, in HashMap iteration order,
        // which is unspecified. If a word matches several entries, the winner depends on that
        // order. A key missing from algData gives null, so the word counts as unrecognized.
        for (String k : data.keySet()) {
            LanguageEntry e = data.get(k);

            if (e.matchWith(word)) {
                return algData.get(k);
            }
        }
        return null;
    }


    /**
     * Filter options. If there are only one, return it, else try to find the best
     * solution
     *
     * @param entries
     * @return
     */
    protected MultiClusterableEntry filterOptions(ArrayList<MultiClusterableEntry> entries) {
        // A single entry is returned without touching warningRaised or errorCode.
        if (entries.size() == 1) {
            return entries.get(0);
        } else {
            // Starts from the first entry and replaces it only when a later one is
            // moreImportantThan it, so on ties the earlier entry stays; the same pass tracks min
            // and max priority.
            MultiClusterableEntry add = entries.get(0);

            int minPriority = add.priority;
            int maxPriority = add.priority;
            for (int i = 1; i < entries.size(); i++) {
                final MultiClusterableEntry mce = entries.get(i);
                if (mce.priority > maxPriority) {
                    maxPriority = mce.priority;
                }
                if (mce.priority < minPriority) {
                    minPriority = mce.priority;
                }

                if (mce.moreImportantThan(add)) {
                    add = mce;
                }
            }

            // A spread over 1 raises the warning with NOT_POSSIBLE: priorities 1 and 3 give 2 and
            // warn, while 2 and 3 give 1 and set NO_ERROR.
            int diff = maxPriority - minPriority;
            if (diff > 1) {
                warningRaised = true;
                if (diff > 1) {
                    errorCode = VoiceControlErrorCodes.NOT_POSSIBLE;
                } else {
                    errorCode = VoiceControlErrorCodes.NOT_SUGGESTED;
                }
            } else {
                warningRaised = false;
                errorCode = VoiceControlErrorCodes.NO_ERROR;
            }

            // Runs on every call with two or more entries and after the flags are set, so
            // overrides can read warningRaised and errorCode.
            onMultipleCluster();


            return add;
        }
    }

    /**
     * Called when multiple cluster found
     */
    protected void onMultipleCluster() {
    }


    /**
     * Scans the "CANDY_2D" table and returns the option of the first condition whose matchFor
     * accepts the three entries, in HashMap order, so overlapping conditions have no fixed winner.
     * Returns null when none matches.
     */
    public OutputOption outputWith(MultiClusterableEntry e, MultiClusterableEntry f, MultiClusterableEntry s) {

        HashMap<OutputCondition, OutputOption> data = outputsData.get("CANDY_2D");
        for (OutputCondition oc : data.keySet()) {
            if (oc.matchFor(e, f, s)) {
                return data.get(oc);
            }
        }
        return null;
    }
}
