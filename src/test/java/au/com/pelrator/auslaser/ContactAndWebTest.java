/*
 * Robolectric tests for a club's contact details and its web pages. They drive HomeActivity by
 * clicking views, then read back the shown text, the permission requests and the intents the
 * activity starts, through its shadow. Navigation helpers come from AppTestBase and
 * ClubScreensTest. Each web page is checked as its title and address joined by one space.
 */
package au.com.pelrator.auslaser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.fragments.AddressMapFragment;
import au.com.pelrator.auslaser.fragments.LocationdetailFragment;
import au.com.pelrator.auslaser.fragments.SiteviewFragment;
import au.com.pelrator.auslaser.fragments.StreetviewFragment;
import au.com.pelrator.auslaser.utils.MarshMallowPermission;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static au.com.pelrator.auslaser.ClubScreensTest.page;
import static au.com.pelrator.auslaser.ClubScreensTest.rows;
import static au.com.pelrator.auslaser.ClubScreensTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactAndWebTest extends AppTestBase {

    /** Taps the web view's share button; returns the text the share intent carries. */
    private static String share(HomeActivity home) {
        // The share button is looked up in the view of the fragment currently shown, and it must
        // be visible before it is clicked.
        View share = shown(home).getView().findViewById(R.id.relative_layout_webview_share);
        assertTrue(share.isShown());
        share.performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, so the shared text is read
        // from that inner intent's EXTRA_TEXT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void contactShowsDetailsCallsAndMails() {
        HomeActivity home = startHome(101, 0, 0);
        View contact = tap(home, R.id.linear_layout_keelboat_fragment_contact, LocationdetailFragment.class);
        // Six detail fields are each followed by a bar, so one assertion checks both their order
        // and their content; the city view also carries the postcode.
        StringBuilder details = new StringBuilder();
        for (int id : new int[]{R.id.text_view_location_longname, R.id.text_view_location_phonenumber, R.id.text_view_location_email,
                R.id.text_view_location_address1, R.id.text_view_location_city, R.id.text_view_location_country}) {
            details.append(text(contact, id)).append('|');
        }
        assertEquals("Coastal Laser Class|02 9555 0101|info@coastal.example.org|1 Beach Road|Sydney 2001|Australia|", details.toString());
        contact.findViewById(R.id.image_view_location_phonenumber).performClick();
        // Tapping the phone icon does not dial at once: it first asks for the call permission,
        // with request code 10.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // One queued started activity is dropped and none may follow it, so the call intent read
        // after the grant can only come from the permission callback.
        shadowOf(home).getNextStartedActivity();
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is recorded on the application shadow and then delivered to the activity,
        // which places an ACTION_CALL on the tel: form of the shown number, spaces kept.
        home.onRequestPermissionsResult(MarshMallowPermission.CALL_PHONE_PERMISSION_REQUEST_CODE, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:02 9555 0101", call.getAction() + " " + call.getDataString());
        // The email icon starts a SENDTO intent; its data is read as scheme plus scheme-specific
        // part and must match the shown address.
        contact.findViewById(R.id.image_view_location_email).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:info@coastal.example.org",
                mail.getAction() + " " + mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapViewsShowTheStoredCoordinates() {
        // These stored coordinates feed every map address below, and each expected address carries
        // -33.8,151.2.
        pre.putDouble("class_lat", -33.8);
        pre.putDouble("class_long", 151.2);
        HomeActivity home = startHome(101, 0, 0);
        tap(home, R.id.linear_layout_keelboat_fragment_contact, LocationdetailFragment.class);
        // Each row holds the view to tap, the fragment that view must open and the expected title
        // and address of the resulting page.
        Object[][] views = {{R.id.linear_layout_location_address, AddressMapFragment.class, "Address map https://maps.google.com/maps?q=-33.8,151.2"},
                {R.id.linear_layout_location_streetview, StreetviewFragment.class, "Street view https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=-33.8,151.2"},
                {R.id.linear_layout_location_siteview, SiteviewFragment.class, "Site view https://maps.google.com/maps?q=-33.8,151.2&t=k"}};
        for (Object[] view : views) {
            assertTrue(shown(home).getView().findViewById((Integer) view[0]).isEnabled());
            // The class is stored as Object in the table, so this cast is unchecked, which is why
            // the method suppresses that warning.
            tap(home, (Integer) view[0], (Class<? extends Fragment>) view[1]);
            assertEquals(view[2], page(home));
            // Going back must show the contact fragment again, so the next row's view can be found
            // in it.
            home.onBackPressed();
            waitShown(home, LocationdetailFragment.class);
        }
    }

    @Test
    public void documentPageSharesTheDocumentAddress() {
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, "Notice board");
        rows(home, R.id.list_view_list_fragment);
        ((ListView) shown(home).getView().findViewById(R.id.list_view_list_fragment)).performItemClick(null, 0, 0);
        // The first notice-board row shows its document through a viewer address, and the document
        // address is percent-encoded in that viewer's url parameter.
        assertEquals("Notice of Race https://drive.google.com/viewerng/viewer?embedded=true&url=https%3A%2F%2Fwww.example.org%2Fcoastal%2Fdocs%2Fnotice-of-race.pdf", page(home));
        // Sharing gives the plain document address, not the viewer address the page loads.
        assertEquals("https://www.example.org/coastal/docs/notice-of-race.pdf", share(home));
    }

    @Test
    public void regattaResultPageIsTitledAndShared() {
        HomeActivity home = startHome(0, 201, 1);
        tapMenuRow(home, "Results");
        assertEquals("Regatta results https://results.example.org/harbour-regatta", page(home));
        assertEquals("https://results.example.org/harbour-regatta", share(home));
        View web = shown(home).getView().findViewById(R.id.webview_event);
        // A touch dragged 200 pixels down, from y 100 to y 300 within 50 ms, must hide the web
        // page's toolbar.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.relative_layout_webview_toolbar).getVisibility());
    }
}
