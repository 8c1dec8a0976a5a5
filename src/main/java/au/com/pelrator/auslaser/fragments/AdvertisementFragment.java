/*
 * Builds the advertisement screen from the advertiser map in the club detail: it hides the action
 * bar, finds the views, wires the listeners, then fills the text and either starts an image
 * download or hides the image. It also hides the visit button when there is no web address. Every
 * read of the map goes through value(), which turns absent keys into empty strings, so a missing
 * club or map leaves an empty text with no image and no button.
 */
package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.manager.DownloadManager;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the advertiser of the club passed in "club_detail": its text (AdMainMenuRowText), its
 * image (AdImageURL) and a button opening its web address (AdWebURL) in the web view.
 */
public class AdvertisementFragment extends Fragment {
    View rootView;
    RelativeLayout rlAdvertisementFragmentBack;
    TextView tvAdvertisementFragmentActionbarTitle, tvAdvertisementFragmentText;
    ImageView ivAdvertisementFragmentImage;
    Button btnAdvertisementFragmentVisit;
    ClubDetail clubDetail;
    /**
     * Never null after onCreateView: a missing club or advertiser map becomes an empty map, so
     * value() can read it without checks.
     */
    Map<String, String> advertiser;
    Preferences pre;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back row below stands in for the action bar.
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        rootView = inflater.inflate(R.layout.fragmentadvertisement, container, false);
        pre = new Preferences(getContext());
        // Arguments must be set before the fragment is shown; they are read here without a null
        // check.
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");
        advertiser = clubDetail == null ? null : clubDetail.getAdvertiser();
        if (advertiser == null) {
            advertiser = new HashMap<>();
        }
        // Views must be found before the listeners and texts below, which use the fields
        // setupViews assigns.
        setupViews();
        addListeners();

        tvAdvertisementFragmentActionbarTitle.setText(getString(R.string.advertisement_title));
        tvAdvertisementFragmentText.setText(value("AdMainMenuRowText"));
        String imageUrl = value("AdImageURL");
        // A whitespace-only address trims to "" and is treated as absent, so the image view is
        // hidden instead of downloaded.
        if (imageUrl.length() > 0) {
            new DownloadManager(ivAdvertisementFragmentImage).execute(Common.generateUrl(imageUrl));
        } else {
            ivAdvertisementFragmentImage.setVisibility(View.GONE);
        }
        if (value("AdWebURL").length() == 0) {
            btnAdvertisementFragmentVisit.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * The advertiser's value for the key, "" when absent.
     */
    private String value(String key) {
        String value = advertiser.get(key);
        // Trimming makes whitespace-only values count as empty for the length checks in
        // onCreateView and the click handler.
        return value == null ? "" : value.trim();
    }

    public void setupViews() {
        rlAdvertisementFragmentBack = rootView.findViewById(R.id.relative_layout_advertisement_fragment_back);
        tvAdvertisementFragmentActionbarTitle = rootView.findViewById(R.id.text_view_advertisement_fragment_actionbar_title);
        tvAdvertisementFragmentText = rootView.findViewById(R.id.text_view_advertisement_fragment_text);
        ivAdvertisementFragmentImage = rootView.findViewById(R.id.image_view_advertisement_fragment_image);
        btnAdvertisementFragmentVisit = rootView.findViewById(R.id.button_advertisement_fragment_visit);
    }

    public void addListeners() {
        rlAdvertisementFragmentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        btnAdvertisementFragmentVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is checked in the form generateUrl gives it, the same form that is
                // opened; an invalid one only shows a toast.
                String url = Common.generateUrl(value("AdWebURL"));
                if (URLUtil.isValidUrl(url)) {
                    String title = value("AdMainMenuRowText");
                    if (title.length() == 0) {
                        title = getString(R.string.advertisement_title);
                    }
                    // The stored selected tab is passed along with the page.
                    Common.showWebView(getActivity(), url, title, pre.getInt("selected_tab", 0));
                } else {
                    Toast.makeText(getActivity(), getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
