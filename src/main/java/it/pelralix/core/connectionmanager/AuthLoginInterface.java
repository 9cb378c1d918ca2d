package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

import java.util.Date;

/**
 * Outcome of the OAuth token request: the access token, its type and expiry date.
 */
public interface AuthLoginInterface {
    void onLoginSuccessfull(String accessToken, String tokenType, Date expiration, JSONObject response);
    void onLoginFailure(Throwable error, JSONObject response);
}
