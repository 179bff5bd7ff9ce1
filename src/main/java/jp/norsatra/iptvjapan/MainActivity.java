/*
 * Hosts the drawer and the content frame and routes the app's selections. On a first start it adds
 * DrawerFragment and LiveChannelFragment. DrawerFragment reports picks through
 * onNavigationItemSelected, which swaps the content frame or leaves for another activity. Content
 * lists report taps through onContentSelected, which opens the movie details or the live player.
 */
package jp.norsatra.iptvjapan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import jp.norsatra.iptvjapan.entity.Content;
import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;
import jp.norsatra.iptvjapan.entity.Movie;
import jp.norsatra.iptvjapan.entity.NavigationItem;
import jp.norsatra.iptvjapan.fragments.DrawerFragment;
import jp.norsatra.iptvjapan.fragments.LiveChannelFragment;
import jp.norsatra.iptvjapan.util.ContentSelectionResponder;
import jp.norsatra.iptvjapan.util.Logger;

/**
 * The main screen: the drawer beside the content, which starts as the live channel list. The
 * action bar's home button shows and hides the drawer.
 */
public class MainActivity extends FragmentActivity implements DrawerFragment.OnDrawerItemSelectedListener, ContentSelectionResponder {

	private static final String TAG = "MainActivity";

	/**
	 * The drawer's container; its visibility is the only drawer state, toggled by the home button
	 * and cleared after a fragment pick.
	 */
	private View drawerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerView = findViewById(R.id.drawer_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// After a recreation the fragment manager restores both fragments itself, so adding them
		// again would stack a second copy of each.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.drawer_container, new DrawerFragment())
					.add(R.id.content_frame, new LiveChannelFragment())
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			drawerView.setVisibility(drawerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNavigationItemSelected(NavigationItem navigationItem) {
		Class target = navigationItem.getNavigationTargetClass();
		Logger.d(TAG, navigationItem.getNavigationName());
		// A Fragment subclass is made by its no-argument constructor and replaces the content; any
		// other class is taken as an activity. If newInstance throws, the error is logged, the
		// content stays, and the drawer still hides.
		if (Fragment.class.isAssignableFrom(target)) {
			try {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, (Fragment) target.newInstance())
						.commit();
			} catch (Exception e) {
				Logger.e(TAG, "Exception " + e.getMessage());
			}
			drawerView.setVisibility(View.GONE);
		} else {
			Intent intent = new Intent(this, target);
			// Starts the target as the root of a fresh task, dropping this screen from the back
			// stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Opens the player of the selected content through c, since MoviesListFragment calls this on
	 * an instance of its own that has no context.
	 */
	@Override
	public void onContentSelected(Content content, ArrayList<LiveChannel> channels, ArrayList<LiveCategory> categoryList,
			HashMap<String, ArrayList<LiveChannel>> allChannels, Context c, int loginStatus) {
		Intent intent;
		// Anything that is not a Movie is cast to Parcelable and sent as a live channel with its
		// lists; the channel map goes as a Serializable HashMap.
		if (content instanceof Movie) {
			intent = new Intent(c, MovieDetailsActivity.class);
			intent.putExtra(MovieDetailsActivity.CURRENT_MOVIE, (Movie) content);
		} else {
			intent = new Intent(c, LiveTVPlayer.class);
			intent.putExtra(LiveTVPlayer.CURRENT_CHANNEL, (Parcelable) content);
			intent.putParcelableArrayListExtra(LiveTVPlayer.CHANNEL_LIST, channels);
			intent.putParcelableArrayListExtra(LiveTVPlayer.CATEGORY_LIST, categoryList);
			intent.putExtra(LiveTVPlayer.ALL_CONTENT_LIST, allChannels);
		}
		c.startActivity(intent);
	}
}
