/*
 * Builds the weather REST service and keeps one WeatherForecast as pretty-printed JSON in the
 * app's private file storage. writeToFile serializes it through the shared Gson instance and
 * readFromFile parses the same file back with it, so both must agree on the file name and the
 * type. Read and write failures are logged, not thrown.
 */
package it.pelralix.core.nautilus.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.RetrofitClient;
import it.pelralix.core.axibianca.model.weather.WeatherForecast;
import it.pelralix.core.nautilus.services.WeatherService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class WeatherUtils {

    private static final String TAG = WeatherUtils.class.getSimpleName();

    /**
     * Uses the system property when it is set and the default otherwise; it is read once, when the
     * class loads.
     */
    public final static String BASE_URL = System.getProperty("candy.weather.url", "http://api.openweathermap.org/data/2.5/");

    /**
     * Shared by serialize and readFromFile; pretty printing only adds whitespace, so the output
     * still parses back.
     */
    private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static WeatherService getWeatherService() {
        // Builds a new service proxy on every call from the client that RetrofitClient returns for
        // BASE_URL.
        return RetrofitClient.getClient(BASE_URL).create(WeatherService.class);
    }

    public static String serialize(Object obj) {
        return gson.toJson(obj);
    }

    public static void writeToFile(Context context, WeatherForecast weather) {
        try {
            // MODE_PRIVATE replaces any earlier file instead of appending, so only the latest
            // forecast is kept.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("weather.json", Context.MODE_PRIVATE));
            try {
                outputStreamWriter.write(serialize(weather));
            } finally {
                outputStreamWriter.close();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static WeatherForecast readFromFile(Context context) {

        String json = "";

        try {
            InputStream inputStream = context.openFileInput("weather.json");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                try {
                    // Lines are joined without separators; for JSON this only drops the newlines
                    // that pretty printing added.
                    while ( (receiveString = bufferedReader.readLine()) != null ) {
                        stringBuilder.append(receiveString);
                    }
                } finally {
                    inputStream.close();
                }
                json = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }

        // Also runs after a failed open or read, when json is still its empty initial value.
        return gson.fromJson(json, WeatherForecast.class);
    }

}
