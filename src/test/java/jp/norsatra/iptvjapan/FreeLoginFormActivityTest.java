/*
 * Drives the free sign-up form: register fills the five fields of the shared form field and clicks
 * register, and dialog polls until the newest dialog has the expected title. The tests cover a
 * fresh sign-up followed by a duplicate one, local checks that may only show toasts, and the
 * cancel button. Each test starts its own activity before it calls register, since register reads
 * the form field.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free sign-up. */
@RunWith(RobolectricTestRunner.class)
public class FreeLoginFormActivityTest {

	/**
	 * Each test sets this before it calls register, because register dereferences it.
	 */
	private FreeLoginFormActivity form;

	private void register(String email, String password, String retyped) {
		type(form, R.id.firstName, "Hana");
		type(form, R.id.lastName, "Ito");
		type(form, R.id.Email, email);
		type(form, R.id.Password, password);
		type(form, R.id.RetypePassword, retyped);
		form.findViewById(R.id.register_Button).performClick();
	}

	/** Waits for the dialog with this title. */
	private static Dialog dialog(String title) {
		// Matching the title, and not just any dialog, stops a leftover dialog such as the earlier
		// success one from ending the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && title.equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newEmailRegistersOnceAndLeadsToTheLogin() {
		form = start(FreeLoginFormActivity.class, new Intent());
		// nanoTime makes the address unique on each run, so the first registration is always for a
		// new account.
		String email = "u" + System.nanoTime() + "@example.com";
		register(email, "pw1", "pw1");
		dialog("Success:").findViewById(R.id.ok).performClick();
		waitForStart(FreeLogin.class);

		// The same address is sent again, so the second submit must be refused with an
		// already-registered message.
		register(email, "pw1", "pw1");
		TextView message = dialog("Failed:").findViewById(R.id.success_msg);
		assertTrue(message.getText().toString().contains("already registered"));
	}

	@Test
	public void badFieldsSendNothing() {
		form = start(FreeLoginFormActivity.class, new Intent());
		register("a@example.com", "pw1", "pw2");
		assertEquals("Password & Retype Password does not match.", ShadowToast.getTextOfLatestToast());
		register("a@example.com", "", "");
		assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
		// Neither the mismatch nor the empty password may open a result dialog, which shows both
		// were stopped before any request.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		EditText email = form.findViewById(R.id.Email);
		assertNull(email.getError());
		// The error appears as soon as the text is set, with no click, so the email check runs
		// when the text changes.
		email.setText("not-an-email");
		assertNotNull(email.getError());
	}

	@Test
	public void cancelReturnsToTheLogin() {
		start(FreeLoginFormActivity.class, new Intent()).findViewById(R.id.cancel_Button).performClick();
		waitForStart(FreeLogin.class);
	}
}
