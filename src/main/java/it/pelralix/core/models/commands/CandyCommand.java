/*
 * Base command model that turns an appliance's settings into a local HTTP write request and parses
 * a query string back into those settings. instanceWithAppliance chooses the subclass from the
 * appliance's productType and attaches the appliance. Subclasses override getParameterString to
 * build the "key=value&..." query and updateWithParameters to read it back. asGETString joins the
 * appliance's address, the write path and either the plain parameters or the XOR-encrypted ones.
 * updateWithParametersString splits a query into a map and hands it to updateWithParameters.
 */
package it.pelralix.core.models.commands;

import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.connectionmanager.Constants;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.programs.CandyProgram;

import java.util.HashMap;

public class CandyCommand
{
    private final String TAG = this.getClass().getSimpleName();

    public CandyAppliance appliance;
    public CandyProgram program;
    public int position;
    public int selectorPosition;

    String programUid;
    String interfaceType;

    public boolean stop;
    public boolean start;
    public boolean reset;
    public int delay;

    public CandyCommand() {}

    /**
     * The program must be non-null; its uid, positions, interface type and appliance are copied
     * into this command.
     */
    public CandyCommand(CandyProgram program)
    {
        this.program  = program;
        this.programUid = program.uid;

        this.position = program.position;
        this.selectorPosition = program.selectorPosition;
        this.interfaceType = program.interfaceType;
        this.appliance = program.appliance;
    }

    /**
     * Each productType check is a separate if, so a later match would overwrite an earlier one,
     * and productType must be non-null. Returns null for "hob", for unlisted types and for a
     * "tumble_dryer" whose connectivity is not "dual". A washer whose isDual() is true gets
     * CandyWasherDTCommand.
     */
    public static CandyCommand instanceWithAppliance(CandyAppliance appliance)
    {
        CandyCommand command = null;

        if (appliance.productType.equals("oven"))
            command = new CandyOvenCommand();
        if (appliance.productType.equals("washer") || appliance.productType.equals("washer_dryer"))
        {
            if (appliance.isDual())
                command = new CandyWasherDTCommand();
            else
                command = new CandyWasherCommand();
        }
        if (appliance.productType.equals("dishwasher"))
            command = new CandyDishWasherCommand();

        if (appliance.productType.equals("fridge"))
            command = new CandyFridgeCommand();

        if (appliance.productType.equals("hob"))
            command = null;

        if (appliance.productType.equals("hood"))
            command = new CandyHoodCommand();

        if (appliance.productType.equals("vacuum_cleaner"))
            command = new CandyVacuumCleanerCommand();

        if (appliance.productType.equals("tumble_dryer"))
        {
            if (appliance.connectivity.equalsIgnoreCase("dual"))
                command = new CandyTumbleDryerCommand();
        }
        // Hobs, microwaves, chest freezers and the NFC tumble dryer take no commands: null.
        if (command != null)
            command.appliance = appliance;
        return command;
    }

    /**
     * Both URLs are built and logged on every call, and the USE_ENCRYPTION flag decides which one
     * is returned. The appliance must be set, because its encryption key is read even when the
     * plain URL is returned.
     */
    public String asGETString()
    {
        String unencriptedParams = this.getParameterString();

        String nonEncryptedUrl = this.getLocalBaseUrl() + this.getBaseWriteUrl() + "?encrypted=0&" + unencriptedParams;

        String encryptedParams = CandySecurityUtility.xorEncrypt(unencriptedParams, this.appliance.getEncryptionKey());
        String encryptedUrl = this.getLocalBaseUrl() + this.getBaseWriteUrl() + "?encrypted=1&data=" + encryptedParams;

        Log.d(TAG, "NonEncrypted url: " + nonEncryptedUrl + "\n" + "Encrypted url: " + encryptedUrl);

        return !CandyApplication.USE_ENCRYPTION ? nonEncryptedUrl: encryptedUrl;
    }

    public String asUnencriptedParams()
    {
        return this.getParameterString();
    }

    private String getLocalBaseUrl()
    {
        // If there is no appliance or no IP address, an empty host is substituted.
        return CandyStringUtility.iosString("http://%@/", this.appliance != null && this.appliance.getIpAddress() != null ? this.appliance.getIpAddress() : "");
    }

    public String asPostRemoteString()
    {
        return Constants.CANDY_SERVER_BASE_URL+ Constants.CANDY_SERVER_API_VERSION + "/commands.json";
    }

    /**
     * Splits on "&" and then on "=", keeping only the first two pieces, so a value that contains
     * "=" is cut short. A pair with no "=" maps to null, and a repeated key keeps its last value.
     * Example: "Reset=1&Program=P2" gives {Reset=1, Program=P2}.
     */
    public void updateWithParametersString(String parametersString)
    {
        String[] params = parametersString.split("&");
            HashMap<String,String> paramsDictionary = new HashMap<String, String>();

        for (int i = 0; i < params.length; i++)
        {
            String[] param = params[i].split("=");

            paramsDictionary.put(param[0], param.length > 1 ? param[1] : null);
        }

        this.updateWithParameters(paramsDictionary);
    }

    protected String getBaseWriteUrl()
    {
        return "http-write.json";
    }

    /**
     * Returns an empty query unless a subclass overrides it.
     */
    public String getParameterString()
    {
        return "";
    }

    public String getParametersSerialized()
    {
        return "";
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void updateWithParameters(HashMap<String, String> params)
    {
        return;
    }
}
