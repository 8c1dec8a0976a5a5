/*
 * Shows one full-screen message picked from the Common.Feedback value passed in the
 * "feedback_status" argument, and hides the activity's action bar while it is shown. onCreateView
 * inflates the layout, binds views through setupViews and maps the status to a string resource. It
 * then styles the screen: success messages get a coloured background and a confirm button, and
 * every other message gets a white background and a back control. Both controls call the
 * activity's onBackPressed, so the screen closes by going back from whatever showed it.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FeedbackFragment extends Fragment {
    RelativeLayout rlFeedbackBack;
    TextView tvFeedbackActionbarTitle, tvFeedbackText;
    LinearLayout llFeedbackLayout, llFeedbackYesLayout;
    Button btnFeedbackYes;

    View rootView;
    FirebaseAnalytics firebaseAnalytics;
    Preferences pre;
    /**
     * Resolved text for the status. The styling choice further down compares this text against the
     * success strings, so it must hold the final resource string before that check runs.
     */
    String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; any data
     * has to travel through arguments instead.
     */
    public FeedbackFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        pre = new Preferences(getActivity());
        // The same fragment instance is kept across configuration changes such as rotation, but
        // onCreateView still runs again and rebuilds the view each time.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragmentfeedback, container, false);


        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Records the screen name for analytics; the cast assumes the host context is an Activity.
        firebaseAnalytics.setCurrentScreen((Activity) getContext(), "FeedbackFragment", "FeedbackFragment");

        // Must run before the text and visibility calls below, because those use the view fields
        // that setupViews fills.
        setupViews();
        Bundle args = getArguments();
        // With no arguments, the text and visibility stay as the layout defines them; listeners
        // are still attached after this block.
        if (args != null) {
            Common.Feedback feedback = (Common.Feedback) args.getSerializable("feedback_status");
            // The generic feedback string is the fallback. It is kept for any status that no case
            // below matches, through the default branch.
            message = getString(R.string.feedback);

            switch (feedback) {

                case NUMBER_NOT_REGISTERED: {
                    message = getString(R.string.feedback_number_not_registered);
                    break;
                }
                case NUMBER_MISMATCH: {
                    message = getString(R.string.feedback_number_mismatch);
                    break;
                }
                case AUTHORIZATION_FAILED: {
                    message = getString(R.string.feedback_authorization_failed);
                    break;
                }
                case AUTHORIZATION_SUCCESSFUL: {
                    message = getString(R.string.feedback_authorization_success);
                    break;
                }
                case NO_DUTIES: {
                    message = getString(R.string.feedback_no_duties);
                    break;
                }
                case AUTHENTICATION_FAILED: {
                    message = getString(R.string.feedback_authentication_failed);
                    break;
                }
                case REQUEST_SENT_SUCCESSFULLY: {
                    message = getString(R.string.request_sent_successfully);
                    break;
                }
                case SUCCESSFULLY_LOGGEDIN: {
                    message = getString(R.string.you_have_loggedin_successfully);
                    break;
                }
                case UNSUCCESSFULL_LOGIN: {
                    message = getString(R.string.problem_verifying_your_phone_number);
                    break;
                }
                case SUCCESSFULLY_SIGNEDON: {
                    message = getString(R.string.successfully_signed_on);
                    break;
                }
                case SUCCESSFULLY_SIGNEDOFF: {
                    message = getString(R.string.successfully_signed_off);
                    break;
                }
                case SUCCESSFULLY_SIGNEDIN: {
                    message = getString(R.string.successfully_signed_in);
                    break;
                }
                case SUCCESSFULLY_SIGNEDOUT: {
                    message = getString(R.string.successfully_signed_out);
                    break;
                }
                case KEELBOAT_ACCESS_GRANTED: {
                    message = getString(R.string.keel_boat_access_granted);
                    break;
                }
                case KEELBOAT_ACCESS_DENIED: {
                    message = getString(R.string.keel_boat_access_denied);
                    break;
                }
                default: {
                    break;
                }
            }

            tvFeedbackText.setText(message);
            tvFeedbackActionbarTitle.setText(R.string.feedback);
            // Error messages get a plain layout with a back button, success messages a confirm button
            if ((!message.equals(getString(R.string.feedback_authorization_success))) && (!message.equals(getString(R.string.request_sent_successfully))) && (!message.equals(getString(R.string.you_have_loggedin_successfully))) && (!message.equals(getString(R.string.successfully_signed_on))) && (!message.equals(getString(R.string.successfully_signed_off))) && (!message.equals(getString(R.string.successfully_signed_in))) && (!message.equals(getString(R.string.successfully_signed_out))) && (!message.equals(getString(R.string.keel_boat_access_granted)))) {
                // Reached when the message is none of the eight success strings. For example,
                // NO_DUTIES resolves to feedback_no_duties, which matches none of them, so the
                // screen gets a white background and a back control with no Yes button. The test
                // compares resolved text, not the enum, so a status whose string equals a success
                // string would be styled as a success.
                llFeedbackLayout.setBackgroundColor(getResources().getColor(R.color.white));
                llFeedbackYesLayout.setVisibility(View.GONE);
                rlFeedbackBack.setVisibility(View.VISIBLE);
            } else {
                // Success branch. KEELBOAT_ACCESS_GRANTED, for example, shows the coloured
                // background and the Yes button, and hides the back control.
                llFeedbackLayout.setBackgroundColor(getResources().getColor(R.color.welcomescreen_backgroung));
                llFeedbackYesLayout.setVisibility(View.VISIBLE);
                rlFeedbackBack.setVisibility(View.GONE);
            }
        }
        addListeners();
        return rootView;
    }

    /**
     * Looks up every control in rootView, so it can only be called after inflation has set
     * rootView.
     */
    public void setupViews() {
        rlFeedbackBack = rootView.findViewById(R.id.relative_layout_feedback_back);
        tvFeedbackActionbarTitle = rootView.findViewById(R.id.text_view_feedback_actionbar_title);
        tvFeedbackText = rootView.findViewById(R.id.text_view_feedback_text);
        llFeedbackLayout = rootView.findViewById(R.id.linear_layout_feedback_layout);
        llFeedbackYesLayout = rootView.findViewById(R.id.linear_layout_feedback_yes_layout);
        btnFeedbackYes = rootView.findViewById(R.id.button_feedback_yes);
    }

    /**
     * The back control and the Yes button do the same thing; only one of them is visible at a
     * time, depending on the branch above.
     */
    public void addListeners() {

        rlFeedbackBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btnFeedbackYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
