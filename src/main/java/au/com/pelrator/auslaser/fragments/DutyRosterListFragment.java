package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.manager.BadgeManager;
import au.com.pelrator.auslaser.model.ClubDutyRoster;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.utils.Common;

import org.json.JSONObject;

/**
 * My duties: the duties of the member whose token is stored for the club passed in "club_detail"
 * (/api/c801/{clubId}/{token}). Opening it clears the duties badge; no duties shows the NO_DUTIES
 * feedback, whose back unwinds to the club menu (BackStackManager matches "DutyRosterLis").
 */
public class DutyRosterListFragment extends ClubListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        BadgeManager.getInstance().resetBadge(clubDetail.getType(), pre, Notify.MODULE.DUTIES);
        return view;
    }

    @Override
    int getTitle() {
        return R.string.list_my_duties;
    }

    @Override
    String getPath() {
        return "/api/c801/" + clubDetail.getClubId() + "/" + Common.getToken(pre, clubDetail.getClubId());
    }

    @Override
    String[] getRow(JSONObject item) {
        ClubDutyRoster duty = new ClubDutyRoster(item);
        return new String[]{duty.getDateTime(), duty.getDutyLongName(), duty.getDutyDescription()};
    }

    @Override
    void onEmpty() {
        Common.showFeedbackMessage(getActivity(), Common.Feedback.NO_DUTIES, pre.getInt("selected_tab", 0));
    }
}
