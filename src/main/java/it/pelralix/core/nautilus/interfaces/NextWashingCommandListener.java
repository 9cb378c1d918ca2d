/*
 * Callback notified with the updated Command.
 */
package it.pelralix.core.nautilus.interfaces;

import it.pelralix.core.nautilus.model.command.Command;

public interface NextWashingCommandListener {
    public void onCommandUpdated(Command command);
}
