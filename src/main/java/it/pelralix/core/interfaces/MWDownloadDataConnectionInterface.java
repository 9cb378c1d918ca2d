/*
 * Download callbacks for images, static steps, step data and image JSON: successes deliver a File,
 * a JSONObject or raw bytes, failures a Throwable, and progress gives length and bytes
 * transferred.
 */
package it.pelralix.core.interfaces;

import java.io.File;

import org.json.JSONObject;

public interface MWDownloadDataConnectionInterface {
    void onImageDownloadSuccess(File file);
    void onImageDownloadFail(Throwable t);
    void onStepStaticFail(Throwable t);
    void onStepStaticSuccess(JSONObject file);
    void onStepDownloadSuccess(byte[] file);
    void onStepDownloadFail(Throwable t);
    void onImageJsonloadFail(Throwable t, String name);
    void onImageJsonloadSuccess(byte[] file);
    void onImageDownloadProgress(long length, long transferred);

}
