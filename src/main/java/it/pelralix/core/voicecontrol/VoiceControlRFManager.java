/*
 * Splits text into distinct words, wraps each as RichWords and marks every one recognized without
 * looking it up in any dictionary.
 */
package it.pelralix.core.voicecontrol;

import it.pelralix.core.voicecontrol.classes.VoiceUtility;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;

public class VoiceControlRFManager {

    public static ArrayList<RichWords> analyze(String currentText) {
        ArrayList<String> nr = VoiceUtility.wordsWithoutRepetition(currentText);
        ArrayList<RichWords> richWords = VoiceUtility.getRichWords(nr);

        for(RichWords r: richWords) {
            r.recognized = true;
        }
        return richWords;
    }
}
