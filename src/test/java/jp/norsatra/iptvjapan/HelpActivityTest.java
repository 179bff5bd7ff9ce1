/*
 * Covers the tutorial shown on first start. The splash screen opens it and sets USER_HELP_DISPLAY.
 * The help screen shows one of three images per loadNext call and then returns to the splash
 * screen, while doSkip returns at once.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.prefs;
import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-start tutorial. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void firstStartWalksTheHelpImagesThenReturnsToTheSplashScreen() {
		start(SplashScreenActivity.class, new Intent());
		Intent help = waitForStart(HelpActivity.class);
		// The flag is already set when the splash screen launches help, not when the tutorial
		// ends.
		assertTrue(prefs().getBoolean("USER_HELP_DISPLAY", false));

		HelpActivity activity = start(HelpActivity.class, help);
		ImageView image = activity.findViewById(R.id.imageView);
		int[] expected = { R.drawable.help_01, R.drawable.help_02, R.drawable.help_03 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			// Nothing may start before each advance, so the return comes only on the call made
			// while the third image is shown.
			assertNull(AppTestSupport.nextStarted());
			activity.loadNext(null);
		}
		waitForStart(SplashScreenActivity.class);
	}

	@Test
	public void skipEndsTheTutorialAtOnce() {
		HelpActivity activity = start(HelpActivity.class, new Intent());
		// The test opens help directly, without the splash screen, so the flag stays unset until
		// doSkip sets it.
		assertFalse(prefs().getBoolean("USER_HELP_DISPLAY", false));
		activity.doSkip(null);
		waitForStart(SplashScreenActivity.class);
		assertTrue(prefs().getBoolean("USER_HELP_DISPLAY", false));
	}
}
