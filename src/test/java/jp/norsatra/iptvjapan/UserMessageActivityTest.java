/*
 * Checks the account-message screen for a stored login named kenji. It covers the disabled text
 * (no reason extra) and the expired text, and where its Renew, Return and Watch Free buttons lead.
 * The open helper builds the intent, and click presses a button by its label.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account messages. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

	@Before
	public void storeLogin() {
		// The stored USERNAME is the name the messages greet, and the state that Watch Free must
		// clear.
		prefs().edit().putInt("LOGIN_STATUS", 1).putString("USERNAME", "kenji").commit();
	}

	/**
	 * A null reason leaves MESSAGE_REASON out of the intent, which gives the disabled message.
	 */
	private static UserMessageActivity open(Integer reason) {
		Intent intent = new Intent().putExtra(UserMessageActivity.MESSAGE_DATA, "info");
		if (reason != null) {
			intent.putExtra(UserMessageActivity.MESSAGE_REASON, reason);
		}
		return start(UserMessageActivity.class, intent);
	}

	/**
	 * Finds views by their shown text and clicks the first match; with no match, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void disabledAndExpiredTextsNameTheUser() {
		TextView disabled = open(null).findViewById(R.id.textView);
		assertTrue(disabled.getText().toString().matches("(?s)Dear kenji.*has been disabled.*"));
		TextView expired = open(UserMessageActivity.MESSAGE_SUBSCRIPTION_EXPIRED).findViewById(R.id.textView);
		assertTrue(expired.getText().toString().matches("(?s)Dear kenji.*has already expired.*"));
	}

	@Test
	public void buttonsLeadOn() {
		UserMessageActivity activity = open(null);
		click(activity, "Renew");
		// Renew opens the in-app browser on the portal base URL joined with the login_link string.
		assertEquals("http://portal.example/" + activity.getString(R.string.login_link),
				waitForStart(WebViewActivity.class).getStringExtra(WebViewActivity.LINK_TO_LOAD));
		click(activity, "Return");
		waitForStart(SplashScreenActivity.class);
		click(open(null), "Watch Free");
		waitForStart(LoginActivity.class);
		// Watch Free must drop the stored user; LOGIN_STATUS reading as 0 holds whether the key
		// was removed or set to 0.
		assertFalse(prefs().contains("USERNAME"));
		assertEquals(0, prefs().getInt("LOGIN_STATUS", 0));
	}
}
