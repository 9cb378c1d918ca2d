/*
 * Oven command that builds a start, stop or reset query and parses an oven query back into its
 * fields. Temperatures are kept in degrees but sent in tenths, so parsing divides TempSet by ten
 * unless it is a step value containing "L". Parsing treats Selettore=S0 as a reset and StartStop
 * other than 1 as a stop, and returns early in both cases.
 */
package it.pelralix.core.models.commands;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.Calendar;
import java.util.HashMap;

public class CandyOvenCommand extends CandyCommand
{
    public String temperature;
    /**
     * When set and non-empty, this replaces temperature in the query.
     */
    public String temperatureStep;

    /**
     * 0 means defaultDuration is sent instead.
     */
    public int duration = 0;
    public boolean willSchedule;
    public boolean isPreheat;


    public int startHour;
    public int startMinutes;

    public String recipeId;
    public int recipeStep;

    public int progNumber;

    /**
     * Set once temperature has been scaled to tenths, so that scaling is not repeated.
     */
    private boolean temperatureInTenths;

    public CandyOvenCommand() { }

    public CandyOvenCommand(CandyOvenProgram program)
    {
        super(program);

        this.temperature = program.defaultTemperature;
        this.progNumber = program.programNumber;
    }

///#### commands

    public static CandyOvenCommand stop()
    {
        CandyOvenCommand command = new CandyOvenCommand();
        // A stop sends only StartStop=0, so this temperature is not part of the query.
        command.temperature = "0";
        command.stop = true;
        return command;
    }

    public static CandyOvenCommand reset()
    {
        CandyOvenCommand command = new CandyOvenCommand();
        command.temperature = "20";
        command.reset = true;

        return command;
    }


    /**
     * Example: 3725 gives h=1, m=2, s=5 and "1:02:05". 125 gives "2:05", with the minutes unpadded
     * when under an hour.
     */
    public String getFormattedDelay(int durationInSeconds)
    {
        int h = durationInSeconds / (60 * 60);
        int m = (durationInSeconds - (h * 60 * 60)) / 60;
        int s = durationInSeconds % 60;


        if (h > 0)
            return "" + h + ":" + (m  > 9 ? "" : "0") + m + ":" + (s > 9 ? "" : "0") + s;
        else
            return "" + m + ":" + (s > 9 ? "" : "0") + s;
    }


///#### writeParameters

    public String getParameterString()
    {
        String result = "";

        // reset is checked before stop, so a command with both flags sends the reset query.
        if (this.reset)
            result = this.resetAsGETString();
        else if (this.stop)
            result = this.stopAsGETString();
        else
        {

            // temperature keeps the sent TempSet, which CandyOven.updateWithCommand reads; it is
            // multiplied by ten only once, so a second call sends the same value.
            if (!temperatureInTenths)
                this.temperature = ""+ (CandyStringUtility.intValue(this.temperature)*10);
            temperatureInTenths = true;

            // The step overwrites the temperature field itself, so it is also what later calls
            // send.
            if (temperatureStep != null && !temperatureStep.equals(""))
                temperature = temperatureStep;

            // A duration of 0 is sent as 5 * 60 * 60 = 18000.
            int timeProgr = (this.duration == 0) ? this.defaultDuration() : this.duration ;

            // Example: selector 3, program 12, temperature 1800 and duration 0 give
            // "Selettore=S3&Program=P12&TempSet=1800&TimeProgr=18000".
            result = CandyStringUtility.iosString("Selettore=S%i&Program=P%i&TempSet=%i&TimeProgr=%i",
                    "" + this.selectorPosition,
                    ""+progNumber,
                    ""+ this.temperature,
                    ""+timeProgr);

            // check if timer are set and include time at current time
            if (this.delay != 0)
            {
                // A delayed start also carries the device's current hour and minute.
                result += setTimeParams() + "&DelayStart=" + this.delay;
            }

            // check recipes per version
              if (this.recipeId != null && !this.recipeId.equalsIgnoreCase("0"))
                 result += "&RecipeId=" +  this.recipeId;
            else
                  result += "&RecipeId=NULL";
            result += "&RecipeStep=" + this.recipeStep;
           result += CandyStringUtility.iosString("&StartStop=%i", this.start ? "1" : "0");

        }
        return result;

    }


