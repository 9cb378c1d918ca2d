/*
 * Extends the option row with a value cell after each of temp, soil and centrifuga. That makes
 * eight cells from index, ending with pos at index + 7.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputOptionDW extends OutputOption {

    public String tempVal;
    public String soilVal;
    public String centrifugaVal;


    public OutputOptionDW(String[] line, int index, int count) {
        ciclo = line[index];
        temp = line[index + 1];
        tempVal = line[index + 2];
        soil = line[index + 3];
        soilVal = line[index + 4];
        centrifuga = line[index + 5];
        centrifugaVal = line[index + 6];
        pos = line[index + 7];
    }

}
