/*
 * Fetches, stores and restores weather forecasts. getWeatherService builds a Retrofit
 * WeatherService whose base URL the candy.weather.url system property can replace. writeToFile and
 * readFromFile keep one forecast as JSON in the app-private file weather.json, using a single
 * shared pretty-printing Gson. A read before any successful write yields null.
 */
package it.pelralix.core.axibianca.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.RetrofitClient;
import it.pelralix.core.axibianca.model.weather.WeatherForecast;
import it.pelralix.core.axibianca.services.WeatherService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class WeatherUtils {

    private static final String TAG = "WeatherUtils";
    public static final String BASE_URL = "http://api.openweathermap.org/data/2.5/";
    /**
     * Shared by serialize, writeToFile and readFromFile, so stored text and parsing use the same
     * Gson settings.
     */
    private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static WeatherService getWeatherService() {
        // The system property is read on every call, so a change to it affects only services
        // created afterwards.
        return RetrofitClient.getClient(System.getProperty("candy.weather.url", BASE_URL)).create(WeatherService.class);
    }

    public static String serialize(Object object) {
        return gson.toJson(object);
    }

    public static void writeToFile(Context context, WeatherForecast weatherForecast) {
        try {
            // MODE_PRIVATE truncates the file, so each successful write replaces the previous
            // forecast. An IOException is only logged and the caller is not told.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("weather.json", Context.MODE_PRIVATE));
            try {
                outputStreamWriter.write(serialize(weatherForecast));
            } finally {
                outputStreamWriter.close();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static WeatherForecast readFromFile(Context context) {

        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("weather.json");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                try {
                    // Lines are joined without separators. The JSON still parses because
                    // whitespace between tokens carries no meaning; only the pretty-printed layout
                    // is lost.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                } finally {
                    inputStream.close();
                }
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }

        // If the file was missing or unreadable, ret is still empty and Gson returns null for
        // empty input, so callers must expect a null forecast. Malformed content makes fromJson
        // throw instead.
        return gson.fromJson(ret, WeatherForecast.class);
    }
}
