/*
 * Flattens the five named arrays of one JSON object into lists of string maps, all in the
 * constructor, and then only hands them out through getters. readList does the per-array work, so
 * every list follows the same rules.
 */
package au.com.pelrator.auslaser.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tide and weather forecast of a club (/api/c500). Each list holds one map per entry of its JSON
 * array, with every key of that entry as a string. An absent array gives an empty list.
 */
public class Tide {

    ArrayList<HashMap<String, String>> forecasts;
    ArrayList<HashMap<String, String>> temperature;
    ArrayList<HashMap<String, String>> weather;
    ArrayList<HashMap<String, String>> wind;
    ArrayList<HashMap<String, String>> uv;

    public Tide(JSONObject jsonObject) {
        forecasts = readList(jsonObject.optJSONArray("Forecasts"));
        temperature = readList(jsonObject.optJSONArray("Temperature"));
        weather = readList(jsonObject.optJSONArray("Weather"));
        wind = readList(jsonObject.optJSONArray("Wind"));
        uv = readList(jsonObject.optJSONArray("Uv"));
    }

    private static ArrayList<HashMap<String, String>> readList(JSONArray array) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array ends the loop before the
        // first pass.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Elements that are not objects, such as a bare number or null, are skipped, so a list
            // can be shorter than its array.
            JSONObject entry = array.optJSONObject(i);
            if (entry != null) {
                HashMap<String, String> map = new HashMap<>();
                Iterator<String> keys = entry.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns every value into text: a number 1.8 becomes "1.8", and a
                    // nested object becomes its JSON text.
                    map.put(key, entry.optString(key));
                }
                list.add(map);
            }
        }
        return list;
    }

    /**
     * The getters return the live lists, so any change a caller makes shows up in this object.
     */
    public ArrayList<HashMap<String, String>> getForecasts() {
        return forecasts;
    }

    public ArrayList<HashMap<String, String>> getTemperature() {
        return temperature;
    }

    public ArrayList<HashMap<String, String>> getWeather() {
        return weather;
    }

    public ArrayList<HashMap<String, String>> getWind() {
        return wind;
    }

    public ArrayList<HashMap<String, String>> getUv() {
        return uv;
    }
}
