package au.com.pelrator.auslaser.fragments;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.Member;
import au.com.pelrator.auslaser.utils.Common;

import org.json.JSONObject;

/**
 * Membership list of the club passed in "club_detail", for the member token stored for that club
 * (/api/c900/{clubId}/{token}): name, mobile where DisplayMobilePhone and e-mail where DisplayEmail
 * is set.
 */
public class MembershipListFragment extends ClubListFragment {

    @Override
    int getTitle() {
        return R.string.list_membership_list;
    }

    @Override
    String getPath() {
        return "/api/c900/" + clubDetail.getClubId() + "/" + Common.getToken(pre, clubDetail.getClubId());
    }

    @Override
    String[] getRow(JSONObject item) {
        Member member = new Member(item);
        return new String[]{member.getFirstName() + " " + member.getLastName(),
                member.getDisplayMobilePhone() ? member.getMobilePhone() : "",
                member.getDisplayEmail() ? member.geteMail() : ""};
    }
}
