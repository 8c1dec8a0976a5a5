/*
 * Counts down from five minutes with a CountDownTimer that ticks once a second, copying each
 * remaining time into millisLeft and the display. Only one timer exists at a time, and Reset
 * cancels it. onDestroyView cancels it too, so no tick writes to a discarded view. Because
 * millisLeft belongs to the fragment rather than the view, a recreated view shows the time left
 * and Start resumes from there.
 */
package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;

import java.util.Locale;

/**
 * Race start count down from 5:00 to 0:00, shown as m:ss each second. Start runs it from the time
 * left; Reset stops it and shows 5:00 again.
 */
public class CountDownFragment extends Fragment {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    static final long START_MILLIS = 5 * 60 * 1000;

    View rootView;
    RelativeLayout rlCountDownBack;
    TextView tvCountDownTime;
    Button btnCountDownStart, btnCountDownReset;

    CountDownTimer timer;
    /**
     * Survives onDestroyView, so a cancelled run keeps its remaining time until Reset.
     */
    long millisLeft = START_MILLIS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentcountdown, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        setupViews();
        addListeners();
        showTime(millisLeft);
        return rootView;
    }

    public void setupViews() {
        rlCountDownBack = rootView.findViewById(R.id.relative_layout_count_down_back);
        tvCountDownTime = rootView.findViewById(R.id.text_view_count_down_time);
        btnCountDownStart = rootView.findViewById(R.id.button_count_down_start);
        btnCountDownReset = rootView.findViewById(R.id.button_count_down_reset);
    }

    public void addListeners() {
        rlCountDownBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btnCountDownStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a second timer while one runs, and refuses to start at 0 until
                // Reset restores the full time.
                if (timer == null && millisLeft > 0) {
                    timer = new CountDownTimer(millisLeft, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Storing each tick lets a later Start resume from this point after
                            // the timer is cancelled.
                            millisLeft = millisUntilFinished;
                            showTime(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish sets 0 itself because the last tick may arrive above zero;
                            // clearing timer lets Start pass the guard again after Reset.
                            millisLeft = 0;
                            timer = null;
                            showTime(0);
                        }
                    }.start();
                }
            }
        });

        btnCountDownReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                millisLeft = START_MILLIS;
                showTime(millisLeft);
            }
        });
    }

    /**
     * Whole seconds are rounded up, so the first tick still shows 5:00 and 0:00 appears only at
     * the end.
     */
    void showTime(long millis) {
        // For example, 299001 ms gives (299001 + 999) / 1000 = 300, which shows "5:00"; 1 ms gives
        // 1, which shows "0:01"; and 0 shows "0:00".
        long seconds = (millis + 999) / 1000;
        tvCountDownTime.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes, so onTick never updates a released text view.
        stopTimer();
        super.onDestroyView();
    }
}
