/*
 * Covers the paid login screen through the shared loginPaid and submitPaidLogin helpers. An active
 * account reaches the main screen and stores its login data. A wrong password stays on this screen
 * with a toast, expired and disabled accounts are sent to a message screen, and an empty password
 * is refused without a request. messageAfterLogin starts that message screen and joins every text
 * in its view tree.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The paid login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void activeAccountLogsInAndStoresTheLogin() {
		Intent main = loginPaid("active_user", "secret1");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, prefs().getInt("LOGIN_TYPE", 0));
		// USER_INFO is stored as key:value text, so the username appears as username:active_user.
		assertTrue(prefs().getString("USER_INFO", "").contains("username:active_user"));
	}

	@Test
	public void wrongPasswordStaysHereWithTheServersMessage() {
		submitPaidLogin("active_user", "wrong");
		// The toast carries the server's message, so the test polls for it instead of reading it
		// at once.
		waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
	}

	@Test
	public void expiredAndDisabledAccountsGetTheirMessages() {
		assertTrue(messageAfterLogin("expired_user", "secret2").contains("has already expired"));
		assertTrue(messageAfterLogin("disabled_user", "secret3").contains("has been disabled"));
	}

	@Test
	public void emptyPasswordSendsNothing() {
		submitPaidLogin("active_user", "");
		assertEquals("Please enter both username and password", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertNull(nextStarted());
	}

	private static String messageAfterLogin(String username, String password) {
		Intent message = loginPaid(username, password);
		assertEquals(UserMessageActivity.class.getName(), message.getComponent().getClassName());
		// Joining all texts with newlines lets callers find a phrase wherever it appears on the
		// screen.
		return String.join("\n", texts(start(UserMessageActivity.class, message).getWindow().getDecorView()));
	}

	@Test
	public void freeLoginAndWatchFreeLeadOn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.free_login).performClick();
		waitForStart(FreeLogin.class);
		login.findViewById(R.id.watch_free).performClick();
		waitForStart(MainActivity.class);
	}
}
