/*
 * Offers two image buttons that open SearchView, after first requesting fine location if it is not
 * granted. The class button sends welcomeclub 2 and the regatta button sends 3. SearchView treats
 * only 3 specially, so 2 leads to the stored choice or to the class grid.
 */
package au.com.pelrator.auslaser.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.utils.MarshMallowPermission;

public class WelcomeActivity extends Activity {


	ImageView ivWelcomeActivityClass, ivWelcomeActivityRegatta;
	MarshMallowPermission marshMallowPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitywelcome);
		loadviews();
		marshMallowPermission = new MarshMallowPermission(this);
		if (!marshMallowPermission.checkPermissionForFineLocation()) {
			marshMallowPermission.requestPermissionForFineLocation();
		}
		// Both buttons share one bundle; each click overwrites welcomeclub before the bundle is
		// copied into a new intent.
		final Bundle bundle = new Bundle();

		ivWelcomeActivityClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putInt("welcomeclub", 2);
				Intent intent = new Intent(getApplicationContext(),
						SearchView.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ivWelcomeActivityRegatta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putInt("welcomeclub", 3);
				Intent intent = new Intent(getApplicationContext(),
						SearchView.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void loadviews() {
		this.ivWelcomeActivityClass = findViewById(R.id.image_view_welcome_activity_class);
		this.ivWelcomeActivityRegatta = findViewById(R.id.image_view_welcome_activity_regatta);

	}
}
