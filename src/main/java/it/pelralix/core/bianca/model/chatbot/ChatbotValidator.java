package it.pelralix.core.bianca.model.chatbot;

import it.pelralix.core.models.programs.CandyWasherProgram;

/**
 * Validator utilizzato per il controllo dei parametri di un programma in modo da verificare se i dati
 * sono formalmente corretti. La verifica non avviene su degli intervalli ma in confronto con il contenuto
 * delle liste fornite dal programma.
 */
public class ChatbotValidator {

    public enum Param {
        TEMPERATURE, SPIN_SPEED
    }

    /**
     * True only if the value's decimal text equals one of the program's steps. There is no
     * rounding or range check, so 39 fails when only "40" is listed.
     */
    public static boolean validate(CandyWasherProgram program, Param param, Integer value) {
        switch (param) {
            case TEMPERATURE:
                return validateTemperature(program, value);
            case SPIN_SPEED:
                return validateSpinSpeed(program, value);
        }
        return false;
    }


    private static Integer roundTemperature(Integer temperature) {
        return ((int) (temperature.intValue() / 10.0 + 0.5)) * 10;
    }

    private static boolean validateTemperature(CandyWasherProgram program, Integer temperature) {
        String[] temperatures = program.temperatureSteps();
        for (int i = 0; i < temperatures.length; i++) {
            // Matching is on text, so a step matches only when written as the plain number, like
            // "40".
            if (temperatures[i].equalsIgnoreCase(String.valueOf(temperature))) {
                return true;
            }
        }
        return false;
    }

    private static boolean validateSpinSpeed(CandyWasherProgram program, Integer spinSpeed) {
        String[] spinSpeeds = program.spinSteps();
        for (int i = 0; i < spinSpeeds.length; i++) {
            if (spinSpeeds[i].equalsIgnoreCase(String.valueOf(spinSpeed))) {
                return true;
            }
        }
        return false;
    }
}
