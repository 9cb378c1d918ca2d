/*
 * Retrofit interface for a forecast GET that adds latitude, longitude and language as query
 * parameters next to the fixed appid parameter.
 */
package it.pelralix.core.nautilus.services;

import it.pelralix.core.axibianca.model.weather.WeatherForecast;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {

    @GET("forecast?appid=YOUR_WEATHER_APP_ID")
    Call<WeatherForecast> getForecast(@Query("lat") double latitude,
                                      @Query("lon") double longitudine,
                                      @Query("lang") String lang);

}
