/*
 * Fetches a weather forecast for the home coordinates kept in Preferences, finds the three-hour
 * slot matching a washing time and a clear-sky alternative, and tells a listener whether moving
 * the wash would help. The network forecast is fetched at most about once a day and cached to a
 * file; otherwise the cached copy is read back. checkUpdate has to run first, since it sets the
 * minute offset and loads the forecast. setWeatherForecast then fills the chosen and alternative
 * slots that checkImprovement and changeWashingTime read. The washing times, the slots and
 * mMinuteOffset are shared between these calls.
 */
package it.pelralix.core.nautilus.manager;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.axibianca.model.weather.List;
import it.pelralix.core.axibianca.model.weather.Weather;
import it.pelralix.core.axibianca.model.weather.WeatherForecast;
import it.pelralix.core.nautilus.services.WeatherService;
import it.pelralix.core.nautilus.utils.WeatherUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherManager {

    private WeatherService mService;
    private Preferences mPreferences;
    private Context mContext;
    private WeatherForecast mWeatherForecast;
    private Calendar mStartWashingTime, mEndWashingTime;
    private CheckWeatherListener mListener;
    private List mChoosenSlot, mAlternativeSlot;
    private int mMinuteOffset;

    /**
     * Weather ids at or above this value count as good weather, both in the alternative-slot
     * search and in the improvement check.
     */
    private final int WEATHER_CLEAR_SKY = 800;

    /**
     * Matches the text form of each slot's dtTxt, so a formatted Calendar can be compared to it as
     * a string and parsed back from it; Locale.US keeps the digits ASCII.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public WeatherManager(Context context, CheckWeatherListener listener) {
        this.mContext = context;
        this.mService = WeatherUtils.getWeatherService();
        this.mPreferences = Preferences.getInstance(mContext);
        this.mListener = listener;
        // The dishwasher stands at the user's home: its coordinates are the home ones of the user
        // data (a missing or empty one removes the key, so no forecast is asked for).
        CandyUserData userData = CandyDataManager.loadUserData(mContext);
        mPreferences.set(Preferences.WASHER_LATITUDE, TextUtils.isEmpty(userData.homeLatitude) ? null : userData.homeLatitude);
        mPreferences.set(Preferences.WASHER_LONGITUDE, TextUtils.isEmpty(userData.homeLongitude) ? null : userData.homeLongitude);

    }

    /**
     * Returns true whenever both coordinates are stored, even though the network path is
     * asynchronous and mWeatherForecast may still be null on return. A missing last-call date
     * defaults to yesterdayCal's own time, so the equals branch treats a first run as due for a
     * fetch.
     */
    public boolean checkUpdate(int offsetMinutes) {
        this.mMinuteOffset = offsetMinutes;
        if (mPreferences.getString("WASHER_LATITUDE", null) != null && mPreferences.getString("WASHER_LONGITUDE", null) != null) {
            Calendar yesterdayCal = Calendar.getInstance();
            yesterdayCal.add(Calendar.DATE, -1);

            Calendar lastCheckCal = Calendar.getInstance();
            String lastCheckDate = mPreferences.getString("WEATHER_FORECAST_LAST_CALL_DATE", String.valueOf(yesterdayCal.getTimeInMillis()));
            long l = Long.valueOf(lastCheckDate);
            lastCheckCal.setTimeInMillis(l);

            if (lastCheckCal.before(yesterdayCal) || lastCheckCal.equals(yesterdayCal)) {
                loadForecast(Double.parseDouble(mPreferences.getString("WASHER_LATITUDE")), Double.parseDouble(mPreferences.getString("WASHER_LONGITUDE")));
            } else {
                mWeatherForecast = WeatherUtils.readFromFile(mContext);
            }
            return true;
        }
        return false;
    }

    /**
     * On success, caches the forecast, stamps the call time so checkUpdate skips the network for
     * about a day, and recomputes the slots from the current time as an end time. Failures are
     * only printed, and any earlier forecast stays in place.
     */
    private void loadForecast(double latitude, double longitude) {
        Call<WeatherForecast> call = mService.getForecast(latitude, longitude, Locale.getDefault().getCountry().toLowerCase());
        call.enqueue(new Callback<WeatherForecast>() {
            @Override
            public void onResponse(Call<WeatherForecast> call, Response<WeatherForecast> response) {
                if (response.isSuccessful()) {
                    mWeatherForecast = response.body();
                    WeatherUtils.writeToFile(mContext, mWeatherForecast);
                    mPreferences.set("WEATHER_FORECAST_LAST_CALL_DATE", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    setWeatherForecast(null, true);
                } else {
                    try {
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

    /**
     * Returns "w" plus the matched slot's icon, or "" when no forecast is loaded or no slot
     * matches. Example: date 14:20, offset 90, isEnd true gives an end of 15:50, and the hour
     * 15/3*3=15 selects the slot "...15:00:00". Only the end time is snapped to a slot.
     */
    public String setWeatherForecast(Date date, boolean isEnd) {
        String selectedForecastIcon = "";
        if (mWeatherForecast != null && mWeatherForecast.getList() != null) {
            if (date == null) {
                date = new Date();
            }
            Calendar now = Calendar.getInstance();
            // A two-minute grace stops a start time of "now" from being pushed to tomorrow.
            now.add(Calendar.MINUTE, -2);
            mEndWashingTime = Calendar.getInstance();
            mStartWashingTime = Calendar.getInstance();
            mEndWashingTime.setTime(date);
            mStartWashingTime.setTime(date);
            if (isEnd)
                mEndWashingTime.add(Calendar.MINUTE, mMinuteOffset);
            else
                mStartWashingTime.add(Calendar.MINUTE, mMinuteOffset * -1);
            if (mStartWashingTime.before(now)) {
                mEndWashingTime.add(Calendar.DATE, 1);
                mStartWashingTime.add(Calendar.DATE, 1);
            }
            // forecast slots are three hours wide
            int h = mEndWashingTime.get(Calendar.HOUR_OF_DAY);
            h = h / 3;
            h = h * 3;
            mEndWashingTime.set(Calendar.HOUR_OF_DAY, h);
            mEndWashingTime.set(Calendar.MINUTE, 0);
            mEndWashingTime.set(Calendar.SECOND, 0);

            mAlternativeSlot = new List();
            mChoosenSlot = new List();
            for (List slot : mWeatherForecast.getList()) {
                if (slot.getDtTxt().equals(mSdf.format(mEndWashingTime.getTime()))) {
                    selectedForecastIcon = "w" + slot.getWeather().get(0).getIcon();
                    mChoosenSlot = slot;
                    // The alternative search restarts at the matched slot, so the alternative is
                    // the first good slot at or after the chosen one. It is the chosen slot itself
                    // when that slot is already good.
                    mAlternativeSlot = new List();
                }
                // An alternative whose weather is still null counts as unset, so only the first
                // qualifying slot is kept.
                if (slot.getWeather().get(0).getId() >= WEATHER_CLEAR_SKY && mAlternativeSlot.getWeather() == null) {
                    mAlternativeSlot = slot;
                }
            }
        }
        return selectedForecastIcon;
    }

    /**
     * Depends on setWeatherForecast having filled both slots. If the date fails to parse, the
     * stack trace is printed and the listener gets no callback.
     */
    public void checkImprovement(boolean isStartTime) {
        if (mPreferences.getString("WASHER_LATITUDE", null) != null && mPreferences.getString("WASHER_LONGITUDE", null) != null) {
            if (mChoosenSlot == null || mChoosenSlot.getWeather() == null || mChoosenSlot.getWeather().isEmpty()) {
                mListener.onNoImprovementNeeded();
                return;
            }
            int weatherId = mChoosenSlot.getWeather().get(0).getId();
            if (weatherId < WEATHER_CLEAR_SKY && !mPreferences.getBoolean("NO_MORE_WEATHER_ADVICE")) {
                if (mAlternativeSlot.getWeather() == null) {
                    mListener.onNoImprovement();
                } else {
                    Calendar alternativeCal = Calendar.getInstance();
                    Calendar nowCal = Calendar.getInstance();
                    try {
                        alternativeCal.setTime(mSdf.parse(mAlternativeSlot.getDtTxt()));
                        // Both differences are in whole hours truncated toward zero. Example: an
                        // alternative 40 minutes after the reference time gives delay 0, which is
                        // raised to 1, while a diff of 0 hours rules the alternative out below.
                        long diff = (alternativeCal.getTimeInMillis() - nowCal.getTimeInMillis()) / 1000;
                        long delay = 0;
                        if (isStartTime)
                            delay = (alternativeCal.getTimeInMillis() - mStartWashingTime.getTimeInMillis()) / 1000;
                        else
                            delay = (alternativeCal.getTimeInMillis() - mEndWashingTime.getTimeInMillis()) / 1000;
                        delay = delay / 3600;
                        diff = diff / 3600;
                        if (delay < 1)
                            delay = 1;
                        // Only alternatives between one and twenty-four hours from now are
                        // offered.
                        if (diff > 0 && diff < 24)
                            mListener.onImprovement((int) delay, mAlternativeSlot.getWeather().get(0).getIcon());
                        else
                            mListener.onNoImprovement();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mListener.onNoImprovementNeeded();
            }
        } else {
            mListener.onNoImprovementNeeded();
        }
    }

    /**
     * After this, a later checkImprovement judges the alternative slot. A good alternative then
     * yields onNoImprovementNeeded.
     */
    public void changeWashingTime() {
        mChoosenSlot = mAlternativeSlot;
    }

    /**
     * Takes effect only at the next setWeatherForecast call, because the washing times are
     * computed there.
     */
    public void setMinuteOffset(int minuteOffset) {
        this.mMinuteOffset = minuteOffset;
    }

    /**
     * Receives exactly one of these outcomes per checkImprovement call, except when parsing the
     * slot date fails.
     */
    public interface CheckWeatherListener {
        void onImprovement(int advisedHoursOffset, String icon);

        void onNoImprovement();

        void onNoImprovementNeeded();
    }

}
