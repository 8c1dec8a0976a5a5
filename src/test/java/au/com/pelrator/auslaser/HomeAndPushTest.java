/*
 * Robolectric tests for the home screen's tabs and badges, for push messages handled by
 * AusLaserMessagingService, and for the class logo and four list adapters rendered outside any
 * screen. The push tests hand the service a data message. They read back the stored counters, the
 * broadcasts and the posted notification. Then they build HomeActivity from that notification's
 * content intent to see which screen and tab it opens. The tab tests click through HomeActivity
 * and check what is left on screen, in the stored preferences and in the media players it creates.
 */
package au.com.pelrator.auslaser;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.activities.SearchView;
import au.com.pelrator.auslaser.adapter.PurchaseNameAdapter;
import au.com.pelrator.auslaser.adapter.SessionAdapter;
import au.com.pelrator.auslaser.adapter.SignOnOffControllerAdapter;
import au.com.pelrator.auslaser.adapter.SkipperSailnoAdapter;
import au.com.pelrator.auslaser.fragments.InitialFragment;
import au.com.pelrator.auslaser.fragments.MessagesFragment;
import au.com.pelrator.auslaser.manager.ImageCacheManager;
import au.com.pelrator.auslaser.model.AusLaserClass;
import au.com.pelrator.auslaser.model.Boat;
import au.com.pelrator.auslaser.model.GetSession;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.model.PurchaseName;
import au.com.pelrator.auslaser.service.AusLaserMessagingService;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.PropertyReader;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeAndPushTest extends AppTestBase {

    /**
     * Text of the TextView with this id inside one adapter row.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabsKeepStacksAndPlayTapSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media player shadow is recorded in creation order, so after a click the last entry
        // is the player that click created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HomeActivity home = startHome(101, 0, 0);
        // Players created while the home screen starts must already be released, so startup plays
        // no sound.
        for (ShadowMediaPlayer silent : players) {
            assertEquals(ShadowMediaPlayer.State.END, silent.getState());
        }
        // The class tab goes to its messages screen and back to its first screen before the event
        // tab is tapped.
        tapMenuRow(home, home.getString(R.string.messages));
        waitShown(home, MessagesFragment.class);
        home.onBackPressed();
        waitShown(home, InitialFragment.class);
        home.findViewById(R.id.navigation_event).performClick();
        // The event tab's tap creates a player that is playing at once and is released after one
        // second of main-looper time.
        ShadowMediaPlayer tap = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, tap.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, tap.getState());
        // The event tab opens the SearchView activity, and the stored selected tab stays 0.
        assertEquals(SearchView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pre.getInt("selected_tab", -1));
    }

    @Test
    public void pushMessageCountsNotifiesAndOpensMessages() {
        List<String> received = new ArrayList<>();
        // A data-only message for club 201, with module 1 and a badge of 2.
        HashMap<String, String> data = new HashMap<>();
        data.put("club_id", "201");
        data.put("club_type", "7");
        data.put("module", "1");
        data.put("title", "Race day");
        data.put("body", "Start at 2");
        data.put("badge", "2");
        // Building the service through Robolectric gives it a context; the message then goes
        // straight to onMessageReceived.
        Robolectric.buildService(AusLaserMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("auslaser").setData(data).build());
        // The badge value 2 is stored both as the regatta message count and as the regatta tab
        // count.
        assertEquals(2, pre.getInt("regatta_message_count", 0));
        assertEquals(2, pre.getInt("regatta_tab_count", 0));
        // The actions of all broadcasts sent are collected, and they must include the badge
        // refresh.
        for (Intent i : shadowOf(app).getBroadcastIntents()) received.add(i.getAction());
        assertTrue(received.contains("refreshBadgeCount"));
        // Exactly one notification is posted, and its title comes from the message's title field.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Race day", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Its content intent targets HomeActivity and carries the message as a Notify extra whose
        // club id is 201.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(201, ((Notify) open.getSerializableExtra("notify")).getClub().getClubId());

        // With these preferences, HomeActivity built from that same intent opens the messages
        // screen, stores tab 1 as selected and shows the regatta frame.
        pre.putInt("class_id", 101);
        pre.putInt("regatta_id", 201);
        pre.putInt("selected_tab", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        waitShown(home, MessagesFragment.class);
        assertEquals(1, pre.getInt("selected_tab", 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_layout_home_activity_regatta).getVisibility());
    }

    @Test
    public void pushWithoutModuleIsPostedAndItsHomeKeepsTheTabsScreens() {
        // This message has no module, body or badge, and a notification titled from its title
        // field is still posted.
        HashMap<String, String> data = new HashMap<>();
        data.put("club_id", "101");
        data.put("club_type", "2");
        data.put("title", "Notice");
        Robolectric.buildService(AusLaserMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("auslaser").setData(data).build());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Notice", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        // HomeActivity is opened from that notification, and the menu must have an adapter before
        // a row can be tapped.
        pre.putInt("class_id", 101);
        pre.putInt("regatta_id", 201);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> menu(home) != null && menu(home).getAdapter() != null);
        tapMenuRow(home, home.getString(R.string.messages));
        waitShown(home, MessagesFragment.class);
        // The test switches to the event tab, waits for its menu, then returns to the class tab;
        // the messages screen must still be shown there, so each tab keeps its own screen.
        home.findViewById(R.id.navigation_event).performClick();
        waitFor(() -> menu(home) != null && menu(home).getAdapter() != null);
        home.findViewById(R.id.navigation_clas).performClick();
        assertTrue(shown(home) instanceof MessagesFragment);
    }

    @Test
    public void tabBadgesShowCountsAndHideZero() {
        // A stored class tab count of 3 makes the class badge visible with the text 3, while the
        // regatta badge stays gone.
        pre.putInt("class_tab_count", 3);
        HomeActivity home = startHome(101, 0, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_layout_class_badge_count).getVisibility());
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.text_view_class_badge_count));
        assertEquals(View.GONE, home.findViewById(R.id.linear_layout_regatta_badge_count).getVisibility());
    }

    @Test
    public void logoLoadsByUrlOrKeepsPlaceholder() throws Exception {
        ImageView plain = new ImageView(app);
        // A class without LogoURLs shows the placeholder drawable.
        Common.populateAusLaserLogo(new AusLaserClass(new JSONObject("{\"ClubId\":102}")), plain, app.getResources());
        assertEquals(R.drawable.ic_placeholder, shadowOf(plain.getDrawable()).getCreatedFromResId());
        // With a Small logo address on the test server, the view first shows the placeholder. The
        // test then waits until it holds a bitmap drawable without a bitmap, and checks that
        // nothing was cached under that address.
        String url = PropertyReader.getInstance(app).getServerURL() + "/logos/101.png";
        ImageView logo = new ImageView(app);
        Common.populateAusLaserLogo(new AusLaserClass(new JSONObject().put("ClubId", 101)
                .put("LogoURLs", new JSONObject().put("Small", url))), logo, app.getResources());
        assertEquals(R.drawable.ic_placeholder, shadowOf(logo.getDrawable()).getCreatedFromResId());
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap() == null);
        assertNull(ImageCacheManager.getInstance().getBitmapFromMemCache(url));
    }

    @Test
    public void unusedAdaptersRenderRows() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        // Three bookings; sorted by last name ascending, their order is Lee, Lim, Ng.
        ArrayList<PurchaseName> names = new ArrayList<>();
        for (String n : new String[]{"Ng", "Lim", "Lee"}) {
            names.add(new PurchaseName(new JSONObject().put("BookingName", "Booked " + n).put("FirstName", "A").put("LastName", n)));
        }
        PurchaseNameAdapter purchase = new PurchaseNameAdapter(a, names);
        purchase.sortByLastNameAscending();
        // Row 1 (Lim) shows its BookingName. Its letter header is invisible because the row above,
        // Lee, starts with the same letter L.
        View second = purchase.getView(1, null, parent);
        assertEquals("Booked Lim", rowText(second, R.id.text_view_attendees_name));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.text_view_attendees_list_alphabet).getVisibility());
        // Row 2 (Ng) starts a new letter, so its header shows N.
        assertEquals("N", rowText(purchase.getView(2, null, parent), R.id.text_view_attendees_list_alphabet));

        GetSession session = new GetSession(new JSONObject().put("SessionId", "1").put("SessionName", "Morning")
                .put("SessionDateTime", "x").put("IsAuthenticate", "0").put("IsSailingSession", "1"));
        // A session row shows SessionName in its name view.
        assertEquals("Morning", rowText(new SessionAdapter(a, new ArrayList<>(Collections.singletonList(session)))
                .getView(0, null, parent), R.id.text_view_row_session_name));

        // An entry with a UserEntry shows its DisplayName followed by a colon, next to the value.
        // The blank entry has no UserEntry, and its row is built without the name view.
        HashMap<String, String> entry = new HashMap<>(), blank = new HashMap<>();
        entry.put("DisplayName", "Sail number");
        entry.put("UserEntry", "1203");
        blank.put("DisplayName", "Crew");
        SignOnOffControllerAdapter signOnAdapter = new SignOnOffControllerAdapter(a, Arrays.asList(entry, blank));
        View signOn = signOnAdapter.getView(0, null, parent);
        assertEquals("Sail number:", rowText(signOn, R.id.text_view_row_sign_on_off_controller_name));
        assertEquals("1203", rowText(signOn, R.id.text_view_row_sign_on_off_controller_value));
        assertNull(signOnAdapter.getView(1, null, parent).findViewById(R.id.text_view_row_sign_on_off_controller_name));

        Boat boat = new Boat(new JSONObject().put("ClassName", "Laser").put("SailNo", "1203")
                .put("SkipperFirstName", "Jo").put("SkipperLastName", "Bo"));
        // The second boat has an empty ClassName.
        Boat noClass = new Boat(new JSONObject().put("ClassName", "").put("SailNo", "77")
                .put("SkipperFirstName", "Al").put("SkipperLastName", "Ng"));
        SkipperSailnoAdapter skipperAdapter = new SkipperSailnoAdapter(a, new ArrayList<>(Arrays.asList(boat, noClass)));
        View skipper = skipperAdapter.getView(0, null, parent);
        assertEquals("Jo Bo", rowText(skipper, R.id.text_view_row_skipper_name));
        assertEquals("1203", rowText(skipper, R.id.text_view_row_sail_no));
        // Row 0's view is reused for the class-less boat, and both of its texts come out empty, so
        // the recycled row keeps nothing from the first boat.
        skipperAdapter.getView(1, skipper, parent);
        assertEquals("", rowText(skipper, R.id.text_view_row_skipper_name) + rowText(skipper, R.id.text_view_row_sail_no));
    }
}
