/*
 * Builds the dishwasher write query from the start flag, the option bitmask, the soil level, the
 * delay and the door option, and restores a subset of these from a parsed query.
 * getParameterString picks one of four query shapes in order: reset when not started, door opening
 * only, a fixed reset, or a full start. The option bitmask can also be stored as Base64 JSON under
 * PARAM_OPTS and read back into a string map.
 */
package it.pelralix.core.models.commands;

import android.util.Base64;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.programs.CandyDishWasherProgram;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyDishWasherCommand extends CandyCommand
{

    public static final String PARAM_OPTS                   = "dish.opts";

    public String defaultSoilLevel;

    /**
     * Bits: 1 ExtraDry, 2 MetaCarico, 4 Eco, 8 TreinUno.
     */
    public int optionMask;
    public String optionCode;

    public boolean openDoor;
    public boolean isOpenDoorOnly;
    public boolean isNewReset;

///#### init's

    public CandyDishWasherCommand(CandyDishWasherProgram program)
    {
        super(program);
        this.defaultSoilLevel = program.defaultSoilLevel;
    }

    public CandyDishWasherCommand() {}

///#### stop

    public static CandyDishWasherCommand stop()
    {
        // start stays false, so getParameterString sends "Reset=1" for this command.
        CandyDishWasherCommand command = new CandyDishWasherCommand();
        command.stop = true;
        return command;
    }

///#### option

    /**
     * Returns the String value of a soil level
     * @return soil level
     */
    public String optionCode()
    {
        // "+" maps to "p" and "-" maps to "m". Any other level, including null, gives null.
        String code;

        if (this.defaultSoilLevel != null && this.defaultSoilLevel.equals("+"))
            code = "p";
        else if (this.defaultSoilLevel != null && this.defaultSoilLevel.equals("-"))
            code = "m";
        else
            code = null;

        return code;
    }

///#### Get params

    /**
     * Returns all params from command to String value
     * @return e.g. "StartStop=1&Program=P2&DelayStart=0&TreinUno=0&Eco=0&MetaCarico=0&ExtraDry=0&OpzProg=m&OpenDoorOpt=0"
     */
    public String getParameterString()
    {
        String result;

        // The order of checks matters: when start is false the query is "Reset=1", whatever the
        // other flags say.
        if (!this.start)
        {
            result = "Reset=1";
        } else if (this.isOpenDoorOnly)
        {
            result = "OpenDoorOpt=7";
        } else if (this.isNewReset)
        {
            result = "StartStop=0&Program=P2&DelayStart=0&TreinUno=0&Eco=0&MetaCarico=0&ExtraDry=0&OpenDoor=0&OpzProg=m&OpenDoorOpt=0";
        } else
            {

            // Example: optionMask 5 (4|1) gives Eco=1, ExtraDry=1, MetaCarico=0 and TreinUno=0.
            int dishwasherEco = ((this.optionMask & 4) != 0) ? 1 : 0;
            int dishwasherMetaCarico = ((this.optionMask & 2) != 0) ? 1 : 0;
            int dishwasherExtraDry = ((this.optionMask & 1) != 0) ? 1 : 0;
            int dishwasherTreinUno = ((this.optionMask & 8) != 0) ? 1 : 0;

            // selectorPosition takes the "P" prefix, so position 2 is sent as Program=P2.
            result = CandyStringUtility.iosString("StartStop=%@&Program=P%@&DelayStart=%@&TreinUno=%@&Eco=%@&MetaCarico=%@&ExtraDry=%@",
                        "1",
                        "" + this.selectorPosition,
                        "" + this.delay,
                        "" + dishwasherTreinUno,
                        "" + dishwasherEco,
                        "" + dishwasherMetaCarico,
                        "" + dishwasherExtraDry);


        // soil levels

        if (this.optionCode() != null)
            result += "&OpzProg=" + this.optionCode();
        else
            result += "&OpzProg=0";

// open door

         if (this.appliance != null)
         {

         // The appliance must be a CandyDishWasher or the cast throws. OpenDoorOpt is added only
         // when the appliance reports support for it.
         CandyDishWasher __appliance__ = (CandyDishWasher) this.appliance;
         if (__appliance__.isOpenDoorSupported())
             result += (this.openDoor ? "&OpenDoorOpt=1" : "&OpenDoorOpt=0");

         }

        }
        return result;
    }

    public String getParametersSerialized()
    {
        JSONObject params = new JSONObject();

        try
        {
            params.put(PARAM_OPTS,this.optionMask);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String paramsString = params.toString();

        // Example: mask 6 is encoded from {"dish.opts":6}.
        String serialized = Base64.encodeToString(paramsString.getBytes(), Base64.DEFAULT);

        return serialized;
    }

    public static HashMap<String,String> getParametersUnserialized(String serializedParamsString)
    {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        String paramsString = new String(Base64.decode(serializedParamsString,Base64.DEFAULT));

        HashMap<String,String> params = new HashMap<String, String>();

        try
        {
            JSONObject json = new JSONObject(paramsString);

            // Returns an empty map when the key is absent, and null when the text is not valid
            // JSON. The mask comes back as a decimal string.
            if (!json.isNull(PARAM_OPTS))
                params.put(PARAM_OPTS, ""+json.getInt(PARAM_OPTS));

        } catch (JSONException e)
        {
            e.printStackTrace();
            params = null;
        }

        return params;
    }


///#### Update

    public void updateWithParameters(HashMap<String, String> params)
    {
        // Reset=1 only clears start and leaves every other field as it was.
        if (params.get("Reset") != null  && CandyStringUtility.intValue(params.get("Reset")) == 1)
        {
            this.start = false;
            return;
        }

        if (params.get("Program") != null)
            this.selectorPosition = CandyStringUtility.intValue(params.get("Program").replaceAll("P", ""));

        if (params.get("OpzProg") != null)
        {
            String __currentCode = params.get("OpzProg");
            // Codes other than "m" and "p", such as "0", leave the soil level unchanged.
            // optionMask and openDoor are not restored from the query.
            if (__currentCode.equals("m"))
                this.defaultSoilLevel = "-";
            else if (__currentCode.equals("p"))
                this.defaultSoilLevel = "+";
        }

        if (params.get("DelayStart") != null)
            this.delay = CandyStringUtility.intValue(params.get("DelayStart"));
    }

///#### useful

    public int defaultDuration()
    {
        // 5 * 60 = 300.
        return 5 * 60;
    }

}
