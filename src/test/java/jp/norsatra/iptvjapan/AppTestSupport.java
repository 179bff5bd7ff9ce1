package jp.norsatra.iptvjapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the tests: the app's AsyncTasks run on real threads against the stand-in web
 * service, and their results arrive on the main looper.
 */
public class AppTestSupport {

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
	}

	/** Runs the main looper, with real time for the background tasks, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	/** Advances the main looper's clock, running what falls due. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The device loses its network; the stand-in web service stays reachable. */
	public static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Whether a "Loading..." dialog is still up. */
	public static boolean loadingShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& "Loading...".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return true;
			}
		}
		return false;
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and checks which. */
	public static Intent waitForStart(Class<? extends Activity> expected) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Waits until the activity's screen shows the text. */
	public static void waitForText(Activity activity, String text) {
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
	}

	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return startController(activityClass, intent).get();
	}

	/** Starts the activity as {@link #start} does, for a test that goes on to end or recreate it. */
	public static <T extends Activity> ActivityController<T> startController(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	/** The texts of the shown TextViews under a view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills in LoginActivity and taps its login button, as a user would. */
	public static void submitPaidLogin(String username, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.usernameField, username);
		type(login, R.id.passwordField, password);
		login.findViewById(R.id.login_Button).performClick();
	}

	/** Logs the paid account in through LoginActivity and answers what it started. */
	public static Intent loginPaid(String username, String password) {
		submitPaidLogin(username, password);
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}
}
