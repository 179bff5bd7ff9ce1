/*
 * Exercises the channel player with a gallery list. openAndPlay builds a two-channel list, passes
 * it and the first channel as intent extras, and waits until the video view points at that
 * channel's stream. The tests then toggle the gallery by touch and by the menu key, pick the
 * second channel from it, and check that playback still starts with the network off.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.goOffline;
import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.waitFor;
import static jp.norsatra.iptvjapan.LiveTVPlayerTest.channel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.norsatra.iptvjapan.entity.LiveChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery player. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelPlayerTest {

	/**
	 * A stream URL is this prefix plus the channel id plus .m3u8, so channel 101 plays at the
	 * prefix followed by 101.m3u8.
	 */
	private static final String STREAM = "http://service.example/stream/live/";

	/** Opens the player on channel 101 and waits for its stream. */
	private static LiveChannelPlayer openAndPlay() {
		ArrayList<LiveChannel> channels = new ArrayList<>(Arrays.asList(channel(101, "Sakura News 24", "news"),
				channel(201, "Field and Track", "sports")));
		// The cast on the current channel picks the Parcelable overload of putExtra, so the
		// channel is passed as a parcel.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChannelPlayer.class)
				.putParcelableArrayListExtra(LiveChannelPlayer.CHANNEL_LIST, channels)
				.putExtra(LiveChannelPlayer.CURRENT_CHANNEL, (Parcelable) channels.get(0));
		LiveChannelPlayer player = start(LiveChannelPlayer.class, intent);
		VideoView video = player.findViewById(R.id.liveVideoView);
		waitFor(() -> (STREAM + "101.m3u8").equals(shadowOf(video).getVideoURIString()));
		return player;
	}

	@Test
	public void playsTheChannelTogglesTheGalleryAndSwitchesChannelFromIt() {
		LiveChannelPlayer player = openAndPlay();
		VideoView video = player.findViewById(R.id.liveVideoView);

		ListView gallery = player.findViewById(R.id.live_channel_gallery_listview);
		// Each ACTION_DOWN on the video flips the gallery, so the first touch shows it and the
		// second hides it.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, gallery.getVisibility());
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, gallery.getVisibility());
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		player.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		player.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		// After the second menu press the gallery only has to be not visible, so either GONE or
		// INVISIBLE passes.
		assertNotEquals(View.VISIBLE, gallery.getVisibility());

		// Position 1 is the second channel, 201, so the video must switch to that channel's
		// stream.
		gallery.performItemClick(null, 1, 1);
		waitFor(() -> (STREAM + "201.m3u8").equals(shadowOf(video).getVideoURIString()));
	}

	@Test
	public void withNoNetworkForTheInterstitialTheChannelStillPlays() {
		// With the network off, the interstitial load fails, and the stream must still be reached.
		goOffline();
		openAndPlay();
	}
}
