/*
 * Reuses the tide screen's request, dialog and list, and overrides only the title and the row
 * builder, so the same response yields weather rows instead of tide rows.
 */
package au.com.pelrator.auslaser.fragments;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.Tide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the temperature, weather, wind and UV entries of /api/c500/{clubId}, one row per entry
 * ("Temperature 21.5 °C" beside its date), on the tide screen's layout.
 */
public class WeatherFragment extends TideFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.live_local_weather);
    }

    @Override
    protected ArrayList<HashMap<String, String>> getRows(Tide tide) {
        // Rows are grouped by kind in a fixed order (temperature, then weather, then wind, then
        // UV) and are not merged or sorted by date.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (HashMap<String, String> entry : tide.getTemperature()) {
            rows.add(row(getString(R.string.weather_row_temperature, entry.get("Value")), entry.get("DateTime")));
        }
        for (HashMap<String, String> entry : tide.getWeather()) {
            rows.add(row(getString(R.string.weather_row_weather, entry.get("Description")), entry.get("DateTime")));
        }
        for (HashMap<String, String> entry : tide.getWind()) {
            // The wind format takes two arguments, Speed first and Direction second.
            rows.add(row(getString(R.string.weather_row_wind, entry.get("Speed"), entry.get("Direction")), entry.get("DateTime")));
        }
        for (HashMap<String, String> entry : tide.getUv()) {
            rows.add(row(getString(R.string.weather_row_uv, entry.get("Index")), entry.get("DateTime")));
        }
        return rows;
    }
}
