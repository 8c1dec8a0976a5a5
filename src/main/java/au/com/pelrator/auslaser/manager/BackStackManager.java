/*
 * Keeps its own stack of fragments for each of the tab indexes 0, 1 and 2, next to the
 * FragmentManager's back stack. These stacks decide what to show, which screen orientation to
 * request and where back navigation lands. addFragmentToStack pushes a fragment and displays it.
 * onBackPressed sends the user to the home screen from root screens, finishes the activity when
 * the stack has one entry, or otherwise calls popFragments. popFragments either drops the top
 * entry or unwinds several entries after particular flows, then displays the new target. Fragments
 * are recognised by prefixes of toString(), which begins with the simple class name, so renaming a
 * fragment class changes this routing.
 */
package au.com.pelrator.auslaser.manager;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.pelrator.auslaser.R;

import java.util.HashMap;
import java.util.Stack;

public class BackStackManager {
    private static BackStackManager backStackManager;
    /**
     * Static, so the stacks outlive any one activity; the first getInstance call creates them with
     * keys 0, 1 and 2.
     */
    private static HashMap<Integer, Stack<Fragment>> mStacks;

    private BackStackManager() {

    }

    public static BackStackManager getInstance() {

        if (backStackManager == null) {

            backStackManager = new BackStackManager();

            mStacks = new HashMap<>();

            mStacks.put(0, new Stack<Fragment>());
            mStacks.put(1, new Stack<Fragment>());
            mStacks.put(2, new Stack<Fragment>());
        }

        return backStackManager;
    }

