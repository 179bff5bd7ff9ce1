/*
 * Tests the movie details screen as the movie list opens it. open builds a Drama movie, lets
 * MainActivity.onContentSelected produce the start intent from a plain caller activity, and starts
 * the details screen from that intent. waitForStream polls the small video view until it points at
 * the movie's stream. A paid user plays movie 502, a logged-out user plays 501 with or without the
 * network, and a logged-out request for 502 ends in an error toast with the loading dialog closed.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import jp.norsatra.iptvjapan.entity.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Movie details and player. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

	/** Opens a Drama movie as the movie list does, through MainActivity.onContentSelected. */
	static MovieDetailsActivity open(int id, String title, String description) {
		Movie movie = new Movie();
		movie.setMovieId(id);
		movie.setMovieName(title);
		movie.setMovieLogo("http://service.example/logos/m" + id + ".png");
		movie.setMovieDescription(description);
		movie.setMovieCategory("Drama");
		Activity caller = start(Activity.class, new Intent());
		// For a movie, the channel list, categories and content map are passed as null.
		new MainActivity().onContentSelected(movie, null, null, null, caller, 0);
		return start(MovieDetailsActivity.class, waitForStart(MovieDetailsActivity.class));
	}

	private static void waitForStream(Activity activity, int id) {
		VideoView video = activity.findViewById(R.id.videoViewSmall);
		// A movie stream uses the movie path plus the id, so movie 501 plays at the movie path
		// followed by 501.m3u8.
		waitFor(() -> ("http://service.example/stream/movie/" + id + ".m3u8").equals(shadowOf(video).getVideoURIString()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void paidUserSeesTheDetailsAndPlaysAPaidMovie() {
		loginPaid("active_user", "secret1");
		String description = "Two old friends write to each other through one winter.";
		MovieDetailsActivity activity = open(502, "Winter Letters", description);
		assertEquals("Winter Letters", text(activity, R.id.movieTitle));
		assertEquals(description, text(activity, R.id.movieDescription));
		// The category shows exactly what was set on the movie, which is Drama here.
		assertEquals("Drama", text(activity, R.id.movieCategory));
		waitForStream(activity, 502);
	}

	@Test
	public void loggedOutUserPlaysAFreeMovieAfterTheInterstitial() {
		waitForStream(open(501, "The Quiet River", "A ferryman and a stranger cross the river at dusk."), 501);
	}

	@Test
	public void withNoNetworkForTheInterstitialAFreeMovieStillPlays() {
		goOffline();
		waitForStream(open(501, "The Quiet River", "A ferryman and a stranger cross the river at dusk."), 501);
	}

	@Test
	public void aRefusedMovieClosesTheLoadingDialogAndSaysSo() {
		// Logged out, movie 502 is refused, and the refusal shows up as an error toast.
		open(502, "Winter Letters", "Two old friends write to each other through one winter.");
		waitFor(() -> "Error loading video".equals(ShadowToast.getTextOfLatestToast()));
		// Idling lets delayed work run, so a loading dialog still open after it would be caught.
		idleFor(3000);
		assertFalse(loadingShown());
	}
}
