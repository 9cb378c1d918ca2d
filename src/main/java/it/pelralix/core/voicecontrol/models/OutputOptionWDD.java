/*
 * Option row of four cells from index: cycle, drying, drying type and position. temp, soil and
 * centrifuga stay null. The download test follows the same "1D"/"2D" rule as OutputOption.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputOptionWDD extends OutputOption{



    public String asciugatura;

    public String dryingType;

    public OutputOptionWDD(String[] line, int index, int count) {
        ciclo = line[index];
        asciugatura = line[index + 1];
        dryingType = line[index + 2];
        pos = line[index + 3];
    }

    public OutputOptionWDD(){}

    public boolean isDownload() {
        if (ciclo != null) {
            return !(ciclo.contains("1D") || ciclo.contains("2D"));
        }
        return true;
    }
}
