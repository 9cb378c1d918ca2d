/*
 * Callbacks reporting sign-up success with the server's JSON answer, or failure with the error and
 * response.
 */
package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * Outcome of the sign-up request.
 */
public interface AuthRegisterInterface {
    void onRegistrationSuccessful(JSONObject response);
    void onRegistrationFailed(Throwable error, JSONObject response);
}
