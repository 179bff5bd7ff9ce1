/*
 * Plays a live channel stream in a VideoView, starting from the channel in the intent, and lets
 * the user switch channel from a list that is toggled by a tap or the MENU key. Each request runs
 * LiveChannelLoaderTask, which downloads a JSON reply in the background. On the UI thread it
 * either passes the returned url to loadStreamVideo or shows the server's info text in a dialog
 * whose OK finishes the activity with RESULT_CANCELED. For logged-in account users a
 * MultiLoginUtil check is started in onCreate, stopped in onPause and onDestroy, and restarted in
 * onResume.
 */
package jp.norsatra.iptvjapan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.adapter.ChannelGalleryAdapter;
import jp.norsatra.iptvjapan.entity.LiveChannel;
import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.MultiLoginUtil;
import jp.norsatra.iptvjapan.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a live channel passed in the intent, with a gallery of the other channels.
 */
@SuppressLint("ClickableViewAccessibility")
public class LiveChannelPlayer extends Activity {

	private static final String TAG = "LiveChannelPlayer";

	public static final String CHANNEL_LIST = "CHANNEL_LIST";
	public static final String CURRENT_CHANNEL = "SELECTED_CHANNEL";

	private ArrayList<LiveChannel> liveChannelList;
	private VideoView videoView;
	private ListView channelGalleryView;

	/**
	 * Starts true to match the GONE list. The touch and MENU handlers flip this flag together with
	 * the list's visibility, so the two must be kept in step.
	 */
	private boolean channelGalleryHidden;

	private AlertDialog alertDialog;

	private MultiLoginUtil multiLoginUtil;
	private SharedPreferences prefs;

