package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * Outcome of reading or writing the user's message_preferences (blocked notifications).
 */
public interface CandyBlockNotificationsInterface {
    void onBlockNotificationRequestSuccess(JSONObject messagePreferences);
    void onBlockNotificationRequestFailed(Throwable error, JSONObject response);
}
