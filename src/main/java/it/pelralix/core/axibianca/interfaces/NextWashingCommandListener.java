/*
 * A single callback that receives an updated washing command.
 */
package it.pelralix.core.axibianca.interfaces;

import it.pelralix.core.axibianca.model.command.Command;

public interface NextWashingCommandListener {
    void onCommandUpdated(Command command);
}
