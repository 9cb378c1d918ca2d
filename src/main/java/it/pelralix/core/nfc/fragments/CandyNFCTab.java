package it.pelralix.core.nfc.fragments;

import android.support.v4.app.Fragment;

/**
 * Fragment base da quale ereditano i tab della sezione NFC (programmi, statistiche e care)
 */

public class CandyNFCTab extends Fragment{

    /**
     * Tab indices. Programs and functions share index 1.
     */
    public final static int NFC_TAB_STATS = 0;
    public final static int NFC_TAB_FUNCTIONS = 1;
    public final static int NFC_TAB_CARE = 2;

    public final static int NFC_TAB_PROGRAMS = NFC_TAB_FUNCTIONS;

}
