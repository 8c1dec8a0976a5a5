package au.com.pelrator.auslaser.fragments;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.ClubDutyRoster;

import org.json.JSONObject;

/**
 * Duty roster of the club passed in "club_detail" (/api/c800/{clubId}): date, duty and member,
 * with the member's phone only where DisplayMemberPhone is set.
 */
public class ClubDutyRosterListFragment extends ClubListFragment {

    @Override
    int getTitle() {
        return R.string.list_club_duty_roster;
    }

    @Override
    String getPath() {
        return "/api/c800/" + clubDetail.getClubId();
    }

    @Override
    String[] getRow(JSONObject item) {
        ClubDutyRoster duty = new ClubDutyRoster(item);
        String member = duty.getMemberFirstName() + " " + duty.getMemberLastName();
        if (duty.getDisplayMemberPhone()) {
            member = member + "  " + duty.getPhoneNumber();
        }
        return new String[]{duty.getDateTime(), duty.getDutyLongName(), member};
    }
}