    public void addFragmentToStack(AppCompatActivity appCompatActivity, int tabIndex, Fragment fragment, String classNameWithPackage, Boolean isAnimationRequired) {

        // The fragment is pushed before the commit and popped again if the commit throws below.
        mStacks.get(tabIndex).push(fragment);

        // Tab 2 has no container here, so framelayoutID stays 0 for it.
        int framelayoutID = 0;
        switch (tabIndex) {
            case 0:
                framelayoutID = R.id.frame_layout_home_activity_class;
                break;
            case 1:
                framelayoutID = R.id.frame_layout_home_activity_regatta;
                break;
            case 2:

                break;
        }

        FragmentTransaction fragmentTransaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
        if (isAnimationRequired)
            fragmentTransaction.setCustomAnimations(R.anim.animenterfromright, R.anim.animexittoleft, R.anim.animenterfromleft, R.anim.animexittoright);
        // The top entry is the fragment just pushed: a class name starting with Webview lets the
        // screen rotate freely, and any other name holds it in portrait.
        if (mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - 1).toString().substring(0, 7).equals("Webview")) {
            appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The caller's classNameWithPackage serves as both the fragment tag and the back-stack
        // entry name.
        fragmentTransaction.replace(framelayoutID, fragment, classNameWithPackage);
        fragmentTransaction.addToBackStack(classNameWithPackage);
        // Commit failures are logged and swallowed, for example a commit after the activity saved
        // its state. The fragment that was not shown leaves the stack again.
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            mStacks.get(tabIndex).pop();
            e.printStackTrace();
        }
    }

    public void popFragments(AppCompatActivity appCompatActivity, int tabIndex) {
        // onBackPressed calls this only when the stack holds more than one entry. The top entry
        // and the one beneath it are read first, and their toString prefixes, 8 and 13 characters
        // long, choose the branch below.
        Fragment fragment = mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - 1);
        String currentClassName = fragment.toString().substring(0, 8);
        Fragment secondFragment = mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - 2);
        String secondClassName = secondFragment.toString().substring(0, 13);
        int framelayoutID = 0;
        // Unwinds to the lowest SignOnOffControllerFragment and leaves it on top. With the stack
        // [Initial, SignOnOffController, SelectBoat, Feedback], the match is at index 1, so
        // location is 2, two entries are popped, and the controller is shown. With no match,
        // location ends as the stack size, nothing is popped and the top is shown again.
        if (currentClassName.equals("Feedback") && (secondClassName.equals("SignOnBoatOtp") || secondClassName.equals("SelectBoatFra"))) {
            int stackSize = mStacks.get(tabIndex).size();
            fragment = mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - (stackSize - 1));
            int location = 0;
            for (int i = 0; i < stackSize; i++) {
                location = i + 1;
                fragment = mStacks.get(tabIndex).elementAt(i);
                String frameName = fragment.toString();
                if (frameName.contains("SignOnOffControllerFragment")) {
                    break;
                }
            }
            int popSize = stackSize - location;
            for (int i = 0; i < popSize; i++) {
                mStacks.get(tabIndex).pop();
            }
        }
        else if (currentClassName.equals("Feedback") && (secondClassName.equals("VerifyPasscod") || secondClassName.equals("MemberRegistr"))) {
            int stackSize = mStacks.get(tabIndex).size();
            fragment = mStacks.get(tabIndex).elementAt(0);
            int location = 0;
            for (int i = 0; i < stackSize; i++) {
                fragment = mStacks.get(tabIndex).elementAt(i);
                String frameName = fragment.toString();
                if (frameName.contains("MemberRegistrationFragment")) {
                    location = i;
                    fragment = mStacks.get(tabIndex).elementAt(i - 1);
                    break;
                }
            }
            int popSize = stackSize - location;
            for (int i = 0; i < popSize; i++) {
                mStacks.get(tabIndex).pop();
            }
        }
        else if (currentClassName.equals("Feedback") && secondClassName.equals("KeelBoatVerif")) {
            int stackSize = mStacks.get(tabIndex).size();
            fragment = mStacks.get(tabIndex).elementAt(0);
            int location = 0;
            for (int i = 0; i < stackSize; i++) {
                fragment = mStacks.get(tabIndex).elementAt(i);
                String frameName = fragment.toString();
                if (frameName.contains("SelectKeelBoatListFragment")) {
                    location = i;
                    fragment = mStacks.get(tabIndex).elementAt(i - 1);
                    break;
                }
            }
            int popSize = stackSize - location;
            for (int i = 0; i < popSize; i++) {
                mStacks.get(tabIndex).pop();
            }
        }
        else if (currentClassName.equals("Feedback") && (secondClassName.equals("DutyRosterLis") || secondClassName.equals("ClubDutyRoste") || secondClassName.equals("MembershipLis"))) {
            int stackSize = mStacks.get(tabIndex).size();
            fragment = mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - (stackSize - 1));
            int location = 0;
            for (int i = 0; i < stackSize; i++) {
                location = i + 1;
                fragment = mStacks.get(tabIndex).elementAt(i);
                String frameName = fragment.toString();
                if (frameName.contains("InitialFragment")) {
                    break;
                }
            }
            int popSize = stackSize - location;
            for (int i = 0; i < popSize; i++) {
                mStacks.get(tabIndex).pop();
            }
        }
        else if (fragment.toString().contains("SignOnOffControllerFragment") && (secondFragment.toString().contains("SignOnBoatFeedbackFragment")
                || secondFragment.toString().contains("SelectSessionFragment"))) {
            int stackSize = mStacks.get(tabIndex).size();
            fragment = mStacks.get(tabIndex).elementAt(0);
            for (int i = 0; i < stackSize; i++) {
                fragment = mStacks.get(tabIndex).elementAt(i);
                String frameName = fragment.toString();
                if (frameName.contains("InitialFragment")) {
                    break;
                }
            }
            for (int i = 0; i < stackSize - 1; i++) {
                mStacks.get(tabIndex).pop();
            }
        } else if (fragment.toString().contains("SignOnBoatOtpFragment") && secondFragment.toString().contains("SignOnBoatFragment")) {
            int stackSize = mStacks.get(tabIndex).size();
            fragment = mStacks.get(tabIndex).elementAt(0);
            int location = 0;
            for (int i = 0; i < stackSize; i++) {
                location = i + 1;
                fragment = mStacks.get(tabIndex).elementAt(i);
                String frameName = fragment.toString();
                if (frameName.contains("SignOnOffControllerFragment")) {
                    break;
                }
            }
            for (int i = 0; i < stackSize - location; i++) {
                mStacks.get(tabIndex).pop();
            }
        } else {
            // Default case: shows the entry under the top and pops the top once.
            fragment = mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - 2);
            mStacks.get(tabIndex).pop();
        }

        switch (tabIndex) {
            case 0:
                framelayoutID = R.id.frame_layout_home_activity_class;
                break;
            case 1:
                framelayoutID = R.id.frame_layout_home_activity_regatta;
                break;
            case 2:
                break;
        }
        FragmentTransaction fragmentTransaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this transaction go through even after the activity has
        // saved its state.
        fragmentTransaction.replace(framelayoutID, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the top entry of the tab's stack without replacing the container; an empty stack does
     * nothing.
     */
    public void showFragment(AppCompatActivity appCompatActivity, int tabIndex) {
        if (mStacks.get(tabIndex).size() > 0) {
            Fragment fragment = mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - 1);
            if (fragment.toString().substring(0, 7).equals("Webview")) {
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            FragmentTransaction fragmentTransaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    public void onBackPressed(AppCompatActivity appCompatActivity, int tabIndex) {
        String currentClassName = mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - 1).toString();

        // On a root screen (InitialFragment or KeelBoatFragment) the home screen is launched
        // instead of finishing, so the activity and its stacks stay as they are.
        if (currentClassName.contains("InitialFragment") || currentClassName.contains("KeelBoatFragment")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appCompatActivity.startActivity(intent);
        } else if (mStacks.get(tabIndex).size() == 1) {
            appCompatActivity.finish();
        } else {
            // The orientation follows the entry under the top, which the default pop reveals; the
            // unwinding branches in popFragments may show a different fragment.
            if (mStacks.get(tabIndex).elementAt(mStacks.get(tabIndex).size() - 2).toString().substring(0, 7).equals("Webview")) {
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            popFragments(appCompatActivity, tabIndex);
        }
    }
}
