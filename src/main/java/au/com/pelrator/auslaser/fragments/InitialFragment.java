package au.com.pelrator.auslaser.fragments;

/**
 * The root of each tab: the chosen club's menu.
 */
public class InitialFragment extends KeelBoatFragment {
}
