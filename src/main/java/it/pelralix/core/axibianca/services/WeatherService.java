/*
 * Retrofit declaration of a forecast GET. It adds latitude, longitude and language as query
 * parameters after the fixed one in the path, and returns the parsed WeatherForecast.
 */
package it.pelralix.core.axibianca.services;

import it.pelralix.core.axibianca.model.weather.WeatherForecast;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {
    @GET("forecast?appid=YOUR_WEATHER_APP_ID")
    Call<WeatherForecast> getForecast(@Query("lat") double lat,
                                      @Query("lon") double lon,
                                      @Query("lang") String lang);

}
