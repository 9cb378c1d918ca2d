/*
 * Builds washing-machine commands from a program, a downloadable program or parsed GET parameters,
 * and turns them back into a GET-style query string. getParameterString sends the reset or stop
 * string when that flag is set. Otherwise it starts at once or after a delay, and adds
 * temperature, soil level and spin speed only when they differ from the program defaults. The
 * reset and stop strings use the appliance's current program number, so those paths need appliance
 * to be a CandyWasher. Settings can also be packed into Base64 JSON and unpacked into a string
 * map.
 */
package it.pelralix.core.models.commands;

import android.util.Base64;

import it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyWasherDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyWasherCommand extends CandyCommand
{
	public int temperature;
	public int soilLevel;
	/**
	 * Held in full units; the query string carries it in hundreds both ways.
	 */
	public int spinSpeed;
	public int optionMask;
	/**
	 * Starts as "0"; the downloadable-program constructor sets it to D_ plus the program position.
	 */
	public String recipeId = "0";
	
	public CandyWasherCommand()
	{
		super();
	}
	public CandyWasherCommand(CustomWasherDTProgram custom)
	{
    }
	/**
	 * Resolves the concrete program by parent id. A spin_speed of "max", in any letter case, takes
	 * the appliance maximum; any other value falls back to the program default.
	 */
	public CandyWasherCommand(WasherDTDownloadableProgram program, CandyWasherDualTech appliance)
    {
        super();
        CandyWasherProgram concretePr = appliance.getProgramWithParentId(program.parent);
        this.program = concretePr;
        this.selectorPosition = concretePr.selectorPosition;
        this.start = true;

        this.temperature = Utility.parseInt(program.temperature);
        this.soilLevel = Utility.parseInt(program.soil_level);

        String spinSpeedString = program.spin_speed;
        if(spinSpeedString != null && spinSpeedString.equalsIgnoreCase("max"))
            this.spinSpeed = appliance.maxSpinSpeed();
        else
            this.spinSpeed = concretePr.defaultSpinSpeed;

        this.optionMask = Utility.parseInt(program.options);

        this.recipeId = "D_" + program.position;
    }

	/**
	 * Seeds the three tunable values from the program defaults, so getParameterString sends none
	 * of them until they change.
	 */
	public CandyWasherCommand(CandyWasherProgram program)
	{
		super(program);
        temperature = program.defaultTemperature;
        soilLevel = program.defaultSoilLevel;
        spinSpeed = program.defaultSpinSpeed;
	}

    /**
     * stopAsGETString reads appliance, so an appliance must be attached before this command's
     * string is built.
     */
    public static CandyWasherCommand stop()
    {
        CandyWasherCommand cmd = new CandyWasherCommand();
        cmd.stop = true;
        return cmd;
    }

    public static CandyWasherCommand reset()
    {
        CandyWasherCommand cmd = new CandyWasherCommand();
        cmd.reset = true;
        return cmd;
    }
	
	/**
	 * Rebuilds the command from parsed GET parameters. A reset needs Write=1, Sel=1 and PrNm equal
	 * to the appliance program minus one, or 2 when that is 0.
	 */
	@Override
	public void updateWithParameters(HashMap<String, String> parameters)
	{
        // Example: appliance program 1 gives resetProg 0, so the reset PrNm expected is 2; program
        // 5 expects 4.
        int resetProg = ((CandyWasher)appliance).program - 1;

        if (parameters.get("Write") != null && parameters.get("Sel") != null && parameters.get("PrNm") != null)
        {
            String prNm = parameters.get("PrNm");
            if (parameters.get("Write").toString().equals("1") && parameters.get("Sel").toString().equals("1") && prNm.equals("" + (resetProg == 0 ? 2 : resetProg)))
            {
                reset = true;
                return;
            }
        }

		if (parameters.get("StSt")  != null)
			start = parameters.get("StSt").equals("1");

        if (parameters.get("DelVl") != null)
            delay = CandyStringUtility.intValue(parameters.get("DelVl"));

        // A command that is not started and carries no delay is treated as a stop.
        if (!start && parameters.get("DelVl") == null)
        {
            stop = true;
            return;
        }

		if (!start && parameters.get("DelVl") == null)
		    return;

        // Selettore values carry an S prefix that is stripped; position 0, sent as S0, means
        // reset.
        if (parameters.get("Selettore") != null)
        {
            String selettore = parameters.get("Selettore");
            selettore = selettore.replace("S", "");
            if (selettore.equals("0"))
            {
                reset = true;
                return;
            }
        }

		if (parameters.get("PrNm") != null)
			selectorPosition = CandyStringUtility.intValue(parameters.get("PrNm"));
		if (parameters.get("TmpTgt") != null)
			temperature = CandyStringUtility.intValue(parameters.get("TmpTgt"));

		if (parameters.get("SLevTgt") != null)
			soilLevel = CandyStringUtility.intValue(parameters.get("SLevTgt"));

		// SpdTgt arrives in hundreds, so 12 becomes 1200.
		if (parameters.get("SpdTgt") != null)
			spinSpeed = CandyStringUtility.intValue(parameters.get("SpdTgt")) * 100;

		if (parameters.get("OptionMask") != null)
			optionMask = CandyStringUtility.intValue(parameters.get("OptionMask"));
	}
	
	@Override
	public String getParameterString()
	{
		if(reset)
			return resetAsGETString();
		if(stop)
			return stopAsGETString();

		// Sel is filled with 0 for a start command; the reset string uses Sel=1.
		String src = "Write=1&Pa=0&Sel=%i&PrNm=%@";
		
		String ios = CandyStringUtility.iosString(src, "0", selectorPosition + "");

		if (delay > 0)
		{
			String delayString = "&DelMd=1&DelVl=%@";
			String delayIos = CandyStringUtility.iosString(delayString, delay + "");
			ios += delayIos;
		}
		else
			ios += "&StSt=1";

		CandyWasherProgram program = (CandyWasherProgram) this.program;
		if(program != null)
		{
            // A drying-only program sends just the option mask after the start or delay part.
            if(program instanceof CandyWasherDryerProgram)
            {
                boolean isDry = ((CandyWasherDryerProgram)program).isDry() ;
                if(isDry)
                    return ios + appendOptionMask(optionMask);
            }


			// A value of 255 is never sent. A changed temperature sends target and default
			// together, so 40 on a default of 30 gives TmpTgt=40&TmpDf=30.
			if(temperature != program.defaultTemperature && temperature != 255)
			{
				String tempTmpl = "&TmpTgt=%@&TmpDf=%@";

				String temp = temperature + "";
				String temperatureDf = program.defaultTemperature+"";
				String iosString = CandyStringUtility.iosString(tempTmpl, temp, temperatureDf);
				ios += iosString;
			}
				
			// Soil level 9 is swapped for the program minimum before the default comparison, and
			// the swap is stored in the field.
			if (soilLevel == 9)
				soilLevel = program.minimumSoilLevel;
				
			if(soilLevel != program.defaultSoilLevel && soilLevel != 255)
			{
				// At temperature 90 a soil level of 1 is raised to 2 and stored, so a later call
				// sees 2.
				if (temperature == 90 && soilLevel == 1)
					soilLevel = 2;
				
				ios += CandyStringUtility.iosString("&SLevTgt=%@", soilLevel + "");
			}

			if(spinSpeed != program.defaultSpinSpeed && spinSpeed != 255)
			{
				String spinTmpl = "&SpdTgt=%@&SpdDef=%@";
				// Integer division: 1250 is sent as 12, and a default of 1000 as 10.
				String speedTgt = "" + spinSpeed/100;
				String speedDef = "" + program.defaultSpinSpeed/100;
				ios += CandyStringUtility.iosString(spinTmpl, speedTgt, speedDef);
			}

			// With no program set, only the start or delay part goes out.
			ios += appendOptionMask(optionMask);
		}

		return ios;
	}

	protected String appendOptionMask(int optionMask)
    {
        return CandyStringUtility.iosString("&OptMsk=%@", optionMask + "");
    }

    /**
     * Stops the program the appliance currently reports, with delay mode cleared.
     */
    protected String stopAsGETString()
    {
        return CandyStringUtility.iosString("Write=1&StSt=0&DelMd=0&PrNm=%@", ((CandyWasher)appliance).program + "");
    }

    /**
     * Uses the same 0-to-2 mapping that updateWithParameters accepts as a reset, so appliance
     * program 1 sends PrNm=2.
     */
    protected String resetAsGETString()
    {
        int rstProg = ((CandyWasher)appliance).program - 1;
        return CandyStringUtility.iosString("Write=1&Sel=1&PrNm=%@", rstProg == 0 ? "2" : rstProg + "");
    }

	/**
	 * A JSONException is only logged, and whatever JSON was built is still Base64-encoded; the
	 * bytes use the platform default charset.
	 */
	@Override
	public String getParametersSerialized()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(CandyWasherProgram.PARAM_TEMP, temperature);
            json.put(CandyWasherProgram.PARAM_SPIN, spinSpeed);
            json.put(CandyWasherProgram.PARAM_SOIL, soilLevel);
            json.put(CandyWasherProgram.PARAM_OPTS, optionMask);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }


        return Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
    }

    /**
     * Reverses getParametersSerialized: absent or null keys are left out of the map, and malformed
     * JSON or a non-integer value returns null.
     */
    public static HashMap<String, String> getParametersUnserialized(String base64params)
    {
        String json = new String(Base64.decode(base64params, Base64.DEFAULT));
        HashMap<String, String> params = new HashMap<>();
        try
        {
            JSONObject object = new JSONObject(json);

            if(!object.isNull(CandyWasherProgram.PARAM_TEMP))
                params.put(CandyWasherProgram.PARAM_TEMP, object.getInt(CandyWasherProgram.PARAM_TEMP) + "");

            if(!object.isNull(CandyWasherProgram.PARAM_SPIN))
                params.put(CandyWasherProgram.PARAM_SPIN, object.getInt(CandyWasherProgram.PARAM_SPIN) + "");

            if(!object.isNull(CandyWasherProgram.PARAM_SOIL))
                params.put(CandyWasherProgram.PARAM_SOIL, object.getInt(CandyWasherProgram.PARAM_SOIL) + "");

            if(!object.isNull(CandyWasherProgram.PARAM_OPTS))
                params.put(CandyWasherProgram.PARAM_OPTS, object.getInt(CandyWasherProgram.PARAM_OPTS) + "");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return params;
    }

    @Override
    public String toString()
    {
        return "CandyWasherCommand{" +
                "recipeId='" + recipeId + '\'' +
                ", temperature=" + temperature +
                ", soilLevel=" + soilLevel +
                ", spinSpeed=" + spinSpeed +
                ", optionMask=" + optionMask +
                '}';
    }

    /**
     * Returns 5*60 = 300 for every washer command.
     */
    public int defaultDuration()
	{
		return 5*60;
	}
}
