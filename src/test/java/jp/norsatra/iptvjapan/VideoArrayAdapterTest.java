/*
 * Builds a VideoArrayAdapter over two video items and checks that it yields two rows. It also
 * checks that each row's title view shows its item's title in order.
 */
package jp.norsatra.iptvjapan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.norsatra.iptvjapan.adapter.VideoArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video rows. */
@RunWith(RobolectricTestRunner.class)
public class VideoArrayAdapterTest {

	@Test
	public void aRowPerVideoWithItsTitle() {
		Context context = RuntimeEnvironment.getApplication();
		VideoArrayAdapter adapter = new VideoArrayAdapter(context, R.layout.video_item, new ArrayList<>(Arrays.asList(
				new MainVideoActivity.YoutubeItem("First", "http://service.example/logos/101.png"),
				new MainVideoActivity.YoutubeItem("Second", "http://service.example/logos/201.png"))));
		// getView needs a parent to inflate the row, so a bare ListView serves as one.
		ListView parent = new ListView(context);
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			// Passing null as the recycled view makes the adapter build a fresh row for each
			// position.
			TextView title = adapter.getView(i, null, parent).findViewById(R.id.video_title);
			assertEquals(i == 0 ? "First" : "Second", title.getText().toString());
		}
	}
}
