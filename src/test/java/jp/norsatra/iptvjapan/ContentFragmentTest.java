package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.fragments.ContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: a category's channels. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

	@Test
	public void showsTheCategoryNameAndTheFreeChannels() {
		FragmentActivity activity = start(FragmentActivity.class, new Intent());
		FrameLayout container = new FrameLayout(activity);
		container.setId(R.id.content_frame);
		activity.setContentView(container);
		LiveCategory category = new LiveCategory();
		category.setCategoryName("Kids");
		category.setCategoryPrefix("kids");
		Bundle args = new Bundle();
		args.putParcelable(ContentFragment.CATEGORY, category);
		args.putString(ContentFragment.PARENT, "International");
		ContentFragment fragment = new ContentFragment();
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		ShadowLooper.idleMainLooper();

		assertEquals("Kids", ((TextView) activity.findViewById(R.id.category_name)).getText().toString());
		ListView channels = activity.findViewById(R.id.channel_list);
		waitFor(() -> channels.getAdapter() != null);
		assertEquals(5, channels.getAdapter().getCount());
	}
}
