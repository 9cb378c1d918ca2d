/*
 * Builds the hood query from light, fan, timer, filter flags, status and warning, and reads those
 * fields back. After every read, start is recomputed from status, fan and light rather than taken
 * from the query.
 */
package it.pelralix.core.models.commands;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;

public class CandyHoodCommand extends CandyCommand   {

    /**
     * Values that the light field can hold. LIGHT_DISSUADE also counts as a start in isStart.
     */
    public static final int LIGHT_OFF                       = 0;
    public static final int LIGHT_ON                        = 1;
    public static final int LIGHT_DISSUADE                  = 2;

    public int light;
    public String fan;
    public boolean timer;
    public boolean greaseFilter;
    public boolean carbonFilter;

    public String status;
    public String warning;

    public CandyHoodCommand() {}

    public CandyHoodCommand(CandyWasherProgram program)
    {
        super(program);
    }

    public String getParameterString()
    {
        // A null status is sent as "N", and a null warning becomes the text "null" through the
        // string concatenation. Example: light 1, fan "2", timer on gives
        // Status=N&Light=1&Fan=2&Timer=1&GreaseFilter=0&CarbonFilter=0&Warning=null.
        String result = CandyStringUtility.iosString("Status=%@&Light=%@&Fan=%@&Timer=%@&GreaseFilter=%@&CarbonFilter=%@&Warning=%@",
                this.status != null ? this.status : "N",
                "" + this.light,
                this.fan,
                this.timer ? "1" : "0",
                this.greaseFilter ? "1" : "0",
                this.carbonFilter ? "1" : "0",
                "" + this.warning);

        return result;
    }

    public void updateWithParameters(HashMap<String, String> params)
    {
        if (params.get("Light") != null)
            this.light = CandyStringUtility.intValue(params.get("Light"));
        if (params.get("CarbonFilter") != null)
            this.carbonFilter = CandyStringUtility.booleanValue(params.get("CarbonFilter"));
        if (params.get("GreaseFilter") != null)
            this.greaseFilter = CandyStringUtility.booleanValue(params.get("GreaseFilter"));
        if (params.get("Status") != null)
            this.status = params.get("Status");
        if (params.get("Fan") != null)
            this.fan = params.get("Fan");
        if (params.get("Timer") != null)
            this.timer = CandyStringUtility.booleanValue(params.get("Timer"));
        if (params.get("Warning") != null)
            this.warning = params.get("Warning");

        // start is derived here, so it follows the fields that were just parsed.
        this.start = this.isStart();
    }

    /**
     * Check command parameters if it's a start mode
     * @return true is device starts
     */
    private boolean isStart()
    {
        boolean result;

        // Example: status "N" with fan "0" and light 1 falls through to false. With fan "1" it
        // gives true.
        if (this.status != null && this.status.equals("N") && this.fan != null && !this.fan.equals("0"))
            result = true;
        else if (this.status != null && this.status.equals("A"))
            result = true;
        else if (this.status != null && this.status.equals("S"))
            result = true;
        else if (this.light == LIGHT_DISSUADE)
            result = true;
        else
            result = false;

        return result;
    }
}
