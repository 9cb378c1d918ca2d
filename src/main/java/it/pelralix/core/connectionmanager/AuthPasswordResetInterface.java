package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * Outcome of the request for a password-reset mail. The failure carries the server answer as
 * received (a JSON text or a raw string), or null.
 */
public interface AuthPasswordResetInterface {
    void onRequestResetPasswordSuccessful(JSONObject response);
    void onRequestResetPasswordFail(Throwable error, Object response);
}
