/*
 * Lists a club's messages by giving ClubListFragment the title, the path and three texts per row.
 * Once the list view is built, it clears the message badge of the club's type. A tap opens the
 * message's web link when it has one.
 */
package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.manager.BadgeManager;
import au.com.pelrator.auslaser.model.Message;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.utils.Common;

import org.json.JSONObject;

/**
 * Messages of the club passed in "club_detail" (/api/c200/{clubId}). Opening it clears the
 * messages badge of the club's type; a message with a web link opens it in the web view.
 */
public class MessagesFragment extends ClubListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view first; the badge is then reset with clubDetail and pre
        // inherited from ClubListFragment.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        BadgeManager.getInstance().resetBadge(clubDetail.getType(), pre, Notify.MODULE.MESSAGE);
        return view;
    }

    @Override
    int getTitle() {
        return R.string.messages;
    }

    @Override
    String getPath() {
        return "/api/c200/" + clubDetail.getClubId();
    }

    @Override
    String[] getRow(JSONObject item) {
        Message message = new Message(item);
        return new String[]{message.getSubject(), message.getMessage(), message.getLastUpdateDate()};
    }

    @Override
    void onRowClick(JSONObject item) {
        Message message = new Message(item);
        String link = message.getWebLink();
        // Skips an empty link and the text "null"; any other link goes through Common.generateUrl
        // and opens with the subject as title.
        if (link.length() > 0 && !link.equals("null")) {
            Common.showWebView(getActivity(), Common.generateUrl(link), message.getSubject(), pre.getInt("selected_tab", 0));
        }
    }
}
