/*
 * Checks that LiveChannel, LiveCategory and Movie survive a parcel round trip, and that a
 * LiveChannel also survives Java serialization, the form it takes inside a HashMap extra.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.LiveTVPlayerTest.channel;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;
import jp.norsatra.iptvjapan.entity.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The entities travel whole in intents (each toString lists every field). */
@RunWith(RobolectricTestRunner.class)
public class EntityParcelTest {

	/**
	 * Writes the value, rewinds the parcel to 0 so the creator reads from the first byte, and
	 * compares the toString results, which list every field.
	 */
	private static <T> void assertSurvivesParcel(Parcelable value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(value.toString(), creator.createFromParcel(parcel).toString());
	}

	@Test
	public void channelCategoryAndMovieComeBackWholeFromAParcelAndAChannelFromSerialization() throws Exception {
		assertSurvivesParcel(channel(101, "Sakura News 24", "news"), LiveChannel.CREATOR);
		LiveCategory category = new LiveCategory();
		category.setCategoryId(2);
		category.setCategoryName("Sports");
		category.setCategoryPrefix("sports");
		assertSurvivesParcel(category, LiveCategory.CREATOR);
		Movie movie = new Movie();
		movie.setMovieId(502);
		movie.setMovieName("Winter Letters");
		movie.setMovieLogo("http://service.example/logos/m502.png");
		movie.setMovieDescription("Two old friends write to each other through one winter.");
		movie.setMovieCategory("Drama");
		assertSurvivesParcel(movie, Movie.CREATOR);

		// a channel also goes into ALL_CONTENT_LIST as a Serializable
		LiveChannel channel = channel(201, "Field and Track", "sports");
		// Writes the channel with ObjectOutputStream and reads a copy back from those bytes; equal
		// toString results mean every field came back.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(channel);
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(channel.toString(), copy.toString());
	}
}
