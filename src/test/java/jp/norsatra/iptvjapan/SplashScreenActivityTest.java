/*
 * Checks where the splash screen sends the user in each start-up case: nobody logged in, a stored
 * paid login that is accepted or refused, a stored free login that is refused, an older installed
 * version, and no network. Every test goes through startSplash, which starts the activity and then
 * idles for 3000. Each test then waits for the next activity to be started or for a dialog to
 * appear. Stored login state is set up in the shared preferences before the splash starts.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start-up check. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	/**
	 * USER_HELP_DISPLAY is set before every test, so each splash run starts with that flag already
	 * true.
	 */
	@Before
	public void helpSeen() {
		prefs().edit().putBoolean("USER_HELP_DISPLAY", true).commit();
	}

	/**
	 * Every test starts the splash this way, and only checks results after the 3000 idle has
	 * passed.
	 */
	private static void startSplash() {
		start(SplashScreenActivity.class, new Intent());
		idleFor(3000);
	}

	@Test
	public void nobodyLoggedInReachesLogin() {
		startSplash();
		waitForStart(LoginActivity.class);
	}

	@Test
	public void storedPaidLoginLogsInAgain() {
		loginPaid("active_user", "secret1");
		// Calls nextStarted until it returns null, so the waitForStart below cannot pick up an
		// activity that loginPaid itself started.
		while (nextStarted() != null) {
		}
		String session = prefs().getString("SESSION_KEY", null);
		startSplash();
		waitForStart(MainActivity.class);
		// A new SESSION_KEY shows that the splash really logged in again rather than reusing the
		// stored session.
		assertNotEquals(session, prefs().getString("SESSION_KEY", null));
	}

	@Test
	public void storedLoginsThatAreRefusedGoBackToTheLoginScreen() {
		// LOGIN_TYPE 2 with the password "changed" stores a paid login that the server refuses.
		prefs().edit().putInt("LOGIN_STATUS", 1).putInt("LOGIN_TYPE", 2).putString("USERNAME", "active_user")
				.putString("PASSWORD", "changed").commit();
		startSplash();
		waitForStart(LoginActivity.class);

		// LOGIN_TYPE 3 with an email stores a free login; its refusal shows a dialog with an ok
		// button instead of going straight to the login screen.
		prefs().edit().putInt("LOGIN_TYPE", 3).putString("USER_EMAIL", "free@example.com").commit();
		startSplash();
		// The one-element array lets the lambda hand the dialog back out, since a lambda can only
		// capture effectively final locals.
		Dialog[] failed = new Dialog[1];
		waitFor(() -> (failed[0] = ShadowDialog.getLatestDialog()) != null && failed[0].findViewById(R.id.ok) != null);
		failed[0].findViewById(R.id.ok).performClick();
		waitForStart(LoginActivity.class);
	}

	@Test
	public void olderVersionOffersTheStorePage() {
		Application app = RuntimeEnvironment.getApplication();
		// An installed versionName of "0.9" makes the app count as out of date, so the splash
		// offers the update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		startSplash();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Update Available".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] store = new Intent[1];
		waitFor(() -> (store[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, store[0].getAction());
		assertTrue(store[0].getDataString().startsWith("market://details?id=jp.norsatra.iptvjapan"));
	}

	@Test
	public void offlineShowsTheNoInternetMessage() {
		Application app = RuntimeEnvironment.getApplication();
		goOffline();
		startSplash();
		// The intent the splash sent is used to start NoInternetActivity, so its shown text can be
		// checked.
		Intent offline = waitForStart(NoInternetActivity.class);
		NoInternetActivity activity = start(NoInternetActivity.class, offline);
		assertTrue(texts(activity.getWindow().getDecorView()).contains(app.getString(R.string.internet_not_available)));
	}
}
