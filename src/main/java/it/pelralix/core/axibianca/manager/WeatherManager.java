/*
 * Decides whether to suggest moving a wash to a clearer three-hour forecast slot. checkUpdate must
 * run first. It loads a forecast from a demo asset, from the cached file, or from the network when
 * the last call is at least a day old. setWeatherForecast maps the wash time to a slot and picks
 * the chosen and alternative slots, and checkImprovement then reports one of three outcomes
 * through the listener. The network path calls setWeatherForecast itself once the reply arrives,
 * but the demo and cache paths leave that call to the caller.
 */
package it.pelralix.core.axibianca.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.axibianca.model.weather.List;
import it.pelralix.core.axibianca.model.weather.Weather;
import it.pelralix.core.axibianca.model.weather.WeatherForecast;
import it.pelralix.core.axibianca.services.WeatherService;
import it.pelralix.core.axibianca.utils.WeatherUtils;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Weather manager: notify the nad when the weather is bad to suggest to shift the program
 */

public class WeatherManager {

    /**
     * Weather ids at or above this value count as clear. A chosen slot below it is a candidate for
     * improvement.
     */
    private final int WEATHER_CLEAR_SKY = 800;

    private Calendar mEndWashingTime, mStartWashingTime;
    private List mChoosenSlot, mAlternativeSlot;
    /**
     * Matches the dt_txt text of forecast slots and is used both to find slots and to parse them
     * back.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private Context mContext;

    private WeatherService mService;
    private Preferences mPreferences;

    private WeatherForecast mWeatherForecast;

    private CheckWeatherListener mListener;
    private CandyUserData userData;

    /**
     * Wash length in minutes. It is added to the start or subtracted from the end in
     * setWeatherForecast.
     */
    private int mMinuteOffset;

    public interface CheckWeatherListener{
        void onImprovement(int delta, String weatherIcon);
        void onNoImprovementNeeded();
        void onNoImprovement();
    }

    public WeatherManager(Context context, CheckWeatherListener listener){
        mContext = context;
        mService = WeatherUtils.getWeatherService();
        mPreferences = Preferences.getInstance(mContext);
        mListener = listener;
        // User data is loaded once here, so later location changes are not seen by this instance.
        userData = CandyDataManager.loadUserData(mContext);
    }

    public boolean checkUpdate(int minuteOffset){
        // Demo mode needs no coordinates and always reports success.
        if(CandyApplication.isDemo(mContext)) {
            mMinuteOffset = minuteOffset;
            loadDemoForecast(mContext);
            return true;
        }
        double lat = 0, lon = 0;
        boolean result = true;
        mMinuteOffset = minuteOffset;

        try {
            // A missing or unparsable coordinate leaves 0, and 0 is treated as unknown, so the
            // method returns false without loading anything.
            lat = Double.parseDouble(userData != null && userData.homeLatitude != null ? userData.homeLatitude : "0");
            lon = Double.parseDouble(userData != null && userData.homeLongitude != null ? userData.homeLongitude : "0");
        } catch (Exception ignore) {}

        if (lat != 0 && lon != 0) {
            // The threshold is now minus one day. A missing preference defaults to exactly the
            // threshold, so the first run fetches. A call 30 hours ago fetches from the network,
            // while one 5 hours ago reads the cached file.
            Calendar lastWeatherCall = Calendar.getInstance();
            lastWeatherCall.add(Calendar.DAY_OF_MONTH, -1);
            Calendar lastCall = Calendar.getInstance();
            lastCall.setTimeInMillis(Long.valueOf(mPreferences.getString("WEATHER_FORECAST_LAST_CALL_DATE", String.valueOf(lastWeatherCall.getTimeInMillis()))));

            if (lastCall.before(lastWeatherCall) || lastCall.equals(lastWeatherCall)) {
                loadForecast(lat, lon);
            } else {
                mWeatherForecast = WeatherUtils.readFromFile(mContext);
            }

        }else
            result = false;
        return result;
    }

