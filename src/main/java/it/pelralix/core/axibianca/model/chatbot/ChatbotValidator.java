package it.pelralix.core.axibianca.model.chatbot;

import it.pelralix.core.models.programs.CandyWasherProgram;

/**
 * class validates user input values from chatbot.
 */
public class ChatbotValidator {

    public enum Param {
        TEMPERATURE,
        SPIN_SPEED
    }

    /**
     * Validates user choice for temperature and spin speed.
     *
     * @param selectedProgramName selected program
     * @param parameter           {@link it.pelralix.core.axibianca.model.chatbot.ChatbotValidator.Param}
     * @param value               user choice value
     * @return true if given param is valid for selected program
     */
    public static boolean validate(CandyWasherProgram selectedProgramName, Param parameter, Integer value) {

        // Stays false for any Param without a case below; a null parameter throws in the switch.
        boolean isValid = false;

        switch (parameter) {
            case TEMPERATURE:
                isValid = validateTemperature(selectedProgramName, value);
                break;
            case SPIN_SPEED:
                isValid = validateSpinSpeed(selectedProgramName, value);
                break;
        }
        return isValid;
    }

    private static Integer roundTemperature(Integer value) {
        int round = (int) ((value / 10.) + 0.5);
        round *= 10;
        return round;
    }

    private static boolean validateTemperature(CandyWasherProgram selectedProgram, Integer value) {

        // A match needs the step's text to equal the value's decimal form, so 40 matches "40" but
        // not "040" or "40°".
        String[] tStops = selectedProgram.temperatureSteps();


        for (int i = 0; i < tStops.length; i++) {
            String temp = tStops[i];
            // A null value becomes "null" here and fails unless a step reads "null".
            if (temp.equalsIgnoreCase(String.valueOf(value)))
                return true;
        }
        return false;
    }

    private static boolean validateSpinSpeed(CandyWasherProgram selectedProgram, Integer value) {

        // Same exact-text rule as temperature, so 1200 matches only "1200".
        String[] sStops = selectedProgram.spinSteps();


        for (int i = 0; i < sStops.length; i++) {
            String spin = sStops[i];
            if (spin.equalsIgnoreCase(String.valueOf(value)))
                return true;
        }
        return false;
    }
}
