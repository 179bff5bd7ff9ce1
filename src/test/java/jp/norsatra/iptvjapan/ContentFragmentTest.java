/*
 * Runs ContentFragment inside a bare FragmentActivity with a Kids category under International. It
 * checks what the fragment shows, and that leaving the screen while loading closes its dialog.
 */
package jp.norsatra.iptvjapan;

import static jp.norsatra.iptvjapan.AppTestSupport.start;
import static jp.norsatra.iptvjapan.AppTestSupport.startController;
import static jp.norsatra.iptvjapan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A category's channels. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

	/** Shows the Kids category in a ContentFragment. */
	private static void showKids(FragmentActivity activity) {
		// The fragment is added to R.id.content_frame, so the host's content must hold a view with
		// that id.
		FrameLayout container = new FrameLayout(activity);
		container.setId(R.id.content_frame);
		activity.setContentView(container);
		LiveCategory category = new LiveCategory();
		category.setCategoryName("Kids");
		category.setCategoryPrefix("kids");
		Bundle args = new Bundle();
		// The fragment reads its category and parent name from these arguments.
		args.putParcelable(ContentFragment.CATEGORY, category);
		args.putString(ContentFragment.PARENT, "International");
		ContentFragment fragment = new ContentFragment();
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		// Runs the commit now, so the fragment's views exist when the caller looks them up.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void showsTheCategoryNameAndTheFreeChannels() {
		FragmentActivity activity = start(FragmentActivity.class, new Intent());
		showKids(activity);

		assertEquals("Kids", ((TextView) activity.findViewById(R.id.category_name)).getText().toString());
		ListView channels = activity.findViewById(R.id.channel_list);
		// The channel list gets its adapter only when the load returns.
		waitFor(() -> channels.getAdapter() != null);
		assertEquals(5, channels.getAdapter().getCount());
	}

	@Test
	public void leavingWhileTheChannelsLoadClosesTheLoadingDialog() {
		ActivityController<FragmentActivity> host = startController(FragmentActivity.class, new Intent());
		showKids(host.get());
		// The latest dialog is the loading dialog that the fragment opened for the load still
		// running.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Destroying the host before the load returns must dismiss the dialog rather than leave it
		// showing.
		host.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}
}