	/**
	 * Both values are read once in onCreate and default to 0. Every multi-login call tests the
	 * same pair, so multiLoginUtil is only created and used when both values match.
	 */
	private int loginType;
	private int loginStatus;

	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livetv_player);

		channelGalleryHidden = true;
		prefs = getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
		loginType = prefs.getInt("LOGIN_TYPE", 0);
		loginStatus = prefs.getInt("LOGIN_STATUS", 0);
		Logger.i(TAG, "" + loginType + " and " + loginStatus);

		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			multiLoginUtil = new MultiLoginUtil(this);
			multiLoginUtil.setupMultipleLogin();
			multiLoginUtil.startMultiLoginCheck();
		}

		// This one non-cancelable dialog is shared. Each channel switch shows it again, and it is
		// dismissed once the video is prepared, an error dialog appears or the link fails to load.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Loading...");
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();

		// When no SUBSCRIBER_ID is stored, the userid parameter is empty, or holds only the 14+
		// prefix.
		String subscriber = prefs.getString("SUBSCRIBER_ID", "");

		// The channel and the channel list come from intent extras under CURRENT_CHANNEL and
		// CHANNEL_LIST. Both are read without a check here, so the caller has to supply them.
		LiveChannel currentChannel = getIntent().getParcelableExtra(CURRENT_CHANNEL);
		Logger.d(TAG, currentChannel.toString());
		videoView = (VideoView) findViewById(R.id.liveVideoView);
		liveChannelList = getIntent().getParcelableArrayListExtra(CHANNEL_LIST);
		Logger.w(TAG, liveChannelList.toString());

		// Channel Gallery
		channelGalleryView = (ListView) findViewById(R.id.live_channel_gallery_listview);
		channelGalleryView.setVisibility(View.GONE);
		ChannelGalleryAdapter adapter = new ChannelGalleryAdapter(this, R.layout.horizontal_list_item_gallery, liveChannelList);
		// The adapter is attached only when the list has at least one channel, so an empty list
		// leaves the gallery with no items.
		if (liveChannelList != null && liveChannelList.size() > 0) {
			channelGalleryView.setAdapter(adapter);
		}

		channelGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// position indexes liveChannelList directly, because the adapter was built from
				// the same list. The loading dialog is shown again and the current video paused
				// before the new link is requested.
				LiveChannel ch = liveChannelList.get(position);
				alertDialog.show();
				videoView.pause();

				if (loginType == Util.LOGIN_TYPE_ACCOUNT) {
					new LiveChannelLoaderTask().execute(Util.getBaseUrl()
							+ "link_live_channel.jsp?channel_id="
							+ ch.getContentId() + "&userid=" + subscriber
							+ "&t=" + Util.getCurrentTime() + "&key="
							+ prefs.getString("DEVICE_KEY", ""));
				} else {
					// prepend 14+
					new LiveChannelLoaderTask().execute(Util.getBaseUrl()
							+ "link_live_channel.jsp?channel_id="
							+ ch.getContentId() + "&userid=14+" + subscriber
							+ "&t=" + Util.getCurrentTime() + "&key="
							+ prefs.getString("DEVICE_KEY", ""));
				}
			}
		});

		// Login type 2 loads the stream at once. Every other type first loads an interstitial, and
		// requests the stream from onAdClosed, or from onAdFailedToLoad when no ad comes.
		if (loginType == Util.LOGIN_TYPE_ACCOUNT) {
			new LiveChannelLoaderTask().execute(Util.getBaseUrl()
					+ "link_live_channel.jsp?channel_id="
					+ currentChannel.getContentId() + "&userid=" + subscriber
					+ "&t=" + Util.getCurrentTime() + "&key="
					+ prefs.getString("DEVICE_KEY", ""));
		} else {
			// onAdLoaded shows the ad as soon as it arrives. The stream request waits until the ad
			// is closed or fails to load.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					displayInterstitial();
				}

				@Override
				public void onAdClosed() {
					new LiveChannelLoaderTask().execute(Util
							.getBaseUrl()
							+ "link_live_channel.jsp?channel_id="
							+ currentChannel.getContentId()
							+ "&userid=14+"
							+ subscriber
							+ "&t="
							+ Util.getCurrentTime()
							+ "&key="
							+ prefs.getString(
									"DEVICE_KEY", ""));
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Reusing onAdClosed means a failed ad still requests the stream with the same
					// 14+ userid.
					onAdClosed();
				}
			});
		}

		// Each ACTION_DOWN toggles the gallery between VISIBLE and GONE. Returning true for every
		// event consumes it, so the VideoView's own touch handling never runs.
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (channelGalleryHidden) {
						Logger.i(TAG, "VISIBLE");
						channelGalleryView.setVisibility(View.VISIBLE);
						channelGalleryHidden = false;
					} else {
						Logger.i(TAG, "INVISIBLE");
						channelGalleryView.setVisibility(View.GONE);
						channelGalleryHidden = true;
					}
					return true;
				}

				return true;
			}
		});

	}

	/**
	 * Only the non-account path calls this, from onAdLoaded. That is the only path where
	 * interstitial is created.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Sets the new stream URI and installs fresh listeners. On prepare, playback starts and the
	 * shared loading dialog closes. On a player error, an error dialog replaces it. A later
	 * channel switch installs new listeners in place of these.
	 */
	private void loadStreamVideo(String streamLink,
			final AlertDialog alertDialog) {


		try {
			videoView.setVideoURI(Uri.parse(streamLink));
			videoView.requestFocus();

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							videoView.start();
							alertDialog.dismiss();
						}
					});
			
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LiveChannelPlayer.this);
				    dialogBuilder.setMessage("Error loading video").setTitle("Error");					    
				    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
						    Intent returnIntent = new Intent();
						    // The error dialog's OK returns RESULT_CANCELED to the caller and
						    // closes the player.
						    setResult(RESULT_CANCELED,returnIntent);        
						    finish();								
							
						}
					});		
				    AlertDialog dialog =  dialogBuilder.create();
				    dialog.show();		       
				    alertDialog.dismiss();
					// Returning true marks the error as handled, so VideoView shows no default
					// error dialog of its own.
					return true;
				}
			});
			

	        
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Playback is stopped before the view reference is cleared. The multi-login timer is
		// stopped here as well as in onPause.
		videoView.stopPlayback();
		videoView = null;
		
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			multiLoginUtil.stopMultiLoginCheck();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			multiLoginUtil.stopMultiLoginCheck();
			Logger.d(TAG, "Timer stopped");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			// The null check covers resuming without the onCreate setup. setupMultipleLogin is
			// repeated only when isTimerSet returns false.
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

	private class LiveChannelLoaderTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread with the full request URL as the only parameter. The
			// downloaded text is handed unchanged to onPostExecute.
			DownloadUtil dUtil = new DownloadUtil(params[0]);

			Logger.d(TAG, params[0]);
			return dUtil.downloadStringContent();
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				JSONObject root = new JSONObject(result);
				
			    // Only validate true with expired false plays the stream. Otherwise the server's
			    // "info" text is shown, and OK ends the activity. A null or malformed result, or a
			    // missing key, falls into the catch blocks, which close the loading dialog and say so.
			    if (root.getBoolean("validate") && !root.getBoolean("expired")) {
			    	String link = root.getString("url");
			    	Logger.d(TAG, link);
			    	loadStreamVideo(link, alertDialog);
			    } else {
			    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LiveChannelPlayer.this);				  
				    dialogBuilder.setMessage(root.getString("info")).setTitle("Error");					    
				    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
							
						    Intent returnIntent = new Intent();
						    setResult(RESULT_CANCELED,returnIntent);        
						    finish();
						}
					});		
				    AlertDialog dialog =  dialogBuilder.create();
				    dialog.show();		     
				    alertDialog.dismiss();	    				    	
			    }
			} catch (JSONException je) {
				je.printStackTrace();
				alertDialog.dismiss();
				Toast.makeText(LiveChannelPlayer.this, "Error loading video", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				alertDialog.dismiss();
				Toast.makeText(LiveChannelPlayer.this, "Error loading video", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean val = true;
		// MENU toggles the gallery like a tap, but hides it with INVISIBLE rather than GONE, so
		// the hidden list keeps its layout space. Every other key, including back, goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (channelGalleryHidden) {
				channelGalleryView.setVisibility(View.VISIBLE);
				channelGalleryHidden = false;
			} else {
				Logger.i(TAG, "should make invisible");
				channelGalleryView.setVisibility(View.INVISIBLE);
				channelGalleryHidden = true;
			}
		} else {
			val = super.onKeyDown(keyCode, event);
		}

		return val;
	}
}
