/*
 * Callback contract for the outcome of sending a CandyCommand: success passes the response JSON,
 * and failure also passes the throwable.
 */
package it.pelralix.core.models.appliances;

import it.pelralix.core.models.commands.CandyCommand;

import org.json.JSONObject;

public interface CandyApplianceCommandsExecutionInterface {

    public void onCommandSendSuccessful(JSONObject responseObject, CandyCommand command);
    public void onCommandSendFailure(Throwable throwable, JSONObject responseObject, CandyCommand command);

}
