/*
 * Start command whose request building all comes from Command's program constructor and output
 * methods.
 */
package it.pelralix.core.nautilus.model.command;

import android.content.Context;

import it.pelralix.core.nautilus.model.Program;

public class StartCommand extends Command {

	public StartCommand(Program pProgram, Context pContext) {
		super(pProgram, pContext);
	}
}
