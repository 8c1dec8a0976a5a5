package au.com.pelrator.auslaser.fragments;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.Entries;

import org.json.JSONObject;

/**
 * Entries of the club passed in "club_detail" (/api/c700/{clubId}): skipper, sail number and
 * class, division and home club.
 */
public class EntriesFragment extends ClubListFragment {

    @Override
    int getTitle() {
        return R.string.entries;
    }

    @Override
    String getPath() {
        return "/api/c700/" + clubDetail.getClubId();
    }

    @Override
    String[] getRow(JSONObject item) {
        Entries entries = new Entries(item);
        return new String[]{entries.getSkipperFirstName() + " " + entries.getSkipperLastName(),
                (entries.getSailNo() + " " + entries.getClassName()).trim(),
                (entries.getDivisionName() + " " + entries.getHomeClubName()).trim()};
    }
}
