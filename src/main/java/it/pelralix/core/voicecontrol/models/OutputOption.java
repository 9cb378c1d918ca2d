/*
 * Holds the result of a matched rule: five consecutive cells starting at index give the cycle,
 * temperature, soil, spin and position.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputOption {

    public String ciclo;
    public String temp;
    public String soil;
    public String centrifuga;
    public String pos;


    /**
     * line needs at least index + 5 cells.
     */
    public OutputOption(String[] line, int index, int count) {
        ciclo = line[index];
        temp = line[index + 1];
        soil = line[index + 2];
        centrifuga = line[index + 3];
        pos = line[index + 4];
    }

    public OutputOption(){}

    public String toString() {
        String s = "ciclo=" + ciclo;
        s += "\n" + "temp="  + temp;
        s += "\n" + "soil="  + soil;
        s += "\n" + "centrifuga="  + centrifuga;
        s += "\n" + "pos="  + pos;
        return s;
    }


    /**
     * A cycle containing "1D" or "2D" is not a download, so "C_2D" gives false and "C7" gives
     * true. A null cycle counts as a download.
     */
    public boolean isDownload() {
        if (ciclo != null) {
            return !(ciclo.contains("1D") || ciclo.contains("2D"));
        }
        return true;
    }
}
