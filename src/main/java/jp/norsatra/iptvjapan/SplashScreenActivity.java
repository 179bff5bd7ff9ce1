/*
 * Decides where the app goes after launch. On first run it sets the help flag and opens
 * HelpActivity. On later runs it waits three seconds and, only if NetworkUtil reports a
 * connection, reads the version name and starts UpdateVersion. UpdateVersion then calls back into
 * loadMainActivity, initLogin or initPaidLogin on this activity. The two login methods check the
 * stored credentials again through LoginTask or FreeLoginTask. Those tasks post the credentials,
 * save the returned session data through the shared editor field, and open MainActivity,
 * UserMessageActivity or LoginActivity according to the JSON reply.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.NetworkUtil;
import jp.norsatra.iptvjapan.util.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
	private static final String TAG = "SplashScreenActivity";
	/**
	 * Preferences file opened under the same name by UpdateVersion and UserMessageActivity; login
	 * state and credentials are read from it and written to it.
	 */
	private SharedPreferences prefs;
	/**
	 * Editor created once in onCreate and shared by both login tasks; the editor returned by
	 * Util.buildUserData is stored back into this field.
	 */
	private SharedPreferences.Editor editor;
	private String username;
	private String password;
	  String validity;
	  /**
	   * Both SDK fields are filled in the delayed runnable and are only logged there.
	   */
	  private int nSdkVers;
	  private int nSdkVersion;
	  /**
	   * Starts empty, so if the package lookup throws, UpdateVersion receives an empty version
	   * string.
	   */
	  String version = "";

	/************************************************************************************************/

	/**
	 * called on first creation
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

        prefs = getSharedPreferences(
                "com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", MODE_PRIVATE);
        editor = prefs.edit();
        // Defaults to false, so a fresh install or cleared data takes the help branch.
        boolean loggedInTutorialShown = prefs.getBoolean(
                "USER_HELP_DISPLAY",false);
        if(!loggedInTutorialShown)
        {
				// This local editor hides the field. The flag is committed before HelpActivity
				// starts, so the next launch goes to the delayed branch. On this run the update
				// check is not started at all.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("USER_HELP_DISPLAY", true); 
				editor.commit();
        	Intent intent = new Intent(SplashScreenActivity.this, HelpActivity.class);
            // The flags clear the task, so this splash screen does not stay on the back stack
            // behind the help screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else
        {
        // The Handler is created on the main thread in onCreate, so this runs on the main thread
        // after the delay and may create the AsyncTask there.
        Runnable myRunnable = new Runnable() {
			
			@Override
			public void run() {
				if(NetworkUtil.isInternetAvailable(SplashScreenActivity.this))
        		{
					 try {
						  PackageInfo pInfo = getPackageManager().getPackageInfo(
						    getPackageName(), 0);
						  version = pInfo.versionName;
				        // Build.VERSION.SDK is the string form of SDK_INT, so both fields hold the
				        // same API level, for example 21.
				        nSdkVersion = Integer.parseInt(Build.VERSION.SDK);
				        nSdkVers = Build.VERSION.SDK_INT;
				        Log.e("check the minimum supported version", "" + nSdkVersion);
				        Log.e("check the minimum supported version", "" + nSdkVers);
						 } catch (PackageManager.NameNotFoundException e) {
						  e.printStackTrace();
						 }
					// UpdateVersion shows its own wait dialog. When the server answers, it either
					// shows an update prompt or calls back into this activity's routing methods.
					UpdateVersion upVer= new UpdateVersion(SplashScreenActivity.this, version, savedInstanceState);
			            upVer.execute();
        				}
        		
			}
		};
		
		Handler myHandler = new Handler();
		// The 3000 ms delay keeps the splash layout on screen before the check starts.
		myHandler.postDelayed(myRunnable, 3000);}
				   }

	/**
	 * loads main view
	 */
	void loadMainActivity() {
		// Opens LoginActivity as the root of a cleared task and finishes this screen. The login
		// tasks and UpdateVersion use it as the fallback for empty replies, parse errors and
		// logged-out users.
		Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        SplashScreenActivity.this.finish();

	}

	/************************************************************************************************/

	public void initLogin(){
		
	    // The literal "null" is the default for a missing key. Only when both email and password
	    // are absent does the user go to LoginActivity. If just one key is stored, validation
	    // still runs and sends "null" for the other.
	    username = prefs.getString("USER_EMAIL","null");
        password = prefs.getString("PASSWORD","null");
        
		if(username.equals("null") && password.equals("null")){
			Logger.d(TAG, username + " " + password);
			Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
		}else{
			// Free accounts are checked against the v2 endpoint under Util.getBaseUrl(), with the
			// stored email sent as the user name.
			new FreeLoginTask(username,password).execute(Util.getBaseUrl()+"v2/validatefreeuser.jsp");
			
		}
	}
	
	public void initPaidLogin(){
		
	    // Paid accounts read USERNAME instead of USER_EMAIL; both kinds share the PASSWORD key.
	    username = prefs.getString("USERNAME","null");
        password = prefs.getString("PASSWORD","null");
        
		if(username.equals("null") && password.equals("null")){
			Logger.d(TAG, username + " " + password);
			Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
		}else{

			new LoginTask(username,password).execute(Util.getBaseUrl()+"validateuser.jsp");
			
		}
	}
	/************************************************************************************************/
	
	private class LoginTask extends AsyncTask<String, Void, String> {

		/**
		 * Copies of the credentials taken at construction; they are posted to the server and, on
		 * success, written back to PASSWORD.
		 */
		private String username;
		private String password;
		/**
		 * Wait dialog created in onPreExecute and dismissed as the last step of onPostExecute.
		 */
		private AlertDialog alertDialog;

		public LoginTask(String user,String pass) {
			username = user;
			password = pass;
		}

		@Override
		protected String doInBackground(String... params) {
			Logger.d(TAG, username);
			// params[0] is the full validation URL passed to execute. The form sends the same
			// credentials under two pairs of names, uname/pswd and user/pass, plus attempt 0 and
			// platform ANDROID.
			DownloadUtil dUtil = new DownloadUtil(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("uname", username));
			nameValuePairs.add(new BasicNameValuePair("pswd", password));
			nameValuePairs.add(new BasicNameValuePair("user", username));
			nameValuePairs.add(new BasicNameValuePair("pass", password));
			nameValuePairs.add(new BasicNameValuePair("attempt", "0"));
			nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
			// Runs off the main thread; onPostExecute treats an empty string as a failed request.
			return dUtil.postDataAndGetStringResponse(nameValuePairs);
		}

        @Override
        protected void onPostExecute(String result) {
            // An empty reply goes straight to loadMainActivity. A null result is not equal to "",
            // so it reaches the JSONObject constructor and ends in one of the catch blocks.
            if(!"".equals(result)) {
                try{
                    JSONObject root = new JSONObject(result);
                    Logger.d(TAG, root.toString());
                    // getBoolean throws JSONException if validate is missing, which ends in
                    // loadMainActivity.
                    boolean validate = root.getBoolean("validate");
					if(validate) {
                        // user_status picks the target: 1 opens MainActivity, and any other value
                        // shows the info text in UserMessageActivity.
                        int userStatus = root.getInt("user_status");
                        // Server fields are gathered under preference keys before anything is put
                        // into the editor. If any field is missing, getString throws and the
                        // editor is left untouched.
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("USERNAME",root.getString("username"));
                        map.put("SUBSCRIBER_ID",root.getString("subscriber_id"));
                        map.put("DEVICE_KEY",root.getString("key"));
                        map.put("SESSION_KEY",root.getString("session_id"));
                        map.put("MULTI_LOGIN_CHECK_INTERVAL",root.getString("multiple_login_check"));
                        map.put("USER_INFO",root.getString("info"));
                        editor.putInt("LOGIN_STATUS", Util.LOGIN_STATUS_LOGGEDIN);
                        editor.putInt("LOGIN_TYPE", Util.LOGIN_TYPE_ACCOUNT);
                        // Login time is stored in milliseconds since the epoch.
                        editor.putLong("USER_LOGIN_MILLIS", Calendar.getInstance().getTimeInMillis());
                        editor.putString("PASSWORD", password);
                        editor = Util.buildUserData(map,editor);
                        Util.saveUserData(editor);
                        if(userStatus == 1){
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            SplashScreenActivity.this.startActivity(intent);
                        }else{
                            Intent intent = new Intent(SplashScreenActivity.this, UserMessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(UserMessageActivity.MESSAGE_DATA, root.getString("info"));
                            SplashScreenActivity.this.startActivity(intent);
                        }
                    }else{
                        // When validate is false, expired chooses between the subscription-expired
                        // message and a toast of the server's info followed by LoginActivity.
                        boolean expired = root.getBoolean("expired");
                        if(expired){
                            Intent intent = new Intent(SplashScreenActivity.this, UserMessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(UserMessageActivity.MESSAGE_DATA, root.getString("info"));
                            // Without this reason, UserMessageActivity falls back to its
                            // account-disabled text.
                            intent.putExtra(UserMessageActivity.MESSAGE_REASON, UserMessageActivity.MESSAGE_SUBSCRIPTION_EXPIRED);
                            SplashScreenActivity.this.startActivity(intent);
                        }else{
                            Toast.makeText(SplashScreenActivity.this,root.getString("info"),Toast.LENGTH_LONG).show();
                            loadMainActivity();
                        }
                    }
                }catch (JSONException e){
                    Logger.e(TAG,"JSONException " + e.getMessage());
                    loadMainActivity();
                }catch (Exception e){
                    Logger.e(TAG,"Exception " + e.getMessage());
                    loadMainActivity();
                }
            }else{
                loadMainActivity();
            }
            // Reached on every path that returns normally, after the next activity has been
            // started.
            alertDialog.dismiss();
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it while the request runs.
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setMessage("Please wait...");
            builder.setCancelable(false);
            alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/************************************************************************************************/
	
	private class FreeLoginTask extends AsyncTask<String, Void, String> {

		private String username;
		private String password;
		private AlertDialog alertDialog;

		public FreeLoginTask(String user,String pass) {
			username = user;
			password = pass;
		}
		@Override
		protected String doInBackground(String... params) {
			Logger.d(TAG, username);
			// Same form as LoginTask, posted to the free-user endpoint.
			DownloadUtil dUtil = new DownloadUtil(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("uname", username));
			nameValuePairs.add(new BasicNameValuePair("pswd", password));
			nameValuePairs.add(new BasicNameValuePair("user", username));
			nameValuePairs.add(new BasicNameValuePair("pass", password));
			nameValuePairs.add(new BasicNameValuePair("attempt", "0"));
			nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
			return dUtil.postDataAndGetStringResponse(nameValuePairs);
		}

        @Override
        protected void onPostExecute(String result) {
            if(!"".equals(result)) {
                try{
                    JSONObject root = new JSONObject(result);
                    Logger.d(SplashScreenActivity.TAG, root.toString());
					boolean validate = root.getBoolean("validate");
                    Logger.d(TAG, "" + validate);
					if (validate) {
						int userStatus = root.getInt("user_status");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("USERNAME", root.getString("username"));
						map.put("SUBSCRIBER_ID", root.getString("subscriber_id"));
						map.put("DEVICE_KEY", root.getString("key"));
						map.put("SESSION_KEY", root.getString("session_id"));
						map.put("MULTI_LOGIN_CHECK_INTERVAL", root.getString("multiple_login_check"));
						map.put("USER_INFO", root.getString("info"));
						// The free flow also requires email in the reply. USER_EMAIL is put
						// directly from the entered name at the next steps and also passed in this
						// map to Util.buildUserData, which runs afterwards.
						map.put("USER_EMAIL",root.getString("email"));
						editor.putInt("LOGIN_STATUS", Util.LOGIN_STATUS_LOGGEDIN);
						// UpdateVersion checks LOGIN_TYPE_FREE on the next launch to choose
						// initLogin.
						editor.putInt("LOGIN_TYPE", Util.LOGIN_TYPE_FREE);
						editor.putLong("USER_LOGIN_MILLIS", Calendar.getInstance().getTimeInMillis());
						editor.putString("USER_EMAIL", username);
						editor.putString("PASSWORD", password);
						Logger.d(TAG + "username" +"email and password",username);
						editor = Util.buildUserData(map,editor);
						Util.saveUserData(editor);
						if (userStatus == 1) {
							Logger.d(TAG, "" + userStatus);
							Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							SplashScreenActivity.this.startActivity(intent);
						} else {
							Intent intent = new Intent(SplashScreenActivity.this, UserMessageActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra(UserMessageActivity.MESSAGE_DATA, root.getString("info"));
							SplashScreenActivity.this.startActivity(intent);
						}
					}
					else 
					{
						// On a failed check, the free flow shows a dialog instead of a toast. It
						// waits for the button before going to LoginActivity.
						String info = root.getString("info");
						Logger.d(TAG+"this is the information", info);
						final Dialog dialogue = new Dialog(SplashScreenActivity.this);
						dialogue.setTitle("Login Failed:");
					    dialogue.setCanceledOnTouchOutside(false);
						dialogue.setContentView(R.layout.custom_dialogue);
						TextView infoView = (TextView) dialogue.findViewById(R.id.success_msg);
						infoView.setText(info);
						dialogue.show();
						// The button is looked up from the shown dialog; its click dismisses the
						// dialog and then calls loadMainActivity.
						Button reloginbtn=(Button) dialogue.findViewById(R.id.ok);
						reloginbtn.setFocusable(true);
						reloginbtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								 dialogue.dismiss();		
								 loadMainActivity();
							}
						});
						
					}
                }catch (JSONException e){
                    Logger.e(TAG, "JSONException " + e.getMessage());
                    loadMainActivity();
                }catch (Exception e){
					e.printStackTrace();
                    Logger.e(TAG, "Exception " + e.getMessage());
                    loadMainActivity();
                }
            }else{
                loadMainActivity();
            }
            // The wait dialog closes at once, while the failure dialog stays up until its button
            // is pressed.
            alertDialog.dismiss();
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setMessage("Please wait...");
            builder.setCancelable(false);
            alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/************************************************************************************************/
}
