/*
 * Works out an eco index for the washer held by the shared data manager. getEcoIndex computes it
 * from the current cycle command while the washer status is 2, 3 or 5, and otherwise returns the
 * value saved in Preferences. getOthersEcoIndex instead returns a program's default energy, taken
 * from the cycle command's program for statuses 0, 2, 3 and 5, or else from the program at the
 * position saved in Preferences.
 */
package it.pelralix.core.axibianca.helper;

import android.content.Context;

import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.programs.CandyWasherProgram;

public class EcoIndexHelper {

    public static int getEcoIndex(Context context) {
        Washer washer = CandyDataManager.getInstance(context).getAxiBiancaWasher();

        if (washer.getStatus() == 2 || washer.getStatus() == 5 || washer.getStatus() == 3) {
            return calculateRunningEcoIndex(washer.getWashingCycleCommand());
        } else {
            return Preferences.getInstance(context).getEcoIndex();
        }
    }

    public static int getOthersEcoIndex(Context context) {
        Washer washer = CandyDataManager.getInstance(context).getAxiBiancaWasher();
        int energy;

        if (washer.getStatus() == 0 || washer.getStatus() == 2 || washer.getStatus() == 5
                || washer.getStatus() == 3) {
            energy = washer.getWashingCycleCommand().getProgram().energy_default;
        } else {
            int ecoIndexProgram = Preferences.getInstance(context).getEcoIndexProgram();
            CandyWasherProgram p = washer.getProgramWithPosition(ecoIndexProgram);
            if (p != null) {
                energy = p.energy_default;
            } else  {
                // No program at the saved position gives an energy of 0.
                energy = 0;
            }
        }

        return energy;

    }

    private static int calculateRunningEcoIndex(Command command) {

        float maxEnergy = (float)command.getProgram().energy_max;
        float minEnergy = (float)command.getProgram().energy_min;

        float maxDuration = 500;
        float toSceal = 1.6f;

        // Starts from 500 minus 1.6 times the default duration, then adds 5 per degree below the
        // program's maximum; e.g. duration 100, max 60, set 40 gives 340 + 100 = 440.
        float index = (maxDuration - (command.getProgram().defaultDuration * toSceal));

        float tempFactor = ((float)command.getProgram().maximumTemperature - command.temperature) * 5;

        index += tempFactor;

        // Dividing by 100, rounding and multiplying back rounds to the nearest hundred: 440
        // becomes 4.4, then 4, then 400.
        index /= 100;

        index = Math.round(index);

        index *= 100;

        // The rounded value is then clamped to the program's energy range, so 400 with a maximum
        // of 350 returns 350.
        if (index > maxEnergy) {
            index = maxEnergy;
        } else if (index < minEnergy) {
            index = minEnergy;
        }

        return (int)index;

    }
}
