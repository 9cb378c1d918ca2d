/*
 * Error download callbacks taking the result as a JSONArray or a String, or reporting failure.
 */
package it.pelralix.core.interfaces;

import org.json.JSONArray;

public interface CandyErrorDownloadInterface {
    void errorDownloaded(JSONArray result);
    void errorDownloaded(String result);
    void errorNotDownloaded();
}
