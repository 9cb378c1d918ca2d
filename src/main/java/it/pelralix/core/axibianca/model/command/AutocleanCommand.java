/*
 * Command for the maintenance program. The context-and-washer constructor takes its name from a
 * string resource and marks it as not a washing cycle. The program-based constructor hands
 * everything to Command.
 */
package it.pelralix.core.axibianca.model.command;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;

/**
 * Class encapsulating autoclean program command.
 */
public class AutocleanCommand extends Command {

    public static final int PROGRAM_DURATION_SECS = 479;

    public static final int DEMO_PROGRAM_DURATION_SECS = 15;

    public AutocleanCommand(Context context, Washer mWasher) {
        super(context, mWasher);
        mProgramName = context.getString(R.string.WA_PROG_MAINTENANCE);
        isWashingCycle = false;
    }

    /**
     * Builds the command from an existing Program and leaves the name and washing-cycle flag to
     * the parent constructor.
     */
    public AutocleanCommand(Program program, Context context) {
        super(program, context);
    }
}
