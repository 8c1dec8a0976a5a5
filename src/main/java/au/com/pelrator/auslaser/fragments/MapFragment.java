package au.com.pelrator.auslaser.fragments;

import androidx.fragment.app.Fragment;

/**
 * Holds the pin colour of the club picked last: red for subscription status 2 or lower, blue for 3
 * or higher.
 */
public class MapFragment extends Fragment {
    public static int bluepin;
    public static int redpin;
}
