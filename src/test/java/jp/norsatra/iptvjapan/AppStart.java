/*
 * Drives the app under Robolectric as one long session. Each loop step advances the main looper
 * and gives background threads real time. It then prints what changed through printNews, opens
 * each activity the app started, and feeds the next queued tap once the screen has settled.
 * current, shownTexts, playedStream and the dialog and toast counters hold what was already
 * printed, so each item prints once. The loop ends after QUIET_STEPS steps in a row bring nothing
 * new.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.nextStarted;
import static jp.norsatra.iptvjapan.AppTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: opens the launcher activity as a phone would, then each activity that
 * the app starts, and prints every screen, dialog and toast until nothing new happens for a few
 * seconds. A user's taps come in order from -Dtaps (view texts or view id names, comma-separated);
 * a tap name=text types text into the shown EditText whose id name is name.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class AppStart {

	/**
	 * Each step costs 250 ms of looper time and 100 ms of real sleep, so 40 quiet steps mean about
	 * 10 s of app time; taps wait until a quarter of them, 10, have passed.
	 */
	private static final int QUIET_STEPS = 40;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<String> taps = new ArrayDeque<>();
	private Activity current;
	private List<String> shownTexts = new ArrayList<>();
	private String playedStream;
	private int dialogsSeen;
	private int dialogsBeforeScreen;
	private int toastsSeen;

	@Test
	public void start() throws Exception {
		// An unset property gives "", whose split yields one empty entry that the check drops;
		// "usernameField=guest,Login" queues a typing step and then a tap.
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (!tap.trim().isEmpty()) {
				taps.add(tap.trim());
			}
		}
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		int quiet = 0;
		while (quiet < QUIET_STEPS) {
			// idleFor runs what falls due on the main thread; the sleep gives the AsyncTasks'
			// worker threads real time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(100);
			boolean changed = printNews();
			Intent next = nextStarted();
			if (next != null) {
				open(next);
				changed = true;
			} else if (quiet >= QUIET_STEPS / 4 && !taps.isEmpty()
					&& shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
				changed = tap(taps.peek());
			}
			// Anything new, a started activity or a done tap resets the count; a tap still waiting
			// for its dialog target does not.
			quiet = changed ? 0 : quiet + 1;
		}
		System.out.println("== nothing new: the app waits for the user");
	}

	private void open(Intent intent) {
		if (intent.getComponent() == null) {
			System.out.println("== opens outside the app: " + intent.getAction() + " " + intent.getData());
			return;
		}
		try {
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Dialogs shown so far belong to earlier screens; tap uses this count to tell a dialog
			// of the new screen from them.
			dialogsBeforeScreen = ShadowDialog.getShownDialogs().size();
			current = AppTestSupport.start(activityClass, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		shownTexts = new ArrayList<>();
		CharSequence title = current.getActionBar() != null ? current.getActionBar().getTitle() : current.getTitle();
		System.out.println("== screen " + current.getClass().getSimpleName() + ", title: " + title);
		printNews();
	}

	private boolean printNews() {
		boolean changed = false;
		if (current != null) {
			List<String> texts = texts(current.getWindow().getDecorView());
			if (!texts.equals(shownTexts)) {
				System.out.println("   " + current.getClass().getSimpleName() + " shows: " + texts);
				shownTexts = texts;
				changed = true;
			}
			VideoView video = (VideoView) find(current.getWindow().getDecorView(), view -> view instanceof VideoView);
			String stream = video == null ? null : shadowOf(video).getVideoURIString();
			if (stream != null && !stream.equals(playedStream)) {
				System.out.println("   " + current.getClass().getSimpleName() + " plays: " + stream);
				changed = true;
			}
			// Stored even when null, so a stream that stops and later starts again is printed
			// again.
			playedStream = stream;
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// dialogsSeen persists across calls, so each shown dialog is printed once, in the order
		// shown.
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			if (dialog instanceof AlertDialog) {
				System.out.println("   dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
			} else {
				System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " " + texts(dialog.getWindow().getDecorView()));
			}
			changed = true;
		}
		int toasts = shadowOf(app).getShownToasts().size();
		if (toasts > toastsSeen) {
			toastsSeen = toasts;
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			changed = true;
		}
		return changed;
	}

	/**
	 * Taps the target (or types into it) on the shown dialog, or on the screen when no dialog shows.
	 * A dialog of a screen that was left stays behind the current screen and takes no taps.
	 */
	private boolean tap(String target) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean dialogShown = dialog != null && dialog.isShowing() && ShadowDialog.getShownDialogs().size() > dialogsBeforeScreen;
		// Splits at the first = only: "passwordField=a=b" types "a=b" into passwordField.
		String[] typed = target.split("=", 2);
		View view = find((dialogShown ? dialog.getWindow() : current.getWindow()).getDecorView(), typed[0]);
		if (typed.length == 2 && view instanceof EditText) {
			System.out.println("== the user types " + typed[1] + " into " + typed[0]);
			((EditText) view).setText(typed[1]);
		} else if (typed.length == 1 && view != null) {
			System.out.println("== the user taps " + target);
			click(view);
		} else if (dialogShown) {
			return false;
		} else {
			System.out.println("== nothing to tap for " + target + " on " + current.getClass().getSimpleName());
		}
		taps.poll();
		return true;
	}

	/** A tap on a list's row is an item click of that list; elsewhere a plain click. */
	private void click(View view) {
		// The first AdapterView above the view gets an item click with the view's position and
		// that position's id, so the list's OnItemClickListener runs.
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}

	private View find(View view, String target) {
		// && binds before ||: a view matches when it is a TextView with exactly that text, or when
		// its id name equals the target.
		return find(view, shown -> shown instanceof TextView && target.contentEquals(((TextView) shown).getText()) || target.equals(idName(shown)));
	}

	/** The first shown view in the tree that matches. */
	private View find(View view, Predicate<View> match) {
		// Searches depth first, an ancestor before its children and earlier children before later
		// ones.
		if (view.isShown() && match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String idName(View view) {
		try {
			// Views with no id give null, and ids with no resource entry throw NotFoundException,
			// which also gives null.
			return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
