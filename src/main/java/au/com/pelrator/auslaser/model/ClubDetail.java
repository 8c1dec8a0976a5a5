/*
 * Holds the full profile of one club: identity, coordinates, contacts, address, weather and media
 * links, feature flags, logos, advertiser, linked app, optional menu and sessions. Four
 * constructors fill it: a positional one that copies every argument, one that takes only an id and
 * type from a map of strings, an empty one, and one that parses a JSON object. The JSON
 * constructor reads required keys with get calls and optional ones with opt calls inside a single
 * try, so the first failed required read stops parsing and leaves later fields at their defaults.
 * Getters return the held collections themselves and setters replace fields directly.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubDetail implements Serializable{
    String shortName;
    String longName;
    /**
     * These primitives default to 0.0 and are the coordinates the JSON constructor fills, not lat
     * and lan.
     */
    double latitude;
    double longitude;
    int subscriptionStatus;
    /**
     * The boxed coordinates and position are set only by the positional constructor and setters;
     * the map and JSON constructors leave lat and lan null and position 0.
     */
    Double lat;
    Double lan;
    float position;
    int clubId;
    String commodoreName;
    String phoneNumber;
    String email;
    String websiteURL;
    String facebookURL;
    String addressLine1;
    String addressLine2;
    String city;
    /**
     * The JSON constructor fills this from the same City key as city, so the two start equal but
     * can diverge through setters.
     */
    String searchCity;
    String lastUpdateTime;
    String state;
    String country;
    String postCode;
    String weatherURL;
    String webcamURL;
    String windUrl;
    Boolean memberOnlyInfo;
    /**
     * Held as an int although both the JSON and map inputs supply it as text that is parsed.
     */
    int type;
    String weatherForecastURL;
    /**
     * Boxed flags: null until assigned, and false when the JSON constructor reads an absent key
     * through optBoolean.
     */
    Boolean isEventExists,isMessagesExists,isDocumentExists,isResultExists,isEntriesExists;
    /**
     * Keys and string values copied from the LogoURLs object; null when that object is absent or
     * empty.
     */
    Map<String,String> logoURLs;
    String bgURL;
    Boolean displayTopTen;
    Boolean requestTrial;
    String instagramURL;
    /**
     * When built from JSON this list holds a single map with keys title1 and url1 and, if a second
     * menu entry exists, title2 and url2.
     */
    ArrayList<HashMap<String,String>> optionalMenuList;
    Map<String,String> linkAnApp;
    /**
     * One map per session, keyed SessionId, SessionName, SessionDateTime, IsAuthenticate and
     * IsSailingSession, with the two flags stored as the text true or false.
     */
    ArrayList<HashMap<String,String>> sessions;
    Boolean isSessionExist;
    Map<String,String> advertiser;



    String tideURL;

    public String getTideURL() {
        return tideURL;
    }

    public void setTideURL(String tideURL) {
        this.tideURL = tideURL;
    }

    public String getWeatherForecastURL() {
        return weatherForecastURL;
    }

    public void setWeatherForecastURL(String weatherForecastURL) {
        this.weatherForecastURL = weatherForecastURL;
    }

    public String getWindUrl() {
        return windUrl;
    }

    public void setWindUrl(String windUrl) {
        this.windUrl = windUrl;
    }

    public String getCommodoreName() {
        return commodoreName;
    }

    public void setCommodoreName(String commodoreName) {
        this.commodoreName = commodoreName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsiteURL() {
        return websiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        this.websiteURL = websiteURL;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public void setFacebookURL(String facebookURL) {
        this.facebookURL = facebookURL;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSearchCity() {
        return searchCity;
    }

    public void setSearchCity(String searchCity) {
        this.searchCity = searchCity;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getWeatherURL() {
        return weatherURL;
    }

    public void setWeatherURL(String weatherURL) {
        this.weatherURL = weatherURL;
    }

    public String getWebcamURL() {
        return webcamURL;
    }

    public void setWebcamURL(String webcamURL) {
        this.webcamURL = webcamURL;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLan() {
        return lan;
    }

    public void setLan(Double lan) {
        this.lan = lan;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Boolean getMemberOnlyInfo() {
        return memberOnlyInfo;
    }

    public void setMemberOnlyInfo(Boolean memberOnlyInfo) {
        this.memberOnlyInfo = memberOnlyInfo;
    }

    public Boolean getEventExists() {
        return isEventExists;
    }

    public void setEventExists(Boolean eventExists) {
        isEventExists = eventExists;
    }

    public Boolean getEntriesExists() {
        return isEntriesExists;
    }

    public void setEntriesExists(Boolean entriesExists) {
        isEntriesExists = entriesExists;
    }

    public Boolean getSessionExist() {
        return isSessionExist;
    }

    public void setSessionExist(Boolean sessionExist) {
        isSessionExist = sessionExist;
    }

    public Boolean getDocumentExists() {
        return isDocumentExists;
    }

    public void setDocumentExists(Boolean documentExists) {
        isDocumentExists = documentExists;
    }

    public Boolean getMessagesExists() {
        return isMessagesExists;
    }

    public void setMessagesExists(Boolean messagesExists) {
        isMessagesExists = messagesExists;
    }

    public Boolean getResultExists() {
        return isResultExists;
    }

    public void setResultExists(Boolean resultExists) {
        isResultExists = resultExists;
    }

    public Map<String, String> getLogoURLs() {
        return logoURLs;
    }

    public void setLogoURLs(Map<String, String> logoURLs) {
        this.logoURLs = logoURLs;
    }

    public String getBgURL() {
        return bgURL;
    }

    public void setBgURL(String bgURL) {
        this.bgURL = bgURL;
    }

    public Boolean getDisplayTopTen() {
        return displayTopTen;
    }

    public void setDisplayTopTen(Boolean displayTopTen) {
        this.displayTopTen = displayTopTen;
    }

    public Boolean getRequestTrial() {
        return requestTrial;
    }

    public void setRequestTrial(Boolean requestTrial) {
        this.requestTrial = requestTrial;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public void setInstagramURL(String instagramURL) {
        this.instagramURL = instagramURL;
    }

    public ArrayList<HashMap<String, String>> getOptionalMenuList() {
        return optionalMenuList;
    }

    public void setOptionalMenuList(ArrayList<HashMap<String, String>> optionalMenuList) {
        this.optionalMenuList = optionalMenuList;
    }

    public Map<String, String> getLinkAnApp() {
        return linkAnApp;
    }

    public void setLinkAnApp(Map<String, String> linkAnApp) {
        this.linkAnApp = linkAnApp;
    }

    public ArrayList<HashMap<String, String>> getSessions() {
        return sessions;
    }

    public void setSessions(ArrayList<HashMap<String, String>> sessions) {
        this.sessions = sessions;
    }

    public Map<String, String> getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(Map<String, String> advertiser) {
        this.advertiser = advertiser;
    }

    /**
     * Copies each argument into the field of the same name with no checks and no copying of
     * collections; the flag parameters run Result before Document, unlike the field declaration,
     * so callers must follow the parameter order.
     */
    public ClubDetail(String shortName, String longName, double latitude, double longitude, int subscriptionStatus, Double lat, Double lan, float position, int clubId, String commodoreName, String phoneNumber, String email, String websiteURL, String facebookURL, String addressLine1, String addressLine2, String city, String searchCity, String state, String country, String postCode, String weatherURL, String lastUpdateTime, String windUrl, String webcamURL, Boolean memberOnlyInfo, int type, String weatherForecastURL,
                      String tideURL ,Boolean isEventExists, Boolean isMessagesExists, Boolean isResultExists, Boolean isDocumentExists, Boolean isEntriesExists, Map logoURLs, String bgURL, Boolean displayTopTen, Boolean requestTrial, Boolean isSessionExist, String instagramURL, ArrayList<HashMap<String, String>> optionalMenuList, Map<String, String> linkAnApp, ArrayList<HashMap<String, String>> sessions, Map<String, String> advertiser) {
        this.shortName = shortName;
        this.longName = longName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.subscriptionStatus = subscriptionStatus;
        this.lat = lat;
        this.lan = lan;
        this.position = position;
        this.clubId = clubId;
        this.commodoreName = commodoreName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.websiteURL = websiteURL;
        this.facebookURL = facebookURL;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.searchCity =searchCity;
        this.lastUpdateTime = lastUpdateTime;
        this.state = state;
        this.country = country;
        this.postCode = postCode;
        this.weatherURL = weatherURL;
        this.webcamURL = webcamURL;
        this.windUrl = windUrl;
        this.memberOnlyInfo = memberOnlyInfo;
        this.type = type;
        this.weatherForecastURL = weatherForecastURL;
        this.tideURL = tideURL;
        this.isEventExists = isEventExists;
        this.isMessagesExists = isMessagesExists;
        this.isDocumentExists = isDocumentExists;
        this.isResultExists = isResultExists;
        this.isEntriesExists = isEntriesExists;
        this.logoURLs = logoURLs;
        this.bgURL = bgURL;
        this.displayTopTen = displayTopTen;
        this.requestTrial = requestTrial;
        this.instagramURL = instagramURL;
        this.optionalMenuList = optionalMenuList;
        this.linkAnApp = linkAnApp;
        this.sessions = sessions;
        this.isSessionExist = isSessionExist;
        this.advertiser = advertiser;
    }
    /**
     * Builds a minimal instance carrying only clubId and type, everything else left at defaults.
     * Each value is looked up under its snake_case key first and the camelCase key only when that
     * is absent, then cast to String and parsed, e.g. {clubId:"12", club_type:"3"} gives clubId 12
     * and type 3. If both keys are missing the null reaches Integer.parseInt, which throws
     * NumberFormatException, and a non-String value fails the cast.
     */
    public ClubDetail(Map map) {
        // A null map yields an instance equal to one from the empty constructor.
        if (map != null) {
            String code,type;
            if (map.get("club_id") == null) {
                code = (String) map.get("clubId");
            } else {
                code = (String) map.get("club_id");
            }
            if (map.get("club_type") == null) {
                type = (String) map.get("clubType");
            } else {
                type = (String) map.get("club_type");
            }
            this.clubId = Integer.parseInt(code);
            this.type = Integer.parseInt(type);
        }

    }
    /**
     * Leaves every field at its Java default: null references and zero numbers.
     */
    public ClubDetail() {

    }


    /**
     * Parses one club object. ClubId, ShortName, DisplayTopTen and RequestTrial are required: a
     * missing one throws JSONException, which is caught and printed, so the instance keeps
     * whatever was assigned before the failure and the rest stay null or zero. Because ClubId is
     * read first, an object without it produces an instance with nothing set.
     */
    public ClubDetail(JSONObject jsonObject) {
        try {

            clubId=jsonObject.getInt("ClubId");
            shortName = jsonObject.getString("ShortName");
            longName = jsonObject.optString("LongName");
            // optDouble returns NaN for a missing or non-numeric coordinate, which is stored as
            // 0.0, so a club without Latitude sits at 0.0 rather than NaN.
            if (Double.isNaN(jsonObject.optDouble("Latitude"))) {
                latitude = 0.0;
            } else {
                latitude = jsonObject.optDouble("Latitude");
            }
            if (Double.isNaN(jsonObject.optDouble("Longitude"))) {
                longitude = 0.0;
            } else {
                longitude = jsonObject.optDouble("Longitude");
            }
            subscriptionStatus = jsonObject.optInt("SubscriptionStatus");
            commodoreName = jsonObject.optString("CommodoreName");
            phoneNumber = jsonObject.optString("PhoneNumber");
            email = jsonObject.optString("Email");
            websiteURL = jsonObject.optString("WebsiteURL");
            facebookURL = jsonObject.optString("FacebookURL");
            weatherURL = jsonObject.optString("WeatherURL");
            webcamURL = jsonObject.optString("WebcamURL");
            addressLine1 = jsonObject.optString("AddressLine1");
            addressLine2 = jsonObject.optString("AddressLine2");
            city = jsonObject.optString("City");
            searchCity =jsonObject.optString("City");
            lastUpdateTime = jsonObject.optString("LastUpdatedDate");
            state = jsonObject.optString("State");
            country = jsonObject.optString("Country");
            // The JSON key is spelled Postcode while the field is postCode.
            postCode = jsonObject.optString("Postcode");
            weatherForecastURL = jsonObject.optString("WeatherForecastURL");
            windUrl = jsonObject.optString("WindURL");
            tideURL = jsonObject.optString("TideURL");

            // Type arrives as a string and must hold an integer, e.g. "2" gives 2; an absent key
            // gives an empty string, which Integer.valueOf rejects with NumberFormatException, an
            // exception the handler below does not catch.
            type = Integer.valueOf(jsonObject.optString("Type"));
            // optBoolean gives false for absent or unreadable keys, so these flags are never null
            // once parsing reaches this point.
            memberOnlyInfo = jsonObject.optBoolean("MemberOnlyInfo");
            isEventExists = jsonObject.optBoolean("EventsExist");
            isMessagesExists = jsonObject.optBoolean("MessagesExist");
            isResultExists = jsonObject.optBoolean("ResultExist");
            isEntriesExists = jsonObject.optBoolean("EntriesExist");
            isDocumentExists = jsonObject.optBoolean("DocumentExist");
            isSessionExist = jsonObject.optBoolean("SessionExist");
            bgURL = jsonObject.optString("BgURL");
            // Unlike the flags above, these two use getBoolean and are required; if either is
            // missing, parsing stops here and instagramURL, the maps, menu and sessions stay null.
            displayTopTen = jsonObject.getBoolean("DisplayTopTen");
            requestTrial = jsonObject.getBoolean("RequestTrial");
            instagramURL = jsonObject.optString("InstagramURL");

            // These opt reads yield null when the key is absent or holds another type, and each
            // result is checked before use.
            JSONArray optionalMenuArray = jsonObject.optJSONArray("OptionalMenuList");
            JSONArray sessionsArray = jsonObject.optJSONArray("Sessions");
            JSONObject advertiserObject = jsonObject.optJSONObject("Advertiser");

            JSONObject clubLogoObject = jsonObject.optJSONObject("LogoURLs");
            // Empty objects are skipped because names() yields null for them, and the map is
            // created only when there is at least one entry, so logoURLs stays null otherwise.
            if (clubLogoObject != null && clubLogoObject.length() > 0) {
                logoURLs = new HashMap<>();
                JSONArray names = clubLogoObject.names();

                for (int i = 0; i < names.length(); i++) {

                    // A value getString cannot read throws straight to the outer catch, abandoning
                    // the remaining logos and every later section, whereas AusLaserClass skips
                    // only the failing entry.
                    String key = names.getString(i);
                    String value = clubLogoObject.getString(key);

                    if (value != null) {
                        logoURLs.put(key, value);
                    }
                }
            }
            // Advertiser and LinkAnApp are copied the same way as the logos: each non-empty object
            // becomes a new map of its keys to string values, otherwise the field stays null.
            if (advertiserObject != null && advertiserObject.length() > 0) {
                advertiser = new HashMap<>();
                JSONArray names = advertiserObject.names();
                for (int i = 0; i < names.length(); i++) {
                    String key = names.getString(i);
                    String value = advertiserObject.getString(key);
                    if (value != null) {
                        advertiser.put(key, value);
                    }
                }
            }

            JSONObject linkAnAppObject = jsonObject.optJSONObject("LinkAnApp");
            if (linkAnAppObject != null && linkAnAppObject.length() > 0) {
                linkAnApp = new HashMap<>();
                JSONArray names = linkAnAppObject.names();
                for (int i = 0; i < names.length(); i++) {
                    String key = names.getString(i);
                    String value = linkAnAppObject.getString(key);
                    if (value != null) {
                        linkAnApp.put(key, value);
                    }
                }
            }

            // Only entries 0 and 1 are read and both go into one shared map, so the resulting list
            // holds exactly one map, e.g. three entries give title1, url1, title2 and url2 with
            // the third ignored, while one entry gives just title1 and url1.
            if (optionalMenuArray != null && optionalMenuArray.length() > 0) {
                HashMap<String,String> optionalMenuHashMap = new HashMap<>();
                optionalMenuList = new ArrayList<>();
                for (int i = 0; i < optionalMenuArray.length(); i++) {
                    // Title and URL are required in each of the first two entries; a missing one
                    // throws and leaves optionalMenuList as an empty list, since the map is added
                    // only after the loop.
                    if (i == 0) {
                        JSONObject optionalMenuObject = optionalMenuArray.getJSONObject(0);
                        optionalMenuHashMap.put("title1", optionalMenuObject.getString("Title"));
                        optionalMenuHashMap.put("url1", optionalMenuObject.getString("URL"));

                    } else if (i == 1) {
                        JSONObject optionalMenuObject = optionalMenuArray.getJSONObject(1);
                        optionalMenuHashMap.put("title2", optionalMenuObject.getString("Title"));
                        optionalMenuHashMap.put("url2", optionalMenuObject.getString("URL"));

                    }
                }
                optionalMenuList.add(optionalMenuHashMap);

            }
            // The list is created before the loop, so if an entry lacks SessionId, SessionName or
            // SessionDateTime the throw leaves sessions holding only the entries before it.
            if (sessionsArray != null && sessionsArray.length() > 0) {
                sessions = new ArrayList<>();
                for (int i = 0; i < sessionsArray.length(); i++) {
                    HashMap<String,String> sessionArrayMap = new HashMap<>();
                    JSONObject sessionsObject = sessionsArray.getJSONObject(i);
                    sessionArrayMap.put("SessionId",sessionsObject.getString("SessionId"));
                    sessionArrayMap.put("SessionName",sessionsObject.getString("SessionName"));
                    sessionArrayMap.put("SessionDateTime",sessionsObject.getString("SessionDateTime"));
                    // Both flags default to false when absent and are stored as text, so readers
                    // get "true" or "false" rather than a Boolean.
                    sessionArrayMap.put("IsAuthenticate",Boolean.toString(sessionsObject.optBoolean("IsAuthenticate")));
                    sessionArrayMap.put("IsSailingSession",Boolean.toString(sessionsObject.optBoolean("IsSailingSession")));
                    sessions.add(sessionArrayMap);
                }

                }

        } catch (JSONException e) {
            // Only JSONException is handled here; it is printed and the constructor still
            // completes with a partly filled object.
            e.printStackTrace();
        }
    }
}
