/*
 * Stats item offering several alternative values, each with its own unit and label, with a
 * selected flag marking which one is shown. updateCurrentValue moves the selection, and
 * getCurrentValue and getCurrentValuePosition read it back. updateValues refreshes the numbers
 * without touching the selection.
 */
package it.pelralix.core.vacuumcleaner.models;

import it.pelralix.core.classes.utilities.MathUtility;

import java.util.List;

public class VacuumStatsMeasurementModel extends VacuumStatsAbstractModel{

    public String title;
    public List<VacuumStatsMeasurementValue> values;

    public VacuumStatsMeasurementModel(String title, List<VacuumStatsMeasurementValue> values) {
        this.title = title;
        this.values = values;
    }

    /**
     * Formats the first selected entry as its number followed by its unit, and returns an empty
     * string when nothing is selected.
     */
    public String getCurrentValue() {
        String val = "";

        for (VacuumStatsMeasurementValue v : values) {
           if(v.selected){
               val = MathUtility.getFloatString(v.value) + v.unityOfMeasurement;
               break;
           }
        }
        return val;
    }

    /**
     * Selects only the given index; an index outside the list clears every selection.
     */
    public void updateCurrentValue(int position) {
        for(int i = 0; i < values.size();i++){
            values.get(i).selected = i == position;
        }
    }

    /**
     * Writes the new values in order from index 0, and any later entries keep their old values.
     * Passing more values than the list holds makes values.get throw.
     */
    public void updateValues(float... newValues){
        int i = 0;
        for (float newValue : newValues) {
            VacuumStatsMeasurementValue v = values.get(i);
            if(v != null){
                v.value = newValue;
            }
            i++;
        }
    }

    /**
     * Returns the last selected index, or 0 when none is selected, so it matches the case where
     * index 0 is selected.
     */
    public int getCurrentValuePosition() {
        int pos = 0;

        for(int i = 0; i < values.size();i++){
            if(values.get(i).selected)
                pos = i;
        }

        return pos;
    }

    @Override
    public int getType() {
        return STATS_SINGLE_WITH_MEASUREMENT;
    }

    public static class VacuumStatsMeasurementValue{
        public float value;
        public String unityOfMeasurement;
        public String label;
        public boolean selected;

        public VacuumStatsMeasurementValue(float value, String unityOfMeasurement, String label,boolean selected) {
            this.unityOfMeasurement = unityOfMeasurement;
            this.label = label;
            this.value = value;
            this.selected = selected;
        }
    }
}