    private String setTimeParams()
    {

        Calendar c = Calendar.getInstance();
        String param = "";

            // Calendar.getInstance uses the device's default time zone. Seconds are always sent as
            // 0.
            param += "&ora=" + c.get(Calendar.HOUR_OF_DAY) + "&min=" + c.get(Calendar.MINUTE);

        param += "&sec=0";

        return param;
    }


///#### update

    public void updateWithParameters(HashMap<String, String> params)
    {
        // Stop Reset
        if (params.get("Selettore") != null && params.get("Selettore").replace("S", "").equals("0"))
        {
            this.reset = true;
            return;
        }


        // Set Start/Stop  Appliance is ON
        if (params.get("StartStop") != null)  this.start = CandyStringUtility.intValue( params.get("StartStop"))==1;

        if (!start)
        {
            this.stop = true;
            return;
        }

        // Set Temp
        if (params.get("TempSet") != null)
        {
            String  __temp = params.get("TempSet");

            // A value containing "L" is kept as a raw step. Any other value is divided by ten with
            // integer division, so "1805" becomes "180".
            if (__temp.indexOf("L") != -1)
                temperatureStep = __temp;
            else
                temperature =  "" + CandyStringUtility.intValue(__temp)/10;
        }

       // Set Prog Number
        if (params.get("Program") != null)
            progNumber = CandyStringUtility.intValue(params.get("Program").replace("P", ""));

        // Set Selector position
        if (params.get("Selettore") != null )
            selectorPosition = CandyStringUtility.intValue(params.get("Selettore").replace("S", ""));

        // Set Duration
        if (params.get("TimeProgr") != null)
            duration =CandyStringUtility.intValue(params.get("TimeProgr"));

       // Set Delay
        if (params.get("DelayStart") != null)
            delay = CandyStringUtility.intValue( params.get("DelayStart"));

        // Set RecipeId
        if (params.get("RecipeId") != null)
        {
            String __tmp = params.get("RecipeId");
            if (__tmp.equals("NULL"))
                recipeId = "0";
            else
                recipeId = __tmp;
        }

        // Set step of recipe
        if (params.get("RecipeStep") != null)
            this.recipeStep = CandyStringUtility.intValue( params.get("RecipeStep"));

        // Other params
        String __tmp = params.get("RecipeId");
        if (__tmp != null)
        {
            if (__tmp.equals("NULL"))
                recipeId = "0";
            else
                this.recipeId  = __tmp;
        }
    }

    /**
     * Multi-line text dump of the main fields, for logging.
     */
    public String debugLog()
    {
      String   log = "oven command +\n";
    log  += "selector " + this.selectorPosition + "\n";
    log  += "prog     " + this.progNumber + "\n";
    log  += "temp     " + this.temperature + "\n";
    log  += "duation  " + this.duration + "\n";
    log  += "recipe " + this.recipeId  + "\n";
    log  += "step   " + this.recipeStep + "\n";
        return log;
    }

    public static int defaultDuration()
    {
        // 5 * 60 * 60 = 18000. This method is static, unlike the instance defaultDuration of the
        // other commands.
        return 5 * 60 * 60;
    }

///####  private helper

    private String resetAsGETString ()
    {
        // Fixed reset query: selector S0, program P1, TempSet 20, TimeProgr 60 and StartStop=1.
        return "RecipeId=NULL&RecipeStep=0&Selettore=S0&Program=P1&TempSet=20&TimeProgr=60&StartStop=1";
    }

    private String stopAsGETString()
    {
        return "StartStop=0";
    }
}
