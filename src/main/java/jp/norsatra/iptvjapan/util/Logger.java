/*
 * Each static method passes tag and message unchanged to the android.util.Log call of the same
 * level: d, i, w or e.
 */
package jp.norsatra.iptvjapan.util;

import android.util.Log;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public class Logger {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
