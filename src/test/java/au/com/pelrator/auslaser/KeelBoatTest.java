/*
 * Robolectric tests for the keelboat screens: entering races, the countdown clock, the crew list,
 * boat information and selection, SMS login and the feedback page. They run HomeActivity against
 * the club server from the test base. Before tapping through the menu, they seed a boat id and
 * phone tokens in the preferences. They also change the server's race data between taps to reach
 * each branch. Small helpers read list rows and dialog messages, wait for lists to load and type
 * into forms; post and rows are package-visible.
 */
package au.com.pelrator.auslaser;

import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.fragments.CountDownFragment;
import au.com.pelrator.auslaser.fragments.CrewListFragment;
import au.com.pelrator.auslaser.fragments.EnterRaceFragment;
import au.com.pelrator.auslaser.fragments.FeedbackFragment;
import au.com.pelrator.auslaser.fragments.KeelBoatBoatInformationFragment;
import au.com.pelrator.auslaser.fragments.KeelBoatLoginFragment;
import au.com.pelrator.auslaser.fragments.KeelBoatVerifyPasscodeFragment;
import au.com.pelrator.auslaser.fragments.SelectKeelBoatListFragment;
import au.com.pelrator.auslaser.fragments.SelectKeelBoatRaceFragment;
import au.com.pelrator.auslaser.utils.Common;

import clubserver.ClubServer;

