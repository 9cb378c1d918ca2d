/*
 * Splits a spoken sentence into words on single spaces, either deduplicated or as they are, and
 * wraps words in RichWords markers.
 */
package it.pelralix.core.voicecontrol.classes;

import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;

public class VoiceUtility {

    /**
     * Removes commas, then keeps the first occurrence of each word in order, comparing
     * case-sensitively: "red, red shirt" gives ["red", "shirt"].
     */
    public static ArrayList<String> wordsWithoutRepetition(String sentence) {
        String query = sentence.replace(",", "");
        String [] plitWords = query.split(" ");
        ArrayList<String> words = new ArrayList();
        for (String word: plitWords) {
            if (words.contains(word)) continue;
            words.add(word);
        }
        return words;
    }

    /**
     * Keeps commas and repeated words.
     */
    public static ArrayList<String> wordsArray(String sentence) {
        String [] plitWords = sentence.split(" ");
        ArrayList<String> words = new ArrayList();
        for (String word: plitWords) {
            words.add(word);
        }
        return words;
    }

    /**
     * Each wrapper starts out unrecognized.
     */
    public static ArrayList<RichWords> getRichWords (ArrayList<String> allWords) {
        ArrayList<RichWords> richWords = new ArrayList<>();
        for (String word: allWords) {
            richWords.add(RichWords.with(word));
        }
        return richWords;
    }

}
