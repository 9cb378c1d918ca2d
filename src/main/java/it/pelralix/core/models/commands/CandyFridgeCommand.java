/*
 * Builds the fridge write query from the target temperatures, the option flags and the one-shot
 * reset flags, and reads the main keys back. Extra keys are added only for features that the
 * attached CandyFridge reports through isFeatureSupported. Reading does not restore the reset
 * flags or the feature-gated values.
 */
package it.pelralix.core.models.commands;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;

public class CandyFridgeCommand extends CandyCommand
{
    public int fridgeTemperature;
    public int freezerTemperature;

    /**
     * Only zero versus non-zero reaches the query, as Spr.
     */
    public int superColdDuration;

    public boolean ecoOption;
    public boolean superCoolingOption;
    public boolean antiBacterialOption;
    public boolean iceDrinkOption;
    public boolean childLockOption;

    public int iceDrinkDuration;
    public int iceDrinkModeDuration;

    public boolean resetPowerFail;
    public boolean resetIceDrink;

    public boolean isUnlock = false;
///####init

    public CandyFridgeCommand() { }

    public CandyFridgeCommand(CandyWasherProgram program)
    {
        super(program);
    }

///#### get params

    public String getParameterString()
    {

        // Every "-" is removed, so -18 is sent as "18".
        String frZero = ("" + this.freezerTemperature).replace("-", "");  // the appliance doesnt' need minus

        // Example: fridge 4, freezer -18, eco on and everything else off gives
        // "Write=1&FrSet=4&FzSet=18&Eco=1&Spr=0&Ice=0&Lck=0".
        String query = CandyStringUtility.iosString("Write=1&FrSet=%@&FzSet=%@&Eco=%@&Spr=%@&Ice=%@&Lck=%@",
                    "" + this.fridgeTemperature,
                    frZero,
                    this.ecoOption ? "1" : "0",
                    this.superColdDuration != 0 ? "1" : "0",
                    this.iceDrinkOption ? "1" : "0",
                    this.childLockOption ? "1" : "0");

        if (this.resetPowerFail)
            query += "&ResetPF=1";

        if (this.resetIceDrink)
            query += "&IceReset=1";

        // A non-fridge appliance makes the cast throw. A null appliance skips every feature-gated
        // key.
        CandyFridge appliance = this.getFridge();

        if(appliance != null)
        {
            // NewIce further down is gated on this same feature id.
            if(appliance.isFeatureSupported(1))
            {
                query += "&SprC=" + (this.superCoolingOption ? "1" : "0");
            }
            if(appliance.isFeatureSupported(80))
            {
                query += "&Antib=" + (this.antiBacterialOption ? "1" : "0");
            }
            if(appliance.isFeatureSupported(1))
            {
                query += "&NewIce=" + this.iceDrinkDuration;
            }
        }

        return query;
    }

    private CandyFridge getFridge()
    {
        return (CandyFridge)this.appliance;
    }


///#### update

    public void updateWithParameters (HashMap<String,String> params)
    {
        if (params.get("FrSet") != null)
            this.fridgeTemperature = CandyStringUtility.intValue(params.get("FrSet"));

        if (params.get("FzSet") != null)
            this.freezerTemperature = CandyStringUtility.intValue(params.get("FzSet"));

        if (params.get("Eco") != null)
            this.ecoOption = CandyStringUtility.booleanValue(params.get("Eco"));

        if (params.get("Spr") != null)
            this.superColdDuration = CandyStringUtility.booleanValue(params.get("Spr")) ? 1 : 0;

        if (params.get("Ice") != null)
            this.iceDrinkOption = CandyStringUtility.booleanValue(params.get("Ice"));

        if (params.get("Lck") != null)
            this.childLockOption = CandyStringUtility.booleanValue(params.get("Lck"));
    }

    public int defaultDuration()
    {
        // 5 * 60 = 300.
        return 5 * 60;
    }


}
