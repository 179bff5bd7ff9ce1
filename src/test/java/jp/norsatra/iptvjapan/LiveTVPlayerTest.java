/*
 * Tests the live TV player as the channel list opens it. open builds two categories of two
 * channels each, calls MainActivity.onContentSelected with a plain caller activity, and starts the
 * player from the intent that call produces. waitForStream then polls the small video view until
 * it points at the stream for a given channel id. The tests cover a paid user switching category
 * and channel, a logged-out user who may play 101 but is refused 102, playback with no network, a
 * playback error and orientation changes.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.goOffline;
import static jp.norsatra.iptvjapan.AppTestSupport.idleFor;
import static jp.norsatra.iptvjapan.AppTestSupport.loadingShown;
import static jp.norsatra.iptvjapan.AppTestSupport.loginPaid;
import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.waitFor;
import static jp.norsatra.iptvjapan.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The live TV player. */
@RunWith(RobolectricTestRunner.class)
public class LiveTVPlayerTest {

	/**
	 * Builds a channel whose logo URL ends in its id. The lang value is also the key of the
	 * channel map built in open. LiveChannelPlayerTest uses this method too.
	 */
	static LiveChannel channel(int id, String title, String lang) {
		LiveChannel channel = new LiveChannel();
		channel.setChannelId(id);
		channel.setChannelName(title);
		channel.setChannelLogo("http://service.example/logos/" + id + ".png");
		channel.setChannelLang(lang);
		return channel;
	}

	/**
	 * The prefix is the name in lower case, so News gets news, which matches the channel map keys
	 * in open.
	 */
	private static LiveCategory category(int id, String name) {
		LiveCategory category = new LiveCategory();
		category.setCategoryId(id);
		category.setCategoryName(name);
		category.setCategoryPrefix(name.toLowerCase());
		return category;
	}

	/** Starts the player as the channel list does, on News channel 101 or 102. */
	private static LiveTVPlayer open(int id) {
		HashMap<String, ArrayList<LiveChannel>> all = new HashMap<>();
		ArrayList<LiveChannel> news = new ArrayList<>(Arrays.asList(channel(101, "Sakura News 24", "news"),
				channel(102, "Harbor Headlines", "news")));
		all.put("news", news);
		all.put("sports", new ArrayList<>(Arrays.asList(channel(201, "Field and Track", "sports"),
				channel(202, "Stadium One", "sports"))));
		ArrayList<LiveCategory> categories = new ArrayList<>(Arrays.asList(category(1, "News"), category(2, "Sports")));
		// onContentSelected needs an activity to start the player from, and a bare Activity is
		// enough.
		Activity caller = start(Activity.class, new Intent());
		// id minus 101 indexes the news list, so 101 picks position 0 and 102 picks position 1,
		// and any other id throws. The MainActivity is never started and is called as a plain
		// object.
		new MainActivity().onContentSelected(news.get(id - 101), news, categories, all, caller, 0);
		// The intent captured from that call is then used to start the real player.
		return start(LiveTVPlayer.class, waitForStart(LiveTVPlayer.class));
	}

	private static void waitForStream(Activity player, int id) {
		VideoView video = player.findViewById(R.id.videoViewSmall);
		waitFor(() -> ("http://service.example/stream/live/" + id + ".m3u8").equals(shadowOf(video).getVideoURIString()));
	}

	@Test
	public void paidUserPlaysAtOnceAndSwitchesCategoryAndChannel() {
		loginPaid("active_user", "secret1");
		LiveTVPlayer player = open(101);
		waitForStream(player, 101);

		((AdapterView<?>) player.findViewById(R.id.category_list)).performItemClick(null, 1, 1);
		// Position 1 of the category list is Sports. Idling lets the player refill the related
		// grid before its adapter is read.
		idleFor(1000);
		GridView grid = player.findViewById(R.id.relatedGrid);
		assertEquals(2, grid.getAdapter().getCount());
		// Item 1 of the Sports grid is channel 202, and a click on it must switch the stream.
		assertEquals(202, ((LiveChannel) grid.getAdapter().getItem(1)).getContentId());
		grid.performItemClick(null, 1, 1);
		waitForStream(player, 202);
	}

	@Test
	public void loggedOutUserPlaysFreeChannelsAfterTheInterstitialAndIsRefusedPaidOnes() {
		// Logged out, channel 101 still reaches its stream.
		waitForStream(open(101), 101);

		LiveTVPlayer paid = open(102);
		// Channel 102 brings up a subscription alert instead, and pressing its positive button
		// must finish the player.
		waitFor(() -> "This channel needs a subscription"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(paid::isFinishing);
	}

	@Test
	public void withNoNetworkForTheInterstitialFreeChannelsStillPlay() {
		goOffline();
		LiveTVPlayer player = open(101);
		waitForStream(player, 101);
		((AdapterView<?>) player.findViewById(R.id.category_list)).performItemClick(null, 1, 1);
		// With the network off, the test switches to Sports and plays position 0, which is channel
		// 201.
		idleFor(1000);
		((GridView) player.findViewById(R.id.relatedGrid)).performItemClick(null, 0, 0);
		waitForStream(player, 201);
	}

	@Test
	public void aPlaybackErrorOnAStreamThatCannotSeekClosesTheLoadingDialog() {
		LiveTVPlayer player = open(101);
		waitForStream(player, 101);
		VideoView video = player.findViewById(R.id.videoViewSmall);
		// The error is sent straight to the listener the player registered, with a null
		// MediaPlayer.
		shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// Three seconds of idling let any delayed dismissal run before the loading dialog is
		// checked.
		idleFor(3000);
		assertFalse(loadingShown());
	}

	@Test
	public void landscapeHidesTheActionBarAndAdAndPortraitShowsThem() {
		LiveTVPlayer player = open(101);
		View ad = player.findViewById(R.id.adImageView);
		Configuration config = new Configuration(player.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The changed configuration is passed in directly, with no real rotation, so only
		// onConfigurationChanged runs.
		player.onConfigurationChanged(config);
		assertFalse(player.getActionBar().isShowing());
		// The ad must be INVISIBLE, not GONE, so it keeps its space in landscape.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		player.onConfigurationChanged(config);
		idleFor(1000); // the action bar's slide-in
		assertTrue(player.getActionBar().isShowing());
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
