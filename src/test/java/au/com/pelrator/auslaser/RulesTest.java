/*
 * Tests rules that live below the screens: badge counting in BadgeManager, how the models parse
 * missing or odd JSON and push keys, the filtering and date sort of SearchAdapter, the hidden rows
 * of MainScreenAdapter, how far BackStackManager unwinds on back, the URL and preference helpers
 * in Common, and whether ServiceManager can run two requests at once. unwind reaches into
 * BackStackManager's private mStacks by reflection to set tab 0's stack, then presses back once.
 * The last test blocks one request inside the HTTP client to show that a second request still
 * completes meanwhile.
 */
package au.com.pelrator.auslaser;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.adapter.MainScreenAdapter;
import au.com.pelrator.auslaser.adapter.SearchAdapter;
import au.com.pelrator.auslaser.fragments.FeedbackFragment;
import au.com.pelrator.auslaser.fragments.InitialFragment;
import au.com.pelrator.auslaser.fragments.KeelBoatBoatInformationFragment;
import au.com.pelrator.auslaser.fragments.KeelBoatLoginFragment;
import au.com.pelrator.auslaser.fragments.KeelBoatVerifyPasscodeFragment;
import au.com.pelrator.auslaser.fragments.MemberRegistrationFragment;
import au.com.pelrator.auslaser.fragments.MessagesFragment;
import au.com.pelrator.auslaser.fragments.SelectKeelBoatListFragment;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.manager.BadgeManager;
import au.com.pelrator.auslaser.model.AusLaserClass;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.PropertyReader;