import com.google.firebase.auth.PhoneAuthProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static au.com.pelrator.auslaser.utils.Common.Feedback.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class KeelBoatTest extends AppTestBase {

    /** POSTs a JSON body to the club server and returns its JSON-string answer without quotes. */
    static String post(ClubServer server, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // Enabling output makes the connection send a POST carrying the body written next.
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes the scanner return the whole response body as a single token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().replace("\"", "");
    }

    /** The texts a list shows in its rows' view of this id. */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // No view is passed for reuse, so each position gets its own row and earlier texts are
            // not overwritten.
            texts.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return texts;
    }

    private void phoneToken(String boat, String mobile) throws IOException {
        // Registers a mobile number for a boat of club 101 and stores the returned token under
        // Common.PHONE_TOKEN followed by the boat id.
        pre.putString(Common.PHONE_TOKEN + boat, post(server, "/api/C600/RegisterKeelboatPhone",
                "{\"ClubId\":101,\"KeelboatId\":\"" + boat + "\",\"MobileNo\":\"" + mobile + "\"}"));
    }

    private static String alert() {
        // Gives an empty string when there is no dialog or no message view, so it can be compared
        // before any alert has appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static ListView loadedList(Fragment fragment, int id) {
        ListView list = fragment.getView().findViewById(id);
        // A list only gets its adapter once its data arrives, so this polls until one is set.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private String feedback(HomeActivity home) {
        return text(waitShown(home, FeedbackFragment.class).getView(), R.id.text_view_feedback_text);
    }

    private static void submit(View screen, int field, String value, int button) {
        ((EditText) screen.findViewById(field)).setText(value);
        screen.findViewById(button).performClick();
    }

    private View loginScreen(HomeActivity home) {
        // Reaches the login form by opening boat information, choosing to select a boat and
        // tapping the first boat in the list.
        tapMenuRow(home, app.getString(R.string.keelboat_information));
        waitShown(home, KeelBoatBoatInformationFragment.class).getView()
                .findViewById(R.id.linear_layout_keelboat_boat_information_select_boat).performClick();
        loadedList(waitShown(home, SelectKeelBoatListFragment.class), R.id.list_view_select_keel_boat_list_fragment).performItemClick(null, 0, 0);
        return waitShown(home, KeelBoatLoginFragment.class).getView();
    }

    @Test
    public void entersRaceChosenFromTheClubsRaces() throws Exception {
        // A token for boat 501, and 501 as the chosen boat, let the enter-race row open the race
        // list instead of an alert.
        phoneToken("501", "0412345678");
        pre.putString("keelBoatId", "501");
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, app.getString(R.string.enter_race));
        ListView races = loadedList(waitShown(home, SelectKeelBoatRaceFragment.class), R.id.list_view_select_keel_boat_race_fragment);
        assertEquals(Arrays.asList("Race 1 - Harbour Course", "Race 2 - Offshore Course"), rows(races, R.id.text_view_row_race_name));
        // Position 1 picks the second race; on entry the server records its id as 302.
        races.performItemClick(null, 1, 1);
        View enter = waitShown(home, EnterRaceFragment.class).getView();
        assertEquals("Race 2 - Offshore Course", text(enter, R.id.text_view_enter_race_race_name));
        enter.findViewById(R.id.button_enter_race_enter).performClick();
        assertEquals(app.getString(R.string.successfully_signed_on), feedback(home));
        assertEquals("302", server.recorded("entries").get(0).getString("RaceId"));
        // Confirming the feedback leads back to the race entry screen.
        shown(home).getView().findViewById(R.id.button_feedback_yes).performClick();
        waitShown(home, EnterRaceFragment.class);
    }

    @Test
    public void enterRaceNeedsABoatAndAnActiveRace() throws Exception {
        HomeActivity home = startHome(102, 0, 0);
        tapMenuRow(home, app.getString(R.string.enter_race));
        // Club 102 with no boat chosen gets the not-authorised alert.
        assertEquals(app.getString(R.string.you_are_not_an_authorised_crew_member), alert());
        pre.putString("keelBoatId", "503");
        // Club 102's races are kept aside and replaced by an empty list. A boat is now chosen but
        // there is no race, and waitFor polls until the no-active-race alert shows.
        JSONArray races = data.getJSONObject("races").getJSONArray("102");
        data.getJSONObject("races").put("102", new JSONArray());
        tapMenuRow(home, app.getString(R.string.enter_race));
        waitFor(() -> alert().equals(app.getString(R.string.no_active_race)));
        // With the races restored, the entry screen opens on club 102's first race.
        data.getJSONObject("races").put("102", races);
        tapMenuRow(home, app.getString(R.string.enter_race));
        assertEquals("Twilight Race 1", text(waitShown(home, EnterRaceFragment.class).getView(), R.id.text_view_enter_race_race_name));
    }

    @Test
    public void countDownRunsAndResets() {
        HomeActivity home = startHome(102, 0, 0);
        tapMenuRow(home, app.getString(R.string.count_down));
        View clock = waitShown(home, CountDownFragment.class).getView();
        // The clock starts at five minutes. One second of main-looper time takes it to 4:59, and
        // two more to 4:57.
        assertEquals("5:00", text(clock, R.id.text_view_count_down_time));
        clock.findViewById(R.id.button_count_down_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4:59", text(clock, R.id.text_view_count_down_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4:57", text(clock, R.id.text_view_count_down_time));
        // After reset it shows 5:00 and still does two seconds later, so the countdown has stopped
        // rather than restarted.
        clock.findViewById(R.id.button_count_down_reset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("5:00", text(clock, R.id.text_view_count_down_time));
    }

    @Test
    public void crewListNeedsThePhoneToken() throws Exception {
        pre.putString("keelBoatId", "501");
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, app.getString(R.string.crew_list));
        // A chosen boat without a phone token is refused; once a token is registered, the same
        // menu row lists three crew members.
        assertEquals(app.getString(R.string.you_are_not_an_authorised_crew_member), alert());
        phoneToken("501", "0412345678");
        tapMenuRow(home, app.getString(R.string.crew_list));
        ListView crew = loadedList(waitShown(home, CrewListFragment.class), R.id.list_view_list_fragment);
        assertEquals(Arrays.asList("Alex Morgan", "Sam Taylor", "Jo Nguyen"), rows(crew, R.id.text_view_row_list_title));
    }

    @Test
    public void boatInformationAndBoatSelection() throws Exception {
        pre.putString("keelBoatId", "501");
        // Boat 501 is the one shown, and boat 502 is given a token as well.
        phoneToken("502", "0445678901");
        HomeActivity home = startHome(101, 0, 0);
        tapMenuRow(home, app.getString(R.string.keelboat_information));
        View info = waitShown(home, KeelBoatBoatInformationFragment.class).getView();
        // The fields fill in later, so the test waits on the boat name before reading the rest.
        waitFor(() -> text(info, R.id.text_view_keelboat_boat_information_boat_name).equals("Southerly Buster"));
        // Design, sail number, owner, skipper and the authorised-crew row are joined with spaces
        // into one check.
        assertEquals("Farr 40 AUS 401 Alex Morgan Sam Taylor Alex Morgan", text(info, R.id.text_view_keelboat_boat_information_design)
                + " " + text(info, R.id.text_view_keelboat_boat_information_sail_num) + " " + text(info, R.id.text_view_keelboat_boat_information_owner)
                + " " + text(info, R.id.text_view_keelboat_boat_information_skipper) + " " + text(info, R.id.text_view_row_authorised_name));
        info.findViewById(R.id.linear_layout_keelboat_boat_information_select_boat).performClick();
        ListView boats = loadedList(waitShown(home, SelectKeelBoatListFragment.class), R.id.list_view_select_keel_boat_list_fragment);
        assertEquals(Arrays.asList("Southerly Buster", "Sea Breeze"), rows(boats, R.id.text_view_row_keelboat_name));
        // Choosing position 1 stores 502 as the boat and returns to boat information, which then
        // shows the second boat.
        boats.performItemClick(null, 1, 1);
        View back = waitShown(home, KeelBoatBoatInformationFragment.class).getView();
        assertEquals("502", pre.getString("keelBoatId"));
        waitFor(() -> text(back, R.id.text_view_keelboat_boat_information_boat_name).equals("Sea Breeze"));
    }

    @Test
    public void keelBoatLoginBySmsCode() throws Exception {
        HomeActivity home = startHome(101, 0, 0);
        // A SIM country of nz makes the login form prefill the +64 dial code.
        shadowOf(home.getSystemService(TelephonyManager.class)).setSimCountryIso("nz");
        View login = loginScreen(home);
        assertEquals("+64", text(login, R.id.edit_text_keel_boat_login_country_dial_code));
        submit(login, R.id.edit_text_keel_boat_login_mob_num, "0412345678", R.id.button_keel_boat_login_registration);
        View passcode = waitShown(home, KeelBoatVerifyPasscodeFragment.class).getView();
        // The code is looked up in the SMS inbox under the dial code joined to the number as
        // typed, with its leading zero kept.
        submit(passcode, R.id.edit_text_keel_boat_verify_passcode_code, PhoneAuthProvider.SMS_INBOX.get("+640412345678"),
                R.id.button_keel_boat_verify_passcode_verify);
        assertEquals(app.getString(R.string.keel_boat_access_granted), feedback(home));
        // The token stored for boat 501, the first boat in the list, must equal the one the server
        // recorded when the phone was registered.
        assertEquals(server.recorded("keelboatPhones").get(0).getString("Token"), Common.getPhoneToken(pre, "501"));
        shown(home).getView().findViewById(R.id.button_feedback_yes).performClick();
        View info = waitShown(home, KeelBoatBoatInformationFragment.class).getView();
        waitFor(() -> text(info, R.id.text_view_keelboat_boat_information_boat_name).equals("Southerly Buster"));
    }

    @Test
    public void keelBoatLoginRefusesOtherNumbersAndWrongCodes() {
        HomeActivity home = startHome(101, 0, 0);
        // A different number gets the access-denied feedback.
        submit(loginScreen(home), R.id.edit_text_keel_boat_login_mob_num, "0423456789", R.id.button_keel_boat_login_registration);
        assertEquals(app.getString(R.string.keel_boat_access_denied), feedback(home));
        // The back layout returns to the login form, so it can be tried again.
        shown(home).getView().findViewById(R.id.relative_layout_feedback_back).performClick();
        submit(waitShown(home, KeelBoatLoginFragment.class).getView(), R.id.edit_text_keel_boat_login_mob_num, "0412345678",
                R.id.button_keel_boat_login_registration);
        // The registered number reaches the passcode screen, but the code 0 fails authentication.
        // No token is stored, so getPhoneToken gives an empty string.
        submit(waitShown(home, KeelBoatVerifyPasscodeFragment.class).getView(), R.id.edit_text_keel_boat_verify_passcode_code, "0",
                R.id.button_keel_boat_verify_passcode_verify);
        assertEquals(app.getString(R.string.feedback_authentication_failed), feedback(home));
        assertEquals("", Common.getPhoneToken(pre, "501"));
    }

    @Test
    public void feedbackUsesTheConfirmLayoutForSuccessAndTheBackLayoutForErrors() {
        HomeActivity home = startHome(102, 0, 0);
        // The eight values that count as success show the yes layout; every other value must show
        // the back layout instead.
        EnumSet<Common.Feedback> success = EnumSet.of(AUTHORIZATION_SUCCESSFUL, REQUEST_SENT_SUCCESSFULLY, SUCCESSFULLY_LOGGEDIN,
                SUCCESSFULLY_SIGNEDON, SUCCESSFULLY_SIGNEDOFF, SUCCESSFULLY_SIGNEDIN, SUCCESSFULLY_SIGNEDOUT,
                KEELBOAT_ACCESS_GRANTED);
        // Each value is shown in turn, and the wait holds until a new fragment with a view has
        // replaced the previous one, so the checks read the page just shown.
        for (Common.Feedback value : Common.Feedback.values()) {
            Fragment before = shown(home);
            Common.showFeedbackMessage(home, value, 0);
            waitFor(() -> shown(home) != before && shown(home).getView() != null);
            View page = shown(home).getView();
            // The text must differ from the generic feedback string; the value's name labels any
            // failing assertion.
            assertNotEquals(value.name(), app.getString(R.string.feedback), text(page, R.id.text_view_feedback_text));
            assertEquals(value.name(), success.contains(value), page.findViewById(R.id.linear_layout_feedback_yes_layout).getVisibility() == View.VISIBLE);
            assertEquals(value.name(), !success.contains(value), page.findViewById(R.id.relative_layout_feedback_back).getVisibility() == View.VISIBLE);
        }
    }
}
