package au.com.pelrator.auslaser.fragments;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.Document;
import au.com.pelrator.auslaser.utils.Common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Notice board: documents of the club passed in "club_detail" (/api/c400/{clubId}): title, size
 * and time. A tap opens the document in the web view through the Google document viewer, whose
 * prefix WebviewFragment strips again for sharing.
 */
public class DocumentListviewFragment extends ClubListFragment {

    @Override
    int getTitle() {
        return R.string.notice_board;
    }

    @Override
    String getPath() {
        return "/api/c400/" + clubDetail.getClubId();
    }

    @Override
    String[] getRow(JSONObject item) {
        Document document = new Document(item);
        return new String[]{document.getDocument_title(), document.getDocument_size(), document.getDocument_time()};
    }

    @Override
    void onRowClick(JSONObject item) {
        Document document = new Document(item);
        try {
            String url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + URLEncoder.encode(document.getDocument_weblink(), "UTF-8");
            Common.showWebView(getActivity(), url, document.getDocument_title(), pre.getInt("selected_tab", 0));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
