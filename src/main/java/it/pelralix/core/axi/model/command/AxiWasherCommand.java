/*
 * Base class for the Axi washer commands: its three constructors forward to Command. addFirstParam
 * renders the leading name=value pair of a body string with no separator before it, so a value of
 * 2 gives the parameter's name followed by =2.
 */
package it.pelralix.core.axi.model.command;

import android.content.Context;

import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;

public class AxiWasherCommand extends Command {

    public AxiWasherCommand(Context context, Washer washer) {
        super(context,washer);
    }
    public AxiWasherCommand(Command command)
    {
        super(command);
    }

    public AxiWasherCommand(Program program, android.content.Context context) {
        super(program,context);
    }



    protected String addFirstParam(Param param, Object value) {
        return param.getParamName() + "=" + value;
    }
}
