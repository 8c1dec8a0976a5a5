/*
 * Walks from the club menu into each of its screens and checks what they show: external links and
 * in-app web pages, list screens and their empty state, results, messages and their badge count,
 * the advertisement, and the tide and live weather lists. It also covers a late network answer
 * after the activity is destroyed, the select-on-the-beach switch, and the free-trial form's
 * validation and the request the server records. Shared helpers tap a view once it is visible,
 * flatten a list's visible texts into one string, read the web view's title and address, and go
 * back to the menu.
 */
package au.com.pelrator.auslaser;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.fragments.AdvertisementFragment;
import au.com.pelrator.auslaser.fragments.FeedbackFragment;
import au.com.pelrator.auslaser.fragments.InitialFragment;
import au.com.pelrator.auslaser.fragments.RequestFreeTrialFragment;
import au.com.pelrator.auslaser.fragments.TideFragment;
import au.com.pelrator.auslaser.fragments.WeatherFragment;
import au.com.pelrator.auslaser.fragments.WebviewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClubScreensTest extends AppTestBase {

    /** Taps the shown screen's view with this id once it is on screen; returns the screen of that class it opens. */
    static View tap(HomeActivity home, int id, Class<? extends Fragment> type) {
        // Waiting for isShown keeps the test from tapping a panel that is still hidden.
        waitFor(() -> shown(home).getView().findViewById(id).isShown());
        shown(home).getView().findViewById(id).performClick();
        // Returns the view of the newly shown fragment of the given class.
        return waitShown(home, type).getView();
    }

    /** The visible texts of every row of the shown screen's list, each followed by "|". */
    static String rows(HomeActivity home, int listId) {
        // Waits until the list exists and has its adapter set.
        waitFor(() -> shown(home).getView() != null && ((ListView) shown(home).getView().findViewById(listId)).getAdapter() != null);
        ListView list = shown(home).getView().findViewById(listId);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter, with no recycled view and the list as
            // parent, so rows outside the screen are included too.
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view skips its whole subtree, so hidden labels never enter the
        // string.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts join in depth-first order. For example, a row holding a name and a sail number
        // gives the name, a bar, the sail number and a bar.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The web view screen shown: its title and the address it loaded. */
    static String page(HomeActivity home) {
        View view = waitShown(home, WebviewFragment.class).getView();
        // Title and address are joined with a single space, so a page titled Webcam gives "Webcam
        // " followed by its address.
        return text(view, R.id.tv_webview_toolbar_name) + " " + ((WebView) view.findViewById(R.id.webview_event)).getUrl();
    }

    /** Goes back and waits for the club menu. */
    static void back(HomeActivity home) {
        // Waits for the menu list and its adapter, since later taps look up views in the shown
        // fragment.
        home.onBackPressed();
        waitFor(() -> menu(home) != null && menu(home).getAdapter() != null);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void linksOpenTheirPages() {
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, "Sailing Instructions");
        Intent view = shadowOf(home).getNextStartedActivity();
        // Menu links leave the app through an ACTION_VIEW intent rather than through the in-app
        // web view.
        assertEquals(Intent.ACTION_VIEW + " https://example.org/si", view.getAction() + " " + view.getDataString());
        tapMenuRow(home, "Tide Tables");
        assertEquals("https://example.org/tides", shadowOf(home).getNextStartedActivity().getDataString());
        // Each pair is a menu panel id and the expected title plus address of the web page it
        // opens.
        Object[][] pages = {{R.id.linear_layout_keelboat_fragment_windforecast, "Wind forecast https://wind.example.org/coastal"},
                {R.id.linear_layout_keelboat_fragment_forecast, "Live local weather https://weather.example.org/coastal"},
                {R.id.linear_layout_keelboat_fragment_webcam, "Webcam https://webcam.example.org/coastal"},
                {R.id.linear_layout_keelboat_fragment_website, "Website https://www.example.org/coastal"},
                {R.id.linear_layout_keelboat_fragment_facebook, "Facebook https://www.facebook.com/coastallaser"},
                {R.id.linear_layout_keelboat_fragment_instagram, "Instagram https://www.instagram.com/coastallaser"}};
        for (Object[] link : pages) {
            tap(home, (Integer) link[0], WebviewFragment.class);
            assertEquals(link[1], page(home));
            // The share panel must stay hidden on these pages.
            assertFalse(shown(home).getView().findViewById(R.id.relative_layout_webview_share).isShown());
            // Returns to the menu before the next panel, because tap looks up ids in whichever
            // fragment is shown.
            back(home);
        }
    }

    @Test
    public void invalidLinksShowToasts() throws Exception {
        JSONObject club = data.getJSONObject("clubs").getJSONObject("101");
        // The first optional row gets text that isn't an address, and the website gets a non-web
        // scheme; each tap must then raise its own toast.
        club.getJSONArray("OptionalMenuList").getJSONObject(0).put("URL", "not a link");
        club.put("WebsiteURL", "ftp://example.org/coastal");
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, "Sailing Instructions");
        assertTrue(ShadowToast.showedToast("Invalid link"));
        shown(home).getView().findViewById(R.id.linear_layout_keelboat_fragment_website).performClick();
        assertTrue(ShadowToast.showedToast("Website not available"));
        // Neither tap may start an activity or leave the menu screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(shown(home) instanceof InitialFragment);
    }

    @Test
    public void listScreensShowTheClubsRows() {
        HomeActivity home = startHome(101, 0, 0);
        // Each expected string only needs to match the start of the flattened rows, so extra rows
        // after it don't matter.
        String[][] screens = {{"Entries", "Alex Morgan|AUS 210001 ILCA 7|Open Coastal Sailing Club|Sam Taylor|AUS 210002 ILCA 6|"},
                {"Program", "CLC Club Race Day|2025-04-12T13:00:00 - 2025-04-12T17:00:00|Pat Rowe 0400111222|CLC Presentation Night|"},
                {"Notice board", "Notice of Race|245 KB|2025-03-01T10:00:00|Sailing Instructions|"}};
        for (String[] screen : screens) {
            tapMenuRow(home, screen[0]);
            assertTrue(rows(home, R.id.list_view_list_fragment).startsWith(screen[1]));
            assertEquals(screen[0], text(shown(home).getView(), R.id.text_view_list_fragment_title));
            back(home);
        }
    }

    @Test
    public void emptyAnswerShowsNoRecordPanel() throws Exception {
        // An empty entries array for club 101 must show the no-record panel instead of the list.
        data.getJSONObject("entries").put("101", new JSONArray());
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, "Entries");
        waitFor(() -> shown(home).getView().findViewById(R.id.relative_layout_list_fragment_no_record).isShown());
        assertEquals("No record found", text(shown(home).getView(), R.id.text_view_list_fragment_no_record));
        assertFalse(shown(home).getView().findViewById(R.id.list_view_list_fragment).isShown());
    }

    @Test
    public void resultsAndTopTenOpenTheirPages() {
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, "Results");
        assertEquals("Class results https://results.example.org/coastal", page(home));
        back(home);
        tapMenuRow(home, "Top ten");
        assertEquals("Top ten https://results.example.org/coastal/top-ten", page(home));
        back(home);
    }

    @Test
    public void messagesClearTheBadgeAndOpenTheirLinks() {
        // A stored count of 2 shows as the badge on the Messages row, and opening that screen must
        // reset the count to 0.
        pre.putInt("class_message_count", 2);
        HomeActivity home = startHome(101, 0, 0);
        assertTrue(rows(home, R.id.list_view_keelboat_fragment).contains("Messages|2|"));
        tapMenuRow(home, "Messages");
        assertTrue(rows(home, R.id.list_view_list_fragment).startsWith("CLC: Sailing this Saturday|Briefing at 12:30, first start 13:30.|2025-04-02T09:00:00|CLC: Working bee|"));
        assertEquals(0, pre.getInt("class_message_count", -1));
        ListView list = shown(home).getView().findViewById(R.id.list_view_list_fragment);
        // Tapping the second message must open no web page; tapping the first opens its link with
        // the message title.
        list.performItemClick(null, 1, 1);
        assertFalse(shown(home) instanceof WebviewFragment);
        list.performItemClick(null, 0, 0);
        assertEquals("CLC: Sailing this Saturday https://www.example.org/coastal/news/1", page(home));
    }

    @Test
    public void advertisementShowsTheAdvertiser() {
        HomeActivity home = startHome(101, 0, 0);
        View ad = tap(home, R.id.linear_layout_keelboat_fragment_ad, AdvertisementFragment.class);
        assertEquals("Coastal Chandlery - 10% off for members", text(ad, R.id.text_view_advertisement_fragment_text));
        // The visit button opens the advertiser's page in the in-app web view, titled with the
        // advertisement text.
        ad.findViewById(R.id.button_advertisement_fragment_visit).performClick();
        assertEquals("Coastal Chandlery - 10% off for members https://www.example.com/chandlery", page(home));
    }

    @Test
    public void tideAndLiveWeatherListTheForecast() {
        // A stored position is needed before the tide and live weather panels can be tapped.
        pre.putDouble("class_lat", -33.8);
        pre.putDouble("class_long", 151.2);
        HomeActivity home = startHome(101, 0, 0);
        tap(home, R.id.linear_layout_keelboat_fragment_tide, TideFragment.class);
        // Each tide row flattens to its type and height, then its time.
        assertEquals("High 1.62 m|2025-04-05T06:12:00|Low 0.41 m|2025-04-05T12:30:00|", rows(home, R.id.list_view_tide_fragment));
        back(home);
        tap(home, R.id.linear_layout_keelboat_fragment_liveweather2, WeatherFragment.class);
        // Weather rows are grouped by kind, two readings each, in the order the list shows them.
        assertEquals("Temperature 19 °C|2025-04-05T09:00:00|Temperature 23 °C|2025-04-05T15:00:00|Weather Sunny|2025-04-05T09:00:00|"
                        + "Weather Partly cloudy|2025-04-05T15:00:00|Wind 12 NE|2025-04-05T09:00:00|Wind 18 E|2025-04-05T15:00:00|"
                        + "UV index 7|2025-04-05T12:00:00|UV index 4|2025-04-05T15:00:00|", rows(home, R.id.list_view_tide_fragment));
    }

    /** The menu's tide and weather answers come after the user has left the screen. */
    @Test
    public void tideAnswerAfterLeavingTheScreenIsDropped() throws Exception {
        // held trips when the server first looks up a tide entry, release lets blocked lookups
        // continue, and answered waits for two finished lookups.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1), answered = new CountDownLatch(2);
        // A copy of the tide data whose lookup blocks, so the answer is held back until the
        // activity has gone.
        data.put("tide", new JSONObject(data.getJSONObject("tide").toString()) {
            @Override
            public JSONObject optJSONObject(String name) {
                held.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                answered.countDown();
                return super.optJSONObject(name);
            }
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected rather than ending the run, so a crash
        // in a late callback fails the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            pre.putDouble("class_lat", -33.8);
            pre.putDouble("class_long", 151.2);
            pre.putInt("class_id", 101);
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(app, HomeActivity.class).putExtra("splash", 1)).setup();
            // The activity is destroyed only once the server is in the middle of answering.
            waitFor(() -> held.getCount() == 0);
            home.pause().stop().destroy();
            release.countDown();
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // Gives background callbacks time to finish, then runs whatever they posted to the
            // main thread.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            // Restores the previous handler even when an assertion fails, so later tests aren't
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void selectOnTheBeachOpensAClubMenu() throws Exception {
        // With club type set to 5, the test expects a select-on-the-beach panel on the menu.
        data.getJSONObject("clubs").getJSONObject("101").put("Type", "5");
        HomeActivity home = startHome(101, 0, 0);
        Fragment menu = shown(home);
        tap(home, R.id.linear_layout_keelboat_fragment_select_otb, InitialFragment.class);
        // A new InitialFragment instance must replace the menu that was showing, not the same one.
        waitFor(() -> shown(home) != menu && shown(home) instanceof InitialFragment);
    }

    @Test
    public void freeTrialRequestReachesTheClub() throws Exception {
        HomeActivity home = startHome(101, 0, 0);
        View form = tap(home, R.id.linear_layout_keelboat_fragment_request_free_trial, RequestFreeTrialFragment.class);
        // Sending with every field empty must raise the fill-in toast and stay on the form.
        form.findViewById(R.id.button_request_free_trial_send).performClick();
        assertTrue(ShadowToast.showedToast("Please fill in all fields"));
        type(form, R.id.edit_text_request_free_trial_name, "Kim Lee");
        type(form, R.id.edit_text_request_free_trial_email, "kim@example.com");
        type(form, R.id.edit_text_request_free_trial_phone, "0400555666");
        form.findViewById(R.id.button_request_free_trial_send).performClick();
        assertEquals("Your request has been sent successfully.", text(waitShown(home, FeedbackFragment.class).getView(), R.id.text_view_feedback_text));
        // The server records each trial request; the first must carry the club id and the three
        // typed fields.
        JSONObject sent = server.recorded("trials").get(0);
        assertEquals("101 Kim Lee kim@example.com 0400555666", sent.get("ClubId") + " " + sent.get("Name") + " " + sent.get("Email") + " " + sent.get("Phone"));
    }
}
