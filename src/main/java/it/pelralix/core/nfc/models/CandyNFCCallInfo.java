/*
 * Serializable holder of four public strings and an int icon value, with no behaviour of its own.
 */
package it.pelralix.core.nfc.models;

import java.io.Serializable;

public class CandyNFCCallInfo implements Serializable{
    public String progName;
    public String unlocalized;
    public String operation;
    public String message;
    public int icon;
}
