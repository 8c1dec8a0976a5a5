/*
 * Robolectric tests that drive the app's entry screens: the splash screen's routing, the welcome
 * screen's location request and regatta button, the class grid and regatta list of the app's own
 * SearchView activity, the three-letter regatta search, the offline retry and the settings
 * notification switch. Each test builds an activity, acts on its views, and checks the next
 * started intent, the stored preferences in pre, the recorded server posts and the
 * FirebaseMessaging topics. The helpers chain together: search builds the activity, regattas opens
 * its regatta list, and list and row read it.
 */
package au.com.pelrator.auslaser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.widget.SearchView;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.activities.SplashScreen;
import au.com.pelrator.auslaser.activities.WelcomeActivity;
import au.com.pelrator.auslaser.fragments.SettingsFragment;
import au.com.pelrator.auslaser.model.AusLaserClass;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchAndSearchTest extends AppTestBase {
    /**
     * The lambda in nextStarted stores each polled intent here, because a lambda cannot assign a
     * local variable.
     */
    private Intent started;

    private Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call to nextStarted yields
        // a different, later launch.
        waitFor(() -> (started = shadowOf(activity).getNextStartedActivity()) != null);
        return started;
    }

    /**
     * Fully qualified because the androidx SearchView widget is also imported; a null intent
     * builds the activity as a plain launch.
     */
    private au.com.pelrator.auslaser.activities.SearchView search(Intent intent) {
        return Robolectric.buildActivity(au.com.pelrator.auslaser.activities.SearchView.class, intent).setup().get();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.list_view_search_view);
    }

    private static String row(ListView list, int i) {
        // The cast assumes every row in the search list is an AusLaserClass.
        return ((AusLaserClass) list.getAdapter().getItem(i)).getLongName();
    }

    /**
     * Grid position 0 holds a null item, the all-regattas cell (see
     * classGridTapSubscribesAndOpensHome), so tapping it swaps the class grid for the regatta
     * list.
     */
    private au.com.pelrator.auslaser.activities.SearchView regattas() {
        au.com.pelrator.auslaser.activities.SearchView s = search(null);
        GridView grid = s.findViewById(R.id.grid_view_search);
        waitFor(() -> grid.getAdapter() != null);
        grid.performItemClick(null, 0, 0);
        waitFor(() -> list(s).getAdapter() != null);
        return s;
    }

    @Test
    public void splashRoutesByStoredChoice() {
        // With no regatta_id stored, the splash screen opens SearchView.
        assertEquals(au.com.pelrator.auslaser.activities.SearchView.class.getName(),
                nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get()).getComponent().getClassName());
        // Once regatta_id 201 is stored, the splash screen opens HomeActivity instead and passes
        // the extra splash=1.
        pre.putInt("regatta_id", 201);
        Intent home = nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("splash", 0));
    }

    @Test
    public void welcomeAsksLocationAndRegattaButtonOpensRegattaList() {
        // A stored class_id is present before the welcome screen opens; the regatta button then
        // starts SearchView with welcomeclub=3.
        pre.putInt("class_id", 101);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
        welcome.findViewById(R.id.image_view_welcome_activity_regatta).performClick();
        Intent intent = nextStarted(welcome);
        assertEquals(3, intent.getIntExtra("welcomeclub", 0));
        au.com.pelrator.auslaser.activities.SearchView s = search(intent);
        waitFor(() -> list(s).getAdapter() != null);
        // That intent lands straight on the regatta list with its two regattas, and the class grid
        // is hidden.
        assertEquals(2, list(s).getAdapter().getCount());
        assertEquals(View.GONE, s.findViewById(R.id.linear_layout_grid_view).getVisibility());
    }

    @Test
    public void classGridTapSubscribesAndOpensHome() {
        au.com.pelrator.auslaser.activities.SearchView s = search(null);
        GridView grid = s.findViewById(R.id.grid_view_search);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Three cells: position 0 has a null item, drawn with ic_all_regatta, and positions 1 and
        // 2 hold classes.
        assertNull(grid.getAdapter().getItem(0));
        ImageView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view_aus_laser_class);
        assertEquals(R.drawable.ic_all_regatta, shadowOf(cell.getDrawable()).getCreatedFromResId());
        // Tapping class 101 stores class_id, subscribes to its topic and posts a metric, then
        // opens HomeActivity.
        grid.performItemClick(null, 1, 1);
        assertEquals(HomeActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        assertEquals(101, pre.getInt("class_id", 0));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("auslaser_club_101"));
        // The metric post arrives asynchronously, so the test waits for it before reading it.
        waitFor(() -> !server.recorded("metrics").isEmpty());
        JSONObject metric = server.recorded("metrics").get(0);
        assertEquals(101, metric.optInt("ClubId"));
        assertTrue(metric.optBoolean("FromSearch"));
    }

    @Test
    public void regattaListNewestFirstAndTapOpensHome() {
        au.com.pelrator.auslaser.activities.SearchView s = regattas();
        // Newest first: the Lake Macquarie regatta is listed above the Sydney Harbour one.
        assertEquals("Lake Macquarie Masters Regatta", row(list(s), 0));
        assertEquals("Sydney Harbour Laser Regatta", row(list(s), 1));
        list(s).performItemClick(null, 0, 0);
        assertEquals(HomeActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        // Tapping row 0 stores that regatta's id, 202, and selects tab 1 for the home screen.
        assertEquals(202, pre.getInt("regatta_id", 0));
        assertEquals(1, pre.getInt("selected_tab", 0));
    }

    @Test
    public void regattaSearchNeedsThreeLetters() {
        ((SearchView) search(null).findViewById(R.id.search_view)).setQuery("syd", true);
        au.com.pelrator.auslaser.activities.SearchView s = regattas();
        SearchView box = s.findViewById(R.id.search_view);
        box.setQuery("syd", false);
        // Three letters filter the list; "syd" leaves one row.
        waitFor(() -> list(s).getAdapter().getCount() == 1);
        assertEquals("Sydney Harbour Laser Regatta", row(list(s), 0));
        // Below three letters the list is made INVISIBLE instead of being filtered; clearing the
        // box shows it again with both rows.
        box.setQuery("sy", false);
        assertEquals(View.INVISIBLE, list(s).getVisibility());
        box.setQuery("", false);
        assertEquals(View.VISIBLE, list(s).getVisibility());
        waitFor(() -> list(s).getAdapter().getCount() == 2);
    }

    @Test
    public void offlineShowsRetryThatRestarts() {
        // A null active network makes the activity take its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        au.com.pelrator.auslaser.activities.SearchView s = search(null);
        assertEquals(View.VISIBLE, s.findViewById(R.id.relative_layout_searchview_check_connection).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.linear_layout_grid_view).getVisibility());
        // Refresh finishes this activity and starts a fresh SearchView.
        s.findViewById(R.id.linear_layout_searchview_refresh).performClick();
        assertTrue(s.isFinishing());
        assertEquals(au.com.pelrator.auslaser.activities.SearchView.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void settingsSwitchStoresChoiceAndTopics() {
        pre.putInt("class_id", 101);
        pre.putInt("regatta_id", 201);
        // Read once and checked again after the clicks, so these asserts rely on getTopics
        // returning the live set rather than a copy.
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        au.com.pelrator.auslaser.activities.SearchView s = search(null);
        s.findViewById(R.id.linear_layout_search_view_settings).performClick();
        waitFor(() -> s.getSupportFragmentManager().findFragmentById(R.id.settingframe) instanceof SettingsFragment);
        assertEquals(View.VISIBLE, s.findViewById(R.id.linear_layout_search_view_setting_frame_layout).getVisibility());
        Switch sw = s.findViewById(R.id.switch_settings_notification);
        assertTrue(sw.isChecked());
        // Off stores notify_switch 0 and drops every topic; on again stores 1 and resubscribes to
        // both the stored class 101 and the stored regatta 201.
        sw.performClick();
        assertEquals(0, pre.getInt("notify_switch", 1));
        assertTrue(topics.isEmpty());
        sw.performClick();
        assertEquals(1, pre.getInt("notify_switch", 0));
        assertEquals(new HashSet<>(Arrays.asList("auslaser_club_101", "auslaser_club_201")), topics);
    }
}
