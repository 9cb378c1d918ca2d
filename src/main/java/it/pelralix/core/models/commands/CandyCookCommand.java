/*
 * Cook command that reuses the base program constructor, sends an empty query and ignores parsed
 * parameters.
 */
package it.pelralix.core.models.commands;

import it.pelralix.core.models.programs.CandyCookProgram;

import java.util.HashMap;

public class CandyCookCommand extends CandyCommand   {

    public CandyCookCommand() {}

    public CandyCookCommand(CandyCookProgram program)
    {
        super(program);
    }

    /**
     * 5 * 60 = 300.
     */
    public int defaultDuration()
    {
        return 5 * 60;
    }

    public String getParameterString()
    {
        String result = "";
        return result;
    }

    public void updateWithParameters(HashMap<String, String> params)
    {
        return;
    }

}
