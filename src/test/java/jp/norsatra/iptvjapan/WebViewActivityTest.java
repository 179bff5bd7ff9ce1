/*
 * Starts WebViewActivity with a link in LINK_TO_LOAD and checks that its WebView loaded exactly
 * that link. It also checks that pressing the back image finishes the activity.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void loadsTheGivenLinkAndCloseFinishes() {
		String link = "http://portal.example/login.jsp";
		WebViewActivity activity = start(WebViewActivity.class, new Intent().putExtra(WebViewActivity.LINK_TO_LOAD, link));
		// The Robolectric WebView shadow records the last URL passed to loadUrl, which stands in
		// for a real page load.
		assertEquals(link, shadowOf((WebView) activity.findViewById(R.id.browser)).getLastLoadedUrl());
		// Checked first so that the finishing seen after the click can only come from the click.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.backImage).performClick();
		assertTrue(activity.isFinishing());
	}
}