    private void loadForecast(double lat, double lon){
        // The lowercased country code is sent as the language parameter.
        String lang = Locale.getDefault().getCountry().toLowerCase();
        Call<WeatherForecast> call = mService.getForecast(lat, lon, lang);
        call.enqueue(new Callback<WeatherForecast>() {
            @Override
            public void onResponse(Call<WeatherForecast> call, Response<WeatherForecast> response) {
                if(response.isSuccessful()){
                    // On success the forecast is cached with its timestamp, and slots are computed
                    // with now as the wash start.
                    mWeatherForecast =  response.body();
                    WeatherUtils.writeToFile(mContext, mWeatherForecast);
                    mPreferences.set("WEATHER_FORECAST_LAST_CALL_DATE", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    setWeatherForecast(null, true);
                }else{
                    try {
                        // Errors are only printed, and mWeatherForecast keeps its previous value.
                        System.out.println(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WeatherForecast> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void loadDemoForecast(Context context){
        Gson gson;

        try {
            gson = new GsonBuilder().create();
            InputStreamReader reader = new InputStreamReader(context.getAssets().open("assisted/weather.json"));
            try {
                mWeatherForecast = gson.fromJson(reader, WeatherForecast.class);
            } finally {
                reader.close();
            }
            // Demo slots are rebased to today, starting at 00:00:00 in three-hour steps, so the
            // third entry gets 06:00:00. dt is stored in epoch seconds.
            Calendar itDay = Calendar.getInstance();
            itDay.set(Calendar.HOUR_OF_DAY, 0);
            itDay.set(Calendar.MINUTE, 0);
            itDay.set(Calendar.SECOND, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for(List list : mWeatherForecast.getList()){
                int dt = (int) (itDay.getTimeInMillis() / 1000);
                String dt_text = sdf.format(itDay.getTime());
                list.setDt(dt);
                list.setDtTxt(dt_text);
                itDay.add(Calendar.HOUR, 3);
            }
        } catch (IOException e) {
            Log.w(getClass().getSimpleName(), "Error for read file weather.json", e);
        }
    }

    /**
     * A null date means now. With isEnd_date the date is the start and the end is start plus the
     * offset; otherwise the date is the end and the start is end minus the offset. A start more
     * than two minutes in the past moves both times forward a day. The end is then floored to a
     * three-hour slot, so 14:40 becomes 12:00:00. Returns "w" plus the matching slot's icon, or ""
     * when no slot matches.
     */
    public String setWeatherForecast(Date date, boolean isEnd_date){
        String icon = "";
        if(mWeatherForecast != null && mWeatherForecast.getList() != null) {
            Weather weather;
            if(date == null)
                date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, -2);

            mEndWashingTime = Calendar.getInstance();
            mStartWashingTime = Calendar.getInstance();

            mEndWashingTime.setTime(date);
            mStartWashingTime.setTime(date);

            if (isEnd_date)
                mEndWashingTime.add(Calendar.MINUTE, mMinuteOffset);
            else
                mStartWashingTime.add(Calendar.MINUTE, mMinuteOffset * -1);

            if (mStartWashingTime.before(cal)) {
                mEndWashingTime.add(Calendar.DAY_OF_MONTH, 1);
                mStartWashingTime.add(Calendar.DAY_OF_MONTH, 1);
            }

            int remainedHours = (mEndWashingTime.get(Calendar.HOUR_OF_DAY) / 3) * 3;
            mEndWashingTime.set(Calendar.HOUR_OF_DAY, remainedHours);
            mEndWashingTime.set(Calendar.MINUTE, 0);
            mEndWashingTime.set(Calendar.SECOND, 0);

            mAlternativeSlot = new List();
            mChoosenSlot = new List();
            // Matching the chosen slot resets the alternative. The alternative thus ends up as the
            // first clear slot at or after the chosen one, or the first clear slot overall when
            // nothing matched.
            for(List weatherSlot : mWeatherForecast.getList()){
                if(weatherSlot.getDtTxt().equals(mSdf.format(mEndWashingTime.getTime()))){
                    weather = weatherSlot.getWeather().get(0);
                    icon = "w"+weather.getIcon();
                    mChoosenSlot = weatherSlot;
                    mAlternativeSlot = new List();
                }
                weather = weatherSlot.getWeather().get(0);
                if(weather.getId() >= WEATHER_CLEAR_SKY && mAlternativeSlot.getWeather() == null)
                    mAlternativeSlot = weatherSlot;
            }
        }
        return icon;
    }

    public void checkImprovement(boolean isEnd_date){
        System.out.print(userData != null ? userData.homeLatitude : null);
        System.out.print(userData != null ? userData.homeLongitude : null);

        // Outside these conditions (location or demo, a non-clear chosen slot, and advice not
        // turned off) the result is onNoImprovementNeeded.
        if((userData != null && userData.homeLatitude != null && userData.homeLongitude != null || CandyApplication.isDemo(mContext)) && mChoosenSlot != null && mChoosenSlot.getWeather() != null && mChoosenSlot.getWeather().size() > 0 && mChoosenSlot.getWeather().get(0) != null && mChoosenSlot.getWeather().get(0).getId() < WEATHER_CLEAR_SKY && !mPreferences.getBoolean("NO_MORE_WEATHER_ADVICE")){
            if(mAlternativeSlot.getWeather() == null)
                mListener.onNoImprovement();
            else {
                Calendar alternativeTime = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                try {
                    alternativeTime.setTime(mSdf.parse(mAlternativeSlot.getDtTxt()));
                    // Example: an alternative at 18:00 with now at 15:20 gives 9600 seconds, which
                    // is two whole hours and lies in the 1 to 23 range, so it is suggested. With
                    // the start at 15:30 the delta is 9000 seconds, giving hour 2. Deltas under an
                    // hour are reported as 1.
                    long deltaSeconds = (alternativeTime.getTimeInMillis() - now.getTimeInMillis())/1000;
                    long delta;
                    if (isEnd_date)
                        delta = (alternativeTime.getTimeInMillis() - mStartWashingTime.getTimeInMillis())/1000;
                    else
                        delta = (alternativeTime.getTimeInMillis() - mEndWashingTime.getTimeInMillis())/1000;
                    int hour = (int) (delta/3600);
                    int remainedHours = (int) (deltaSeconds/3600);
                    if(hour < 1)
                        hour = 1;
                    if(remainedHours > 0 && remainedHours < 24)
                        mListener.onImprovement(hour, mAlternativeSlot.getWeather().get(0).getIcon());
                    else
                        mListener.onNoImprovement();
                } catch (ParseException e) {
                    // A parse failure ends the check with no listener callback.
                    e.printStackTrace();
                }
            }
        }else
            mListener.onNoImprovementNeeded();
    }

    public void changeWashingTime(){
        // Later checkImprovement calls judge the adopted slot.
        mChoosenSlot = mAlternativeSlot;
    }

    public void setMinuteOffset(int minuteOffset){
        // Only affects the next setWeatherForecast call.
        mMinuteOffset = minuteOffset;
    }
}
