package it.pelralix.core.nfc.classes;

public class VoiceControlErrorCodes {

    /**
     * DONT_DRY sits apart at 11, outside the 0–2 range of the general codes.
     */
    public static final int NO_ERROR = 0;           //nessun errore
    public static final int NOT_SUGGESTED = 1; // non lo consigliamo
    public static final int NOT_POSSIBLE = 2;       //non possibile

    public static final int DONT_DRY = 11;          //non dare la modalità asciugatura
}
