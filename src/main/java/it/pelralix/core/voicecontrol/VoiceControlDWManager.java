/*
 * Turns a spoken phrase into one chosen entry for each of three categories (material, charge,
 * dirt), then maps the three choices to an output option. Each choose method splits the text into
 * words, wraps them as RichWords, matches each word against that category's language map, and
 * turns the matched key into the entry stored under the same key in the algorithm map. It keeps
 * one entry per cluster, writes a priority into each kept entry, and lets filterOptions reduce
 * them to one, setting warningRaised and errorCode on the way. Every map is filled only by init,
 * so init must run before any choose or outputWith call; the static with factory does this.
 * outputWith then returns the option of the first condition, in map order, that accepts the three
 * chosen entries.
 */
package it.pelralix.core.voicecontrol;

import android.content.Context;
import android.support.annotation.NonNull;

import it.pelralix.core.voicecontrol.builders.AlgorithmDWDataBuilder;
import it.pelralix.core.voicecontrol.builders.LanguageDWDataBuilder;
import it.pelralix.core.voicecontrol.builders.OutputDWDataBuilder;
import it.pelralix.core.voicecontrol.classes.VoiceUtility;
import it.pelralix.core.voicecontrol.models.LanguageEntry;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.OutputDWCondition;
import it.pelralix.core.voicecontrol.models.OutputDWOption;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.RichWords;
import it.pelralix.core.nfc.classes.VoiceControlErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VoiceControlDWManager extends VoiceControlManager {
    private static final String TAG = "VoiceControl";
    /**
     * Set to true by filterOptions when the priorities of the compared options differ by more than
     * one; reset to false at the start of every choose call and when filterOptions finds a gap of
     * at most one.
     */
    public boolean warningRaised;
    /**
     * Written only by filterOptions when it compares two or more options, so a call that ends with
     * zero or one option keeps the code from the previous call.
     */
    public int errorCode;

    protected final Context ctx;
    /**
     * Read once from the default locale when the object is built; the language maps are loaded for
     * this language, so a later locale change needs a new instance.
     */
    protected final String lang;
    protected LanguageDWDataBuilder languageDataBuilder;
    protected AlgorithmDWDataBuilder algorithmDataBuilder;


    /**
     * Each category has three maps: the language map and the algorithm map share keys, and the
     * priority map is keyed by lowercase cluster name, because getPrioriy lowercases the cluster
     * before looking it up.
     */
    protected HashMap<String,LanguageEntry> materialData;
    protected HashMap<String,MultiClusterableEntry> algMaterialData;
    protected HashMap<String,Integer> algMaterialPrioritiesData;

    private HashMap<String,LanguageEntry> chargeData;
    private HashMap<String,MultiClusterableEntry> algChargeData;
    private HashMap<String,Integer> algChargePrioritiesData;

    private HashMap<String,LanguageEntry> dirtData;
    private HashMap<String,MultiClusterableEntry> algDirtData;
    private HashMap<String,Integer> algDirtPrioritiesData;

    protected OutputDWDataBuilder outputDataBuilder;
    HashMap<OutputDWCondition, OutputDWOption> outputsData;

    /**
     * Each call builds a new instance and loads all its data, so keeping one instance avoids
     * reloading the maps.
     */
    public static VoiceControlDWManager with(Context context){
        VoiceControlDWManager sharedInstance = new VoiceControlDWManager(context);
        sharedInstance.init();
        return sharedInstance;
    }

    /**
     * Loads no data; the maps stay null until init is called.
     */
    public VoiceControlDWManager(Context context){
        ctx = context;
        lang = Locale.getDefault().getLanguage();
        algorithmDataBuilder = new AlgorithmDWDataBuilder();
        languageDataBuilder = new LanguageDWDataBuilder();
        outputDataBuilder = new OutputDWDataBuilder();
    }

    @Override
    public void init(){
        // None of the three steps reads another's result here, so their order matters only to
        // subclasses that override them.
        initAlgorithmData();
        initLanguageData();
        initOutputData();
    }

    @Override
    protected void initOutputData() {
        outputsData = outputDataBuilder.initOutputs(ctx);
    }


    @Override
    protected void initAlgorithmData() {
        algMaterialData = algorithmDataBuilder.initAlgMaterial(ctx);
        algMaterialPrioritiesData = algorithmDataBuilder.initAlgMaterialPriotity(ctx);

        algChargeData = algorithmDataBuilder.initAlgCharge(ctx);
        algChargePrioritiesData = algorithmDataBuilder.initAlgChargePriority(ctx);

        algDirtData = algorithmDataBuilder.initAlgDirt(ctx);
        algDirtPrioritiesData = algorithmDataBuilder.initAlgDirtPriority(ctx);

    }

    @Override
    protected void initLanguageData() {
        materialData = languageDataBuilder.initLanguageMaterial(lang,ctx);
        chargeData = languageDataBuilder.initLanguageCharge(lang,ctx);
        dirtData = languageDataBuilder.initLanguageDirt(lang,ctx);
    }


    // me ne frego del gruppo quando non sono in lista
    @Override
    protected int getPrioriy(MultiClusterableEntry entry, HashMap<String,Integer> algPriorities)  {
        // Looks up the lowercased cluster name; a cluster missing from the map gets 0, and an
        // exception while reading the cluster or unboxing the value, for example a null cluster,
        // also gives 0.
        try {
            String query = entry.getCluster().toLowerCase();
            if (algPriorities.containsKey(query)) return algPriorities.get(query);
        } catch (Exception exception) {
            return 0;
        }
        return 0;
    }


    @Override
    @NonNull
    protected ArrayList<RichWords> getRichWords(ArrayList<String> words) {
        // Builds one RichWords per word in the same order, with no matching yet; the
        // multiClustered methods set the recognized flag later.
        ArrayList<RichWords> richWords = new ArrayList<>();
        for (String word:words) {
            RichWords newElement = RichWords.with(word);
            richWords.add(newElement);
        }
        return richWords;
    }

    /**
     * Sets useMulticluster on each entry whose isMultiCluster is true; other entries keep whatever
     * flag they already had.
     */
    private void markUseMultiCluster(ArrayList<MultiClusterableEntry> syonimicSet) {
        for (MultiClusterableEntry processedEntry:syonimicSet) {
            if (processedEntry.isMultiCluster()) {
                processedEntry.useMulticluster = true;
            }
        }
    }


    @Override
    protected MultiClusterableEntry getEntryWithWord(String processedWord, HashMap<String, LanguageEntry> matchData, HashMap<String, MultiClusterableEntry> algData) {
        // Scans a HashMap, so the order is unspecified: if a word matches several language
        // entries, which one wins depends on hash order. A key missing from the algorithm map
        // returns null, which callers treat like no match.
        for (String key : matchData.keySet()) {
            LanguageEntry entry = matchData.get(key);
            boolean matched = entry.matchWith(processedWord);
            if (matched) {
                MultiClusterableEntry algEntry = algData.get(key);
                return algEntry;
            }
        }
        return null;
    }


    @Override
    protected MultiClusterableEntry filterOptions(ArrayList<MultiClusterableEntry> options)  {
        // A single option is returned without comparing priorities and without touching
        // warningRaised or errorCode.
        if (options.size() == 1) return options.get(0);

        // seleziono il più importante
        MultiClusterableEntry selected = options.get(0);

        // The minimum and maximum priority are tracked over every option, while the returned entry
        // is chosen separately by moreImportantThan. For priorities 3, 1, 2 the gap is 2, giving a
        // warning; for priorities 2, 1 the gap is 1, giving NO_ERROR.
        int maxPriority = selected.priority;
        int minPriority = selected.priority;
        for (int i = 1; i < options.size(); i ++) {
            MultiClusterableEntry present = options.get(i);
            if (present.priority > maxPriority) maxPriority = present.priority;
            if (present.priority < minPriority) minPriority = present.priority;

            if (present.moreImportantThan(selected)) selected = present;
        }
        int gap = maxPriority - minPriority;
        if (gap > 1) {
            // error clear
            warningRaised = true;

            // This branch is reached only when the gap exceeds 1, so errorCode becomes
            // NOT_POSSIBLE here.
            if (gap > 1) errorCode = VoiceControlErrorCodes.NOT_POSSIBLE; else errorCode = VoiceControlErrorCodes.NOT_SUGGESTED;

        } else {
            // warning reset
            warningRaised = false;
            errorCode = VoiceControlErrorCodes.NO_ERROR;
        }

        // Called after every comparison of two or more options, whether or not a warning was
        // raised; it does nothing here, so subclasses can override it to react.
        this.onMultipleCluster();

        return selected;
    }

    @Override
    protected void onMultipleCluster() {

    }



    /**
     * Returns a two-element list: the RichWords of the phrase with recognized flags set, and the
     * chosen entry or null. The priorities are written into the entry objects held in
     * algMaterialData, so they stay on those entries after the call.
     */
    public ArrayList chooseMaterial(String string)  {

        // se il riconoscimento avviene con successo rimane targata a false
        warningRaised = false;

        ArrayList<String> stringWords = VoiceUtility.wordsWithoutRepetition(string);
        ArrayList filterResults = multiClusteredMaterialsWith(stringWords);

        ArrayList richWords = (ArrayList)filterResults.get(0);
        ArrayList consideredOptions = (ArrayList)filterResults.get(1);

        for (MultiClusterableEntry entry:(ArrayList<MultiClusterableEntry>)consideredOptions) {
            entry.priority = getPrioriy(entry,algMaterialPrioritiesData);
        }


        // se ci sono più opzioni, devo scegliere quella con priorità maggiore!!!
        MultiClusterableEntry chosen;
        // The options list is always built by multiClusteredMaterialsWith, so in practice only the
        // empty check matters: if no word matched, nothing is chosen.
        if (consideredOptions != null && consideredOptions.size() > 0) {
            chosen = this.filterOptions(consideredOptions);
        } else {
            chosen = null;
        }

        ArrayList voiceResult  = new ArrayList<>();
        voiceResult.add(richWords);
        voiceResult.add(chosen);

        return voiceResult;
    }




    /**
     * Same flow as chooseMaterial, using the charge maps and charge priorities.
     */
    public ArrayList chooseCharge(String string)  {
        warningRaised = false;
        ArrayList<String> stringWords = VoiceUtility.wordsWithoutRepetition(string);
        ArrayList filterResults = multiClusteredChargeWith(stringWords);
        ArrayList richWords = (ArrayList)filterResults.get(0);
        ArrayList consideredOptions = (ArrayList)filterResults.get(1);


        for (MultiClusterableEntry entry:(ArrayList<MultiClusterableEntry>)consideredOptions) {
            entry.priority = getPrioriy(entry,algChargePrioritiesData);
        }


        // se ci sono più opzioni, devo scegliere quella con priorità maggiore!!!
        MultiClusterableEntry chosen;
        if (consideredOptions != null && consideredOptions.size() > 0) {
            chosen = this.filterOptions(consideredOptions);
        } else {
            chosen = null;
        }

        ArrayList voiceResult  = new ArrayList<>();
        voiceResult.add(richWords);
        voiceResult.add(chosen);

        return voiceResult;
    }



    /**
     * Same flow as chooseMaterial, using the dirt maps and dirt priorities.
     */
    public ArrayList chooseDirt(String string)  {
        warningRaised = false;
        ArrayList<String> stringWords = VoiceUtility.wordsWithoutRepetition(string);
        ArrayList filterResults = multiClusteredDirtWith(stringWords);
        ArrayList richWords = (ArrayList)filterResults.get(0);
        ArrayList consideredOptions = (ArrayList)filterResults.get(1);


        for (MultiClusterableEntry entry:(ArrayList<MultiClusterableEntry>)consideredOptions) {
            entry.priority = getPrioriy(entry,algDirtPrioritiesData);
        }


        // se ci sono più opzioni, devo scegliere quella con priorità maggiore!!!
        MultiClusterableEntry chosen;
        if (consideredOptions != null && consideredOptions.size() > 0) {
            chosen = this.filterOptions(consideredOptions);
        } else {
            chosen = null;
        }

        ArrayList voiceResult  = new ArrayList<>();
        voiceResult.add(richWords);
        voiceResult.add(chosen);

        return voiceResult;
    }



    // in caso di ambiguità, cioè più elementi scelti in cluster diverse; tra questi selezionerò l'elemento con priorità massima
    private ArrayList multiClusteredMaterialsWith(ArrayList<String> words) {
        // ottengo la lista con i richWords per ogni parola; notare il caso di due parole uguali originali!!!
        ArrayList<RichWords> richWords = getRichWords(words);

        // cerco le scelte
        ArrayList<MultiClusterableEntry> selectedOptions = new ArrayList<>();
        // Each word contributes at most one entry, the first match found by getEntryWithWord, and
        // a matched word is marked recognized even if its entry is later dropped as a same-cluster
        // repeat.
        for (RichWords richWord  : richWords) {

            String processedWord = richWord.word;

            // cerco gli elementi con matching
            MultiClusterableEntry element = getEntryWithWord(processedWord, materialData, algMaterialData);
            if (element != null) {
                selectedOptions.add(element);
                richWord.recognized = true;
            }
        }

        // elimino le ripetizioni per mantenere le scelte in cluster nettamente distinti
        ArrayList<MultiClusterableEntry> consideredOptions = new ArrayList<>();
        // Keeps the first entry, in word order, of each cluster, comparing names without regard to
        // case; for matches in clusters "Cotton", "cotton", "wool" only the first and third are
        // kept.
        for (MultiClusterableEntry entry: selectedOptions) {
            boolean add = true;
            String cluster = entry.getCluster();
            for (MultiClusterableEntry reference:consideredOptions) {
                String clusterReferennce = reference.getCluster();
                if (clusterReferennce.equalsIgnoreCase(cluster)) {
                    add = false;
                    break;
                }
            }
            if (add) consideredOptions.add(entry);
        }

        // ritorno array con parole e opzioni da considerare

        ArrayList filterResults = new ArrayList(2);
        // The choose methods read the words at index 0 and the options at index 1, so this order
        // must not change.
        filterResults.add(richWords);
        filterResults.add(consideredOptions);

        return filterResults;
    }

    // in caso di ambiguità, cioè più elementi scelti in cluster diverse; tra questi selezionerò l'elemento con priorità massima
    private ArrayList multiClusteredChargeWith(ArrayList<String> words) {
        // ottengo la lista con i richWords per ogni parola; notare il caso di due parole uguali originali!!!
        ArrayList<RichWords> richWords = getRichWords(words);

        // cerco le scelte
        ArrayList<MultiClusterableEntry> selectedOptions = new ArrayList<>();
        // Same matching as for materials, against the charge language and algorithm maps.
        for (RichWords richWord  : richWords) {

            String processedWord = richWord.word;

            // cerco gli elementi con matching
            MultiClusterableEntry element = getEntryWithWord(processedWord, chargeData, algChargeData);
            if (element != null) {
                selectedOptions.add(element);
                richWord.recognized = true;
            }
        }

        // elimino le ripetizioni per mantenere le scelte in cluster nettamente distinti
        ArrayList<MultiClusterableEntry> consideredOptions = new ArrayList<>();
        // Keeps the first charge entry of each cluster, comparing names without regard to case.
        for (MultiClusterableEntry entry: selectedOptions) {
            boolean add = true;
            String cluster = entry.getCluster();
            for (MultiClusterableEntry reference:consideredOptions) {
                String clusterReferennce = reference.getCluster();
                if (clusterReferennce.equalsIgnoreCase(cluster)) {
                    add = false;
                    break;
                }
            }
            if (add) consideredOptions.add(entry);
        }

        // ritorno array con parole e opzioni da considerare

        ArrayList filterResults = new ArrayList(2);
        filterResults.add(richWords);
        filterResults.add(consideredOptions);

        return filterResults;
    }

    // in caso di ambiguità, cioè più elementi scelti in cluster diverse; tra questi selezionerò l'elemento con priorità massima
    private ArrayList multiClusteredDirtWith(ArrayList<String> words) {
        // ottengo la lista con i richWords per ogni parola; notare il caso di due parole uguali originali!!!
        ArrayList<RichWords> richWords = getRichWords(words);

        // cerco le scelte
        ArrayList<MultiClusterableEntry> selectedOptions = new ArrayList<>();
        // Same matching as for materials, against the dirt language and algorithm maps.
        for (RichWords richWord  : richWords) {

            String processedWord = richWord.word;

            // cerco gli elementi con matching
            MultiClusterableEntry element = getEntryWithWord(processedWord, dirtData, algDirtData);
            if (element != null) {
                selectedOptions.add(element);
                richWord.recognized = true;
            }
        }

        // elimino le ripetizioni per mantenere le scelte in cluster nettamente distinti
        ArrayList<MultiClusterableEntry> consideredOptions = new ArrayList<>();
        // Keeps the first dirt entry of each cluster, comparing names without regard to case.
        for (MultiClusterableEntry entry: selectedOptions) {
            boolean add = true;
            String cluster = entry.getCluster();
            for (MultiClusterableEntry reference:consideredOptions) {
                String clusterReferennce = reference.getCluster();
                if (clusterReferennce.equalsIgnoreCase(cluster)) {
                    add = false;
                    break;
                }
            }
            if (add) consideredOptions.add(entry);
        }

        // ritorno array con parole e opzioni da considerare

        ArrayList filterResults = new ArrayList(2);
        filterResults.add(richWords);
        filterResults.add(consideredOptions);

        return filterResults;
    }


    @Override
    public OutputOption outputWith(MultiClusterableEntry chargeEntry, MultiClusterableEntry dirtEntry, MultiClusterableEntry materialEntry) {
        // The conditions are scanned in HashMap order, so if more than one matches, which option
        // is returned depends on that order; null is returned when none matches.
        HashMap<OutputDWCondition, OutputDWOption> outputsData = this.outputsData;
        for (OutputDWCondition outputCondition:outputsData.keySet()) {
            boolean matched = outputCondition.matchFor(chargeEntry, dirtEntry, materialEntry);
            if (matched) {
                OutputDWOption entry = outputsData.get(outputCondition);
                return entry;
            }
        }
        return null;
    }






}
