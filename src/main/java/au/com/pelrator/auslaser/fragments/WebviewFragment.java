/*
 * Shows a web page inside the fragment's own toolbar layout, taking the address and heading from
 * the "URL" and "TITLE" arguments. onCreateView hides the activity's action bar and inflates the
 * layout. It then binds the views and WebView settings through setupViews, wires the back button
 * through addListeners, and shows a cancelable loading dialog that the page client dismisses once
 * a page with a title finishes loading. A touch listener hides or shows the toolbar by swipe
 * direction. A share button, visible for image and PDF links or for the two result titles, sends
 * either the live page address or the decoded original address.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebviewFragment extends Fragment {
    private TextView tvWebViewTitle;
    private WebView webView;
    private RelativeLayout rlWebViewBack;
    private TextView tvWebViewActionbarTitle;
    private RelativeLayout rlWebViewToolbar;
    private RelativeLayout rlWebViewShare;
    private View rootView;
    ProgressDialog progressDialog;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        // Keeps the fragment instance across configuration changes such as rotation, so its fields
        // survive; onCreateView still runs again and re-inflates the view each time.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragmentwebview, container, false);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.setCurrentScreen((Activity)getContext(), "WebviewFragment", "WebviewFragment");
        setupViews();
        // Both values are read with getSerializable and cast to String, so the caller must put
        // String values under exactly these keys.
        final String url = (String) getArguments().getSerializable("URL");
        final String title = (String) getArguments().getSerializable("TITLE");
        addListeners();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Replaces the plain client set in setupViews, so this client handles every page load from
        // here on.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // A load that ends with an empty title starts the same address again, so the
                // dialog stays up until some load ends with a non-empty title.
                if (view.getTitle().equals("")) {
                    view.loadUrl(url);
                } else {
                    progressDialog.dismiss();
                    // Runs a script in the loaded page that removes the first element whose role
                    // attribute is toolbar; this needs the JavaScript setting turned on in
                    // setupViews.
                    webView.loadUrl("javascript:(function() { " +
                            "document.querySelector('[role=\"toolbar\"]').remove();})()");
                }
            }
        });
        // Clears earlier history so the new address becomes the first entry.
        webView.clearHistory();
        webView.loadUrl(url);
        tvWebViewTitle.setText(title);
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Where the finger went down, so that lifting it tells the swipe's direction.
            float startY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startY = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    float endY = motionEvent.getY();

                    // A finger moving down the screen lifts at a larger Y, for example 100 then
                    // 300, which hides the toolbar and copies the title into the action bar text.
                    // Moving up shows the toolbar and blanks that text, and equal values, as in a
                    // plain tap, change nothing.
                    if (startY < endY) {
                        tvWebViewActionbarTitle.setText(title);
                        rlWebViewToolbar.setVisibility(View.GONE);
                    }
                    else if (startY > endY) {
                        tvWebViewActionbarTitle.setText("");
                        rlWebViewToolbar.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the same events to the WebView, so scrolling, zooming and
                // link taps still work.
                return false;
            }
        });

        String newUrl = url;
        // An address wrapped in the Drive document viewer is unwrapped to the embedded file
        // address, which is only used for sharing; the page itself still loads the wrapped url.
        if (url.contains("https://drive.google.com/viewerng/viewer?embedded=true&url=")) {
            newUrl = url.replace("https://drive.google.com/viewerng/viewer?embedded=true&url=", "");
        }
        String extension = null;
        // The extension comes from the unchanged url, taken after its last dot, so
        // ".../result.pdf" gives "pdf".
        int lastDotIndex = url.lastIndexOf('.');
        if (lastDotIndex > 0) {
            extension = url.substring(lastDotIndex + 1);
        }
        if (newUrl != null) {
            // Image and PDF links show the share button; other pages show it only when the title
            // equals one of the two result strings.
            if (!extension.equals("pdf") && !extension.equals("jpeg") && !extension.equals("jpg") && !extension.equals("gif") && !extension.equals("png")) {
                if (title.equals(getString(R.string.district_result)) || title.equals(getString(R.string.regatta_result))) {
                    rlWebViewShare.setVisibility(View.VISIBLE);
                }
                else {
                    rlWebViewShare.setVisibility(View.INVISIBLE);
                }
            } else {
                rlWebViewShare.setVisibility(View.VISIBLE);
            }
        } else {
            rlWebViewShare.setVisibility(View.INVISIBLE);
        }
        try {
            // Percent-decodes the unwrapped address, so an embedded "a%2Fb.pdf" becomes "a/b.pdf"
            // before it is shared. UTF-8 is a charset every Java runtime supports, so the catch
            // branch is not reached in practice.
            newUrl = URLDecoder.decode(newUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String finalUrl = newUrl;
        rlWebViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share URL
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // For result pages the shared text is the WebView's current address, which follows
                // any navigation inside the page; otherwise it is the decoded address fixed when
                // the view was created.
                if (title.equals(getString(R.string.district_result)) || title.equals(getString(R.string.regatta_result))) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                }
                else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, finalUrl);
                }
                sendIntent.setType("text/plain");
                // A null chooser title leaves the system's default heading on the share sheet.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            }
        });
        return rootView;
    }

    private void setupViews() {
        tvWebViewTitle = rootView.findViewById(R.id.tv_webview_toolbar_name);
        webView = rootView.findViewById(R.id.webview_event);
        rlWebViewBack = rootView.findViewById(R.id.relative_layout_webview_back);
        tvWebViewActionbarTitle = rootView.findViewById(R.id.webviewfragmentactionbartitletv);
        rlWebViewToolbar = rootView.findViewById(R.id.relative_layout_webview_toolbar);
        rlWebViewShare = rootView.findViewById(R.id.relative_layout_webview_share);
        // This default client only lasts until onCreateView sets its own client, which happens
        // before the first load.
        webView.setWebViewClient(new WebViewClient());
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // The page is laid out at its declared width and zoomed out to fit the screen; pinch zoom
        // works while the on-screen zoom buttons stay hidden.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
    }

    public void addListeners() {
        rlWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the back press to the host activity instead of handling any navigation
                // here.
                getActivity().onBackPressed();
            }
        });
    }
}
