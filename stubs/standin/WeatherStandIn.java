package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the openweathermap 5-day forecast the WeatherUtils/WeatherService classes call
 * (GET {base}forecast?appid=..&lat=..&lon=..&lang=.., base "http://api.openweathermap.org/data/2.5/";
 * property candy.weather.url = "http://host:port/data/2.5/"). Answers for the place of
 * data/weather.json nearest to lat/lon: 40 entries every 3 hours from the current slot, each with
 * dt, dt_txt, main.temp and weather[{id, main, description, icon}] taken from that place's
 * day patterns for the date.
 */
public class WeatherStandIn extends StandInServer {

    @Override
    protected void handle(Request r) throws IOException {
        if (!r.path.endsWith("/forecast"))
            return;
        if (r.query.get("appid") == null || r.query.get("appid").isEmpty()) {
            r.sendJson(401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
            return;
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(r.query.get("lat"));
            lon = Double.parseDouble(r.query.get("lon"));
        } catch (Exception e) {
            r.sendJson(400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        r.sendJson(200, forecast(lat, lon, System.currentTimeMillis()));
    }

    /** The forecast answer for a place and a time. */
    public static JsonObject forecast(double lat, double lon, long now) {
        JsonObject data = readData("weather.json").getAsJsonObject();
        JsonObject place = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            double d = Math.hypot(p.get("lat").getAsDouble() - lat, (p.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat)));
            if (d < best) {
                best = d;
                place = p;
            }
        }
        JsonArray offsets = data.getAsJsonArray("slotTemperatureOffset");
        Calendar slot = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        slot.setTimeInMillis(now);
        slot.set(Calendar.MINUTE, 0);
        slot.set(Calendar.SECOND, 0);
        slot.set(Calendar.MILLISECOND, 0);
        slot.set(Calendar.HOUR_OF_DAY, slot.get(Calendar.HOUR_OF_DAY) / 3 * 3);
        SimpleDateFormat text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        text.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray days = place.getAsJsonArray("days");
        JsonArray list = new JsonArray();
        for (int i = 0; i < 40; i++) {
            int dayIndex = slot.get(Calendar.DAY_OF_YEAR) % days.size();
            int slotIndex = slot.get(Calendar.HOUR_OF_DAY) / 3;
            JsonArray condition = days.get(dayIndex).getAsJsonArray().get(slotIndex).getAsJsonArray();
            int id = condition.get(0).getAsInt();
            JsonObject weather = new JsonObject();
            weather.addProperty("id", id);
            weather.addProperty("main", mainOf(id));
            weather.addProperty("description", mainOf(id).toLowerCase(Locale.ROOT));
            weather.addProperty("icon", condition.get(1).getAsString().replace("d", slotIndex < 2 || slotIndex > 6 ? "n" : "d"));
            JsonArray weathers = new JsonArray();
            weathers.add(weather);
            double temp = place.get("baseTemp").getAsDouble() + offsets.get(slotIndex).getAsDouble();
            JsonObject main = new JsonObject();
            main.addProperty("temp", temp + 273.15);
            main.addProperty("temp_min", temp - 1 + 273.15);
            main.addProperty("temp_max", temp + 1 + 273.15);
            main.addProperty("humidity", condition.get(2).getAsInt() == 1 ? 90 : 60);
            JsonObject entry = new JsonObject();
            entry.addProperty("dt", slot.getTimeInMillis() / 1000);
            entry.add("main", main);
            entry.add("weather", weathers);
            if (condition.get(2).getAsInt() == 1) {
                JsonObject rain = new JsonObject();
                rain.addProperty("3h", id >= 502 ? 6.0 : 1.5);
                entry.add("rain", rain);
            }
            entry.addProperty("dt_txt", text.format(new Date(slot.getTimeInMillis())));
            list.add(entry);
            slot.add(Calendar.HOUR_OF_DAY, 3);
        }
        JsonObject city = new JsonObject();
        city.addProperty("name", place.get("name").getAsString());
        city.addProperty("country", place.get("country").getAsString());
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", place.get("lat").getAsDouble());
        coord.addProperty("lon", place.get("lon").getAsDouble());
        city.add("coord", coord);
        JsonObject answer = new JsonObject();
        answer.addProperty("cod", "200");
        answer.addProperty("message", 0);
        answer.addProperty("cnt", list.size());
        answer.add("list", list);
        answer.add("city", city);
        return answer;
    }

    private static String mainOf(int id) {
        if (id >= 200 && id < 300) return "Thunderstorm";
        if (id >= 500 && id < 600) return "Rain";
        if (id >= 600 && id < 700) return "Snow";
        if (id == 800) return "Clear";
        return "Clouds";
    }
}
