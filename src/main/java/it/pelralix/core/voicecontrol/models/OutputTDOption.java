/*
 * Option row of three cells from index: cycle, drying and position.
 */
package it.pelralix.core.voicecontrol.models;

public class OutputTDOption extends  OutputOption{



    public String asciugatura;

    public String dryingType;

    public OutputTDOption(String[] line, int index, int count) {
        ciclo = line[index];
        asciugatura = line[index + 1];
        pos = line[index + 2];
    }


    public OutputTDOption(){}

    /**
     * Unlike OutputDWOption, a null cycle counts as a download here; otherwise the cycle must
     * contain "DOWNLOAD".
     */
    public boolean isDownload() {
        if (ciclo != null) {
            return ciclo.contains("DOWNLOAD");
        }
        return true;
    }
}
