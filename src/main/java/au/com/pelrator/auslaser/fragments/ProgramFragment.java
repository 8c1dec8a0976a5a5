package au.com.pelrator.auslaser.fragments;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.Program;
import au.com.pelrator.auslaser.utils.Common;

import org.json.JSONObject;

/**
 * Program (events) of the club passed in "club_detail" (/api/c300/{clubId}): title, start to
 * finish and contact. An event with a web link opens it in the web view.
 */
public class ProgramFragment extends ClubListFragment {

    @Override
    int getTitle() {
        return R.string.program;
    }

    @Override
    String getPath() {
        return "/api/c300/" + clubDetail.getClubId();
    }

    @Override
    String[] getRow(JSONObject item) {
        Program program = new Program(item);
        return new String[]{program.getTitle(), program.getStart() + " - " + program.getFinish(),
                (program.getContactname() + " " + program.getContactphone()).trim()};
    }

    @Override
    void onRowClick(JSONObject item) {
        Program program = new Program(item);
        String link = program.getWeblink();
        if (link.length() > 0 && !link.equals("null")) {
            Common.showWebView(getActivity(), Common.generateUrl(link), program.getTitle(), pre.getInt("selected_tab", 0));
        }
    }
}
