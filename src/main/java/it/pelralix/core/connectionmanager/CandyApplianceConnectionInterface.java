package it.pelralix.core.connectionmanager;

import it.pelralix.core.models.commands.CandyCommand;

import org.json.JSONObject;

/**
 * Callbacks of an appliance's ConnectionManager: commands sent locally or through the cloud,
 * status read locally or from the cloud, the remote presence check and the status forwarded to the
 * cloud.
 */
public interface CandyApplianceConnectionInterface {
    void onCommandSendSuccessful(JSONObject response, CandyCommand command);
    void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand command);
    void onRemoteCommandSendSuccessful(JSONObject response, CandyCommand command);
    void onRemoteCommandSendFailure(Throwable error, JSONObject response, CandyCommand command);
    void onStatusRequestSuccess(JSONObject response);
    void onStatusRequestFailed(Throwable error);
    void onRemotePresenceCheckSuccess(JSONObject response);
    void onRemotePresenceCheckFailed(Throwable error);
    void onStatusRequestRemoteSuccess(JSONObject response);
    void onStatusRequestRemoteFailed(Throwable error);
    void onStatusForwardToCandySuccess(JSONObject response);
    void onStatusForwardToCandyFailed(Throwable error);
}
