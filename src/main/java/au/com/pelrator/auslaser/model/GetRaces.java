/*
 * Holds one race choice, its series name, race id and race name, all read as strings from JSON,
 * with empty strings for missing keys.
 */
package au.com.pelrator.auslaser.model;

import org.json.JSONObject;

public class GetRaces {

    String seriesName;
    String raceId;
    String raceName;

    public GetRaces(JSONObject jsonObject){
        seriesName=jsonObject.optString("SeriesName");
        raceId=jsonObject.optString("RaceId");
        raceName=jsonObject.optString("RaceName");

    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getRaceId() {
        return raceId;
    }

    public String getRaceName() {
        return raceName;
    }

}
