/*
 * Tests the settings list, reached through drawer position 2. Row 0 opens the account screen with
 * the stored user info, row 1 opens the privacy page in a web view, and row 2 opens the about
 * screen. A separate test feeds Util.getUserInfo a raw key:value string to check which keys are
 * kept and under which display names.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.loginPaid;
import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.norsatra.iptvjapan.entity.UserInfo;
import jp.norsatra.iptvjapan.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void accountShowsTheStoredUserInfo() {
		ListView settings = settings(start(MainActivity.class, loginPaid("active_user", "secret1")));
		// Row 0 is Account, which must open AccountActivity.
		settings.performItemClick(null, 0, 0);
		AccountActivity account = start(AccountActivity.class, waitForStart(AccountActivity.class));
		ListView rows = account.findViewById(R.id.infoListView);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown.add(((TextView) row.findViewById(R.id.info_key_view)).getText().toString());
			shown.add(((TextView) row.findViewById(R.id.info_value_view)).getText().toString());
		}
		// Each row shows a display name followed by its value, so the list alternates between the
		// two, in a fixed key order.
		assertEquals(Arrays.asList("Name", "Aiko Tanaka", "Username", "active_user", "Email", "active@example.com",
				"Expiry Date", "2099-12-31", "Distributor", "Sakura Distribution", "Package", "Premium"), shown);
	}

	@Test
	public void privacyPolicyAndAboutOpenTheirPages() {
		ListView settings = settings(start(MainActivity.class, new Intent()));
		settings.performItemClick(null, 1, 1);
		Intent privacy = waitForStart(SimpleWebViewActivity.class);
		assertEquals("privacy.html", privacy.getStringExtra(SimpleWebViewActivity.LINK_TO_LOAD));
		WebView page = start(SimpleWebViewActivity.class, privacy).findViewById(R.id.simpleWebView);
		assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
		// With no link extra, the web view still loads the privacy page.
		WebView noLink = start(SimpleWebViewActivity.class, new Intent()).findViewById(R.id.simpleWebView);
		assertEquals("file:///android_asset/privacy.html", shadowOf(noLink).getLastLoadedUrl());

		settings.performItemClick(null, 2, 2);
		AboutActivity about = start(AboutActivity.class, waitForStart(AboutActivity.class));
		// The about text holds the app name and its version on two lines.
		assertEquals("IPTV Japan\nversion 1.0", ((TextView) about.findViewById(R.id.wod_name)).getText().toString());
	}

	@Test
	public void userInfoKeepsOnlyKnownKeysUnderTheirDisplayNames() {
		List<String> pairs = new ArrayList<>();
		// Entries are comma-separated key:value pairs. The unknown colour key is dropped, and
		// subscriber_type is shown as Package.
		for (UserInfo info : Util.getUserInfo("username:u1,colour:blue,subscriber_type:Free")) {
			pairs.add(info.getUserKey() + "=" + info.getUserKeyValue());
		}
		assertEquals(Arrays.asList("Username=u1", "Package=Free"), pairs);

		// A key with an empty value still gives an entry, with an empty value string.
		UserInfo distributor = Util.getUserInfo("distributor_name:").get(0);
		assertEquals("Distributor=", distributor.getUserKey() + "=" + distributor.getUserKeyValue());
	}

	/**
	 * Switches the drawer to settings and returns the list that the switch fills.
	 */
	private static ListView settings(MainActivity activity) {
		MainActivityTest.drawerRow(activity, 2);
		return activity.findViewById(R.id.settingsList);
	}
}
