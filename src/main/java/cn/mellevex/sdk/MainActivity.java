/*
 * Demo screen that drives East2westSDK. One button initialises the SDK with this activity and an
 * app id and key, and the other tears the SDK down. The activity also forwards its own pause,
 * resume and destroy callbacks to the same SDK, so the SDK's state follows the screen's lifecycle.
 */
package cn.mellevex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.obvilor.anothercasesolved.R;

public class MainActivity extends Activity {

	/**
	 * Set in onCreate so the anonymous click listener can pass the activity to init. Being static,
	 * it holds the most recently created instance until another onCreate replaces it.
	 */
	private static MainActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egame_sdk_fee_layout);
		activity = this;
		Button btn = findViewById(R.id.title);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				East2westSDK.init(MainActivity.activity, "YOUR_APP_ID", "YOUR_APP_KEY");
			}
		});

		Button remove = findViewById(R.id.logo);
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				East2westSDK.onDestroy();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK teardown runs here even if the remove button already called it, so onDestroy can
		// reach the SDK twice.
		East2westSDK.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("000", "onPause");
		East2westSDK.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("000", "onResume");
		East2westSDK.onResume(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
