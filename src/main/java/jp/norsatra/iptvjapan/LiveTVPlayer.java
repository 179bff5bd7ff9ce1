/*
 * Plays a live TV channel in a VideoView while offering categories and channels to switch to.
 * onCreate reads the chosen channel, the channel and category lists and a map of channels per
 * category prefix from the launching Intent. It then asks for a stream link through
 * LiveChannelLoaderTask, either at once for account logins or after an interstitial ad closes or
 * fails to load. The task's JSON reply hands the link to loadStreamVideo, which starts playback
 * and closes the shared loading dialog three seconds later through dismissDialog. Rotations swap
 * between setFullscreenLayout and setPortraitLayout, and a multi-login check runs for logged-in
 * account users while the activity is resumed.
 */
package jp.norsatra.iptvjapan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.norsatra.iptvjapan.adapter.CategoryListAdapter;
import jp.norsatra.iptvjapan.adapter.LiveChannelHorizontalListAdapter;
import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;
import jp.norsatra.iptvjapan.util.AdUtil;
import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.MultiLoginUtil;
import jp.norsatra.iptvjapan.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTVPlayer extends Activity implements
		ActionBar.OnNavigationListener {

	/**
	 * Intent extra keys read in onCreate: the channel and category lists come as parcelable lists,
	 * the current channel as a parcelable, and the full content map as a serializable keyed by
	 * category prefix.
	 */
	public static final String CHANNEL_LIST = "CHANNEL_LIST";
	public static final String CATEGORY_LIST = "CATEGORY_LIST";
	public static final String CURRENT_CHANNEL = "SELECTED_CHANNEL";
	public static final String ALL_CONTENT_LIST = "ALL_CONTENT_LIST";

	private static final String TAG = "LiveTVPlayer";

	/**
	 * Shared "Loading..." dialog, shown at start and on every channel tap, and closed by
	 * loadStreamVideo, by each failure path of the loader task and by onDestroy.
	 */
	private AlertDialog alertDialog;
	private HorizontalListView categoryListView;
	private GridView gridView;
	private ArrayList<LiveChannel> liveChannelList;
	private ArrayList<LiveCategory> liveCategoryList;
	private LiveChannel currentChannel;
	private VideoView videoView;
	private CustomMediaController controller;
	/**
	 * Channels per category, keyed by LiveCategory.getCategoryPrefix(); a category tap replaces
	 * liveChannelList with the entry for that prefix.
	 */
	private HashMap<String, ArrayList<LiveChannel>> allChannelContent;
	/**
	 * Position of the last category tapped; set to 0 in onCreate and updated in the category click
	 * runnable.
	 */
	private int prevIndex;
	ImageView adimage;

	private MultiLoginUtil multiLoginUtil;

	private InterstitialAd interstitial;

	private SharedPreferences prefs;

	/**
	 * Both are read once in onCreate with default 0; loginType picks direct loading or the ad
	 * path, and together they gate every multi-login call.
	 */
	private int loginType;
	private int loginStatus;

	private View decorView;
	private RelativeLayout mainContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_tvplayer);

		decorView = getWindow().getDecorView();
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);

		prefs = getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS",
				MODE_PRIVATE);
		loginType = prefs.getInt("LOGIN_TYPE", 0);
		loginStatus = prefs.getInt("LOGIN_STATUS", 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Loading...");
		builder.setCancelable(false);
		alertDialog = builder.create();
		// Not cancelable, so Back does not close it; it stays up until a load path dismisses it.
		alertDialog.show();

		final String subscriber = prefs
				.getString("SUBSCRIBER_ID", "");
		currentChannel = getIntent().getParcelableExtra(
				LiveTVPlayer.CURRENT_CHANNEL);
		// The Intent must carry the current channel, since its name is read here with no null
		// check.
		getActionBar().setTitle(currentChannel.getContentName());

		// The same two-part condition guards onPause, onResume and onDestroy, so multiLoginUtil is
		// only touched when this branch could have built it.
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN
				&& loginType == Util.LOGIN_TYPE_ACCOUNT) {
			multiLoginUtil = new MultiLoginUtil(this);
			multiLoginUtil.setupMultipleLogin();
			multiLoginUtil.startMultiLoginCheck();
		}

		gridView = (GridView) findViewById(R.id.relatedGrid);
		videoView = (VideoView) findViewById(R.id.videoViewSmall);
		categoryListView = (HorizontalListView) findViewById(R.id.category_list);

		liveChannelList = getIntent().getParcelableArrayListExtra(CHANNEL_LIST);
		liveCategoryList = getIntent().getParcelableArrayListExtra(
				CATEGORY_LIST);
		allChannelContent = (HashMap<String, ArrayList<LiveChannel>>) getIntent()
				.getSerializableExtra(ALL_CONTENT_LIST);

		Logger.i(TAG, liveCategoryList.size() + " is the size");
		prevIndex = 0;

		LiveChannelHorizontalListAdapter adapter = new LiveChannelHorizontalListAdapter(
				LiveTVPlayer.this, R.layout.channel_grid_item, liveChannelList);
		// With an empty or absent channel list the grid keeps no adapter until a category is
		// tapped.
		if (liveChannelList != null && liveChannelList.size() > 0) {
			gridView.setAdapter(adapter);
		}

		CategoryListAdapter hAdapter = new CategoryListAdapter(
				LiveTVPlayer.this, R.layout.horizontal_list_category_item,
				liveCategoryList);
		categoryListView.setAdapter(hAdapter);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(LiveTVPlayer.this);
				builder.setMessage("Fetching channels...");
				builder.setCancelable(false);
				final AlertDialog aDialog = builder.create();
				aDialog.show();

				// The "Fetching channels..." dialog covers the one-second delay before the
				// runnable swaps the grid contents.
				final LiveCategory category = liveCategoryList.get(position);
				final int pos = position;
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						String prefix = category.getCategoryPrefix();
						Logger.i(TAG, prefix);
						// Replacing liveChannelList also changes the list the grid click listener
						// indexes into, so later channel taps resolve against the new category.
						liveChannelList = allChannelContent.get(prefix);
						Logger.i(TAG, liveChannelList.toString());
						LiveChannelHorizontalListAdapter adapt = new LiveChannelHorizontalListAdapter(
								LiveTVPlayer.this, R.layout.channel_grid_item,
								liveChannelList);
						gridView.setAdapter(adapt);
						prevIndex = pos;
						aDialog.dismiss();
					}
				};

				// The Handler is made on the main thread, so the runnable and its adapter change
				// run there after 1000 ms.
				new Handler().postDelayed(runnable, 1000);

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Captured as final at tap time so the ad callbacks, which may run much later,
				// still request the channel that was tapped.
				final LiveChannel ch = liveChannelList.get(position);
				alertDialog.show();
				videoView.pause();

				// Login type 2 requests the stream link at once. Other types request it from
				// onAdClosed, so playback waits until the interstitial has been shown and
				// dismissed, or from onAdFailedToLoad when no ad comes.
				if (loginType == Util.LOGIN_TYPE_ACCOUNT) {
					new LiveChannelLoaderTask()
							.execute(Util.getBaseUrl() + "link_live_channel.jsp"
									+ "?channel_id=" + ch.getContentId()
									+ "&userid=" + subscriber + "&t="
									+ Util.getCurrentTime() + "&key="
									+ prefs.getString("DEVICE_KEY",
											""));
				} else {
					// Each tap builds a new InterstitialAd and stores it in the shared field,
					// which is the one displayInterstitial checks and shows.
					interstitial = new InterstitialAd(LiveTVPlayer.this);
					interstitial
							.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					AdRequest adRequest = new AdRequest.Builder().build();

					// Load ads into Interstitial Ads
					interstitial.loadAd(adRequest);

					interstitial.setAdListener(new AdListener() {
						public void onAdLoaded() {
							displayInterstitial();
						}

						@Override
						public void onAdClosed() {
							// On this path the userid is sent as the literal "14" and "+" followed
							// by the subscriber id, while the account path sends the subscriber id
							// alone.
							new LiveChannelLoaderTask()
									.execute(Util.getBaseUrl()
											+ "link_live_channel.jsp"
											+ "?channel_id="
											+ ch.getContentId()
											+ "&userid="
											+ "14"
											+ "+"
											+ subscriber
											+ "&t="
											+ Util.getCurrentTime()
											+ "&key="
											+ prefs.getString(
													"DEVICE_KEY", "")

									);
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							onAdClosed();
						}
					});
				}

				getActionBar().setTitle(ch.getContentName());
			}
		});

		// The controller is attached to the VideoView later, in loadStreamVideo, once a stream
		// link has arrived.
		controller = new CustomMediaController(this, CustomMediaController.PLAYER_LIVE_TV);
		controller.setAnchorView(videoView);
		controller.setMediaPlayer(videoView);

		// The first load for currentChannel follows the same two routes as a grid tap: direct
		// request for account logins, otherwise after the interstitial.
		if (loginType == Util.LOGIN_TYPE_ACCOUNT) {
			new LiveChannelLoaderTask().execute(Util.getBaseUrl()
					+ "link_live_channel.jsp" + "?channel_id="
					+ currentChannel.getContentId() + "&userid="
					+ subscriber + "&t=" + Util.getCurrentTime() + "&key="
					+ prefs.getString("DEVICE_KEY", ""));
		} else {
			interstitial = new InterstitialAd(LiveTVPlayer.this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();

			// Load ads into Interstitial Ads
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					displayInterstitial();
				}

				@Override
				public void onAdClosed() {
					new LiveChannelLoaderTask()
							.execute(Util.getBaseUrl()
									+ "link_live_channel.jsp" + "?channel_id="
									+ currentChannel.getContentId()
									+ "&userid="
									+ "14"
									+ "+"
									+ subscriber
									+ "&t="
									+ Util.getCurrentTime()
									+ "&key="
									+ prefs.getString("DEVICE_KEY",
											""));
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					onAdClosed();
				}
			});
		}

		adimage = (ImageView) findViewById(R.id.adImageView);
		adimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the banner image opens the URL from AdUtil with an ACTION_VIEW Intent,
				// leaving the choice of app to the system.
				AdUtil adutil = new AdUtil(LiveTVPlayer.this);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(adutil.getAdUrl()));
				startActivity(i);

			}
		});

		// onConfigurationChanged only covers later rotations, so a start already in landscape gets
		// the fullscreen layout here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.d(TAG, "is in landscape");
			controller.setVideoState(CustomMediaController.VIDEO_FULLSCREEN);
			setFullscreenLayout();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Returning false tells the action bar that no navigation item was handled here.
		return false;
	}

	/**
	 * Playback only begins in onPrepared, so the loading dialog passed in stays up until the
	 * stream is ready or an error arrives.
	 */
	private void loadStreamVideo(String streamLink,
			final AlertDialog alertDialog) {
		try {
			videoView.setVideoURI(Uri.parse(streamLink));

			videoView.setMediaController(controller);
			videoView.requestFocus();

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// Each change in video size re-anchors the controller so it follows the
					// VideoView's current bounds.
					mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
						@Override
						public void onVideoSizeChanged(MediaPlayer mp,
								int width, int height) {
							controller.setAnchorView(videoView);
						}
					});
					videoView.start();
					// The loading dialog closes three seconds after playback starts, not at once.
					dismissDialog(alertDialog);
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.i(TAG, what + " " + extra);
					// For a seekable stream the error gets a dialog whose OK button ends the
					// activity with RESULT_CANCELED.
					if (videoView.canSeekBackward()
							|| videoView.canSeekForward()) {
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								LiveTVPlayer.this);
						dialogBuilder.setMessage(
								"Error loading video").setTitle(
								"Error");
						dialogBuilder.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (dialog != null) {
											dismissDialog(dialog);
										}
										Intent returnIntent = new Intent();
										setResult(RESULT_CANCELED,
												returnIntent);
										finish();
									}
								});
						AlertDialog dialog = dialogBuilder.create();
						dialog.show();
						dismissDialog(alertDialog);
					} else {
						Logger.i(TAG, "Will not seek");
						dismissDialog(alertDialog);
					}
					// Returning true marks the error as handled. If the stream cannot seek, the
					// error is only logged and the loading dialog closes.
					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Widens the video past the screen by the title bar height and shifts it down to keep it
	 * centred; with a 1920x1080 screen and a 112 px title bar the width becomes 2032 and the top
	 * margin (112*1080/1920)/2 = 63/2 = 31 in integer math.
	 */
	private void setFullscreenLayout() {
		getActionBar().hide();
		mainContainer.setBackgroundColor(getResources().getColor(
				R.color.black_background));
		adimage.setVisibility(View.INVISIBLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		params.height = metrics.heightPixels;
		params.width = metrics.widthPixels + getTitlebarHeight();
		params.setMargins(0, (getTitlebarHeight() * metrics.heightPixels
				/ metrics.widthPixels) / 2, 0, 0);
		videoView.setLayoutParams(params);
		controller.setVideoState(CustomMediaController.VIDEO_FULLSCREEN);
	}

	private void setPortraitLayout() {
		getActionBar().show();
		// Clears the window's fullscreen flag so the status bar returns in portrait.
		getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mainContainer.setBackgroundColor(getResources().getColor(
				R.color.white_background));
		adimage.setVisibility(View.VISIBLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		// Height is 500 dp when the masked size is 0 or 3 and 240 dp otherwise; at density 2.0
		// that gives 1000 px or 480 px.
		params.width = metrics.widthPixels;
		// the low two bits of the screen size pick the tall layout for large and bigger screens
		if ((getResources().getConfiguration().screenLayout & 3) == 0) {
			params.height = (int) (500 * metrics.density);
		} else if ((getResources().getConfiguration().screenLayout & 3) == 3) {
			params.height = (int) (500 * metrics.density);
		} else {
			Log.d("entered in the mobile layout", "this is mobile");
			params.height = (int) (240 * metrics.density);
		}
		params.setMargins(0, 0, 0, 0);
		Logger.i(TAG, params.height + " ");
		videoView.setLayoutParams(params);
		// Keeps the controller's idea of the layout in step with the one just applied.
		controller.setVideoState(CustomMediaController.VIDEO_NOT_FULLSCREEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape or portrait leaves the layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullscreenLayout();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitLayout();
		}
	}

	/**
	 * Called from onAdLoaded, so the isLoaded check normally passes; when it does not, no ad is
	 * shown and the stream request waits for onAdClosed.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Takes the top of the visible display frame as the status bar height and subtracts it from
	 * the content view's top; a frame top of 50 and a content top of 162 give 112.
	 */
	private int getTitlebarHeight() {
		Rect rectangle = new Rect();

		decorView.getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;

		int contentViewTop = getWindow()
				.findViewById(android.R.id.content).getTop();
		int titleBarHeight = contentViewTop - statusBarHeight;
		return titleBarHeight;
	}

	/**
	 * Only asks for a new orientation; the layout itself is switched in onConfigurationChanged
	 * when the new orientation arrives.
	 */
	public void toggleFullScreen(int videoState) {
		if (videoState == CustomMediaController.VIDEO_FULLSCREEN) {
			Logger.d(TAG, "changing to landscape orientation");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dismiss still pending from dismissDialog finds the dialog already closed.
		alertDialog.dismiss();
		// Playback is stopped before the reference is dropped so the stream is released along with
		// the activity.
		videoView.stopPlayback();
		videoView = null;
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN
				&& loginType == Util.LOGIN_TYPE_ACCOUNT) {
			multiLoginUtil.stopMultiLoginCheck();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN
				&& loginType == Util.LOGIN_TYPE_ACCOUNT) {
			multiLoginUtil.stopMultiLoginCheck();
			Logger.d(TAG, "Timer stopped");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN
				&& loginType == Util.LOGIN_TYPE_ACCOUNT) {
			// The util is rebuilt when missing, and setupMultipleLogin runs only while no timer is
			// set, so repeated resumes do not set it up twice.
			if (multiLoginUtil == null) {
				multiLoginUtil = new MultiLoginUtil(this);
			}
			if (!multiLoginUtil.isTimerSet()) {
				multiLoginUtil.setupMultipleLogin();
			}
			multiLoginUtil.startMultiLoginCheck();
			Logger.d(TAG, "Timer re-started");
		}
	}

	/**
	 * Dismisses the dialog three seconds later through a Handler on the calling thread's looper;
	 * every caller in this class passes the shared loading dialog here.
	 */
	private void dismissDialog(final AlertDialog dialog) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}

	/**
	 * Same delayed dismissal for the DialogInterface handed to button click callbacks.
	 */
	private void dismissDialog(final DialogInterface dialog) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}

	/**
	 * Downloads the URL in params[0] off the main thread and parses the reply on the main thread
	 * in onPostExecute, where views and dialogs can be touched.
	 */
	private class LiveChannelLoaderTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			DownloadUtil dUtil = new DownloadUtil(params[0]);
			Logger.d(TAG, params[0]);
			return dUtil.downloadStringContent();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The response must hold boolean "validate" and "expired", plus "url" on success
				// or "info" on failure. Any missing key or unparsable body is caught below, where
				// the loading dialog closes and the user is told.
				JSONObject root = new JSONObject(result);
				// For example {"validate":true,"expired":false,"url":"..."} starts playback;
				// validate false or expired true shows the "info" text instead.
				if (root.getBoolean("validate") && !root.getBoolean("expired")) {
					String link = root.getString("url");
					Logger.d(TAG, link);
					loadStreamVideo(link, alertDialog);
				} else {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							LiveTVPlayer.this);
					dialogBuilder.setMessage(root.getString("info")).setTitle(
							"Error");
					dialogBuilder.setPositiveButton(
							"OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (dialog != null) {
										dismissDialog(dialog);
									}
									Intent returnIntent = new Intent();
									setResult(RESULT_CANCELED, returnIntent);
									finish();
								}
							});
					AlertDialog dialog = dialogBuilder.create();
					dialog.show();
					// The error dialog is shown first and the loading dialog closes three seconds
					// later; OK ends the activity with RESULT_CANCELED.
					dismissDialog(alertDialog);
				}
			} catch (JSONException je) {
				je.printStackTrace();
				dismissDialog(alertDialog);
				Toast.makeText(LiveTVPlayer.this, "Error loading video", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog(alertDialog);
				Toast.makeText(LiveTVPlayer.this, "Error loading video", Toast.LENGTH_LONG).show();
			}
		}
	}
}
