/*
 * Tests the club menu that HomeActivity shows for a class. It checks which rows and panels appear
 * for two sample clubs, how a stored member token changes them, and how an offline start recovers
 * after a tap. It also checks the query-string parser on the menu fragment.
 */
package au.com.pelrator.auslaser;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.fragments.EntriesFragment;
import au.com.pelrator.auslaser.fragments.InitialFragment;
import au.com.pelrator.auslaser.fragments.KeelBoatFragment;
import au.com.pelrator.auslaser.fragments.MessagesFragment;
import au.com.pelrator.auslaser.utils.Common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClubMenuTest extends AppTestBase {

    /**
     * Returns VISIBLE, INVISIBLE or GONE for the view with this id; an absent id makes the call
     * throw.
     */
    private static int shownIf(View menu, int id) {
        return menu.findViewById(id).getVisibility();
    }

    private static List<String> rows(HomeActivity home) {
        // Reuses the row reader in KeelBoatTest, keyed on the row's name text.
        return KeelBoatTest.rows(menu(home), R.id.text_view_row_main_screen_name);
    }

    @Test
    public void menuShowsTheClubWithItsOptionalRowsAndConditions() throws Exception {
        // With a position stored and club 101's tide forecasts emptied, the test expects the tide
        // panel to be hidden and live weather to be shown.
        pre.putDouble("class_lat", -33.8);
        pre.putDouble("class_long", 151.2);
        data.getJSONObject("tide").getJSONObject("101").put("Forecasts", new JSONArray());
        HomeActivity home = startHome(101, 0, 0);
        View menu = shown(home).getView();
        assertEquals("Coastal Laser Class", text(menu, R.id.text_view_keelboat_fragment_name));
        List<String> rows = rows(home);
        // The count of 14 includes club 101's optional rows; the sixth row is its Sailing
        // Instructions link.
        assertEquals(14, rows.size());
        assertEquals("Sailing Instructions", rows.get(5));
        assertEquals(View.VISIBLE, shownIf(menu, R.id.linear_layout_keelboat_fragment_request_free_trial));
        assertEquals("Coastal Chandlery - 10% off for members", text(menu, R.id.text_view_keelboat_fragment_advertisement));
        // Polled because the conditions panels change after the menu itself appears.
        waitFor(() -> shownIf(menu, R.id.linear_layout_keelboat_fragment_tide) == View.GONE
                && shownIf(menu, R.id.linear_layout_keelboat_fragment_liveweather2) == View.VISIBLE);
    }

    @Test
    public void clubFlagsHideRowsAndTapsStillOpenTheirScreens() {
        HomeActivity home = startHome(102, 0, 0);
        View menu = shown(home).getView();
        assertEquals("Lakes Laser Class", text(menu, R.id.text_view_keelboat_fragment_name));
        List<String> rows = rows(home);
        // Club 102's flags leave 12 rows. No row may carry the literal label null, and the
        // member-only request row is present.
        assertEquals(12, rows.size());
        assertFalse(rows.contains("null"));
        assertTrue(rows.contains(app.getString(R.string.request_member_only)));
        // Every one of these five panels must be gone for club 102.
        for (int id : new int[]{R.id.linear_layout_keelboat_fragment_request_free_trial, R.id.linear_layout_keelboat_fragment_ad,
                R.id.linear_layout_keelboat_fragment_memberonly_layout, R.id.linear_layout_keelboat_fragment_tide,
                R.id.linear_layout_keelboat_fragment_liveweather2}) {
            assertEquals(View.GONE, shownIf(menu, id));
        }
        tapMenuRow(home, app.getString(R.string.entries));
        waitShown(home, EntriesFragment.class);
    }

    @Test
    public void memberTokenShowsMemberPanels() throws Exception {
        // The token is the server's answer to this post, stored under the member-token key
        // followed by the club id, so club 102 gets its own key.
        pre.putString(Common.MEMBER_TOKEN + 102, KeelBoatTest.post(server, "/api/c902", "{\"ClubId\":102,\"MobileNo\":\"0412345678\"}"));
        HomeActivity home = startHome(102, 0, 0);
        View menu = shown(home).getView();
        List<String> rows = rows(home);
        // With a token stored, the request-member and results rows disappear, while the
        // member-only and results panels show.
        assertFalse(rows.contains(app.getString(R.string.request_member_only)));
        assertFalse(rows.contains(app.getString(R.string.results)));
        assertEquals(View.VISIBLE, shownIf(menu, R.id.linear_layout_keelboat_fragment_memberonly_layout));
        assertEquals(View.VISIBLE, shownIf(menu, R.id.linear_layout_keelboat_result_layout));
        tapMenuRow(home, app.getString(R.string.messages));
        waitShown(home, MessagesFragment.class);
    }

    @Test
    public void offlineMenuRetries() {
        // The current network is saved so it can be restored before the retry tap.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pre.putInt("class_id", 102);
        // Built directly rather than through startHome, which would wait for a menu adapter that
        // never comes while offline.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("splash", 1)).setup().get();
        View menu = waitShown(home, InitialFragment.class).getView();
        assertEquals(View.VISIBLE, shownIf(menu, R.id.relative_layout_keelboat_fragment_noclub));
        assertEquals(app.getString(R.string.check_connection), text(menu, R.id.text_view_keelboat_fragment_message_line1));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Tapping the message panel retries the load now that the network is back.
        menu.findViewById(R.id.linear_layout_keelboat_fragment_message).performClick();
        waitFor(() -> menu(home) != null && menu(home).getAdapter() != null);
        assertEquals("Lakes Laser Class", text(shown(home).getView(), R.id.text_view_keelboat_fragment_name));
    }

    @Test
    public void queryMapReadsTheParametersAfterTheQuestionMark() {
        Map<String, String> expected = new HashMap<>();
        expected.put("id", "com.example.club");
        expected.put("hl", "en");
        // Parameters are split after the question mark into name and value pairs; an address with
        // no question mark gives an empty map.
        assertEquals(expected, KeelBoatFragment.getQueryMap("https://play.google.com/store/apps/details?id=com.example.club&hl=en"));
        assertTrue(KeelBoatFragment.getQueryMap("https://play.google.com/store/apps").isEmpty());
    }
}
