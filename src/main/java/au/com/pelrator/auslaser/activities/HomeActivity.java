/*
 * Hosts two bottom-navigation tabs, class and regatta, each backed by its own BackStackManager
 * fragment stack (index 0 and 1) shown in its own frame layout. The selected tab, the last tab
 * whose stack was built and the chosen class and regatta ids live in Preferences, so choices
 * outlive the activity. A "notify" extra in the intent steers the choice: a MESSAGE notification
 * whose club type is 7 picks the regatta tab, and one whose club type is 2 or 6 picks the class
 * tab. Tabs are switched by clicking the menu item views, which routes every switch through the
 * one selection listener. A tab with no stored id opens the SearchView screen instead of a stack.
 */
package au.com.pelrator.auslaser.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.fragments.InitialFragment;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends AppCompatActivity{
    Toolbar tbHomeActivity;
    BottomNavigationView bnHomeActivity;
    TextView tvHomeActivityClassBadgeCount, tvHomeActivityRegattaBadgeCount;
    FrameLayout flHomeActivityClass, flHomeActivityRegatta;
    LinearLayout llHomeActivityClassBadgeCount, llHomeActivityRegattaBadgeCount;
    RelativeLayout rlBottomNavigation;
    /**
     * True once this instance has built stack 0; later class selections reuse or rebuild that
     * stack instead of building it for the first time.
     */
    private boolean isClassTabActive= false;
    private boolean isRegattaTabActive=false;
    /**
     * Set by onResume so the clicks it triggers play no sound; the listener clears it after each
     * selection.
     */
    private boolean noTapSound =false;
    /**
     * Stays false through the first onResume after onCreate; from the second onResume on,
     * notification routing runs on every resume.
     */
    private boolean resume =false;
    private boolean dutyRosterNotification =false;
    /**
     * Lets one notify extra rebuild a tab's stack only once; onNewIntent clears it when a new
     * notify arrives.
     */
    private boolean notifyApplied =false;
    Preferences pre;
    Notify notify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityhome);
        setupViews();
        resume =false;
        dutyRosterNotification =false;
        bnHomeActivity.setVisibility(View.VISIBLE);
        llHomeActivityClassBadgeCount.setVisibility(View.GONE);
        llHomeActivityRegattaBadgeCount.setVisibility(View.GONE);

        setSupportActionBar(tbHomeActivity);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pre= new Preferences(this);

        Common.postTokenDetails(pre,getApplicationContext(),true);


        notify= (Notify) getIntent().getSerializableExtra("notify");

        bnHomeActivity.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Order matters: the notify extra must write "selected_tab" before the next call clicks
        // the tab that key names.
        bottomNavigationSelection();

        bottomNavigationSelectionFromMenu();
    }

    /**
     * Only records the tab; nothing is clicked here. Notifications of other modules or club types
     * leave "selected_tab" unchanged.
     */
    private void bottomNavigationSelection() {
        notify= (Notify) getIntent().getSerializableExtra("notify");
        if(notify!=null) {
            if (notify.getModuleType() == Notify.MODULE.MESSAGE && notify.getClub().getType() == 7) {
                pre.putInt("selected_tab", 1);
            } else if (notify.getModuleType() == Notify.MODULE.MESSAGE && (notify.getClub().getType() == 2 || notify.getClub().getType() == 6)) {
                pre.putInt("selected_tab", 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The stored tab, 0 when the key is missing, tells BackStackManager which of the two
        // stacks to pop.
        int selectedTab= pre.getInt("selected_tab",0);
        rlBottomNavigation.setVisibility(View.VISIBLE);
        BackStackManager.getInstance().onBackPressed(this,selectedTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notify= (Notify) getIntent().getSerializableExtra("notify");
        // The lifecycle calls onResume after onCreate and after onNewIntent, so every tab click
        // made from here on is silent.
        noTapSound =true;
        if(!dutyRosterNotification) {
            bottomNavigationSelectionWhenBackPressed();
            bottomNavigationSelectionWhenAllSelected();
        }
        if (resume){
            messageFragmentFromNotification();
        }else{
            resume =true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MarshMallowPermission asks through this activity, so its answers are handed on to the
        // fragments shown, such as the contact screen's call request.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so that later getIntent reads, in onResume and in the listener, see
        // the new notify extra.
        setIntent(intent);
        notify= (Notify) getIntent().getSerializableExtra("notify");
        if(notify!=null) {
            // Cleared so that the next selection of a tab with an existing stack rebuilds it for
            // this notification.
            notifyApplied =false;
            bottomNavigationSelection();
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // A sound is created on every selection. It is silenced when arriving from search or
            // splash, or when the selection comes from onResume. Both extras are reset to 0, so
            // only the first selection after such an arrival is silent. If the intent has no
            // extras, the sound is neither started nor stopped. Each player is released when it
            // is stopped, when it has played, or at once when it is not used.
            MediaPlayer mp= MediaPlayer.create(HomeActivity.this,R.raw.bubble);

            // Views are looked up again before the selection changes their visibility.
            setupViews();
            if(getIntent().getExtras()!=null){
                int search= getIntent().getExtras().getInt("search");
                int splash = getIntent().getExtras().getInt("splash");
                if (search == 1 || splash == 1 || noTapSound){
                    getIntent().putExtra("search",0);
                    getIntent().putExtra("splash",0);
                    mp.stop();
                    mp.release();
                }else if (search == 0 && splash == 0){
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
            }else{
                mp.release();
            }
            noTapSound =false;
            switch (item.getItemId()){

                case R.id.navigation_clas:
                    // Both keys are written before the id check; if no class is stored,
                    // openSearchView sets "selected_tab" back to "last_selected_tab".
                    pre.putInt("selected_tab",0);
                    pre.putInt("search_tab",0);
                    // A stored class id above 0 means a class was chosen; 0 or a missing key sends
                    // the user to search.
                    if(pre.getInt("class_id",0)>0) {
                        flHomeActivityClass.setVisibility(View.VISIBLE);
                        flHomeActivityRegatta.setVisibility(View.GONE);
                        pre.putInt("selected_id",pre.getInt("class_id",0));
                        notify= (Notify) getIntent().getSerializableExtra("notify");
                        // The first visit to this tab builds stack 0 and records it as the last
                        // tab. A later visit rebuilds the stack once for a notify extra that has
                        // not been applied yet, so a notification opens fresh content. Otherwise
                        // the existing stack is shown again.
                        if(!isClassTabActive) {
                            isClassTabActive = true;
                            BackStackManager.getInstance().addFragmentToStack(HomeActivity.this, 0, new InitialFragment(), "ClassFragment",false);
                            // Only the first build records this tab as the last one, which
                            // bottomNavigationSelectionWhenBackPressed and openSearchView fall
                            // back to.
                            pre.putInt("last_selected_tab",0);
                        }else{
                            if(notify!= null && !notifyApplied){
                                notifyApplied =true;
                                BackStackManager.getInstance().addFragmentToStack(HomeActivity.this, 0, new InitialFragment(), "ClassFragment",false);
                                pre.putInt("selected_tab",0);
                            }else {
                                BackStackManager.getInstance().showFragment(HomeActivity.this, 0);
                            }
                        }
                    }else {
                        openSearchView();
                    }
                    break;

                case R.id.navigation_event:
                    pre.putInt("selected_tab",1);
                    pre.putInt("search_tab",1);
                    if (pre.getInt("regatta_id",0) > 0) {
                        pre.putInt("selected_id", pre.getInt("regatta_id", 0));
                        flHomeActivityClass.setVisibility(View.GONE);
                        flHomeActivityRegatta.setVisibility(View.VISIBLE);
                        notify= (Notify) getIntent().getSerializableExtra("notify");
                        if (!isRegattaTabActive) {
                            isRegattaTabActive = true;
                            BackStackManager.getInstance().addFragmentToStack(HomeActivity.this, 1, new InitialFragment(), "RegattaFragment",false);
                            pre.putInt("last_selected_tab",1);
                        }else {
                            if(notify!= null && !notifyApplied){
                                notifyApplied =true;
                                BackStackManager.getInstance().addFragmentToStack(HomeActivity.this, 1, new InitialFragment(), "RegattaFragment",false);
                                pre.putInt("selected_tab",1);
                            }else {
                                BackStackManager.getInstance().showFragment(HomeActivity.this, 1);
                            }
                        }
                    }else {
                        openSearchView();
                    }
                    break;
                default:
                    // Returning false leaves an unknown item unselected.
                    return false;
            }
            return true;
        }
    };
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void setupViews() {
        tvHomeActivityClassBadgeCount = findViewById(R.id.text_view_class_badge_count);
        tvHomeActivityRegattaBadgeCount = findViewById(R.id.text_view_regatta_badge_count);

        llHomeActivityClassBadgeCount = findViewById(R.id.linear_layout_class_badge_count);
        llHomeActivityRegattaBadgeCount = findViewById(R.id.linear_layout_regatta_badge_count);

        bnHomeActivity = findViewById(R.id.bottom_navigation_home_activity);
        flHomeActivityClass = findViewById(R.id.frame_layout_home_activity_class);
        flHomeActivityRegatta = findViewById(R.id.frame_layout_home_activity_regatta);
        tbHomeActivity = findViewById(R.id.toolbar);

        rlBottomNavigation = findViewById(R.id.relative_layout_bottom_navigation);
    }

    private void bottomNavigationSelectionFromMenu(){
        // Only 0 and 1 click a tab; a missing key counts as 0, so the class tab is the default.
        if (pre.getInt("selected_tab",0) == 1) { // if last tab is regatta selected
            findViewById(R.id.navigation_event).performClick();
        }else if (pre.getInt("selected_tab",0) == 0) { // if last tab is class selected
            findViewById(R.id.navigation_clas).performClick();
        }
    }

    /**
     * Runs while either id is still 0 and picks the tab by the last built stack. Example: class_id
     * 5, regatta_id 0 and last_selected_tab 0 click the class tab.
     */
    private void bottomNavigationSelectionWhenBackPressed(){
        if (pre.getInt("class_id",0) == 0 || pre.getInt("regatta_id",0) == 0){
            if (pre.getInt("last_selected_tab",0) == 1) { // if last tab is regatta selected
                findViewById(R.id.navigation_event).performClick();
            }else if (pre.getInt("last_selected_tab",0) == 0) { // if last tab is class selected
                findViewById(R.id.navigation_clas).performClick();
            }
        }
    }

    /**
     * The counterpart of the method above: when both ids are above 0, "selected_tab" decides
     * instead of "last_selected_tab".
     */
    private void bottomNavigationSelectionWhenAllSelected(){
        if (pre.getInt("class_id",0) > 0 && pre.getInt("regatta_id",0) > 0){
            bottomNavigationSelectionFromMenu();
        }
    }

    /**
     * Same mapping as bottomNavigationSelection, but it also clicks the tab. Because it runs only
     * on later resumes, a notification delivered through onNewIntent opens its tab. With
     * notifyApplied cleared, that tab's stack is rebuilt once.
     */
    private void messageFragmentFromNotification() {
        notify= (Notify) getIntent().getSerializableExtra("notify");
        if(notify!=null) {
            if (notify.getModuleType() == Notify.MODULE.MESSAGE && notify.getClub().getType() == 7) {
                pre.putInt("selected_tab",1);
                findViewById(R.id.navigation_event).performClick();
            } else if (notify.getModuleType() == Notify.MODULE.MESSAGE && (notify.getClub().getType() == 2 || notify.getClub().getType() == 6)) {
                pre.putInt("selected_tab",0);
                findViewById(R.id.navigation_clas).performClick();
            }
        }
    }

    public void openSearchView(){
        // Starts the search screen. The tab that sent the user here has no stored id, so
        // "selected_tab" is pointed back at the last built tab. Example: last_selected_tab 0 and a
        // regatta tap with no regatta id leave "selected_tab" at 0 for the next resume.
        startActivity(new Intent(getApplicationContext(),SearchView.class));
        pre.putInt("selected_tab",pre.getInt("last_selected_tab",0));
    }
}
