/*
 * Callbacks delivering the fetched user as CandyUserData with the raw JSON, or the error.
 */
package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * Outcome of the user-data request.
 */
public interface AuthUserDataInterface {
    void onDataUserSuccess(CandyUserData user, JSONObject response);
    void onDataUserFailure(Throwable error, JSONObject response);
}
