/*
 * Checks whether a value given through the chatbot is one of the steps a washer program allows.
 * validate picks the check by Param, and each check compares the value's decimal string with the
 * program's step strings, ignoring case. For example, 40 matches a step "40" but not "040" or
 * "40°C". Any other Param yields false.
 */
package it.pelralix.core.nautilus.model.chatbot;

import it.pelralix.core.models.programs.CandyWasherProgram;

public class ChatbotValidator {
    
    /**
     * A null param throws NullPointerException from the switch; a null value becomes the string
     * "null".
     */
    public static boolean validate(CandyWasherProgram program, Param param, Integer value) {
        switch (param) {
            case TEMPERATURE:
                return validateTemperature(program, value);
            case SPIN_SPEED:
                return validateSpinSpeed(program, value);
            default:
                return false;
        }
    }

    /**
     * Rounds half up to the nearest ten: 37 gives 0.5 + 3.7 = 4.2, which truncates to 4 and
     * returns 40; 34 gives 3.9, which truncates to 3 and returns 30.
     */
    private static Integer roundTemperature(Integer value) {
        return (int) (0.5 + (value.doubleValue() / 10)) * 10;
    }

    private static boolean validateTemperature(CandyWasherProgram program, Integer value) {
        // Scans every step in order and returns at the first exact string match, so a program with
        // no steps rejects every value.
        String[] temperatureSteps = program.temperatureSteps();
        for (int i = 0; i < temperatureSteps.length; ++i) {
            if (temperatureSteps[i].equalsIgnoreCase(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    private static boolean validateSpinSpeed(CandyWasherProgram program, Integer value) {
        // Same exact-match scan as for temperature, over the program's spin steps.
        String[] spinSteps = program.spinSteps();
        for (int i = 0; i < spinSteps.length; ++i) {
            if (spinSteps[i].equalsIgnoreCase(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }
    

    public  enum Param {
        TEMPERATURE,
        SPIN_SPEED;
        
    }
}
