package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * Outcome of setting a new password with the reset token; success carries the user's mail and
 * password as the server answers them.
 */
public interface AuthSendNewPasswordInterface {
    void onRequestSendNewPasswordSuccessful(String mail, String password, JSONObject response);
    void onRequestSendNewPasswordFail(Throwable error, JSONObject response);
}
