/*
 * Pairs a selector, a resource id, a title and a description with a predefined program. The two
 * constructors differ only in which program subtype they accept, and both store it in the same
 * CandyProgram field.
 */
package it.pelralix.core.nfc.models;

import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherFATProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

/**
 * 
 * Classe utilizzata per impostare uno dei programmi predefiniti sulla lavatrice.
 *
 */
public class NFCAvailablePrograms {
    public int selector;
    public int resource;
    public String title;
    public String descr;

    /**
     * Typed as the common supertype, so code reading it must cast to reach subtype members.
     */
    public CandyProgram washerProgram;

    public NFCAvailablePrograms(int selector, int resource, String title, String descr, CandyWasherProgram washerProgram) {
        super();
        this.selector = selector;
        this.resource = resource;
        this.title	= title;
        this.descr	= descr;

        this.washerProgram = washerProgram;
    }

    public NFCAvailablePrograms(int selector, int resource, String title, String descr, CandyWasherFATProgram washerProgram) {
        super();
        this.selector = selector;
        this.resource = resource;
        this.title	= title;
        this.descr	= descr;

        this.washerProgram = washerProgram;
    }
}
