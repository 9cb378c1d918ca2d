/*
 * Builds vacuum-cleaner commands whose only payload is an optional clock sync. A command made by
 * sync() sends the current time, the default command sends an empty string, and incoming
 * parameters are ignored.
 */
package it.pelralix.core.models.commands;

import it.pelralix.core.classes.utilities.DateTimeUtility;

import java.util.Date;
import java.util.HashMap;

public class CandyVacuumCleanerCommand extends CandyCommand
{
    public enum CommandType
    {
        SYNC_COMMAND,
        DEFAULT
    }

    /**
     * Starts as DEFAULT, so a command from the public constructor sends nothing.
     */
    private CommandType type = CommandType.DEFAULT;

    public CandyVacuumCleanerCommand()
    {
    }

    @Override
    public void updateWithParameters(HashMap<String, String> parameters)
    {

    }

    @Override
    public String getParameterString()
    {
        String str = "";
        if (type != null) {
            switch (type) {
                case SYNC_COMMAND:
                    // The current time goes through toGMTDate and is formatted to minute precision
                    // as year/month/day_hour:minute.
                    Date dt = DateTimeUtility.toGMTDate(new Date());
                    str = "TimeSync=" + DateTimeUtility.getDateStringWithFormat(dt, "yyyy/MM/dd_HH:mm");
                    break;
                case DEFAULT:
                default:
                    break;

            }
        }
        return str;
    }

    public static CandyVacuumCleanerCommand sync()
    {
        CandyVacuumCleanerCommand cmd = new CandyVacuumCleanerCommand();
        cmd.type = CommandType.SYNC_COMMAND;
        return cmd;
    }

}
