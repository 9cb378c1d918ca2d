/*
 * Base class for these washer commands. Its three constructors pass straight through to Command.
 * It adds addFirstParam, which formats the leading name=value pair that subclasses then extend.
 */
package it.pelralix.core.hnautilus.model.command;

import android.content.Context;

import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.Command;

public class NautilusWasherCommand extends Command {

    public NautilusWasherCommand(Context context, DishWasher washer) {
        super(context, washer);

    }

    public NautilusWasherCommand(Command command) {
        super(command);
    }

    public NautilusWasherCommand(Program program, Context context){
        super(program, context);
    }

    protected String addFirstParam(Param param, Object value) {
        // Emits just name=value with nothing before it, so it must open the string. For example,
        // HL with 2 gives the HL parameter name followed by =2.
        return param.getParamName()+"="+value;
    }
}
