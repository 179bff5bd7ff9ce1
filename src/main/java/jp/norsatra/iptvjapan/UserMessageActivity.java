/*
 * Shows a message when a login check finds an expired subscription or a disabled account. It
 * offers three ways on: back to the splash screen for a fresh check, clearing the stored user and
 * going to login, or opening the renewal page in WebViewActivity. The reason extra chooses between
 * two fixed texts built with the stored USERNAME, and the MESSAGE_DATA extra is only logged.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.norsatra.iptvjapan.util.Links;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.Util;

public class UserMessageActivity extends Activity {
	private static final String TAG = "UserMessageActivity";
	
	/**
	 * Extra keys and reason codes that the login tasks in SplashScreenActivity set and onCreate
	 * reads.
	 */
	public static final String MESSAGE_DATA = "MESSAGE_DATA";
	public static final String MESSAGE_REASON = "MESSAGE_REASON";
	public static final int MESSAGE_SUBSCRIPTION_EXPIRED = 2011;
	public static final int MESSAGE_ACCOUNT_DISABLED = 2012;

	private TextView textView;

	/************************************************************************************************/
	/**
	 * called on first creation
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		
    	textView =  (TextView) findViewById(R.id.textView);
    	String message = getIntent().getStringExtra(MESSAGE_DATA);
		Logger.d(TAG,message);
		// A missing reason defaults to MESSAGE_ACCOUNT_DISABLED, so a caller that sends only
		// MESSAGE_DATA gets the disabled-account text.
		int reason = getIntent().getIntExtra(MESSAGE_REASON,MESSAGE_ACCOUNT_DISABLED);
		if(reason == MESSAGE_SUBSCRIPTION_EXPIRED){
  			SharedPreferences prefs = getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", MODE_PRIVATE);
			// The passed message is replaced in both branches; USERNAME falls back to "user" when
			// absent.
			message = "Dear " + prefs.getString("USERNAME", "user") + "\nYour subsscription has already expired. Please renew your subscription by logging into our website at \nhttp://streaming.example";
		}else{
  			SharedPreferences prefs = getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", MODE_PRIVATE);
			message = "Dear " + prefs.getString("USERNAME", "user") + "\nYour account has been disabled. Please contact or distributor or visit our website at \nhttp://streaming.example";
		}
		textView.setText(message);
	}

	/************************************************************************************************/
	/********************************** Button Events ***********************************************/
	/************************************************************************************************/

	/**
	 * returns to the splash screen
	 * 
	 * @param view
	 */
	public void returnBack(View view) {
		// Going back to SplashScreenActivity runs the delayed update and login check again.
		loadInitView();
	}


	/************************************************************************************************/
	
	/**
	 * clears the stored user info and returns to login
	 * 
	 * @param view
	 */
	public void watchFree(View view) {
		
		// Unlike returnBack, this skips the splash screen and its update check and goes straight
		// to LoginActivity.
		Util.clearUserInfo(this);
		loadLoginView();
	}
	
	/************************************************************************************************/
	/************************************** View Loaders*********************************************/
	/************************************************************************************************/

	/**
	 * loads init view
	 */
	private void loadInitView() {
		Intent intent = new Intent(UserMessageActivity.this, SplashScreenActivity.class);
		// Clearing the task leaves the splash screen as the only activity, and finish() also ends
		// this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		this.finish();

	}
	/************************************************************************************************/

	/**
	 * loads login view
	 */
	private void loadLoginView() {
		Intent intent = new Intent(UserMessageActivity.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		this.finish();

	}
	
	/************************************************************************************************/
	/************************************ Online Purchase *******************************************/
	/************************************************************************************************/

	/**
	 * opens the login link in the web view
	 * 
	 * @param view
	 */
	public void renewPackage(View view) {
		Intent intent = new Intent(UserMessageActivity.this, WebViewActivity.class);
		// Started without task flags and without finishing, so closing the web view returns to
		// this message.
		intent.putExtra(WebViewActivity.LINK_TO_LOAD,Links.getLink(this,R.string.login_link));
		startActivity(intent);
	}
	
	/**************** ****************************************************************************************************/

	
}
