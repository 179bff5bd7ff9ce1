/*
 * Offers two buttons that both restart the app at SplashScreenActivity. watchFree first clears the
 * stored user info, and returnBack keeps it.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.norsatra.iptvjapan.util.Util;

public class MultipleLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_login);
	}
	
	public void returnBack(View v) {
		
		loadInitView();
	}
	
	public void watchFree(View v) {
	
		//clear the stored user info
		Util.clearUserInfo(this);
		loadInitView();
	}
	
	private void loadInitView() {
		
		Intent intent = new Intent(this, SplashScreenActivity.class);
		// Starts the splash screen in a new task and clears the existing back stack; this activity
		// then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		
		finish();
	}
}
