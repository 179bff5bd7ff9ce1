/*
 * Tests the one-session check. After a paid login, opening the movie player sets up a check, and a
 * broadcast with the session action runs it. A first check must start nothing. After a second
 * login of the same account on another thread, the next check opens the multiple-login screen, and
 * its watch-free action clears the login and returns to the splash screen. A stored login time
 * over four hours old sends the check to the main screen instead.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.loginPaid;
import static jp.norsatra.iptvjapan.AppTestSupport.nextStarted;
import static jp.norsatra.iptvjapan.AppTestSupport.prefs;
import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.waitForStart;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Util;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One login at a time. */
@RunWith(RobolectricTestRunner.class)
public class MultiLoginTest {

	/** A paid user opens a player, which sets up the check. */
	private static void loginAndOpenPlayer() {
		loginPaid("active_user", "secret1");
		MovieDetailsActivityTest.open(501, "The Quiet River", "A ferryman and a stranger cross the river at dusk.");
	}

	/** The check's alarm goes off. */
	private static void check() {
		// Sends the broadcast the alarm would send, so the test does not have to wait for the
		// alarm.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.nitv.worldondemand.app.sessionService"));
	}

	@Test
	public void aNewerLoginOfTheSameAccountEndsThisOneAndWatchFreeClearsIt() throws Exception {
		loginAndOpenPlayer();
		check();
		// Runs the main looper for about two seconds, pausing 20 ms between passes, so a
		// background check can post its result.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(nextStarted());

		// the same account logs in elsewhere; the session stored here stays the old one
		Thread other = new Thread(() -> new DownloadUtil(Util.getBaseUrl() + "validateuser.jsp").postDataAndGetStringResponse(
				Arrays.asList(new BasicNameValuePair("uname", "active_user"), new BasicNameValuePair("pswd", "secret1"))));
		// Another thread calls validateuser.jsp with the same credentials, and join waits for it,
		// so the server holds a newer session before the next check.
		other.start();
		other.join();
		check();
		MultipleLoginActivity multi = start(MultipleLoginActivity.class, waitForStart(MultipleLoginActivity.class));
		assertTrue(prefs().contains("LOGIN_STATUS"));
		multi.watchFree(null);
		assertFalse(prefs().contains("LOGIN_STATUS"));
		waitForStart(SplashScreenActivity.class);
	}

	@Test
	public void overFourHoursAfterLoginTheCheckGoesBackToTheMainScreen() {
		loginAndOpenPlayer();
		// Moves the stored login time back five hours, past the four-hour limit.
		prefs().edit().putLong("USER_LOGIN_MILLIS", System.currentTimeMillis() - 5 * 3600 * 1000L).commit();
		check();
		waitForStart(MainActivity.class);
	}
}
