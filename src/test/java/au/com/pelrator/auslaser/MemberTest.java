/*
 * Tests the member-only part of a club's home screen: logging in with a phone number and an SMS
 * code, and then the member panels, the member's own duties, the club duty roster and the
 * membership list. login walks the registration form from number to code to feedback and returns
 * the feedback text. startAsMember skips login by storing a token from the server's c902 endpoint
 * under MEMBER_TOKEN plus the club id before the home screen opens. The list checks use
 * ClubScreensTest.rows, which joins cell texts with "|".
 */
package au.com.pelrator.auslaser;

import android.view.View;

import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.fragments.ClubDutyRosterListFragment;
import au.com.pelrator.auslaser.fragments.DutyRosterListFragment;
import au.com.pelrator.auslaser.fragments.FeedbackFragment;
import au.com.pelrator.auslaser.fragments.MemberRegistrationFragment;
import au.com.pelrator.auslaser.fragments.MembershipListFragment;
import au.com.pelrator.auslaser.fragments.WebviewFragment;
import au.com.pelrator.auslaser.utils.Common;

import com.google.firebase.auth.PhoneAuthProvider;

import org.json.JSONArray;
import org.junit.Test;

import static au.com.pelrator.auslaser.ClubScreensTest.back;
import static au.com.pelrator.auslaser.ClubScreensTest.page;
import static au.com.pelrator.auslaser.ClubScreensTest.rows;
import static au.com.pelrator.auslaser.ClubScreensTest.tap;
import static au.com.pelrator.auslaser.ClubScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MemberTest extends AppTestBase {

    /** Logs in through the menu's member row, typing the code from the SMS inbox (or a wrong one); returns the feedback text. */
    private static String login(HomeActivity home, String mobile, boolean rightCode) {
        // Opening the "Member login" row of the club menu shows MemberRegistrationFragment, the
        // form used below.
        tapMenuRow(home, "Member login");
        View form = waitShown(home, MemberRegistrationFragment.class).getView();
        type(form, R.id.edit_text_member_registration_mob_num, mobile);
        form.findViewById(R.id.button_member_registration_send).performClick();
        // Either the code-entry row appears, because the number was accepted and a code was sent,
        // or a FeedbackFragment replaces the form, because the number was rejected.
        waitFor(() -> form.findViewById(R.id.linear_layout_member_registration_code).isShown() || shown(home) instanceof FeedbackFragment);
        // The code is only typed when the form is still showing, meaning the number was accepted.
        if (shown(home) instanceof MemberRegistrationFragment) {
            // The sent code is looked up by dial code plus mobile, the same full number the form
            // sent.
            String code = PhoneAuthProvider.SMS_INBOX.get(text(form, R.id.edit_text_member_registration_country_dial_code) + mobile);
            // For a wrong code, any six digits that differ from the sent one will do: 000000, or
            // 111111 when the sent code is itself 000000.
            type(form, R.id.edit_text_member_registration_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
            form.findViewById(R.id.button_member_registration_verify).performClick();
        }
        // Both the rejected-number path and the verify path end on FeedbackFragment.
        return text(waitShown(home, FeedbackFragment.class).getView(), R.id.text_view_feedback_text);
    }

    /** Opens the club menu of class 101 for a member already logged in with this number. */
    private HomeActivity startAsMember(String mobile) throws Exception {
        // The string that KeelBoatTest.post returns for the c902 call becomes club 101's member
        // token, so the screen opens as a logged-in member.
        pre.putString(Common.MEMBER_TOKEN + 101, KeelBoatTest.post(server, "/api/c902", "{\"ClubId\":101,\"MobileNo\":\"" + mobile + "\"}"));
        return startHome(101, 0, 0);
    }

    @Test
    public void memberLoginShowsTheMemberPanels() throws Exception {
        HomeActivity home = startHome(101, 0, 0);
        assertEquals("You are now authorised to see member-only information.", login(home, "0412345678", true));
        // The stored token must equal the Token that the server recorded in its members request.
        assertEquals(server.recorded("members").get(0).getString("Token"), Common.getToken(pre, 101));
        // Yes on the feedback returns to the club menu, which is rebuilt for a member.
        shown(home).getView().findViewById(R.id.button_feedback_yes).performClick();
        waitFor(() -> menu(home) != null && menu(home).getAdapter() != null);
        waitFor(() -> shown(home).getView().findViewById(R.id.linear_layout_keelboat_fragment_memberonly_layout).isShown());
        // Once logged in, the menu no longer offers "Member login".
        assertFalse(rows(home, R.id.list_view_keelboat_fragment).contains("Member login"));
        tap(home, R.id.linear_layout_keelboat_fragment_optional_row1, WebviewFragment.class);
        // page reports the web page's title and URL, joined by a space.
        assertEquals("Sailing Instructions https://example.org/si", page(home));
    }

    @Test
    public void memberLoginRejectsUnknownNumberAndWrongCode() {
        HomeActivity home = startHome(101, 0, 0);
        assertEquals("This phone number is not registered with the club.", login(home, "0499999999", true));
        // Back from the feedback restores the menu, so a second login can run on the same screen.
        shown(home).getView().findViewById(R.id.relative_layout_feedback_back).performClick();
        waitFor(() -> menu(home) != null && menu(home).getAdapter() != null);
        // A registered number with a wrong code fails and stores no token, so getToken gives "".
        assertEquals("Authorisation failed. Please contact the club.", login(home, "0423456789", false));
        assertEquals("", Common.getToken(pre, 101));
    }

    @Test
    public void myDutiesListTheMembersDutiesOrSayNone() throws Exception {
        HomeActivity home = startAsMember("0412345678");
        tap(home, R.id.linear_layout_keelboat_fragment_myduties, DutyRosterListFragment.class);
        // Each duty adds three cells, date|role|description, to the row text.
        assertEquals("2025-04-12T12:00:00|Race Officer|Runs the start and finish.|2025-04-26T12:00:00|Timekeeper|Records finish times.|",
                rows(home, R.id.list_view_list_fragment));
        back(home);
        // Emptying club 101's duties in the shared test data makes the same tap show feedback
        // instead of a list.
        data.getJSONObject("clubDuties").put("101", new JSONArray());
        View feedback = tap(home, R.id.linear_layout_keelboat_fragment_myduties, FeedbackFragment.class);
        assertEquals("You have no duties rostered", text(feedback, R.id.text_view_feedback_text));
        back(home);
    }

    @Test
    public void clubDutyRosterShowsPhonesOnlyWhereAllowed() throws Exception {
        HomeActivity home = startAsMember("0423456789");
        tap(home, R.id.linear_layout_keelboat_fragment_clubduty, ClubDutyRosterListFragment.class);
        // A phone appears after a name, separated by two spaces, only for some members; Sam
        // Taylor's row has none.
        assertEquals("2025-04-12T12:00:00|Race Officer|Alex Morgan  0412345678|2025-04-19T12:00:00|Rescue Boat Driver|Sam Taylor|"
                + "2025-04-26T12:00:00|Timekeeper|Alex Morgan  0412345678|", rows(home, R.id.list_view_list_fragment));
    }

    @Test
    public void membershipListShowsContactsOnlyWhereAllowed() throws Exception {
        HomeActivity home = startAsMember("0423456789");
        tap(home, R.id.linear_layout_keelboat_fragment_membershiplist, MembershipListFragment.class);
        // Each member gives name|phone|email, and a hidden contact leaves its cell empty.
        assertEquals("Alex Morgan|0412345678||Sam Taylor||sam.taylor@example.com|", rows(home, R.id.list_view_list_fragment));
        assertEquals("Membership List", text(shown(home).getView(), R.id.text_view_list_fragment_title));
    }
}
