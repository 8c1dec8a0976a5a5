/*
 * Shows the splash layout for one second on a background thread. It then opens HomeActivity with
 * splash 1 when a class or regatta id above 0 is stored, or SearchView otherwise, and finishes.
 */
package au.com.pelrator.auslaser.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.utils.Preferences;

public class SplashScreen extends AppCompatActivity {

	Preferences pre;
	Thread splashThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		pre = new Preferences(getBaseContext());
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
					if(pre.getInt("class_id",0) > 0 || pre.getInt("regatta_id",0) > 0){
						Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
						intent.putExtra("splash",1);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getApplicationContext(), SearchView.class);
						startActivity(intent);
					}
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};
		splashThread.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash, for example by back, stops the routing.
		splashThread.interrupt();
	}
}
