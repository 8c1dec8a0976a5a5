// The README's start command: starts the stand-in club server with the sample data, launches the
// manifest's launcher activity under Robolectric (the phone here) and prints the screen it reaches.
// Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.adapter.SearchAusLaserClassAdapter;
import au.com.pelrator.auslaser.model.AusLaserClass;

import clubserver.ClubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), StandardCharsets.UTF_8);
        ClubServer server = ClubServer.start(8765, new JSONObject(data));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
            System.out.println("Started " + splash.getClass().getSimpleName());
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            GridView grid = screen.findViewById(R.id.grid_view_search);
            for (int i = 0; i < 1000 && grid.getAdapter() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " (class grid)");
            for (AusLaserClass ausLaserClass : SearchAusLaserClassAdapter.mainarray) {
                System.out.println(ausLaserClass == null ? "  [Regatta list]" : "  " + ausLaserClass.getLongName());
            }
        } finally {
            server.stop();
        }
    }
}
