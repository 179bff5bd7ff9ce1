/*
 * Tests the main screen: a vertical list of category rows, each with a horizontal list of
 * contents, and a navigation drawer whose rows switch between channels, movies and settings.
 * loadedRows waits until the vertical list has an adapter, ids flattens every row's items into
 * their content ids, and drawerRow clicks a drawer position and runs the main looper so the switch
 * takes effect. The tests check what a logged-out or a paid user sees, which extras a tap passes
 * to the player or the movie details, logout, the banner click, and that the list is rebuilt after
 * recreation and downloaded again after a failed load.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.loadingShown;
import static jp.norsatra.iptvjapan.AppTestSupport.loginPaid;
import static jp.norsatra.iptvjapan.AppTestSupport.prefs;
import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.startController;
import static jp.norsatra.iptvjapan.AppTestSupport.waitFor;
import static jp.norsatra.iptvjapan.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.norsatra.iptvjapan.entity.Content;
import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;
import jp.norsatra.iptvjapan.entity.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The main screen with its drawer, the live channel list and the movie list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void loggedOutShowsFreeChannelsByCategoryAndATapOpensThePlayer() {
		MainActivity activity = start(MainActivity.class, new Intent());
		ListView rows = loadedRows(activity);
		// Logged out, five free channels appear in row order, and row 3 holds two of them, 401 and
		// 403.
		assertEquals(Arrays.asList(101, 201, 301, 401, 403), ids(rows));
		View kids = rows.getAdapter().getView(3, null, rows);
		assertEquals("KIDS", ((TextView) kids.findViewById(R.id.category_name)).getText().toString());

		((HorizontalListView) kids.findViewById(R.id.live_channel_horizontal_listview)).performItemClick(null, 1, 1);
		// Position 1 of the KIDS row is channel 403, so the player intent must carry it as the
		// current channel.
		Intent player = waitForStart(LiveTVPlayer.class);
		assertEquals(403, ((LiveChannel) player.getParcelableExtra(LiveTVPlayer.CURRENT_CHANNEL)).getContentId());
		ArrayList<LiveChannel> channels = player.getParcelableArrayListExtra(LiveTVPlayer.CHANNEL_LIST);
		// The player gets only the tapped row's channels, which is 2 here, while the category list
		// and the content map cover all four rows.
		assertEquals(2, channels.size());
		ArrayList<LiveCategory> categories = player.getParcelableArrayListExtra(LiveTVPlayer.CATEGORY_LIST);
		assertEquals("kids", categories.get(3).getCategoryPrefix());
		assertEquals(4, ((HashMap<?, ?>) player.getSerializableExtra(LiveTVPlayer.ALL_CONTENT_LIST)).size());

		activity.findViewById(R.id.imageView).performClick();
		Intent ad = AppTestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		// A click on imageView sends an ACTION_VIEW intent whose URL starts with the ad endpoint
		// and its version parameter.
		assertTrue(ad.getDataString().startsWith("http://service.example/json/ad.jsp?ver=1.0&"));
	}

	@Test
	public void moviesRowShowsFreeMoviesAndATapOpensTheDetails() {
		MainActivity activity = start(MainActivity.class, new Intent());
		loadedRows(activity);
		// Drawer position 1 switches to movies. The wait checks for MoviesListAdapter because the
		// list found by that id already had the channel adapter.
		drawerRow(activity, 1);
		waitFor(() -> activity.findViewById(R.id.live_channel_vertical_listview) != null
				&& ((ListView) activity.findViewById(R.id.live_channel_vertical_listview)).getAdapter()
						instanceof jp.norsatra.iptvjapan.adapter.MoviesListAdapter);
		ListView rows = activity.findViewById(R.id.live_channel_vertical_listview);
		// Logged out, three free movies appear, and position 0 of row 1, COMEDY, is movie 601.
		assertEquals(Arrays.asList(501, 601, 701), ids(rows));

		View comedy = rows.getAdapter().getView(1, null, rows);
		assertEquals("COMEDY", ((TextView) comedy.findViewById(R.id.category_name)).getText().toString());
		((HorizontalListView) comedy.findViewById(R.id.live_channel_horizontal_listview)).performItemClick(null, 0, 0);
		Intent details = waitForStart(MovieDetailsActivity.class);
		assertEquals(601, ((Movie) details.getParcelableExtra(MovieDetailsActivity.CURRENT_MOVIE)).getContentId());
	}

	@Test
	public void paidLoginShowsTheUserAndKeyedChannelsAndLogoutClearsIt() {
		// loginPaid returns the intent for the main screen, and that intent starts this activity.
		MainActivity activity = start(MainActivity.class, loginPaid("active_user", "secret1"));
		assertEquals("active_user", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
		// A paid login shows 11 channels, compared with 5 when logged out.
		assertEquals(11, ids(loadedRows(activity)).size());

		activity.findViewById(R.id.loginControlImageButton).performClick();
		// Logout removes LOGIN_STATUS before LoginActivity is started.
		assertFalse(prefs().contains("LOGIN_STATUS"));
		waitForStart(LoginActivity.class);
	}

	@Test
	public void aRecreatedScreenRebuildsTheListAndClosesItsLoadingDialog() {
		ActivityController<MainActivity> main = startController(MainActivity.class, new Intent());
		loadedRows(main.get());
		// recreate destroys and rebuilds the activity, and main.get() then returns the new
		// instance. Its list must load again with the same 5 channels and leave no loading dialog
		// open.
		main.recreate();
		assertEquals(5, ids(loadedRows(main.get())).size());
		assertFalse(loadingShown());
	}

	@Test
	public void aChannelListThatFailedToLoadIsDownloadedAgainOnReturn() {
		// A paid login type is stored with a device key the service refuses, so the first channel
		// download fails.
		prefs().edit().putInt("LOGIN_TYPE", 2).putString("DEVICE_KEY", "stale").commit();
		ActivityController<MainActivity> main = startController(MainActivity.class, new Intent());
		waitFor(() -> !loadingShown());
		// A real login then stores a valid key. The pause, stop, start and resume cycle must fetch
		// the list again, now with 11 channels.
		loginPaid("active_user", "secret1");
		main.pause().stop().start().resume();
		assertEquals(11, ids(loadedRows(main.get())).size());
	}

	@Test
	public void drawerSwitchesToSettingsAndHomeTogglesTheDrawer() {
		MainActivity activity = start(MainActivity.class, new Intent());
		View drawer = activity.findViewById(R.id.drawer_container);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// Home returns true and switches the drawer container between VISIBLE and GONE.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals(View.GONE, drawer.getVisibility());
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(View.VISIBLE, drawer.getVisibility());

		// Drawer position 2 opens settings and hides the drawer.
		drawerRow(activity, 2);
		assertEquals(View.GONE, drawer.getVisibility());
		ListView settings = activity.findViewById(R.id.settingsList);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < settings.getAdapter().getCount(); i++) {
			names.add(title(settings, i));
		}
		assertEquals(Arrays.asList("Account", "Privacy Policy", "About"), names);
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.navigationTitle)).getText().toString();
	}

	static void drawerRow(MainActivity activity, int position) {
		ListView drawer = activity.findViewById(R.id.navigationItemList);
		drawer.performItemClick(null, position, position);
		// Running the main looper lets the work posted by the click finish before the caller reads
		// the views.
		ShadowLooper.idleMainLooper();
	}

	private static ListView loadedRows(MainActivity activity) {
		ListView rows = activity.findViewById(R.id.live_channel_vertical_listview);
		waitFor(() -> rows.getAdapter() != null);
		return rows;
	}

	/** The ids of the contents in every row, in order. */
	private static List<Integer> ids(ListView rows) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			Adapter items = ((HorizontalListView) row.findViewById(R.id.live_channel_horizontal_listview)).getAdapter();
			for (int k = 0; k < items.getCount(); k++) {
				ids.add(((Content) items.getItem(k)).getContentId());
			}
		}
		return ids;
	}
}
