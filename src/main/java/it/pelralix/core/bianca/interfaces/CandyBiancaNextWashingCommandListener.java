/*
 * Callback contract through which implementers receive an updated CandyWasherBiancaCommand.
 */
package it.pelralix.core.bianca.interfaces;

import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;

public interface CandyBiancaNextWashingCommandListener {

    public void onCommandUpdated(CandyWasherBiancaCommand command);
}
