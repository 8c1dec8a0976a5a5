/*
 * Lets the user pick a sailing class or a regatta, then opens HomeActivity for it. onCreate checks
 * the network once and loads either the class grid (showlistofclass) or the regatta list
 * (showlistofregatta). Each list is fetched as a JSON array while a blocking progress dialog
 * shows. Tapping an entry clears the stored session keys, posts a metric and fetches that club's
 * details. On success it subscribes to the club's alert topics, stores the chosen id and
 * selected_tab in Preferences, hands the ClubDetail to HomeActivity and finishes. The search field
 * filters the regatta list, and a settings fragment can replace the search and list panels until
 * back is pressed.
 */
package au.com.pelrator.auslaser.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.adapter.SearchAdapter;
import au.com.pelrator.auslaser.adapter.SearchAusLaserClassAdapter;
import au.com.pelrator.auslaser.fragments.MapFragment;
import au.com.pelrator.auslaser.fragments.SettingsFragment;
import au.com.pelrator.auslaser.manager.AlertManager;
import au.com.pelrator.auslaser.model.AusLaserClass;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;
import au.com.pelrator.auslaser.utils.Util;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchView extends AppCompatActivity implements
		androidx.appcompat.widget.SearchView.OnQueryTextListener {

	/**
	 * Panels whose visibility is switched between the class grid, regatta list, settings and
	 * offline states; setupViews must bind them before any is used.
	 */
	LinearLayout llSearchViewBack,llSearchviewRefresh,llGridView,llSearchSettingandmap,llSearchViewToolbar, llSearchViewHome, llSearchViewSettings, llSearchViewSearchAndListLayout,
			llSearchViewMenuLayout ,llSearchViewSettingFrameLayout;
	TextView tvSearchViewTitle;
	/**
	 * Regatta list adapter; it stays null until the regatta list has loaded, so both query
	 * listeners check it before filtering.
	 */
	SearchAdapter adapter;
	SearchAusLaserClassAdapter laserClassAdapter;
	ProgressDialog mProgressDialog;
	androidx.appcompat.widget.SearchView svSearchView;
	ListView lvSearchView;
	GridView gvSearch;
	Preferences pre;
	RelativeLayout rlSearchViewCheckConnection;

	/**
	 * Replaced by each list load; for the class grid, index 0 holds null for the regatta cell.
	 */
	ArrayList<AusLaserClass> auslaser;
	BottomNavigationView navigation;

	Connectivity connectivity;
	Boolean isInternetPresent=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchview);
		// Views must be bound before the search view and panels are configured below.
		setupViews();
		svSearchView.setGravity(Gravity.BOTTOM);
		svSearchView.clearFocus();

		// Inflated from app_bar_home without a parent, so this navigation view is not part of this
		// screen's layout; only its menu is touched after a selection.
		navigation = getLayoutInflater().inflate(R.layout.app_bar_home, null).findViewById(R.id.bottom_navigation_home_activity);
		// The framework's search_plate id is looked up at runtime; getIdentifier returns 0 when it
		// does not exist, findViewById then finds nothing, and the null check skips the recolour.
		int id = svSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlate = svSearchView.findViewById(id);
		if (searchPlate != null) {
			searchPlate.setBackgroundColor(Color.TRANSPARENT);
		}
		// One dialog is reused by both list loads; the user cannot cancel it, so it stays until
		// dismissProgress runs from a request callback or onDestroy closes it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		llSearchViewSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These three visibility changes are reversed in onBackPressed while the settings
				// frame is visible.
				llSearchViewSearchAndListLayout.setVisibility(View.GONE);
				llSearchViewSettingFrameLayout.setVisibility(View.VISIBLE);
				llSearchViewMenuLayout.setVisibility(View.GONE);

				Util.loadFragmentInBackstack(SearchView.this,
						R.id.settingframe, new SettingsFragment(), null);
			}
		});

		svSearchView.setOnQueryTextListener(this);
		pre = new Preferences(getBaseContext());
		connectivity = new Connectivity();

		// Checked only here, so the online or offline branch stays fixed until the activity is
		// restarted.
		isInternetPresent = Connectivity.isConnected(SearchView.this);

		if(isInternetPresent) {

			// A stored class or regatta id above 0 means a choice was made before. The saved
			// search_tab then decides which list opens.
			// The welcome screen's regatta button sends welcomeclub 3.
			if (getIntent().getIntExtra("welcomeclub", 0) == 3) {
				showlistofregatta();
			} else if(pre.getInt("class_id", 0) > 0 || pre.getInt("regatta_id",0) > 0) {
				selectgroupbtnfrombottom();
			}else{
				showlistofclass();
			}
			// The back button is wired only when online, and it always returns to the class grid.
			llSearchViewBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showlistofclass();
				}
			});
		}
		else{

			// Offline, only the connection panel is shown and nothing is fetched.
			rlSearchViewCheckConnection.setVisibility(View.VISIBLE);
			lvSearchView.setVisibility(View.GONE);
			llSearchViewToolbar.setVisibility(View.GONE);
			llSearchSettingandmap.setVisibility(View.INVISIBLE);
			llGridView.setVisibility(View.GONE);
			llSearchviewRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Restarts with the same intent, so extras such as welcomeclub are kept and
					// onCreate checks the network again.
					SearchView.this.finish();
					startActivity(getIntent());
				}
			});
		}

	}



	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submit filters only from three characters up; shorter text, empty included, hides the
		// list. For example, submitting "ab" hides it and "abc" filters by "abc".
		if (query.length() >= 3) {
			if (lvSearchView.getVisibility() == View.INVISIBLE) {
				lvSearchView.setVisibility(View.VISIBLE);
			}
			if (adapter != null) {
				adapter.getFilter().filter(query);
			}
		} else {
			if (lvSearchView.getVisibility() == View.VISIBLE) {
				lvSearchView.setVisibility(View.INVISIBLE);
			}
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Uses the same three-character threshold as submit, but an emptied field shows the list
		// again and filters with the empty string. Typing a, ab, abc hides, hides, then filters.
		if (query.length() >= 3) {
			if (lvSearchView.getVisibility() == View.INVISIBLE) {
				lvSearchView.setVisibility(View.VISIBLE);
			}
			if (adapter != null) {
				if (adapter.getFilter() != null)
					adapter.getFilter().filter(query);
			}
		} else {
			if (query.length() == 0) {
				if (lvSearchView.getVisibility() == View.INVISIBLE) {
					lvSearchView.setVisibility(View.VISIBLE);
				}
				if (adapter != null) {
					adapter.getFilter().filter(query);
				}
			} else {
				if (lvSearchView.getVisibility() == View.VISIBLE) {
					lvSearchView.setVisibility(View.INVISIBLE);
				}
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		// The superclass handling runs first; then, if settings was showing, the panels hidden by
		// the settings click are restored, otherwise the activity finishes.
		super.onBackPressed();

		if (llSearchViewSettingFrameLayout.getVisibility() == View.VISIBLE) {
			llSearchViewSearchAndListLayout.setVisibility(View.VISIBLE);
			llSearchViewSettingFrameLayout.setVisibility(View.GONE);
			llSearchViewMenuLayout.setVisibility(View.VISIBLE);
		} else {
			svSearchView.clearFocus();
			finish();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		svSearchView.clearFocus();
	}

	/**
	 * Clears the whole preferences file named after the club: id 42 clears "Clubid_42". commit
	 * writes synchronously.
	 */
	public void resetSignOnOff(int selectedClubId) {
		SharedPreferences preferences = getSharedPreferences(
				"Clubid_" + Integer.toString(selectedClubId), MODE_PRIVATE);
		preferences.edit().clear().commit();
	}

	/**
	 * Shows the class grid with toolbar, home, list and back hidden and settings left reachable.
	 */
	public void showlistofclass() {
		llSearchViewToolbar.setVisibility(View.GONE);
		llSearchViewHome.setVisibility(View.GONE);
		lvSearchView.setVisibility(View.GONE);
		llSearchViewSettings.setVisibility(View.VISIBLE);
		llSearchViewBack.setVisibility(View.GONE);
		llGridView.setVisibility(View.VISIBLE);
		llSearchViewMenuLayout.setBackground(getResources().getDrawable(
				android.R.color.transparent));
		try {
			ServiceManager sManager = ServiceManager.getInstance(getApplicationContext());
			// Each call starts a new request and shows the dialog again; the callback replaces
			// auslaser and the grid adapter.
			String apiUrl = PropertyReader.getInstance(getApplicationContext()).getServerURL() + "/api/c815/2";
			mProgressDialog.show();
			sManager.makeJSONArrayRequest(apiUrl, new ServiceManager.JSONRequestListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

					auslaser = new ArrayList<AusLaserClass>();
					// first grid cell is the regatta entry, not a class
					auslaser.add(0, null);
					try {
						for (int i = 0; i < response.length(); i++) {
							// A JSONException from any element jumps to the catch below, so no new
							// adapter is set for that response.
							AusLaserClass listdata = new AusLaserClass(response.getJSONObject(i));
							auslaser.add(listdata);
						}
						laserClassAdapter = new SearchAusLaserClassAdapter(SearchView.this, auslaser);
						gvSearch.setAdapter(laserClassAdapter);
						dismissProgress();
						// The listener is attached again on each load and replaces the previous
						// one.
						gvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Old session keys are cleared before any club opens, even if the
								// detail request later fails.
								resetSession();
								if (position == 0) {
									showlistofregatta();
								} else {
									ServiceManager sManager = ServiceManager.getInstance(getApplicationContext());
									// Positions index SearchAusLaserClassAdapter.mainarray, not
									// auslaser; position 0 never reaches here because it opens the
									// regatta list instead.
									pre.putDouble("class_lat", SearchAusLaserClassAdapter.mainarray.get(position).getLatitude());
                                    pre.putDouble("class_long", SearchAusLaserClassAdapter.mainarray.get(position).getLongitude());
									final Bundle bundle = new Bundle();
									bundle.putDouble("lat", 0);
									bundle.putDouble("long", 0);
									Common.postMetric(SearchAusLaserClassAdapter.mainarray.get(
											position).getClubId(), true,
											getApplicationContext());
									String apiUrl = PropertyReader.getInstance(getApplicationContext()).getServerURL()+"/api/c365/" + SearchAusLaserClassAdapter.mainarray.get(position).getClubId();
									final int subscriptionStatus = SearchAusLaserClassAdapter.mainarray.get(position).getSubscriptionStatus();
									// Sets the MapFragment static pin flags from the subscription
									// status. Status 2 or lower sets redpin to 1 and clears
									// bluepin if it was 1; status 3 or above does the reverse. For
									// example, status 3 with redpin 1 leaves redpin 0 and bluepin
									// 1.
									if (subscriptionStatus <= 2) {
										if (MapFragment.bluepin == 1) {
											MapFragment.bluepin = 0;
										}
										MapFragment.redpin = 1;
									} else if (subscriptionStatus >= 3) {
										if (MapFragment.redpin == 1) {
											MapFragment.redpin = 0;
										}
										MapFragment.bluepin = 1;
									}
									// Fetches the club detail by ClubId. No progress dialog shows
									// for this request, and a failure only toasts, leaving the
									// grid in place.
									sManager.makeJSONObjectRequest(apiUrl, new ServiceManager.JSONObjectRequestListener() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            ClubDetail clubDetail = new ClubDetail(response);

                                            AlertManager alertManager = AlertManager.getInstance(getApplicationContext());
                                            alertManager.topicSubscription(clubDetail);

											// optInt yields 0 when ClubId is missing, and a stored
											// 0 does not count as a choice when the app next
											// starts.
											pre.putInt("class_id", response.optInt("ClubId"));
                                            pre.putInt("classSubscriptionStatus", subscriptionStatus);
											Intent intent = new Intent(SearchView.this,
													HomeActivity.class);
                                            clubDetail.setSubscriptionStatus(subscriptionStatus);
                                            intent.putExtra("club_detail", clubDetail);
                                            intent.putExtra("search",1);
											startActivity(intent);
											navigation.getMenu().getItem(0).setChecked(true);
											// selected_tab 0 marks the class path; the regatta
											// path writes 1.
											pre.putInt("selected_tab", 0);
											// The transition is set right after startActivity, and
											// finishAfterTransition removes this screen once it
											// ends.
											overridePendingTransition(R.anim.animenterfromtop,R.anim.animexittobottom);
											finishAfterTransition();
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
											Toast.makeText(getApplicationContext(),
													getString(R.string.try_again_later),
													Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						});
						if (gvSearch.getVisibility() == View.INVISIBLE) {
							gvSearch.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						// A parse failure dismisses the dialog but shows no message.
						dismissProgress();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
					// A request failure dismisses the dialog and shows a toast; the grid keeps
					// whatever it showed before.
					dismissProgress();
					Toast.makeText(getApplicationContext(),
							getString(R.string.try_again_later),
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the regatta list with toolbar, home and back while hiding the grid and settings. It
	 * loads regattas into a SearchAdapter, sorted by sortByDateDescending, which the search field
	 * then filters.
	 */
	public void showlistofregatta()
	{
			tvSearchViewTitle.setText(getText(R.string.select_regatta));
			llGridView.setVisibility(View.GONE);
			llSearchViewSettings.setVisibility(View.GONE);
			llSearchViewBack.setVisibility(View.VISIBLE);
			llSearchViewToolbar.setVisibility(View.VISIBLE);
			llSearchViewHome.setVisibility(View.VISIBLE);
			lvSearchView.setVisibility(View.VISIBLE);
			llSearchViewMenuLayout.setBackground(getResources().getDrawable(
					R.color.actionbar));
			try {
				ServiceManager sManager = ServiceManager.getInstance(getApplicationContext());
				String apiUrl = PropertyReader.getInstance(getApplicationContext()).getServerURL() + "/api/c816/2";
				mProgressDialog.show();
				sManager.makeJSONArrayRequest(apiUrl, new ServiceManager.JSONRequestListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

						auslaser = new ArrayList<AusLaserClass>();
					try {
						for (int i = 0; i < response.length(); i++) {
							AusLaserClass listdata = new AusLaserClass(response.getJSONObject(i));
							auslaser.add(listdata);
						}

						adapter = new SearchAdapter(SearchView.this, auslaser);
						adapter.sortByDateDescending();
						lvSearchView.setAdapter(adapter);
						dismissProgress();
						// Focus is cleared after loading so the search field does not start
						// focused.
						svSearchView.clearFocus();
						lvSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								resetSession();
								ServiceManager sManager = ServiceManager.getInstance(getApplicationContext());
								// Positions index SearchAdapter.mainarray rather than auslaser.
								// Regatta coordinates are stored under their own keys, apart from
								// class_lat and class_long.
								pre.putDouble("regatta_lat", SearchAdapter.mainarray.get(position).getLatitude());
								pre.putDouble("regatta_long", SearchAdapter.mainarray.get(position).getLongitude());
								Common.postMetric(SearchAdapter.mainarray.get(
										position).getClubId(), true,
										getApplicationContext());
								String apiUrl = PropertyReader.getInstance(getApplicationContext()).getServerURL()+"/api/c365/" + SearchAdapter.mainarray.get(position).getClubId();
								final int subscriptionStatus = SearchAdapter.mainarray.get(position).getSubscriptionStatus();
								sManager.makeJSONObjectRequest(apiUrl, new ServiceManager.JSONObjectRequestListener() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        ClubDetail clubDetail = new ClubDetail(response);
                                        AlertManager alertManager = AlertManager.getInstance(getApplicationContext());
                                        alertManager.topicSubscription(clubDetail);
										// Only regatta_id is written here and any class_id is left
										// in place, so both may be above 0 afterwards.
										pre.putInt("regatta_id", response.optInt("ClubId"));
										Intent intent = new Intent(SearchView.this,
												HomeActivity.class);
                                        clubDetail.setSubscriptionStatus(subscriptionStatus);
                                        intent.putExtra("club_detail", clubDetail);
                                        intent.putExtra("search",1);
										startActivity(intent);
										navigation.getMenu().getItem(1).setChecked(true);
										// selected_tab 1 marks the regatta path.
										pre.putInt("selected_tab", 1);
										overridePendingTransition(R.anim.animenterfromtop,R.anim.animexittobottom);
										finishAfterTransition();
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
										Toast.makeText(getApplicationContext(),
												getString(R.string.try_again_later),
												Toast.LENGTH_LONG).show();
									}
								});
							}
						});



						if (lvSearchView.getVisibility() == View.INVISIBLE) {
							lvSearchView.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						dismissProgress();
						e.printStackTrace();
					}
				}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
						dismissProgress();
						Toast.makeText(getApplicationContext(),
								getString(R.string.try_again_later),
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Reopens the list named by the stored search_tab: 0 opens the class grid and 1 the regatta
	 * list. Any other value loads nothing.
	 */
	public void selectgroupbtnfrombottom()
	{
		if (pre.getInt("search_tab", 0) == 0) {
			showlistofclass();
		} else if (pre.getInt("search_tab", 0) == 1) {
			showlistofregatta();
		}
	}



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The dialog is closed and its reference dropped. dismissProgress checks for null for
        // this reason.
        if( mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

	/**
	 * Called from every callback; it does nothing once onDestroy has dropped the dialog.
	 */
	private void dismissProgress()
	{
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	public void setupViews() {
		this.lvSearchView = findViewById(R.id.list_view_search_view);
		this.tvSearchViewTitle = findViewById(R.id.searchViewTextViewHome);
		this.rlSearchViewCheckConnection = findViewById(R.id.relative_layout_searchview_check_connection);
		this.llSearchViewToolbar = findViewById(R.id.linear_layout_search_view_toolbar);
		this.llSearchViewSearchAndListLayout = findViewById(R.id.linear_layout_searchview_searchview_and_listview);
		this.llSearchViewSettings = findViewById(R.id.linear_layout_search_view_settings);
		this.llSearchViewHome = findViewById(R.id.linear_layout_search_view_home);
		this.llSearchViewMenuLayout = findViewById(R.id.linear_layout_search_view_menu_layout);
		this.llSearchViewSettingFrameLayout = findViewById(R.id.linear_layout_search_view_setting_frame_layout);
		this.llSearchSettingandmap  = findViewById(R.id.linear_layout_search_settingandmap);
		this.llSearchviewRefresh  = findViewById(R.id.linear_layout_searchview_refresh);
		this.svSearchView = findViewById(R.id.search_view);
		this.llGridView = findViewById(R.id.linear_layout_grid_view);
		this.gvSearch = findViewById(R.id.grid_view_search);
		this.llSearchViewBack = findViewById(R.id.linear_layout_search_view_back);
	}

	/**
	 * Stores null under each session key so that a newly chosen club starts without the previous
	 * session.
	 */
	public void resetSession() {
		pre.putString("sessionId", null);
		pre.putString("previousSessionId", null);
		pre.putString("sessionName", null);
		pre.putString("isSailingSession", null);
		pre.putString("isAuthenticate", null);
		pre.putString("infoId", null);
		pre.putString("userName", null);
	}
}
