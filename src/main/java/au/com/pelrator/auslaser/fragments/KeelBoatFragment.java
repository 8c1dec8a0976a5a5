/*
 * Builds the main menu screen for the club, class or regatta whose id is saved in preferences. On
 * creation it fetches that club's details from the server, fills a fourteen-row list and a set of
 * fixed panels, and hides the entries the details rule out. Each row and panel is wired to a
 * fragment, a web view or an external app. When the device is offline it shows a retry panel
 * instead. The list adapter's hidden positions are shared by showOrHideRows, heightOfListview and
 * the item click handler, and a refreshBadgeCount broadcast later rebuilds the list and badges.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.activities.SearchView;
import au.com.pelrator.auslaser.adapter.MainScreenAdapter;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.model.BadgeCount;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.GetRaces;
import au.com.pelrator.auslaser.model.GetSession;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.model.Tide;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;
import au.com.pelrator.auslaser.utils.Util;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are plain fields that setupViews fills from rootView and the host activity.
 * rootView must therefore be inflated before setupViews runs, and setupViews must run before any
 * of these fields is read.
 */
public class KeelBoatFragment extends Fragment {

    /**
     * Result of the last connectivity check. It is refreshed at creation, when a message
     * notification is handled and on each tap of a panel wired through clickListener.
     */
    Boolean isInternetPresent = false;
    View rootView;
    /**
     * Starts as the club_detail extra of the activity intent and is replaced by the server's copy
     * on the first successful response. A message notification may then overwrite its club id and
     * type before MessagesFragment is opened.
     */
    ClubDetail clubDetail;
    /**
     * Preferences wrapper shared by all handlers. populateListViewItems and myDutyRosterCount
     * replace it with a new instance built on getContext() before reading badge counts.
     */
    Preferences pre;
    LinearLayout llKeelBoatFragmentContact, llKeelBoatFragmentResult, llKeelBoatFragmentWindforecast, llKeelBoatFragmentSailingconditions, llKeelBoatFragmentWebcam, llKeelBoatFragmentForecast, llKeelBoatFragmentFacebook, llKeelBoatFragmentWebsite, llKeelBoatFragmentMyduties, llKeelBoatFragmentClubduty, llKeelBoatFragmentMessage, llKeelBoatFragmentMembershiplist,
            llResultLayout, llKeelBoatFragmentMemberonlyLayout, llKeelBoatFragmentListLayout, llKeelBoatFragmentToplv, llKeelBoatFragmentBottomlv, llKeelBoatFragmentTopten, llKeelBoatFragmentRequestFreeTrial, llKeelBoatFragmentInstagram,
            llKeelBoatFragmentOptionalRow1, llKeelBoatFragmentOptionalRow2, llKeelBoatFragmentOptionalTopline, llKeelBoatFragmentListviewTopline, llKeelBoatFragmentTrialTopline, llKeelBoatFragmentClubdetail, llKeelBoatFragmentAd, llClassBadge, llRegattaBadge,
            llKeelBoatFragmentTide, llKeelBoatFragmentLiveweather2, llKeelBoatFragmentSelectOtb, llKeelboatFragmentSelectOtbTopline;
    JSONObject jsonobject;
    ArrayList<GetSession> getSession;
    ArrayList<GetRaces> getRaces;
    TextView class_badge_count, regatta_badge_count, tvKeelBoatFragmentMessageLine1, tvKeelBoatFragmentMessageLine2, tvKeelBoatFragmentAdvertisement, tvllKeelBoatFragmentOptionalRow1, tvllKeelBoatFragmentOptionalRow2, tvKeelBoatFragmentTitle, tvKeelBoatFragmentActionbarTitle, tvKeelBoatFragmentMydutiesBadgeCount, tvKeelBoatFragmentClubClassRegattaDetail, tvKeelBoatFragmentName;
    ListView lvKeelBoatFragment;
    ImageView ivKeelBoatFragmentLogo, ivKeelBoatBackground, ivKeelBoatFragmentHome;
    RelativeLayout rlKeelBoatFragmentToolbar, rlKeelBoatFragmentNoclub;
    NestedScrollView nsKeelBoatFragment;
    Connectivity connectivity;
    MainScreenAdapter adapter;
    ProgressDialog mProgressDialog;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Titles and URLs of the two optional menu rows, filled by optionalRows. A row is treated as
     * absent when both its title and its URL are null. linkedAppUrl is the address that
     * openLinkedApp parses.
     */
    String optionalRow1 = null, optionalRowUrl1 = null, optionalRow2 = null, optionalRowUrl2 = null, linkedAppUrl = null, linkedAppName = null;
    /**
     * Notification carried by the launching intent. It is set to null once a message or duties
     * notification has been acted on, and the intent extra is removed as well, so later reads do
     * not route to it again.
     */
    Notify notify;
    /**
     * False until the first onResume after creation, which only sets it to true. Every later
     * onResume re-checks for a message notification.
     */
    Boolean resume;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pre = new Preferences(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        rootView = inflater.inflate(R.layout.fragmentkeelboat,
                container, false);
        Intent intent = getActivity().getIntent();
        // Initial values come from the launching intent. clubDetail is replaced below when the
        // server answers.
        clubDetail = (ClubDetail) intent.getSerializableExtra("club_detail");
        notify = (Notify) intent.getSerializableExtra("notify");
        connectivity = new Connectivity();
        // Makes the onResume call that directly follows creation a no-op, because the success
        // callback below already handles notifications.
        resume = false;

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The context is cast to Activity because setCurrentScreen needs the hosting activity.
        firebaseAnalytics.setCurrentScreen((Activity) getContext(), "KeelBoatFragment", "KeelBoatFragment");
        // Views must be resolved before any visibility change below touches them.
        setupViews();
        isInternetPresent = Connectivity.isConnected(getActivity());
        if (isInternetPresent) {
            // Conditional sections start hidden. showOrHideRows reveals the ones that apply once
            // the server response has arrived.
            llKeelBoatFragmentMemberonlyLayout.setVisibility(View.GONE);
            llResultLayout.setVisibility(View.GONE);
            llKeelBoatFragmentSailingconditions.setVisibility(View.GONE);
            llKeelBoatFragmentRequestFreeTrial.setVisibility(View.GONE);
            llKeelBoatFragmentClubdetail.setVisibility(View.GONE);
            llKeelBoatFragmentAd.setVisibility(View.GONE);
            // Clears any stored session id each time this screen is built while online.
            pre.putString("sessionId", null);
            llKeelBoatFragmentSelectOtb.setVisibility(View.GONE);


            ivKeelBoatFragmentHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), SearchView.class));
                }
            });

            // Fills the large title and the collapsed action-bar title from the club, class and
            // regatta labels, using what is stored in preferences.
            Common.generateTitleAndActionBarTitle(tvKeelBoatFragmentTitle, tvKeelBoatFragmentActionbarTitle, pre, getString(R.string.club), getString(R.string.classname), getString(R.string.regatta));
            tvKeelBoatFragmentClubClassRegattaDetail.setText(getString(R.string.more_information));

            // The collapsed title stays hidden until the user scrolls.
            tvKeelBoatFragmentActionbarTitle.setVisibility(View.GONE);

            nsKeelBoatFragment.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The collapsed title appears as soon as the content has scrolled down by at
                    // least one pixel.
                    if (scrollY >= 1) {
                        tvKeelBoatFragmentActionbarTitle.setVisibility(View.VISIBLE);
                    } else if (scrollX == 0) {
                        tvKeelBoatFragmentActionbarTitle.setVisibility(View.GONE);
                    }
                }
            });


            // Cancelable loading dialog that stays up until the club request finishes. getRace and
            // loadTide show or dismiss the same dialog later.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            // Listeners are attached before the data arrives. The URL handlers read clubDetail at
            // tap time, so they use the server copy once it has replaced the intent copy.
            addListeners();
            // Hides the toolbar at the start.
            Util.hide(getActivity(), rlKeelBoatFragmentToolbar);


            // Refreshes the bottom navigation badges for class and regatta from preferences.
            Common.bottomNavigationBadge(class_badge_count, regatta_badge_count, llClassBadge, llRegattaBadge, pre);

            //Metric
            int selectedId = pre.getInt("selected_id", 0);
            // The metric is posted for the id stored under selected_id, or 0 when nothing is
            // stored.
            Common.postMetric(selectedId, false, getContext());

            // Details endpoint for that id. For example, id 42 gives the server URL followed by
            // /api/c365/42.
            String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c365/" + selectedId;

            ServiceManager serviceManager = ServiceManager.getInstance(getContext());


            // The request is asynchronous. The callbacks below dismiss the loading dialog whether
            // the request succeeds or fails.
            serviceManager.makeJSONObjectRequest(url, new ServiceManager.JSONObjectRequestListener() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    dismissProgress();

                    // The server's answer replaces whatever club detail the intent supplied.
                    clubDetail = new ClubDetail(response);
                    // The fragment may already be detached when the answer arrives. getContext()
                    // is then null and no view work is done.
                    if (getContext() != null) {

                        // The order matters. populateListViewItems runs optionalRows and creates
                        // the adapter. showOrHideRows then marks hidden positions on that adapter,
                        // and heightOfListview sizes the list from them.
                        // messageviewFromNotification re-reads notify before
                        // myDutyRosterFromNotification checks it.
                        populateListViewItems(rootView, clubDetail);
                        populateFields(clubDetail);
                        Common.populateLogo(clubDetail, ivKeelBoatFragmentLogo, getResources());
                        Common.populatebackground(clubDetail, ivKeelBoatBackground);
                        showOrHideRows();
                        heightOfListview();
                        addListViewOnClickListener(lvKeelBoatFragment);
                        messageviewFromNotification();
                        myDutyRosterFromNotification();
                        myDutyRosterCount();
                        // Tide and weather rows are requested last, and only when coordinates for
                        // this club type are stored.
                        loadTideAndWeather();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    dismissProgress();
                    try {
                        // errorResponse may be null or may lack an error key. Either way the
                        // exception is caught and logged instead of shown.
                        Toast.makeText(getContext(), errorResponse.get("error").toString(),
                                Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        Log.e("Exception", ex.getMessage());
                    }
                }
            });
        } else {
            // Offline: the scroll content is replaced by the no-club panel, which shows a
            // connection message and a retry hint.
            nsKeelBoatFragment.setVisibility(View.GONE);
            rlKeelBoatFragmentNoclub.setVisibility(View.VISIBLE);
            tvKeelBoatFragmentMessageLine1.setText(getText(R.string.check_connection));
            tvKeelBoatFragmentMessageLine2.setText(getText(R.string.click_here_to_retry));

            llKeelBoatFragmentMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Detaching and then attaching this same fragment rebuilds its view, so
                    // onCreateView runs again and re-checks connectivity.
                    getFragmentManager().beginTransaction().detach(KeelBoatFragment.this).attach(KeelBoatFragment.this).commit();
                }
            });

        }
        return rootView;
    }


    /**
     * Opens the messages list when the activity was started from a message notification. It is
     * called after the first load and again from each later onResume.
     */
    private void messageviewFromNotification() {
        Intent intent = getActivity().getIntent();
        // Re-resolves the views, because this method is also reached from onResume.
        setupViews();
        // Reads the extra again rather than trusting the field, which may already have been
        // cleared.
        notify = (Notify) intent.getSerializableExtra("notify");
        // Only message notifications are handled here. Duties notifications are left for
        // myDutyRosterFromNotification.
        if (notify != null && notify.getModuleType() == Notify.MODULE.MESSAGE) {
            if (notify.getClub() != null) {
                // Points clubDetail at the club named by the notification, so MessagesFragment
                // receives that club's id and type.
                clubDetail.setClubId(notify.getClub().getClubId());
                clubDetail.setType(notify.getClub().getType());
            }
            notify = null;
            isInternetPresent = Connectivity.isConnected(getActivity());
            // When offline, nothing opens and the extra stays on the intent, so a later onResume
            // tries again.
            if (isInternetPresent) {

                //putting bundle in every transition
                Bundle bundle = new Bundle();
                bundle.putSerializable("club_detail", clubDetail);
                //message list view
                //object for fragment
                Fragment fragment = new MessagesFragment();
                fragment.setArguments(bundle);
                //retrieving which tab user has clicked
                int tabId = pre.getInt("selected_tab", 0);
                // Pushes MessagesFragment onto the back stack of the tab stored under
                // selected_tab.
                BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), tabId, fragment, null, true);
                // Removes the extra so that later onResume calls do not reopen the messages.
                intent.removeExtra("notify");
            }
        }
    }

    /**
     * Opens the duty roster when the screen was launched from a duties notification for a club of
     * type 3.
     */
    private void myDutyRosterFromNotification() {
        Intent intent = getActivity().getIntent();
        // Uses the notify field that messageviewFromNotification has just reloaded from the
        // intent. The notification's club must be present for the type check.
        if (notify != null && notify.getModuleType() == Notify.MODULE.DUTIES && notify.getClub().getType() == 3) {
            notify = null;
            // performClick runs the listener that addListeners attached, which opens
            // DutyRosterListFragment. addListeners must therefore have run first.
            llKeelBoatFragmentMyduties.performClick();
            intent.removeExtra("notify");
        }
    }

    /**
     * Shows the pending-duties badge on the My Duties panel, using counts that BadgeCount reads
     * from preferences.
     */
    private void myDutyRosterCount() {
        pre = new Preferences(getContext());
        BadgeCount badgeCount = new BadgeCount(pre);
        int count;
        // Types 2 and 6 use the class duty count. Every other type uses the club duty count.
        if (clubDetail.getType() == 2 || clubDetail.getType() == 6) {
            count = badgeCount.getClassDuties();
        } else {
            count = badgeCount.getClubDuties();
        }
        // A count of 3 shows the text "3". A count of 0 makes the badge INVISIBLE, which keeps its
        // space so the panel layout does not shift.
        if (count != 0) {
            tvKeelBoatFragmentMydutiesBadgeCount.setText(Integer.toString(count));
            tvKeelBoatFragmentMydutiesBadgeCount.setVisibility(View.VISIBLE);
        } else {
            tvKeelBoatFragmentMydutiesBadgeCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the fourteen menu rows as three parallel arrays indexed by position. showOrHideRows
     * and the item click handler refer to rows by these same indexes, so reordering the arrays
     * changes both.
     */
    private void populateListViewItems(View v, ClubDetail clubDetail) {
        pre = new Preferences(getContext());
        BadgeCount badgeCount = new BadgeCount(pre);
        // Starts from the club message count and switches to the class count for types 2 and 6, or
        // to the regatta count for type 7.
        int badgeCountNumber = badgeCount.getClubMessage();
        if (clubDetail != null && (clubDetail.getType() == 2 || clubDetail.getType() == 6)) {
            badgeCountNumber = badgeCount.getClassMessage();
        } else if (clubDetail != null && clubDetail.getType() == 7) {
            badgeCountNumber = badgeCount.getRegattaMessage();
        }


        // Must run before the arrays are built, because positions 5 and 6 take their titles from
        // optionalRow1 and optionalRow2.
        optionalRows();
        //Programmatically adding rows one by one to listview, which can later be used to add images and names

        String[] itemname = {
                getString(R.string.enter_race),
                getString(R.string.count_down),
                getString(R.string.pursuit_race),
                getString(R.string.crew_list),
                getString(R.string.keelboat_information),
                optionalRow1,
                optionalRow2,
                getString(R.string.entries),
                getString(R.string.results),
                getString(R.string.top_ten),
                getString(R.string.request_member_only),
                getString(R.string.messages),
                getString(R.string.program),
                getString(R.string.notice_board)

        };
        //populating listview adapter
        Integer imgid[] = {
                R.drawable.ic_signonoff_grey,
                R.drawable.ic_count_down,
                R.drawable.ic_pursuit_race,
                R.drawable.ic_crew_list,
                R.drawable.ic_boat_information,
                R.drawable.ic_clubdetail_website_grey,
                R.drawable.ic_clubdetail_website_grey,
                R.drawable.ic_programs_grey,
                R.drawable.ic_results_grey,
                R.drawable.ic_topten_full_grey,
                R.drawable.ic_members_grey,
                R.drawable.ic_messages_grey,
                R.drawable.ic_programs_grey,
                R.drawable.ic_documents_grey
        };
        // Only index 11, the messages row, carries a badge number. Every other row gets 0.
        int[] badgeCounts = {
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                badgeCountNumber,
                0,
                0
        };

        // Each row becomes a map with the keys txt, image and badgeCount, in the form
        // MainScreenAdapter reads.
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        //Making adapter
        for (int i = 0; i < itemname.length; i++) {
            HashMap<String, String> data = new HashMap<String, String>();
            // String concatenation turns a null optional title into the text "null". Rows whose
            // title and URL are both null are hidden later in showOrHideRows.
            data.put("txt", "" + itemname[i]);
            // The drawable id is stored as a decimal string.
            data.put("image", Integer.toString(imgid[i]));
            data.put("badgeCount", Integer.toString(badgeCounts[i]));
            aList.add(data);
        }
        // A fresh adapter replaces the old one on every call. Both callers run showOrHideRows
        // afterwards to mark hidden rows on it.
        adapter = new MainScreenAdapter(getActivity(), aList);
        // Re-resolves the list view so the adapter is set on the view currently in rootView.
        setupViews();
        lvKeelBoatFragment.setAdapter(adapter);


    }

    /**
     * Decides which panels and list rows are visible from clubDetail, preferences and the user's
     * token. It reads the adapter and the optional row fields, so populateListViewItems must run
     * first.
     */
    private void showOrHideRows() {
        Map<String, String> advertiser = clubDetail.getAdvertiser();

        if (advertiser != null) {
            // Any advertiser map shows the ad panel with the text stored under AdMainMenuRowText.
            llKeelBoatFragmentAd.setVisibility(View.VISIBLE);
            tvKeelBoatFragmentAdvertisement.setText(clubDetail.getAdvertiser().get("AdMainMenuRowText"));
        } else {
            llKeelBoatFragmentAd.setVisibility(View.GONE);
        }

        // On the tab stored as 1, the free trial panel is always hidden. On other tabs it follows
        // the club's request-trial flag.
        if (pre.getInt("selected_tab", 0) == 1) {
            llKeelBoatFragmentRequestFreeTrial.setVisibility(View.GONE);
        } else {
            if (clubDetail.getRequestTrial()) {
                llKeelBoatFragmentRequestFreeTrial.setVisibility(View.VISIBLE);
            } else {
                llKeelBoatFragmentRequestFreeTrial.setVisibility(View.GONE);
            }
        }

        // Facebook, Instagram, forecast and webcam are hidden here only when their URL is empty.
        // Otherwise they keep the visibility they already have.
        if (clubDetail.getFacebookURL().equals("")) {
            llKeelBoatFragmentFacebook.setVisibility(View.GONE);
        }
        if (clubDetail.getInstagramURL().equals("")) {
            llKeelBoatFragmentInstagram.setVisibility(View.GONE);
        }
        if (clubDetail.getWeatherURL().equals("")) {
            llKeelBoatFragmentForecast.setVisibility(View.GONE);
        }
        if (clubDetail.getWebcamURL().equals("")) {
            llKeelBoatFragmentWebcam.setVisibility(View.GONE);
        }
        // Website and wind forecast are set both ways, so they also become visible again when
        // their URL is present.
        if (clubDetail.getWebsiteURL().equals("")) {
            llKeelBoatFragmentWebsite.setVisibility(View.GONE);
        } else {
            llKeelBoatFragmentWebsite.setVisibility(View.VISIBLE);
        }
        if (clubDetail.getWindUrl().equals("")) {
            llKeelBoatFragmentWindforecast.setVisibility(View.GONE);
        } else {
            llKeelBoatFragmentWindforecast.setVisibility(View.VISIBLE);
        }

        // Type 5 shows the select-on-the-beach panel. Its top line is dropped while the bottom
        // list line is visible.
        if (clubDetail.getType() == 5) {
            llKeelBoatFragmentSelectOtb.setVisibility(View.VISIBLE);
            if (llKeelBoatFragmentBottomlv.getVisibility() == View.VISIBLE) {
                llKeelboatFragmentSelectOtbTopline.setVisibility(View.GONE);
            }
        }

        // The coordinate keys depend on the type: class_lat and class_long for 2 and 6,
        // regatta_lat and regatta_long for 7, and lat and log otherwise. A stored value of exactly
        // 0.0 counts as missing and hides both tide and weather.
        if (clubDetail.getType() == 2 || clubDetail.getType() == 6) {
            if (pre.getDouble("class_lat", 0.0) == 0.0 || pre.getDouble("class_long", 0.0) == 0.0) {
                llKeelBoatFragmentTide.setVisibility(View.GONE);
                llKeelBoatFragmentLiveweather2.setVisibility(View.GONE);
            }
        } else if (clubDetail.getType() == 7) {
            if (pre.getDouble("regatta_lat", 0.0) == 0.0 || pre.getDouble("regatta_long", 0.0) == 0.0) {
                llKeelBoatFragmentTide.setVisibility(View.GONE);
                llKeelBoatFragmentLiveweather2.setVisibility(View.GONE);
            }
        } else {
            if (pre.getDouble("lat", 0.0) == 0.0 || pre.getDouble("log", 0.0) == 0.0) {
                llKeelBoatFragmentTide.setVisibility(View.GONE);
                llKeelBoatFragmentLiveweather2.setVisibility(View.GONE);
            }
        }
        // The club detail panel is shown once data has loaded.
        llKeelBoatFragmentClubdetail.setVisibility(View.VISIBLE);

        // The sailing conditions header shows when any of its five rows is visible. For example,
        // with no coordinates stored and empty forecast, webcam and wind URLs, all five are gone
        // and the header is hidden too.
        if (llKeelBoatFragmentTide.getVisibility() == View.GONE && llKeelBoatFragmentLiveweather2.getVisibility() == View.GONE && llKeelBoatFragmentForecast.getVisibility() == View.GONE && llKeelBoatFragmentWebcam.getVisibility() == View.GONE && llKeelBoatFragmentWindforecast.getVisibility() == View.GONE) {
            llKeelBoatFragmentSailingconditions.setVisibility(View.GONE);
        } else {
            llKeelBoatFragmentSailingconditions.setVisibility(View.VISIBLE);
        }

        // When neither the trial panel nor sailing conditions is shown, the optional section's top
        // line is shown instead.
        if (llKeelBoatFragmentRequestFreeTrial.getVisibility() == View.GONE && llKeelBoatFragmentSailingconditions.getVisibility() == View.GONE) {
            llKeelBoatFragmentOptionalTopline.setVisibility(View.VISIBLE);
        }

        // The list's own top line is shown only when the list is the first visible section, with
        // the trial, sailing, result and member-only sections all gone.
        if (llKeelBoatFragmentRequestFreeTrial.getVisibility() == View.GONE && llKeelBoatFragmentSailingconditions.getVisibility() == View.GONE && llResultLayout.getVisibility() == View.GONE && llKeelBoatFragmentMemberonlyLayout.getVisibility() == View.GONE && llKeelBoatFragmentListLayout.getVisibility() == View.VISIBLE) {
            llKeelBoatFragmentListviewTopline.setVisibility(View.VISIBLE);
        }


        // The trial top line is hidden only when the trial panel and sailing conditions are both
        // visible. Any other combination shows it.
        if (llKeelBoatFragmentRequestFreeTrial.getVisibility() == View.VISIBLE && llKeelBoatFragmentSailingconditions.getVisibility() == View.VISIBLE) {
            llKeelBoatFragmentTrialTopline.setVisibility(View.GONE);
        } else {
            llKeelBoatFragmentTrialTopline.setVisibility(View.VISIBLE);
        }


        // Token stored for this club id. Its trimmed length decides whether the member-only
        // request row is offered and which layout branch runs below.
        String userToken = Common.getToken(pre, clubDetail.getClubId());


        // Positions follow the order of the arrays in populateListViewItems: 5 and 6 are the
        // optional rows, 7 entries, 8 results, 9 top ten, 10 member-only request, 11 messages, 12
        // program and 13 notice board.
        if (optionalRow1 == null && optionalRowUrl1 == null) {
            adapter.updateHiddenPositions(5);
        }
        if (optionalRow2 == null && optionalRowUrl2 == null) {
            adapter.updateHiddenPositions(6);
        }
        if (!clubDetail.getEntriesExists()) {
            adapter.updateHiddenPositions(7);
        }
        // Missing results hide both list row 8 and the result panel.
        if (!clubDetail.getResultExists()) {
            adapter.updateHiddenPositions(8);
            llKeelBoatFragmentResult.setVisibility(View.GONE);
        }
        if (!clubDetail.getDisplayTopTen()) {
            adapter.updateHiddenPositions(9);
        }
        // The member-only request row is hidden when the club offers no member-only information,
        // or when the user already holds a token.
        if (!clubDetail.getMemberOnlyInfo() || userToken.trim().length() != 0) {
            adapter.updateHiddenPositions(10);
        }
        if (!clubDetail.getMessagesExists()) {
            adapter.updateHiddenPositions(11);
        }
        if (!clubDetail.getEventExists()) {
            adapter.updateHiddenPositions(12);
        }
        if (!clubDetail.getDocumentExists()) {
            adapter.updateHiddenPositions(13);

        }
        // Optional panels with empty label text are hidden. This includes the case where
        // optionalRows cleared the labels to null.
        if (tvllKeelBoatFragmentOptionalRow1.getText().length() == 0) {
            llKeelBoatFragmentOptionalRow1.setVisibility(View.GONE);
        }
        if (tvllKeelBoatFragmentOptionalRow2.getText().length() == 0) {
            llKeelBoatFragmentOptionalRow2.setVisibility(View.GONE);
        }


        // A non-empty token means the user is signed in. The top section then shows optional rows,
        // results and top ten as panels, and their list copies at 5, 6, 8 and 9 are hidden.
        if (userToken.trim().length() != 0) {
            if (llKeelBoatFragmentOptionalRow1.getVisibility() == View.VISIBLE) {
                adapter.updateHiddenPositions(5);
            }
            if (llKeelBoatFragmentOptionalRow2.getVisibility() == View.VISIBLE) {
                adapter.updateHiddenPositions(6);
            }
            adapter.updateHiddenPositions(8);
            llKeelBoatFragmentMemberonlyLayout.setVisibility(View.VISIBLE);
            llResultLayout.setVisibility(View.VISIBLE);
            // The top ten panel replaces list row 9 only when the club displays a top ten.
            if (clubDetail.getDisplayTopTen()) {
                llKeelBoatFragmentTopten.setVisibility(View.VISIBLE);
                adapter.updateHiddenPositions(9);
            } else {
                llKeelBoatFragmentTopten.setVisibility(View.GONE);
            }

        } else {
            // Without a token, the member-only, result and top ten panels are all hidden, and
            // their list rows stay as decided above.
            llKeelBoatFragmentMemberonlyLayout.setVisibility(View.GONE);
            llResultLayout.setVisibility(View.GONE);
            llKeelBoatFragmentTopten.setVisibility(View.GONE);
        }
        // Redraws the list so that the hidden positions marked above take effect.
        adapter.notifyDataSetChanged();
    }

    private void populateFields(ClubDetail clubDetail) {
        // The header name shows the club's long name.
        tvKeelBoatFragmentName.setText(clubDetail.getLongName());
    }

    /**
     * Maps a tap on a visible row back to its full fourteen-row index and opens that row's target.
     */
    private void addListViewOnClickListener(ListView lv) {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("club_detail", clubDetail);
                // Each hidden index at or below the running position moves the position up by one.
                // For example, with hidden positions 5, 6 and 8 a tap on visible row 5 gives 6,
                // then 7, and 8 is no longer at or below 7, so row 7 (Entries) opens. The shift
                // gives the right index only when the hidden positions are visited in ascending
                // order.
                List<Integer> hiddenIntegers = adapter.getHiddenPositions();
                for (Integer index : hiddenIntegers) {
                    if (index <= position) {
                        position++;
                    }
                }
                // The fragment stays null for rows that open a browser, fetch results, or show an
                // alert instead of a screen.
                Fragment fragment = null;

                int selectedTab = pre.getInt("selected_tab", 0);
                // Position 2 has no case and falls to the empty default, so tapping that row does
                // nothing here.
                switch (position) {
                    case 0:
                        // Entering a race needs a stored keelBoatId. An empty one shows the
                        // not-authorised alert.
                        if (pre.getString("keelBoatId").length() != 0) {
                            getRace();
                        } else {
                            alert(2);
                        }
                        break;
                    case 1:
                        fragment = new CountDownFragment();
                        break;
                    case 3:
                        // The crew list needs a non-empty phone token for the stored keelBoatId.
                        if ((Common.getPhoneToken(pre, pre.getString("keelBoatId"))).trim().length() != 0) {
                            fragment = new CrewListFragment();
                        } else {
                            alert(2);
                        }
                        break;
                    case 4:
                        fragment = new KeelBoatBoatInformationFragment();
                        break;
                    case 5:
                        // Optional rows in the list open in an external viewer through
                        // ACTION_VIEW. The optional panels above the list use the in-app web view
                        // instead.
                        if (URLUtil.isValidUrl(optionalRowUrl1)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(optionalRowUrl1));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 6:
                        if (URLUtil.isValidUrl(optionalRowUrl2)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(optionalRowUrl2));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 7:
                        fragment = new EntriesFragment();
                        break;
                    case 8:
                        // Results are fetched asynchronously and shown in a web view, so no
                        // fragment is pushed.
                        showResults();
                        break;
                    case 9:
                        fragment = new TopTenFragment();
                        break;
                    case 10:
                        fragment = new MemberRegistrationFragment();
                        break;
                    case 11:
                        fragment = new MessagesFragment();
                        break;
                    case 12:
                        fragment = new ProgramFragment();
                        break;
                    case 13:
                        fragment = new DocumentListviewFragment();
                        break;
                    default:

                }
                // Every pushed fragment receives the club detail and goes onto the stack of the
                // tab read at tap time.
                if (fragment != null) {
                    fragment.setArguments(bundle);
                    BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), selectedTab, fragment, null, true);
                }
            }
        });
    }

    /**
     * Loads the club's races and goes straight to entry when there is exactly one race, or to a
     * selection screen when there are several.
     */
    public void getRace() {
        // The dialog is dismissed in every success branch and in the failure callback.
        mProgressDialog.show();
        ServiceManager serviceManager = ServiceManager.getInstance(getContext());
        // Races endpoint: the server URL followed by /api/c600/GetRaces/ and the club id.
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c600/GetRaces/" + clubDetail.getClubId();

        serviceManager.makeJSONArrayRequest(url, new ServiceManager.JSONRequestListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The list is rebuilt on each response. Entries that fail to parse are logged and
                // skipped, so they do not count toward the race total.
                getRaces = new ArrayList<GetRaces>();
                for (int n = 0; n < response.length(); n++) {

                    try {
                        GetRaces getRace = new GetRaces(response.getJSONObject(n));
                        getRaces.add(getRace);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                int selectedTab = pre.getInt("selected_tab", 0);
                if (!getRaces.isEmpty()) {
                    // One race: its id and name are stored under keelBoatRaceId and
                    // keelBoatRaceName before EnterRaceFragment is pushed, so no selection step is
                    // needed.
                    if (getRaces.size() == 1) {
                        mProgressDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("club_detail", clubDetail);
                        pre.putString("keelBoatRaceId", getRaces.get(0).getRaceId());
                        pre.putString("keelBoatRaceName", getRaces.get(0).getRaceName());
                        Fragment fragment = new EnterRaceFragment();
                        fragment.setArguments(bundle);
                        BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), selectedTab, fragment, null, true);
                    } else {
                        mProgressDialog.dismiss();

                        Fragment fragment = new SelectKeelBoatRaceFragment();
                        //putting bundle in every transition
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("club_detail", clubDetail);
                        // Several races: the selection fragment gets the club detail and back set
                        // to 1.
                        bundle.putInt("back", 1);
                        fragment.setArguments(bundle);
                        BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), selectedTab, fragment, null, true);
                    }


                } else {
                    mProgressDialog.dismiss();
                    // An empty list, including one where every entry failed to parse, shows the
                    // no-active-race alert.
                    alert(3);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                mProgressDialog.dismiss();
                // Any request failure shows the generic try-again message.
                Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a dismissable OK dialog. Code 1 means no active session, 2 not an authorised crew
     * member, and 3 no active race.
     */
    public void alert(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Any other code leaves the dialog without a message.
        if (message == 1) {
            builder.setMessage(getString(R.string.no_active_session));
        } else if (message == 2) {
            builder.setMessage(getString(R.string.you_are_not_an_authorised_crew_member));
        } else if (message == 3) {
            builder.setMessage(getString(R.string.no_active_race));
        }
        builder.setCancelable(true);
        builder.setPositiveButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks the server for the results page address for this club and opens it in the in-app web
     * view.
     */
    private void showResults() {
        try {
            ServiceManager serviceManager = ServiceManager.getInstance(getActivity());
            // Results endpoint: the server URL followed by /api/c715/ and the club id.
            String url = PropertyReader.getInstance(getActivity()).getServerURL() + "/api/c715/" + clubDetail.getClubId();

            serviceManager.makeRequest(url, new ServiceManager.RequestListener() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The response body is the page address as text.
                    String pageUrl = null;
                    try {
                        // UTF-8 is always supported on the platform, so pageUrl is set whenever a
                        // response arrives.
                        pageUrl = new String(response, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // An empty body opens nothing.
                    if (!pageUrl.equals("")) {
                        // Strips one leading and one trailing double quote. For example, a body of
                        // "abc" in quotes becomes abc, and quotes in the middle are left as they
                        // are.
                        pageUrl = pageUrl.replaceAll("^\"|\"$", "");
                        int selectedTab = pre.getInt("selected_tab", 0);
                        String title;
                        title = getString(R.string.results);


                        // The title follows the type: class result for 2 and 6, regatta result for
                        // 7, and club result otherwise.
                        if (clubDetail.getType() == 2 || clubDetail.getType() == 6) {
                            title = getString(R.string.class_result);
                        } else if (clubDetail.getType() == 7) {
                            title = getString(R.string.regatta_result);

                        } else {
                            title = getString(R.string.club_result);
                        }

                        // Opens the page on the tab read from selected_tab.
                        Common.showWebView(getActivity(), pageUrl, title, selectedTab);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A failed request shows the generic try-again message.
                    Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Reads the id query parameter of linkedAppUrl as a package name. It launches that package
     * when it is installed and otherwise opens the URL itself.
     */
    private void openLinkedApp() {
        Map<String, String> query = getQueryMap(linkedAppUrl);
        String id = query.get("id");
        if (null != id) {
            if (isPackageInstalled(id, getContext().getPackageManager())) {
                startActivity(getContext().getPackageManager().getLaunchIntentForPackage(id));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkedAppUrl)));
            }

        } else {
            // A URL without an id parameter shows the contact-the-club message.
            Toast.makeText(getContext(), getString(R.string.please_conatct_the_club), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits a URL's query into a map. For example, a URL ending in ?id=x&b=y gives id mapped to x
     * and b mapped to y, and a URL without a question mark gives an empty map.
     */
    public static Map<String, String> getQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        // Only the text between the first and second question mark is parsed as the query.
        String[] parts = url.split("\\?");

        if (parts.length > 1) {
            String query = parts[1];
            for (String param : query.split("&")) {
                // Each parameter is split on '=' and its first two pieces become key and value. A
                // repeated key keeps its last value.
                String[] pair = param.split("=");
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    /**
     * Returns true when the package manager knows the name, and false when the lookup throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resizes the list container to fit the visible rows, using one-fourteenth of its measured
     * height as the row height.
     */
    private void heightOfListview() {
        ViewGroup.LayoutParams params = llKeelBoatFragmentListLayout.getLayoutParams();
        llKeelBoatFragmentToplv.setVisibility(View.VISIBLE);
        llKeelBoatFragmentBottomlv.setVisibility(View.VISIBLE);
        // One slot per menu row. For example, a measured height of 700 gives 50 per row, and an
        // adapter count of 9 then sets the height to 450.
        int actualHeightForEach = llKeelBoatFragmentListLayout.getMeasuredHeight() / 14;
        List<Integer> hiddenItems = adapter.getHiddenPositions();
        int hiddenItemsSize = hiddenItems.size();
        int adapterLength = adapter.getCount();

        // When the list's own top line is shown, the separate top divider is removed.
        if (llKeelBoatFragmentListviewTopline.getVisibility() == View.VISIBLE) {
            llKeelBoatFragmentToplv.setVisibility(View.GONE);
        }

        // No hidden rows keeps the container as laid out. One to fourteen hidden rows resize it. A
        // larger count hides the list and both dividers.
        if (hiddenItemsSize == 0) {
            llKeelBoatFragmentListLayout.setVisibility(View.VISIBLE);
        } else if (hiddenItemsSize >= 1 && hiddenItemsSize <= 14) {
            params.height = adapterLength * actualHeightForEach;
            llKeelBoatFragmentListLayout.setLayoutParams(params);
        } else {
            llKeelBoatFragmentListLayout.setVisibility(View.GONE);
            llKeelBoatFragmentToplv.setVisibility(View.GONE);
            llKeelBoatFragmentBottomlv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the menu and badge numbers when a refreshBadgeCount broadcast arrives.
     */
    BroadcastReceiver badgeCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BadgeCount bc = null;
            try {
                // A missing or wrongly typed extra is caught and logged, leaving bc null so that
                // nothing is refreshed.
                bc = (BadgeCount) intent.getSerializableExtra("BadgeCount");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // clubDetail must be set, because every step below reads it.
            if(bc!= null && clubDetail != null){
                // Same order as the first load: build the adapter, update the duty badge, then
                // mark hidden rows on the new adapter.
                populateListViewItems(rootView, clubDetail);
                myDutyRosterCount();
                showOrHideRows();
                setupViews();

                // Also refreshes the class and regatta badges in the bottom navigation.
                Common.bottomNavigationBadge(class_badge_count, regatta_badge_count, llClassBadge, llRegattaBadge, pre);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity in onCreate and unregistered in onDestroy, so the receiver
        // lives as long as the fragment instance and not just its view.
        getActivity().registerReceiver(badgeCountReceiver,
                new IntentFilter("refreshBadgeCount"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(badgeCountReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching this fragment sends the whole task to the background. The offline retry in
        // onCreateView uses a transaction detach, which tears down only the view and does not
        // reach this callback.
        getActivity().moveTaskToBack(true);
    }


    /**
     * Looks up every view field. It is called several times, and each call reads the current views
     * again.
     */
    public void setupViews() {
        // The bottom navigation badge views belong to the activity layout, so they are found
        // through the activity rather than rootView.
        class_badge_count = getActivity().findViewById(R.id.text_view_class_badge_count);
        regatta_badge_count = getActivity().findViewById(R.id.text_view_regatta_badge_count);
        llClassBadge = getActivity().findViewById(R.id.linear_layout_class_badge_count);
        llRegattaBadge = getActivity().findViewById(R.id.linear_layout_regatta_badge_count);
        lvKeelBoatFragment = rootView.findViewById(R.id.list_view_keelboat_fragment);
        tvKeelBoatFragmentName = rootView.findViewById(R.id.text_view_keelboat_fragment_name);
        ivKeelBoatFragmentLogo = rootView.findViewById(R.id.image_view_keelboat_fragment_logo);
        rlKeelBoatFragmentToolbar = rootView.findViewById(R.id.relative_layout_keelboat_fragment_toolbar);
        llKeelBoatFragmentSailingconditions = rootView.findViewById(R.id.linear_layout_keelboat_fragment_sailingconditions);
        llKeelBoatFragmentForecast = rootView.findViewById(R.id.linear_layout_keelboat_fragment_forecast);
        llKeelBoatFragmentWebcam = rootView.findViewById(R.id.linear_layout_keelboat_fragment_webcam);
        llKeelBoatFragmentFacebook = rootView.findViewById(R.id.linear_layout_keelboat_fragment_facebook);
        llKeelBoatFragmentWebsite = rootView.findViewById(R.id.linear_layout_keelboat_fragment_website);
        llKeelBoatFragmentContact = rootView.findViewById(R.id.linear_layout_keelboat_fragment_contact);
        llKeelBoatFragmentResult = rootView.findViewById(R.id.linear_layout_keelboat_fragment_result);
        llKeelBoatFragmentMyduties = rootView.findViewById(R.id.linear_layout_keelboat_fragment_myduties);
        llKeelBoatFragmentClubduty = rootView.findViewById(R.id.linear_layout_keelboat_fragment_clubduty);
        llKeelBoatFragmentMembershiplist = rootView.findViewById(R.id.linear_layout_keelboat_fragment_membershiplist);
        tvKeelBoatFragmentTitle = rootView.findViewById(R.id.text_view_keelboat_fragment_title);
        tvKeelBoatFragmentActionbarTitle = rootView.findViewById(R.id.text_view_keelboat_fragment_actionbar_title);
        nsKeelBoatFragment = rootView.findViewById(R.id.nested_scroll_keelboat_fragment);
        llResultLayout = rootView.findViewById(R.id.linear_layout_keelboat_result_layout);
        llKeelBoatFragmentMemberonlyLayout = rootView.findViewById(R.id.linear_layout_keelboat_fragment_memberonly_layout);
        llKeelBoatFragmentListLayout = rootView.findViewById(R.id.linear_layout_keelboat_fragment_list_layout);
        llKeelBoatFragmentToplv = rootView.findViewById(R.id.linear_layout_keelboat_fragment_toplv);
        llKeelBoatFragmentBottomlv = rootView.findViewById(R.id.linear_layout_keelboat_fragment_bottomlv);
        ivKeelBoatBackground = rootView.findViewById(R.id.image_view_keelboat_background);
        tvKeelBoatFragmentMydutiesBadgeCount = rootView.findViewById(R.id.text_view_keelboat_fragment_myduties_badge_count);
        ivKeelBoatFragmentHome = rootView.findViewById(R.id.image_view_keelboat_fragment_home);
        tvKeelBoatFragmentClubClassRegattaDetail = rootView.findViewById(R.id.text_view_keelboat_fragment_clubclassregatta_detail);
        rlKeelBoatFragmentNoclub = rootView.findViewById(R.id.relative_layout_keelboat_fragment_noclub);
        tvKeelBoatFragmentMessageLine1 = rootView.findViewById(R.id.text_view_keelboat_fragment_message_line1);
        tvKeelBoatFragmentMessageLine2 = rootView.findViewById(R.id.text_view_keelboat_fragment_message_line2);
        llKeelBoatFragmentMessage = rootView.findViewById(R.id.linear_layout_keelboat_fragment_message);
        llKeelBoatFragmentTopten = rootView.findViewById(R.id.linear_layout_keelboat_fragment_topten);
        llKeelBoatFragmentRequestFreeTrial = rootView.findViewById(R.id.linear_layout_keelboat_fragment_request_free_trial) ;
        llKeelBoatFragmentTrialTopline = rootView.findViewById(R.id.linear_layout_keelboat_fragment_trial_topline);
        llKeelBoatFragmentInstagram = rootView.findViewById(R.id.linear_layout_keelboat_fragment_instagram);
        tvllKeelBoatFragmentOptionalRow1 = rootView.findViewById(R.id.text_view_linear_layout_keelboat_fragment_optional_row1);
        tvllKeelBoatFragmentOptionalRow2 = rootView.findViewById(R.id.text_view_linear_layout_keelboat_fragment_optional_row2);
        llKeelBoatFragmentOptionalRow1 = rootView.findViewById(R.id.linear_layout_keelboat_fragment_optional_row1);
        llKeelBoatFragmentOptionalRow2 = rootView.findViewById(R.id.linear_layout_keelboat_fragment_optional_row2);
        llKeelBoatFragmentOptionalTopline = rootView.findViewById(R.id.linear_layout_keelboat_fragment_optional_topline);
        llKeelBoatFragmentListviewTopline = rootView.findViewById(R.id.linear_layout_keelboat_fragment_listview_topline);
        llKeelBoatFragmentClubdetail = rootView.findViewById(R.id.linear_layout_keelboat_fragment_clubdetail);
        llKeelBoatFragmentTide = rootView.findViewById(R.id.linear_layout_keelboat_fragment_tide);
        llKeelBoatFragmentLiveweather2 = rootView.findViewById(R.id.linear_layout_keelboat_fragment_liveweather2);
        llKeelBoatFragmentWindforecast = rootView.findViewById(R.id.linear_layout_keelboat_fragment_windforecast);
        llKeelBoatFragmentAd = rootView.findViewById(R.id.linear_layout_keelboat_fragment_ad);
        tvKeelBoatFragmentAdvertisement = rootView.findViewById(R.id.text_view_keelboat_fragment_advertisement);
        llKeelBoatFragmentSelectOtb = rootView.findViewById(R.id.linear_layout_keelboat_fragment_select_otb);
        llKeelboatFragmentSelectOtbTopline = rootView.findViewById(R.id.linear_layout_keelboat_fragment_select_otb_topline);
    }

    /**
     * Attaches a tap handler that pushes the given fragment with the club detail onto the current
     * tab's stack. The fragment passed in is built once, when addListeners runs.
     */
    private void clickListener(LinearLayout linearLayout, Fragment fragment, String documentUrl) {
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Checking if internet connectivity is available or not
                isInternetPresent = Connectivity.isConnected(getActivity());
                // Offline taps show the check-connection toast and push nothing.
                if (isInternetPresent) {
                    //putting bundle in every transition
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("club_detail", clubDetail);
                    //object for fragment
                    fragment.setArguments(bundle);
                    //retrieving which tab user has clicked
                    int tabId = pre.getInt("selected_tab", 0);
                    // documentUrl is passed on to BackStackManager with the fragment.
                    BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), tabId, fragment, documentUrl, true);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens a club URL in the in-app web view, or shows the given error text when the URL is empty
     * or invalid.
     */
    private void clickListenerWithURL(String url, String title, String error) {
        if (!url.equals("")) {
            // The URL is adjusted by Common.generateUrl before it is checked for validity. An
            // empty URL and an invalid one both show the same error.
            url = Common.generateUrl(url);
            int tabId = pre.getInt("selected_tab", 0);
            if (URLUtil.isValidUrl(url)) {
                Common.showWebView(getActivity(), url, title, tabId);
            } else {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wires every panel above the list. It runs before the club data arrives, so the handlers read
     * clubDetail and the optional row fields only when tapped.
     */
    public void addListeners() {
        //Ad
        clickListener(llKeelBoatFragmentAd, new AdvertisementFragment(), null);

        //TIDE
        clickListener(llKeelBoatFragmentTide, new TideFragment(), null);

        //Weather
        clickListener(llKeelBoatFragmentLiveweather2, new WeatherFragment(), null);

        //Select on the beach
        clickListener(llKeelBoatFragmentSelectOtb, new InitialFragment(), null);


        //Request Free trial
        clickListener(llKeelBoatFragmentRequestFreeTrial, new RequestFreeTrialFragment(), null);


        // Wind, forecast, webcam and website all go through clickListenerWithURL, which checks
        // their URLs at tap time.
        llKeelBoatFragmentWindforecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String windUrl = clubDetail.getWindUrl();
                clickListenerWithURL(windUrl, getString(R.string.wind_forecast), getString(R.string.wind_forecast_not_available));
            }
        });

        llKeelBoatFragmentForecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String weatherUrl = clubDetail.getWeatherURL();
                clickListenerWithURL(weatherUrl, getString(R.string.live_local_weather), getString(R.string.weather_forecast_not_available));
            }
        });

        llKeelBoatFragmentWebcam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String webcamUrl = clubDetail.getWebcamURL();
                clickListenerWithURL(webcamUrl, getString(R.string.webcam), getString(R.string.webcam_not_available));
            }
        });

        // Facebook opens in the installed app through its facewebmodal link. It falls back to the
        // in-app web view only when the app is not installed.
        llKeelBoatFragmentFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clubDetail.getFacebookURL().equals("")) {
                    // The stored Facebook value is appended to the site's base address as a page
                    // path.
                    String url = "https://www.facebook.com/" + clubDetail.getFacebookURL();
                    try {
                        ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                        // If the app is installed but disabled, or nothing resolves the link, the
                        // tap does nothing.
                        if (applicationInfo.enabled) {
                            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);

                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);

                            if (facebookIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(facebookIntent);
                            }
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        int tabId = pre.getInt("selected_tab", 0);
                        Common.showWebView(getActivity(), url, getString(R.string.facebook), tabId);
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.facebook_not_available), Toast.LENGTH_LONG).show();
                }
            }
        });

        llKeelBoatFragmentWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String websiteUrl = clubDetail.getWebsiteURL();

                clickListenerWithURL(websiteUrl, getString(R.string.website), getString(R.string.website_not_available));

            }
        });

        llKeelBoatFragmentInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clubDetail.getInstagramURL().equals("")) {
                    // Instagram follows the same pattern as Facebook, using the in-app web view as
                    // the fallback.
                    String url = "https://www.instagram.com/" + clubDetail.getInstagramURL();

                    try {

                        ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo("com.instagram.android", 0);
                        if (applicationInfo.enabled) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            intent.setData(Uri
                                    .parse("http://instagram.com/_u/" + clubDetail.getInstagramURL()));
                            // Restricting the intent to the Instagram package makes the profile
                            // link open in that app rather than in a browser.
                            intent.setPackage("com.instagram.android");

                            startActivity(intent);
                        }


                    } catch (PackageManager.NameNotFoundException e) {
                        int tabId = pre.getInt("selected_tab", 0);
                        Common.showWebView(getActivity(), url, getString(R.string.instagram), tabId);
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.instagram_not_available), Toast.LENGTH_LONG).show();
                }
            }
        });

        //Contact
        clickListener(llKeelBoatFragmentContact, new LocationdetailFragment(), null);


        //Result Clicklistener
        llKeelBoatFragmentResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result panel uses the same request as list row 8.
                showResults();
            }
        });

        // This panel is also what myDutyRosterFromNotification clicks programmatically.
        clickListener(llKeelBoatFragmentMyduties, new DutyRosterListFragment(), null);

        clickListener(llKeelBoatFragmentClubduty, new ClubDutyRosterListFragment(), null);

        //Membership List
        clickListener(llKeelBoatFragmentMembershiplist, new MembershipListFragment(), null);

        clickListener(llKeelBoatFragmentTopten, new TopTenFragment(), null);

        // Read once here. Both optional row panels use this value, while the other handlers read
        // selected_tab again at tap time.
        int mCurrentTab = pre.getInt("selected_tab", 0);

        llKeelBoatFragmentOptionalRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Optional panels open their URL in the in-app web view with the optional title.
                // An invalid or null URL shows a toast.
                if (URLUtil.isValidUrl(optionalRowUrl1)) {

                    Common.showWebView(getActivity(), optionalRowUrl1, optionalRow1, mCurrentTab);
                } else {
                    Toast.makeText(getContext(), getText(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                }
            }
        });

        llKeelBoatFragmentOptionalRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (URLUtil.isValidUrl(optionalRowUrl2)) {
                    Common.showWebView(getActivity(), optionalRowUrl2, optionalRow2, mCurrentTab);
                } else {
                    Toast.makeText(getContext(), getText(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Skips the call that directly follows creation. Later calls open a pending message
     * notification, or show the no-club panel when no club detail exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resume) {
            if (clubDetail != null) {
                messageviewFromNotification();
            } else {
                rlKeelBoatFragmentNoclub.setVisibility(View.VISIBLE);
                nsKeelBoatFragment.setVisibility(View.GONE);
                // With no club detail, the panel asks the user to select a club, class or regatta.
                tvKeelBoatFragmentMessageLine1.setText(R.string.please_select_ccr);
            }
        } else {
            resume = true;
        }
    }

    /**
     * Copies the optional menu titles and URLs from clubDetail into the fields and the two
     * optional panel labels.
     */
    public void optionalRows() {
        ArrayList<HashMap<String, String>> optionMenusList = clubDetail.getOptionalMenuList();
        if (optionMenusList != null) {
            // Only the first map of the list is used. It supplies both rows through the keys
            // title1, url1, title2 and url2.
            optionalRow1 = optionMenusList.get(0).get("title1");
            optionalRowUrl1 = optionMenusList.get(0).get("url1");
            optionalRow2 = optionMenusList.get(0).get("title2");
            optionalRowUrl2 = optionMenusList.get(0).get("url2");
            tvllKeelBoatFragmentOptionalRow1.setText(optionMenusList.get(0).get("title1"));
            tvllKeelBoatFragmentOptionalRow2.setText(optionMenusList.get(0).get("title2"));
        } else {
            // Without an optional menu list, every field and label is cleared. showOrHideRows then
            // hides list rows 5 and 6 and both optional panels.
            optionalRow1 = null;
            optionalRowUrl1 = null;
            optionalRow2 = null;
            optionalRowUrl2 = null;
            tvllKeelBoatFragmentOptionalRow1.setText(null);
            tvllKeelBoatFragmentOptionalRow2.setText(null);

        }
    }

    /**
     * The dialog exists only when onCreateView took the online branch, hence the null check.
     */
    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Asks the server for tide data for this club and shows the tide panel when at least one
     * forecast comes back.
     */
    public void loadTide() {

        // A new client is built for each call.
        OkHttpClient client = new OkHttpClient();
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c500/" + clubDetail.getClubId();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // enqueue runs the callbacks on a background thread, so view changes are posted to the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            // A failed request changes nothing, so the tide panel keeps its current visibility.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read once, as a string.
                    String jsonData = response.body().string();
                    try {
                        final Tide tide = new Tide(new JSONObject(jsonData));
                        Activity activity = getActivity();
                        // The user may have left the screen before the answer came.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (tide.getForecasts().size() > 0) {
                                    llKeelBoatFragmentTide.setVisibility(View.VISIBLE);
                                } else {
                                    llKeelBoatFragmentTide.setVisibility(View.GONE);
                                }

                                // This callback also closes the loading dialog. loadWeather never
                                // touches the dialog.
                                mProgressDialog.dismiss();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unsuccessful responses are closed without changing the views.
                    response.close();
                }
            }
        });
    }

    /**
     * Requests the same endpoint as loadTide, but reads the weather parts of the answer to decide
     * whether the live weather panel shows.
     */
    public void loadWeather() {

        OkHttpClient client = new OkHttpClient();
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c500/" + clubDetail.getClubId();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String jsonData = response.body().string();
                    try {
                        final Tide tide = new Tide(new JSONObject(jsonData));
                        Activity activity = getActivity();
                        // The user may have left the screen before the answer came.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Any non-empty temperature, weather, wind or UV list is enough to
                                // show the panel.
                                if (tide.getTemperature().size() > 0 || tide.getWeather().size() > 0 || tide.getWind().size() > 0 || tide.getUv().size() > 0) {
                                    llKeelBoatFragmentLiveweather2.setVisibility(View.VISIBLE);
                                } else {
                                    llKeelBoatFragmentLiveweather2.setVisibility(View.GONE);
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Uses the same coordinate keys per type as showOrHideRows. Both loads run only when both
     * coordinates are non-zero; otherwise the tide and weather panels are hidden.
     */
    public void loadTideAndWeather() {
        if (clubDetail.getType() == 2 || clubDetail.getType() == 6) {
            if (pre.getDouble("class_lat", 0.0) != 0.0 && pre.getDouble("class_long", 0.0) != 0.0) {
                loadTide();
                loadWeather();
            } else {
                llKeelBoatFragmentTide.setVisibility(View.GONE);
                llKeelBoatFragmentLiveweather2.setVisibility(View.GONE);
            }
        } else if (clubDetail.getType() == 7) {
            if (pre.getDouble("regatta_lat", 0.0) != 0.0 && pre.getDouble("regatta_long", 0.0) != 0.0) {
                loadTide();
                loadWeather();
            } else {
                llKeelBoatFragmentTide.setVisibility(View.GONE);
                llKeelBoatFragmentLiveweather2.setVisibility(View.GONE);
            }
        } else {
            if (pre.getDouble("lat", 0.0) != 0.0 && pre.getDouble("log", 0.0) != 0.0) {
                loadTide();
                loadWeather();
            } else {
                llKeelBoatFragmentTide.setVisibility(View.GONE);
                llKeelBoatFragmentLiveweather2.setVisibility(View.GONE);
            }
        }
    }
}
