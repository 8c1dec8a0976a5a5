package au.com.pelrator.auslaser;

import android.view.View;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.fragments.InitialFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SmokeTest extends AppTestBase {
    @Test
    public void classMenuShowsClub() {
        pre.putDouble("class_lat", -33.8);
        pre.putDouble("class_long", 151.2);
        HomeActivity home = startHome(101, 0, 0);
        InitialFragment menu = waitShown(home, InitialFragment.class);
        waitFor(() -> text(menu.getView(), R.id.text_view_keelboat_fragment_name).equals("Coastal Laser Class"));
        System.out.println("menu rows " + menu(home).getAdapter().getCount() + " height " + menu.getView().findViewById(R.id.linear_layout_keelboat_fragment_list_layout).getLayoutParams().height);
        assertTrue(menu(home).getAdapter().getCount() > 5);
    }
}
