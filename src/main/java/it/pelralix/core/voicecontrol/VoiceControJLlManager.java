package it.pelralix.core.voicecontrol;

import android.content.Context;

import it.pelralix.core.voicecontrol.classes.VoiceUtility;
import it.pelralix.core.voicecontrol.models.LanguageEntry;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds time recognition to VoiceControlManager, with its own time language, algorithm and priority
 * tables loaded next to the inherited ones.
 */
public class VoiceControJLlManager extends VoiceControlManager {



    private HashMap<String,LanguageEntry> timeData;
    private HashMap<String,MultiClusterableEntry> algTimeData;
    private HashMap<String,Integer> algTimePrioritiesData;

    /**
     * Loads no data, so timeData stays null until init() runs. Use with() or call init() before
     * chooseTime, or the lookup fails on the null table.
     */
    public VoiceControJLlManager(Context context) {
        super(context);

    }
    /**
     * Every call builds and loads a new instance; nothing is cached between calls.
     */
    public static VoiceControJLlManager with(Context context){
        VoiceControJLlManager sharedInstance = new VoiceControJLlManager(context);
        sharedInstance.init();
        return sharedInstance;
    }

    @Override
    protected void initAlgorithmData() {
        // Superclass tables load first, then the time tables are added on top.
        super.initAlgorithmData();
        algTimeData = algorithmDataBuilder.initTimeAlg(ctx);
        algTimePrioritiesData = algorithmDataBuilder.initAlgTimePriority(ctx);
    }

    @Override
    protected void initLanguageData() {
        super.initLanguageData();
        timeData = languageDataBuilder.initLanguageTime(lang,ctx);
    }


    /**
     * Returns a two-element list. Index 0 holds the RichWords, one per word, with recognized set
     * on matched words. Index 1 holds the chosen entry, or null when no word matched.
     */
    @SuppressWarnings("unchecked")
    public ArrayList chooseTime(String string) {

        // se il riconoscimento avviene con successo rimane targata a false
        warningRaised = false;

        ArrayList<String> stringWords = VoiceUtility.wordsWithoutRepetition(string);
        ArrayList filterResults = multiClusteredTimeWith(stringWords);
        ArrayList richWords = (ArrayList)filterResults.get(0);
        ArrayList consideredOptions = (ArrayList)filterResults.get(1);
        // Priorities must be set before filterOptions, because its gap check reads entry.priority.
        for (MultiClusterableEntry entry:(ArrayList<MultiClusterableEntry>)consideredOptions) {
            entry.priority = getPrioriy(entry,algTimePrioritiesData);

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
    private ArrayList multiClusteredTimeWith(ArrayList<String> words) {
        // ottengo la lista con i richWords per ogni parola; notare il caso di due parole uguali originali!!!
        ArrayList<RichWords> richWords = getRichWords(words);

        // cerco le scelte
        ArrayList<MultiClusterableEntry> selectedOptions = new ArrayList<>();
        // Each word adds at most one entry. A word whose key has no algorithm entry stays
        // unrecognized.
        for (RichWords richWord  : richWords) {

            String processedWord = richWord.word;

            // cerco gli elementi con matching
            MultiClusterableEntry element = getEntryWithWord(processedWord, timeData, algTimeData);
            if (element != null) {
                selectedOptions.add(element);
                richWord.recognized = true;
            }
        }

        // elimino le ripetizioni per mantenere le scelte in cluster nettamente distinti
        ArrayList<MultiClusterableEntry> consideredOptions = new ArrayList<>();
        // Only the first entry of each cluster is kept, in word order, with clusters compared
        // ignoring case. For example, matches in clusters X, x and Y leave two options: the X one
        // and the Y one.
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

}
