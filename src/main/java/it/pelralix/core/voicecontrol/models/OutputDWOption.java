/*
 * Holds an option row where only the cycle cell, at position index, is read. The other inherited
 * fields stay null and print as "null".
 */
package it.pelralix.core.voicecontrol.models;

public class OutputDWOption extends  OutputOption{

    public OutputDWOption(String[] line, int index, int count) {
        ciclo = line[index];
    }

    public OutputDWOption(){}

    public String toString() {
        String s = "ciclo=" + ciclo;
        s += "\n" + "temp="  + temp;
        s += "\n" + "soil="  + soil;
        s += "\n" + "centrifuga="  + centrifuga;
        s += "\n" + "pos="  + pos;
        return s;
    }


    /**
     * Tests case-sensitively for "DOWNLOAD"; a null cycle is not treated as a download.
     */
    public boolean isDownload() {
        if (ciclo != null) {
            return ciclo.contains("DOWNLOAD");
        }
        return false;
    }
}
