/*
 * Base for Robolectric app tests. Before each test it resets four app singletons by reflection,
 * empties the messaging topics, loads the sample JSON and starts a ClubServer on the port taken
 * from the app's own server_url, so the app reaches it without changes. After each test the server
 * stops. Helpers open HomeActivity on stored class, regatta and tab choices, and poll the main
 * looper until asynchronous answers land. Further helpers find the fragment the chosen tab shows
 * and tap rows of its menu list.
 */
package au.com.pelrator.auslaser;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.utils.Preferences;

import clubserver.ClubServer;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the club server stand-in on the port the app's settings name, with the sample data (which
 * a test may change through {@link #data}), and clears the app's singletons between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ClubServer server;
    /**
     * Tests edit this sample data before opening the activity, so a test can shape what the server
     * answers.
     */
    protected JSONObject data;
    protected Application app;
    protected Preferences pre;

    @Before
    public void startServer() throws Exception {
        // Nulling these static fields makes each test build fresh managers rather than inherit
        // state from an earlier test in the same JVM. Each entry is a package-relative class name
        // and a field name, split at the last dot.
        for (String singleton : new String[]{"manager.BackStackManager.backStackManager", "manager.AlertManager.alertManager",
                "network.ServiceManager.serviceManager", "manager.BadgeManager.badgeManager"}) {
            int dot = singleton.lastIndexOf('.');
            Field field = Class.forName("au.com.pelrator.auslaser." + singleton.substring(0, dot)).getDeclaredField(singleton.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        // Keeps topic subscriptions made by an earlier test from carrying over.
        FirebaseMessaging.getInstance().getTopics().clear();
        // Both paths are relative to the working directory, so the tests must run from the module
        // root.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), StandardCharsets.UTF_8));
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/auslaser.properties")) {
            settings.load(in);
        }
        // Only the port of server_url is used. For example, a server_url with port 8080 starts the
        // server on 8080, the same address the app reads from that file.
        server = ClubServer.start(URI.create(settings.getProperty("server_url")).getPort(), data);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Every data source reports a 100 ms duration and no preparation delay, so media playback
        // works for any source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        pre = new Preferences(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads first). */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about 10 s in all before failing. Idling
        // first lets posted callbacks run before the condition is checked.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Opens HomeActivity as the splash screen does, on the stored class (tab 0) or regatta (tab 1). */
    protected HomeActivity startHome(int classId, int regattaId, int selectedTab) {
        // Stored before the activity is built, so that its start sees these choices.
        pre.putInt("class_id", classId);
        pre.putInt("regatta_id", regattaId);
        pre.putInt("selected_tab", selectedTab);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("splash", 1))
                .setup().get();
        // Returns only once the shown fragment's menu list has its adapter set.
        waitFor(() -> menu(home) != null && menu(home).getAdapter() != null);
        return home;
    }

    protected static int frame(Context context) {
        // Tab 1 maps to the regatta container; any other value, including an unset key (default
        // 0), maps to the class container.
        return new Preferences(context).getInt("selected_tab", 0) == 1 ? R.id.frame_layout_home_activity_regatta : R.id.frame_layout_home_activity_class;
    }

    /** The fragment the selected tab shows. */
    protected static Fragment shown(HomeActivity home) {
        // Idling first runs pending fragment transactions, so the lookup sees the latest commit.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(frame(home));
    }

    /** Waits until the selected tab shows a fragment of this class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitShown(HomeActivity home, Class<T> type) {
        waitFor(() -> type.isInstance(shown(home)) && shown(home).getView() != null);
        return (T) shown(home);
    }

    protected static ListView menu(HomeActivity home) {
        Fragment fragment = shown(home);
        // Null until a fragment is shown and its view exists, so waitFor can poll this without
        // failing.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.list_view_keelboat_fragment);
    }

    /** Taps the club menu's row with this text. */
    @SuppressWarnings("unchecked")
    protected static void tapMenuRow(HomeActivity home, String text) {
        ListView list = menu(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map whose label sits under the "txt" key.
            if (text.equals(((Map<String, String>) list.getAdapter().getItem(i)).get("txt"))) {
                // Passes the child at the same index as the clicked view; position and id are both
                // i.
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu row " + text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
