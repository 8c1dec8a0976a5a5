/*
 * Static helpers shared by the screens. They cover bottom-bar badges and titles read from
 * preferences, address and token lookups, logo and background loading, fire-and-forget POSTs to
 * the server, and pushing feedback or web view fragments onto a tab's stack. The class keeps no
 * state beyond two key prefixes; everything goes through the Preferences, ServiceManager or
 * BackStackManager handed in or fetched on each call.
 */
package au.com.pelrator.auslaser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.fragments.FeedbackFragment;
import au.com.pelrator.auslaser.fragments.WebviewFragment;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.manager.DownloadManager;
import au.com.pelrator.auslaser.model.AusLaserClass;
import au.com.pelrator.auslaser.model.BadgeCount;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.network.ServiceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {
    /** Preference key prefixes of the member token (per club) and the keelboat phone token (per keelboat). */
    public static final String MEMBER_TOKEN = "member_token_";
    /**
     * For keelboat id "K7" the key is "phone_token_K7", and for club 12 the member key is
     * "member_token_12".
     */
    public static final String PHONE_TOKEN = "phone_token_";

    /** The outcomes FeedbackFragment shows. */
    public enum Feedback {
        NUMBER_NOT_REGISTERED, NUMBER_MISMATCH, AUTHORIZATION_FAILED, AUTHORIZATION_SUCCESSFUL, NO_DUTIES,
        AUTHENTICATION_FAILED, REQUEST_SENT_SUCCESSFULLY, SUCCESSFULLY_LOGGEDIN, UNSUCCESSFULL_LOGIN,
        SUCCESSFULLY_SIGNEDON, SUCCESSFULLY_SIGNEDOFF, SUCCESSFULLY_SIGNEDIN, SUCCESSFULLY_SIGNEDOUT,
        KEELBOAT_ACCESS_GRANTED, KEELBOAT_ACCESS_DENIED
    }

    /**
     * Shows the class and regatta tab counts on the bottom bar; a count of 0 hides its badge.
     */
    public static void bottomNavigationBadge(TextView classBadgeCount, TextView regattaBadgeCount, LinearLayout classBadge,
                                             LinearLayout regattaBadge, Preferences pre) {
        // BadgeCount is rebuilt from Preferences on each call, so it shows whatever the messaging
        // service last stored.
        BadgeCount badgeCount = new BadgeCount(pre);
        showBadge(classBadgeCount, classBadge, badgeCount.getClassTab());
        showBadge(regattaBadgeCount, regattaBadge, badgeCount.getRegattaTab());
    }

    private static void showBadge(TextView count, LinearLayout badge, int value) {
        // The text is set even when the badge is hidden, so the view never keeps an old number.
        count.setText(Integer.toString(value));
        badge.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Both titles name the kind of the selected tab: 0 class, 1 regatta, any other club.
     */
    public static void generateTitleAndActionBarTitle(TextView title, TextView actionBarTitle, Preferences pre,
                                                      String club, String className, String regatta) {
        int selectedTab = pre.getInt("selected_tab", 0);
        // An unset tab reads as 0 and shows className. For example, tab 2 or any value other than
        // 0 or 1 shows club.
        String text = selectedTab == 0 ? className : selectedTab == 1 ? regatta : club;
        title.setText(text);
        actionBarTitle.setText(text);
    }

    /**
     * Adds http:// to an address that has no scheme, e.g. "www.example.org".
     */
    public static String generateUrl(String url) {
        if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * The member token stored for the club by the member registration, "" when none.
     */
    public static String getToken(Preferences pre, int clubId) {
        return pre.getString(MEMBER_TOKEN + clubId);
    }

    /**
     * The phone token stored for the keelboat by the keelboat login, "" when none.
     */
    public static String getPhoneToken(Preferences pre, String keelBoatId) {
        return pre.getString(PHONE_TOKEN + keelBoatId);
    }

    public static void populateLogo(ClubDetail clubDetail, ImageView imageView, Resources resources) {
        // A null club still gets the placeholder, because loadImage accepts a null map.
        loadImage(clubDetail == null ? null : clubDetail.getLogoURLs(), imageView, resources);
    }

    public static void populateAusLaserLogo(AusLaserClass ausLaserClass, ImageView imageView, Resources resources) {
        loadImage(ausLaserClass.getLogoURLs(), imageView, resources);
    }

    /**
     * Shows the placeholder, then the first logo address when the club has one.
     */
    private static void loadImage(Map<String, String> logoURLs, ImageView imageView, Resources resources) {
        imageView.setImageDrawable(resources.getDrawable(R.drawable.ic_placeholder));
        if (logoURLs != null && !logoURLs.isEmpty()) {
            // Only one address is fetched, and which one depends on the map's iteration order.
            new DownloadManager(imageView).execute(logoURLs.values().iterator().next());
        }
    }

    public static void populatebackground(ClubDetail clubDetail, ImageView imageView) {
        // With no background address the image is left as it was, with no placeholder as
        // populateLogo would set. A null club throws here.
        if (clubDetail.getBgURL() != null && clubDetail.getBgURL().length() > 0) {
            new DownloadManager(imageView).execute(clubDetail.getBgURL());
        }
    }

    /**
     * Tells the server that a club was opened, from the search screens or from its menu.
     */
    public static void postMetric(int clubId, boolean fromSearch, Context context) {
        JSONObject body = new JSONObject();
        // put only throws JSONException for a null key, which cannot happen with these constant
        // keys, so the catch is never reached.
        try {
            body.put("ClubId", clubId);
            body.put("FromSearch", fromSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "/api/c100", body);
    }

    /**
     * Sends this device's push token to the server.
     */
    public static void postTokenDetails(Preferences pre, final Context context, final boolean isActive) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // The token is fetched asynchronously, and nothing is posted if the fetch fails.
                if (task.isSuccessful()) {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("Token", task.getResult());
                        body.put("Notify", isActive);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    post(context, "/api/c110", body);
                }
            }
        });
    }

    /**
     * Both outcomes are ignored, so callers get no sign of success or failure.
     */
    private static void post(Context context, String path, JSONObject body) {
        ServiceManager.getInstance(context).makePostRequest(PropertyReader.getInstance(context).getServerURL() + path, body,
                new ServiceManager.RequestListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    }
                });
    }

    public static void showFeedbackMessage(Activity activity, Feedback feedback, int tab) {
        Bundle bundle = new Bundle();
        // The enum value travels as a Serializable under "feedback_status".
        bundle.putSerializable("feedback_status", feedback);
        push(activity, new FeedbackFragment(), bundle, tab);
    }

    public static void showWebView(Activity activity, String url, String title, int tab) {
        Bundle bundle = new Bundle();
        // The address and title travel under "URL" and "TITLE" in the web view's arguments.
        bundle.putSerializable("URL", url);
        bundle.putSerializable("TITLE", title);
        push(activity, new WebviewFragment(), bundle, tab);
    }

    private static void push(Activity activity, Fragment fragment, Bundle bundle, int tab) {
        // The arguments are set before the fragment goes to BackStackManager, because Android
        // rejects setArguments once a fragment's state has been saved.
        fragment.setArguments(bundle);
        // tab chooses which tab's stack receives the fragment.
        BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) activity, tab, fragment, null, true);
    }
}
