/*
 * Lists the crew of the stored keelboat through ClubListFragment's loading and rows, each row
 * showing the full name, the mobile number and owner/skipper labels.
 */
package au.com.pelrator.auslaser.fragments;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.GetCrews;

import org.json.JSONObject;

/**
 * Crew of the stored keel boat ("keelBoatId", /api/C600/GetCrews/{keelBoatId}): name, mobile and
 * the owner / skipper marks.
 */
public class CrewListFragment extends ClubListFragment {

    @Override
    int getTitle() {
        return R.string.crew_list;
    }

    @Override
    String getPath() {
        return "/api/C600/GetCrews/" + pre.getString("keelBoatId");
    }

    @Override
    String[] getRow(JSONObject item) {
        GetCrews crew = new GetCrews(item);
        // The owner label carries a trailing space to separate it from skipper; trim removes that
        // space when only owner is set, and both flags false give "".
        String marks = (crew.getOwner() ? getString(R.string.list_owner) + " " : "") + (crew.getSkipper() ? getString(R.string.list_skipper) : "");
        return new String[]{crew.getCrewFirstName() + " " + crew.getCrewLastName(), crew.getMobileNo(), marks.trim()};
    }
}