import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

    /**
     * Every push is for club_id 7; only its club type, module and badge count vary.
     */
    private static Notify push(String type, String module, String badge) {
        Map<String, String> data = new HashMap<>();
        data.put("club_id", "7");
        data.put("club_type", type);
        data.put("module", module);
        data.put("badge", badge);
        return new Notify(new RemoteMessage.Builder("x").setData(data).build());
    }

    @Test
    public void badgeCountsPerClubType() {
        BadgeManager badges = BadgeManager.getInstance();
        // Types 2 and 6 count as class pushes, module 1 as messages and module 2 as duties:
        // class_tab 3+2+4=9, class_message 3+2=5, class_duties 4.
        badges.storeBadgeInfo(push("2", "1", "3"), pre);
        badges.storeBadgeInfo(push("6", "1", "2"), pre);
        badges.storeBadgeInfo(push("6", "2", "4"), pre);
        // Type 3 counts as a club push: club_tab 1 and club_duties 1, with club_message left at 0.
        badges.storeBadgeInfo(push("3", "2", "1"), pre);
        // Type 7 counts as a regatta push, and getRegattaTab returns the running total: 2, then
        // 2+1=3.
        assertEquals(2, badges.storeBadgeInfo(push("7", "1", "2"), pre).getRegattaTab());
        assertEquals(3, badges.storeBadgeInfo(push("7", "1", "1"), pre).getRegattaTab());
        assertEquals(9, pre.getInt("class_tab_count", 0));
        assertEquals(1, pre.getInt("club_tab_count", 0));
        assertEquals(5, pre.getInt("class_message_count", 0));
        assertEquals(4, pre.getInt("class_duties_count", 0));
        assertEquals(1, pre.getInt("club_duties_count", 0));
        assertEquals(0, pre.getInt("club_message_count", 0));
        assertEquals(3, pre.getInt("regatta_message_count", 0));
        // Clearing regatta messages also clears the regatta tab, which held only message counts.
        badges.resetBadge(7, pre, Notify.MODULE.MESSAGE);
        assertEquals(0, pre.getInt("regatta_message_count", -1));
        assertEquals(0, pre.getInt("regatta_tab_count", -1));
        // The 2 selects the class counters, although every push had club_id 7, so this argument is
        // read as a club type; duties are cleared and the tab drops by 4, from 9 to 5, while
        // messages stay at 5.
        badges.resetBadge(2, pre, Notify.MODULE.DUTIES);
        assertEquals(0, pre.getInt("class_duties_count", -1));
        assertEquals(5, pre.getInt("class_tab_count", -1));
        assertEquals(5, pre.getInt("class_message_count", -1));
    }

    @Test
    public void modelsParseAbsentKeys() throws Exception {
        // A non-numeric Latitude reads as 0.0, absent names as "", an absent ClubId as 0 and an
        // empty LogoURLs object as null.
        AusLaserClass empty = new AusLaserClass(new JSONObject("{\"Latitude\":\"abc\",\"LogoURLs\":{}}"));
        assertEquals("", empty.getLongName());
        assertEquals(0, empty.getClubId());
        assertEquals(0.0, empty.getLatitude(), 0);
        assertEquals(0.0, empty.getLongitude(), 0);
        assertNull(empty.getLogoURLs());
        ClubDetail club = new ClubDetail(new JSONObject("{\"ClubId\":5,\"ShortName\":\"S\",\"Type\":\"3\",\"DisplayTopTen\":true,\"RequestTrial\":false}"));
        // Type given as the string "3" still parses to the int 3.
        assertEquals(3, club.getType());
        assertEquals("", club.getWebsiteURL());
        assertEquals(0.0, club.getLatitude(), 0);
        assertEquals(false, club.getMemberOnlyInfo());
        assertNull(club.getLogoURLs());
        assertNull(club.getOptionalMenuList());
        // Without RequestTrial, the given InstagramURL reads back as null, while Type still
        // parses.
        ClubDetail noTrial = new ClubDetail(new JSONObject("{\"ClubId\":5,\"ShortName\":\"S\",\"Type\":\"3\",\"DisplayTopTen\":true,\"InstagramURL\":\"i\"}"));
        assertEquals(3, noTrial.getType());
        assertNull(noTrial.getInstagramURL());
        // A missing ClubId gives 0.
        assertEquals(0, new ClubDetail(new JSONObject("{\"ShortName\":\"S\"}")).getClubId());
        Map<String, String> camel = new HashMap<>();
        camel.put("clubId", "8");
        camel.put("clubType", "6");
        // From a push map, clubId supplies the id, but club_type 7 wins over clubType 6 for the
        // type.
        camel.put("club_type", "7");
        ClubDetail fromPush = new ClubDetail(camel);
        assertEquals(8, fromPush.getClubId());
        assertEquals(7, fromPush.getType());
    }

    private static AusLaserClass regatta(String name, String date) throws Exception {
        return new AusLaserClass(new JSONObject().put("LongName", name).put("LastUpdatedDate", date));
    }

    @Test
    public void searchAdapterFiltersAndSortsNewestFirst() throws Exception {
        // Dates are day-first with AM/PM: 01:00 PM on 1 February beats 11:00 AM the same day, and
        // 31/12/2024 is oldest, so the order becomes Evening, Morning, Old.
        ArrayList<AusLaserClass> items = new ArrayList<>(Arrays.asList(
                regatta("Morning Race", "01/02/2025 11:00:00 AM"), regatta("Old Cup", "31/12/2024 11:00:00 PM"),
                regatta("Evening Race", "01/02/2025 01:00:00 PM")));
        SearchAdapter adapter = new SearchAdapter(app, items);
        adapter.sortByDateDescending();
        View row = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("Evening Race", ((TextView) row.findViewById(R.id.txt_long)).getText().toString());
        assertEquals("Morning Race", ((AusLaserClass) adapter.getItem(1)).getLongName());
        assertEquals("Old Cup", ((AusLaserClass) adapter.getItem(2)).getLongName());
        // Matching ignores case, so "RACE" keeps both races; the Filter publishes results
        // asynchronously, so counts are awaited.
        adapter.getFilter().filter("RACE");
        waitFor(() -> adapter.getCount() == 2);
        adapter.getFilter().filter("cup");
        waitFor(() -> adapter.getCount() == 1 && ((AusLaserClass) adapter.getItem(0)).getLongName().equals("Old Cup"));
        // An empty filter restores all three items.
        adapter.getFilter().filter("");
        waitFor(() -> adapter.getCount() == 3);
    }

    @Test
    public void mainScreenAdapterHidesRowsOnce() {
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("txt", "row" + i);
            row.put("image", Integer.toString(R.drawable.ic_placeholder));
            // badgeCount alternates 0,1,…, so the odd rows carry a badge.
            row.put("badgeCount", Integer.toString(i % 2));
            rows.add(row);
        }
        MainScreenAdapter adapter = new MainScreenAdapter(app, rows);
        // Duplicate hides are ignored and the positions come back sorted: 5,2,5,0,2 gives [0,2,5].
        for (int hidden : new int[]{5, 2, 5, 0, 2}) adapter.updateHiddenPositions(hidden);
        assertEquals(Arrays.asList(0, 2, 5), adapter.getHiddenPositions());
        // Seven rows minus three hidden leaves a count of 4.
        assertEquals(4, adapter.getCount());
        FrameLayout parent = new FrameLayout(app);
        // Adapter positions skip the hidden rows: 0→row1, 1→row3, 2→row4, 3→row6.
        String[] shown = {"row1", "row3", "row4", "row6"};
        for (int i = 0; i < shown.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(shown[i], text(row, R.id.text_view_row_main_screen_name));
            assertEquals(shown[i], ((Map<?, ?>) adapter.getItem(i)).get("txt"));
            int badge = row.findViewById(R.id.text_view_row_main_screen_badge_count).getVisibility();
            // row1 and row3 have badgeCount 1 and show the badge; row4 and row6 have 0 and hide
            // it.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, badge);
        }
    }

    @SuppressWarnings("unchecked")
    private static Stack<Fragment> unwind(HomeActivity home, Fragment... fragments) throws Exception {
        // Depends on the private field name mStacks and on tab 0's stack already existing in the
        // singleton.
        Field field = BackStackManager.class.getDeclaredField("mStacks");
        field.setAccessible(true);
        Stack<Fragment> stack = ((Map<Integer, Stack<Fragment>>) field.get(BackStackManager.getInstance())).get(0);
        stack.clear();
        stack.addAll(Arrays.asList(fragments));
        // The returned stack is the same object, so it shows what a single back press popped.
        BackStackManager.getInstance().onBackPressed(home, 0);
        return stack;
    }

    @Test
    public void backStackUnwindsAfterFeedback() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Discards whatever HomeActivity started during setup, so the last line sees only the
        // launch caused by back.
        shadowOf(home).getNextStartedActivity();
        Fragment initial = new InitialFragment(), info = new KeelBoatBoatInformationFragment();
        // Back from feedback after the keelboat login chain pops down to the boat information
        // screen.
        Stack<Fragment> stack = unwind(home, initial, info, new SelectKeelBoatListFragment(), new KeelBoatLoginFragment(),
                new KeelBoatVerifyPasscodeFragment(), new FeedbackFragment());
        assertEquals(Arrays.asList(initial, info), stack);
        // After member registration feedback it goes back to the initial fragment, and from
        // messages likewise.
        assertEquals(Arrays.asList(initial), unwind(home, initial, new MemberRegistrationFragment(), new FeedbackFragment()));
        assertEquals(Arrays.asList(initial), unwind(home, initial, new MessagesFragment()));
        // With only the initial fragment, back leaves it on the stack and starts a home-category
        // intent instead.
        assertSame(initial, unwind(home, initial).peek());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(home).getNextStartedActivity().getCategories().iterator().next());
    }

    /** Named as the sign-on screens that BackStackManager's unwinds look for. */
    public static class SignOnOffControllerFragment extends Fragment {
    }

    public static class SignOnBoatFragment extends Fragment {
    }

    public static class SignOnBoatOtpFragment extends Fragment {
    }

    public static class SelectSessionFragment extends Fragment {
    }

    @Test
    public void backStackUnwindsToTheSignOnScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment initial = new InitialFragment(), controller = new SignOnOffControllerFragment(), session = new SelectSessionFragment();
        // From the OTP screen, back unwinds to the sign-on controller.
        assertEquals(Arrays.asList(initial, controller),
                unwind(home, initial, controller, new SignOnBoatFragment(), new SignOnBoatOtpFragment()));
        // From messages, back returns to the session screen below it.
        assertEquals(Arrays.asList(initial, session), unwind(home, initial, session, new MessagesFragment()));
    }

    @Test
    public void urlsAndStrings() {
        assertEquals("http://www.club.org", Common.generateUrl("www.club.org"));
        assertEquals("https://club.org/a", Common.generateUrl("https://club.org/a"));
        // An absent key, and a key set to null, both read back as "".
        assertEquals("", pre.getString("absent"));
        pre.putString("k", "v");
        assertEquals("v", pre.getString("k"));
        pre.putString("k", null);
        assertEquals("", pre.getString("k"));
    }

    /**
     * A request held in flight while another is sent and answered still runs on its own connection
     * (the club menu's load goes out beside the metric's post).
     */
    @Test
    public void requestsInFlightTogetherKeepTheirOwnConnection() throws Exception {
        ServiceManager manager = ServiceManager.getInstance(app);
        Field client = ServiceManager.class.getDeclaredField("client");
        client.setAccessible(true);
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        ((DefaultHttpClient) ((AsyncHttpClient) client.get(manager)).getHttpClient()).addRequestInterceptor((request, context) -> {
            if (request.getRequestLine().getUri().endsWith("/api/c365/101")) {
                held.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interceptor may throw only IO or HTTP exceptions, so the interrupt is
                    // rethrown as InterruptedIOException.
                    throw new InterruptedIOException();
                }
            }
        }, 0);
        String server = PropertyReader.getInstance(app).getServerURL();
        String[] club = new String[1];
        manager.makeJSONObjectRequest(server + "/api/c365/101", new ServiceManager.JSONObjectRequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                club[0] = response.optString("LongName");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // On failure the error text is stored, so the final assert shows it.
                club[0] = String.valueOf(e);
            }
        });
        assertTrue(held.await(10, TimeUnit.SECONDS));
        int[] posted = new int[1];
        manager.makePostRequest(server + "/api/c100", new JSONObject().put("ClubId", 101), new ServiceManager.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                posted[0] = statusCode;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                // A failed post sets -1, so the wait below also ends on failure.
                posted[0] = -1;
            }
        });
        // The post finishes while c365 is still held, so the two requests are not queued on one
        // connection.
        waitFor(() -> posted[0] != 0);
        // Only now is the held request let through, and its response must still arrive intact.
        release.countDown();
        waitFor(() -> club[0] != null);
        assertEquals("Coastal Laser Class", club[0]);
    }
}
