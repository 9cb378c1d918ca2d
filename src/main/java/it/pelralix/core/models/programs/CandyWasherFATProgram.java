/*
 * Washer program model for the "washer_fat" type. It fills its timing and cluster fields, and two
 * inherited fields, from named command parameters.
 */
package it.pelralix.core.models.programs;

import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;

public class CandyWasherFATProgram extends CandyWasherProgram {

    public int cluster;
    public int timeOfSpin;
    public int timeOfSoak;
    public int time;
    public int timeOfWash;
    public int timeOfRinse;


    /**
     * super.applyParameters is not called, so among the inherited fields only selector_position
     * and avg_len are filled. The checks are separate ifs, but since the names differ at most one
     * matches each parameter. A repeated name keeps the last value.
     */
    public void applyParameters(ArrayList<CandyParameter> parameters){

        for (CandyParameter param: parameters){

            if (param.name.equals("selector_position")){
                this.selectorPosition = fallbackInt(param.validation);
            }
            if (param.name.equals("avg_len")){
                // avg_len fills the inherited medium default duration rather than a field of this
                // class.
                this.defaultDurationMed = fallbackInt(param.validation);
            }
            if (param.name.equals("cluster")){
                this.cluster = fallbackInt(param.validation);
            }
            if (param.name.equals("time")){
                this.time = fallbackInt(param.validation);
            }
            if (param.name.equals("time_of_spin")){
                this.timeOfSpin = fallbackInt(param.validation);
            }
            if (param.name.equals("time_of_rinse")){
                this.timeOfRinse = fallbackInt(param.validation);
            }
            if (param.name.equals("time_of_soak")){
                this.timeOfSoak = fallbackInt(param.validation);
            }
            if (param.name.equals("time_of_wash")){
                this.timeOfWash = fallbackInt(param.validation);
            }


        }


    }
}
