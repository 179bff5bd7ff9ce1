/*
 * Checks the free login screen. login starts a fresh FreeLogin, types both fields and clicks
 * login, and each test then checks where that leads: the main screen with a stored login type, a
 * titled failure dialog, a toast for an empty field, or the sign-up form.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free login. */
@RunWith(RobolectricTestRunner.class)
public class FreeLoginTest {

	private static void login(String email, String password) {
		FreeLogin activity = start(FreeLogin.class, new Intent());
		type(activity, R.id.usernameField, email);
		type(activity, R.id.passwordField, password);
		activity.findViewById(R.id.login_Button).performClick();
	}

	@Test
	public void freeUserLogsIn() {
		login("free@example.com", "freepass");
		waitForStart(MainActivity.class);
		// A successful free login must leave 3 in LOGIN_TYPE, while the default 0 would mean
		// nothing was stored.
		assertEquals(3, prefs().getInt("LOGIN_TYPE", 0));
	}

	@Test
	public void wrongPasswordShowsTheFailedDialog() {
		login("free@example.com", "wrong");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && "Login Failed:".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.success_msg);
		assertEquals("Wrong password", message.getText().toString());
		// No activity may start after a failed login, so the user stays on this screen.
		assertNull(nextStarted());
	}

	@Test
	public void emptyFieldSendsNothing() {
		login("free@example.com", "");
		assertEquals("Please enter both username and password", ShadowToast.getTextOfLatestToast());
		// An empty password is caught before any dialog is shown.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void signUpTextOpensTheForm() {
		start(FreeLogin.class, new Intent()).findViewById(R.id.free_SignUp).performClick();
		waitForStart(FreeLoginFormActivity.class);
	}
}
