/*
 * Option row of ten cells from index: the cycle, then temp, soil and centrifuga each followed by
 * its value cell, then drying, drying type and position at index + 9. isDownload is inherited, so
 * "1D"/"2D" cycles are not downloads.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputOptionWDWD extends  OutputOption{

    public String tempVal;
    public String soilVal;
    public String centrifugaVal;


    public String asciugatura;
    public String dryingType;


    public OutputOptionWDWD(String[] line, int index, int count) {
        ciclo = line[index];
        temp = line[index + 1];
        tempVal = line[index + 2];
        soil = line[index + 3];
        soilVal = line[index + 4];
        centrifuga = line[index + 5];
        centrifugaVal = line[index + 6];
        asciugatura =  line[index + 7];
        dryingType = line[index + 8];
        pos = line[index + 9];
    }

}
