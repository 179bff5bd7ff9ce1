/*
 * Runs a repeating alarm that sends the stored device and session keys to a server check and sends
 * the user to another screen when the reply ends the session or the login has aged out. The
 * constructor reads the check interval from shared preferences; setupMultipleLogin creates the
 * receiver, pending intent and alarm manager, and must run before startMultiLoginCheck, which uses
 * them. Each alarm broadcast reaches the receiver, which either ends the checks at once or starts
 * a background download whose reply decides whether to end them.
 */
package jp.norsatra.iptvjapan.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.util.Calendar;

import jp.norsatra.iptvjapan.MainActivity;
import jp.norsatra.iptvjapan.MultipleLoginActivity;

import org.json.JSONObject;

public class MultiLoginUtil {

	private static final String TAG = "MultiLoginUtil";
	/**
	 * Four hours in milliseconds: 60 * 60 * 4 * 1000 = 14,400,000.
	 */
	final int SESSION_RESET_TIME = 60 * 60 * 4 * 1000;

	private SharedPreferences prefs;
	private Context context;
	private int multiLoginCheckInterval;
	private BroadcastReceiver broadcastDoubleLoginCheck;
	private PendingIntent pi;
	private boolean timerHasStarted = false;
	private boolean timerHasBeenSet = false;
	private AlarmManager am;

	public MultiLoginUtil(Context context) {
		Logger.d(TAG, "initMultipleLogin");
		this.context = context;
		prefs = this.context.getSharedPreferences(Util.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		try {
			// The interval is stored as a string; an empty or non-numeric value makes parseInt
			// throw and falls back to 300,000 ms.
			multiLoginCheckInterval = Integer.parseInt(prefs.getString(Util.MULTI_LOGIN_CHECK_INTERVAL, ""));	
		} catch (Exception e) {
			multiLoginCheckInterval = 5 * 60 * 1000; // default set to 5 mins
		}
	}

	public void setupMultipleLogin() {
		broadcastDoubleLoginCheck = new BroadcastReceiver() {

			@Override
			public void onReceive(Context receiverContext, Intent receivedIntent) {
				// With no stored login time the default is five seconds before now, so the elapsed
				// time is about 5,000 ms and stays under the limit; a login stored 14,400,001 ms
				// ago ends the checks and restarts MainActivity in a cleared task.
				long loginMillis = prefs.getLong(Util.USER_LOGIN_MILLIS, Calendar.getInstance().getTimeInMillis() - 5 * 1000);
				long currentMillis = Calendar.getInstance().getTimeInMillis();

				Logger.d(TAG, (currentMillis-loginMillis)+"");

				if ((currentMillis - loginMillis) > SESSION_RESET_TIME) {
					try {					
						// Errors are ignored so the redirect still happens if the receiver was
						// already unregistered; timerHasBeenSet stays true here.
						am.cancel(pi);
						context.unregisterReceiver(broadcastDoubleLoginCheck);
						timerHasStarted = false;
					} catch (Exception e) {
					}
					Intent i = new Intent(context, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(i);
					return;
				}

				String dataLink = Util.getBaseUrl() + "check_multiple_login.jsp?platform=android" + "&key=" + prefs.getString(Util.DEVICE_KEY, "") + "&sid=" + prefs.getString(Util.SESSION_KEY, "");
				MultipleLoginCheckTask task = new MultipleLoginCheckTask(context, broadcastDoubleLoginCheck);
				task.execute(dataLink);
			}
		};

		// The receiver listens for the same action the pending intent broadcasts, which is how
		// each alarm tick reaches onReceive.
		context.registerReceiver(broadcastDoubleLoginCheck, new IntentFilter("com.nitv.worldondemand.app.sessionService"));
		pi = PendingIntent.getBroadcast(context, 0, new Intent("com.nitv.worldondemand.app.sessionService"), 0);
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		timerHasBeenSet = true;
	}

	public void startMultiLoginCheck() {
		// The first check fires at once, then every multiLoginCheckInterval ms, waking the device
		// if needed.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), multiLoginCheckInterval, pi);
		timerHasStarted = true;
	}

	public void stopMultiLoginCheck() {
		timerHasStarted = false;
		timerHasBeenSet = false;
		try {
			// Exceptions are swallowed, so a call before setup or a second call in a row only
			// clears the two flags.
			am.cancel(pi);
			context.unregisterReceiver(broadcastDoubleLoginCheck);
		} catch (Exception e) {
		}
	}

	public boolean isTimerSet() {
		return timerHasBeenSet;
	}

	public boolean hasTimerStarted() {
		return timerHasStarted;
	}

	private class MultipleLoginCheckTask extends AsyncTask<String, Void, String> {

		private BroadcastReceiver br;
		private Context context;
		
		public MultipleLoginCheckTask(Context context, BroadcastReceiver br) {
			this.context = context;
			this.br = br;
		}

		@Override
		protected String doInBackground(String... urls) {
			DownloadUtil dUtil = new DownloadUtil(urls[0]);
			return dUtil.downloadStringContent();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty download makes the JSONObject constructor throw and skips the check;
				// otherwise the first 40 characters of result are dropped, and only a remainder of
				// exactly NOK stops the alarm, unregisters the receiver and opens
				// MultipleLoginActivity.
				String res = (new JSONObject(result)).getString("result").substring(40);
				Logger.d(TAG, result);
				Logger.d(TAG, res);

				if ("NOK".equals(res)) {
					am.cancel(pi);
					context.unregisterReceiver(br);
					timerHasStarted = false;
					Intent i = new Intent(context, MultipleLoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(i);			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
