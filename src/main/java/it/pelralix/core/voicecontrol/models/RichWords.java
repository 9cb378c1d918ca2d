/*
 * Pairs a spoken word with a flag, starting false, that marks whether the word was recognized.
 */
package it.pelralix.core.voicecontrol.models;

public class RichWords {

    public String word;
    public boolean recognized = false;

    public RichWords(String word) {
        this.word = word;
    }

    public static RichWords with(String val) {
        RichWords richWords = new RichWords(val);
        return richWords;
    }
}
