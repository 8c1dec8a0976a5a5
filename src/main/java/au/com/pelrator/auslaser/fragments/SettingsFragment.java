/*
 * Mirrors one stored integer flag in a switch. onCreateView reads the flag once to set the
 * starting state, and from then on the listener keeps the preference and the push subscriptions in
 * step with each toggle.
 */
package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.manager.AlertManager;
import au.com.pelrator.auslaser.utils.Preferences;

/**
 * The notifications switch. It is on until the user turns it off ("notify_switch" 1 or 0), and
 * turning it joins or leaves the topics of every stored club.
 */
public class SettingsFragment extends Fragment {
    View rootView;
    Switch swSettingsNotification;
    Preferences pre;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentsettings, container, false);
        pre = new Preferences(getActivity());
        swSettingsNotification = rootView.findViewById(R.id.switch_settings_notification);
        // The switch is set before the listener is attached, so restoring the saved state neither
        // rewrites the preference nor subscribes again.
        swSettingsNotification.setChecked(pre.getInt("notify_switch", 1) == 1);
        swSettingsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored as 1 or 0 rather than a boolean, so any reader must use
                // getInt with this key.
                pre.putInt("notify_switch", isChecked ? 1 : 0);
                AlertManager.getInstance(getContext()).subscribeToAllClubs(isChecked);
            }
        });
        return rootView;
    }
}
