/*
 * Checks a version endpoint in the background, then on the main thread either forces an update
 * prompt or routes the SplashScreenActivity that started it. doInBackground downloads JSON for the
 * current version name, and onPostExecute reads updateRequired from it. When no update is needed,
 * LOGIN_STATUS and LOGIN_TYPE from the shared preferences choose among initLogin, initPaidLogin,
 * MainActivity and loadMainActivity. A reply that is not valid JSON falls back to nearly the same
 * routing.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersion extends AsyncTask<Void, Void, String> {
	private String updateJsonStr;
	private String version;
	private Bundle savedInstanceState;
	/**
	 * Must be a SplashScreenActivity, since the routing branches cast it to that type.
	 */
	private Activity activity;
	private AlertDialog pDialog = null;
	int loginStatus;
	int loginType;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/* constructor */
	public UpdateVersion(Activity activity, String version,
			Bundle savedInstanceState) {
		this.activity = activity;
		this.version = version;
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The package version name becomes the version query parameter, so the server answers for
		// this exact build.
		String updateUrl = "http://updates.example/json/version_mobile.jsp?version="
				+ version;
		Log.e("App Version", "" + version);
		Log.e("UpdateUrl", "" + updateUrl);
		DownloadUtil dUtil = new DownloadUtil(updateUrl);
		updateJsonStr = dUtil.downloadStringContent();
		return updateJsonStr;

	}

	/* shows the waiting dialog before doInBackground checks for an update */
	@Override
	protected void onPreExecute() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Please wait... \n\nChecking for Update");
		builder.setCancelable(false);
		pDialog = builder.create();
		pDialog.show();

	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("JSON String", "" + updateJsonStr);
		JSONObject root;
		try {
			root = new JSONObject(result);
			// updateRequired is compared as the string "true", so any other value goes to login
			// routing. A missing key throws and is handled in the catch block.
			String updateDecide = root.getString("updateRequired");
			Log.e("Return From JSON", "" + updateDecide);
			if ("true".equals(updateDecide)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Update Available");
				builder.setMessage("An update to IPTV Japan is now available in play store.");
				// Not cancelable and with only a positive button, so the prompt can only be left
				// through the store link, which also finishes the activity.
				builder.setCancelable(false);
				builder.setPositiveButton("UPDATE",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								final String appPackageName = activity
										.getPackageName();
								try {
									// The market: scheme opens the store app. If no activity
									// handles it, the web page for the same package is opened
									// instead.
									activity.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("market://details?id="
															+ appPackageName)));
								} catch (ActivityNotFoundException anfe) {
									activity.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("https://play.google.com/store/apps/details?id="
															+ appPackageName)));
								}
								dialog.dismiss();
								activity.finish();

							}
						});

				AlertDialog alert = builder.create();
				alert.show();

			} else {

				prefs = activity
						.getSharedPreferences(
								"com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS",
								Context.MODE_PRIVATE);
				editor = prefs.edit();
				// Both values default to 0 when the keys have never been written.
				loginStatus = prefs
						.getInt("LOGIN_STATUS",
								0);
				loginType = prefs
						.getInt("LOGIN_TYPE",
								0);
				Log.e("loginStatus", "" + loginStatus);
				Log.e("logintype", "" + loginType);

				if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN) {
					if (loginType == Util.LOGIN_TYPE_FREE) {
						((SplashScreenActivity) activity).initLogin();
					} else if (loginType == Util.LOGIN_TYPE_ACCOUNT) {

						((SplashScreenActivity) activity).initPaidLogin();

					} else if (loginType == Util.LOGIN_TYPE_SOCIAL) {
						// Social logins skip the credential check and go straight to MainActivity.
						Intent intent = new Intent(activity,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(intent);
					} else {
						((SplashScreenActivity) activity).loadMainActivity();
					}
				} else {
					((SplashScreenActivity) activity).loadMainActivity();
				}
			}

		} catch (JSONException e1) {
			// Same routing as the try block but without the social branch, so a social login here
			// ends in loadMainActivity.
			prefs = activity.getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
			loginStatus = prefs.getInt("LOGIN_STATUS", 0);
			loginType = prefs.getInt("LOGIN_TYPE", 0);
			Log.e("entered here", "" + loginStatus);
			if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN) {
				if (loginType == Util.LOGIN_TYPE_FREE) {
					((SplashScreenActivity) activity).initLogin();
				} else if (loginType == Util.LOGIN_TYPE_ACCOUNT) {

					((SplashScreenActivity) activity).initPaidLogin();

				} else {
					((SplashScreenActivity) activity).loadMainActivity();
				}
			} else {
				((SplashScreenActivity) activity).loadMainActivity();
			}

		}

		// Closes the wait dialog after the normal path and after the JSONException path, once the
		// next screen has been started.
		pDialog.dismiss();
	}

}
