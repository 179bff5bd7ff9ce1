/*
 * Holds app-wide constants, chiefly the shared-preferences file name and the key names stored in
 * it, plus small static helpers. buildUserData and clearUserInfo write that file, and
 * MultiLoginUtil reads the device key, session key, check interval and login time back from it
 * under the same keys. getUserInfo turns a flat key:value text into labelled UserInfo rows.
 */
package jp.norsatra.iptvjapan.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.norsatra.iptvjapan.entity.UserInfo;

public class Util {

	public static final boolean switchOffAds = false;
	public static final String VENDOR = "ACMEVISION";
	public static final String PLATFORM = "ANDROID";
	public static final String APP_SHARED_PREFERENCES = "com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS";

	public static final String USER_EMAIL = "USER_EMAIL";
	public static final String USERNAME = "USERNAME";
	public static final String SUBSCRIBER_ID = "SUBSCRIBER_ID";
	public static final String DEVICE_KEY = "DEVICE_KEY";
	public static final String SESSION_KEY = "SESSION_KEY";
	public static final String PASSWORD = "PASSWORD";
	public static final String LOGIN_STATUS = "LOGIN_STATUS";
	public static final String LOGIN_TYPE = "LOGIN_TYPE";
	public static final String FB_PROFILE_ID = "FB_PROFILE_ID";
	public static final String USER_INFO = "USER_INFO";
	public static final String MULTI_LOGIN_CHECK_INTERVAL = "MULTI_LOGIN_CHECK_INTERVAL";
	public static final String USER_LOGIN_MILLIS = "USER_LOGIN_MILLIS";
	public static final String USER_HELP_DISPLAY = "USER_HELP_DISPLAY";
	public static final String USER_ACCOUNT_STATUS = "USER_ACCOUNT_STATUS";
	public static final int LOGIN_TYPE_NONE = 0;
	public static final int LOGIN_TYPE_SOCIAL = 1;
	public static final int LOGIN_TYPE_ACCOUNT = 2;
	public static final int LOGIN_TYPE_FREE = 3;
	public static final int LOGIN_STATUS_LOGGEDOUT = 0;
	public static final int LOGIN_STATUS_LOGGEDIN = 1;
	public static final String SOURCE = "FORM";

	public static boolean isGooglePlayServiceAvailable(Context c){
		boolean isGooglePlayAvailable = true;
		
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(c);
    	// Any result other than SUCCESS, including one asking for a service update, counts as
    	// unavailable.
    	if (result != ConnectionResult.SUCCESS) {
    		isGooglePlayAvailable = false;
    	}
    	
    	return isGooglePlayAvailable;
	}
	
	public static String getBaseUrl() {
		return "http://service.example/json/";
	}

	public static long getCurrentTime() {
		return Calendar.getInstance().getTimeInMillis();
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
    /**
     * Splits the text on commas, then each piece at its first colon, keeping only the six known
     * keys under their labels and in input order. For example
     * username:u1,foo:bar,subscriber_type:basic gives Username=u1 and Package=basic, and foo is
     * dropped. A value containing a comma is cut at that comma, and a piece that is exactly a
     * known key with no colon throws ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<UserInfo> getUserInfo(String info) {
		ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("name", "Name");
		keyMap.put("username", "Username");
		keyMap.put("email", "Email");
		keyMap.put("expiry_date", "Expiry Date");
		keyMap.put("distributor_name", "Distributor");
		keyMap.put("subscriber_type", "Package");
		String[] pieces = info.split(",");
		for (String s : pieces) {
			String[] pair = s.split(":", 2);
			if (keyMap.containsKey(pair[0])) {
				userInfoList.add(new UserInfo(keyMap.get(pair[0]), pair[1]));
			}
		}
		return userInfoList;
	}

    /**
     * Copies six fields from the map into the editor under the same key names without committing;
     * nothing is written until the editor is committed, for example through saveUserData.
     * PASSWORD, LOGIN_STATUS and LOGIN_TYPE are not copied here.
     */
    public static Editor buildUserData( HashMap<String, String> userInfo, Editor editor ) {	
    	editor.putString(Util.USERNAME, userInfo.get(Util.USERNAME));
		editor.putString(Util.SUBSCRIBER_ID, userInfo.get(Util.SUBSCRIBER_ID));
		editor.putString(Util.DEVICE_KEY, userInfo.get(Util.DEVICE_KEY));
		editor.putString(Util.SESSION_KEY, userInfo.get(Util.SESSION_KEY));
		editor.putString(Util.MULTI_LOGIN_CHECK_INTERVAL, userInfo.get(Util.MULTI_LOGIN_CHECK_INTERVAL));
		editor.putString(Util.USER_INFO, userInfo.get(Util.USER_INFO));
		
		return editor;
	}
    
    public static void saveUserData( Editor editor ) {
    	// commit writes synchronously and returns whether it succeeded; that result is discarded
    	// here.
    	editor.commit();
	}
    
    public static void clearUserInfo(Context c) {
    	Editor edit = c.getSharedPreferences(Util.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
    	edit.clear();
    	edit.commit();
    	// After every key is wiped, USER_HELP_DISPLAY is set back to true in a second commit,
    	// leaving it as the only stored preference.
    	edit.putBoolean(Util.USER_HELP_DISPLAY, true);
    	edit.commit();
    }
	
}
