/*
 * Shows one movie's details and plays its stream in a VideoView. onCreate reads the login type and
 * status from shared preferences and shows the loading dialog. It then requests the stream link
 * either at once or only after the interstitial ad closes or fails to load. MovieLoaderTask
 * downloads a JSON reply off the UI thread, and its "link" goes to loadStreamVideo, which starts
 * playback or shows an error dialog that finishes the activity. Rotation switches between the
 * fullscreen and portrait layouts. For logged-in account users the multi-login check runs between
 * onCreate or onResume and onPause or onDestroy.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.norsatra.iptvjapan.entity.Movie;
import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.MultiLoginUtil;
import jp.norsatra.iptvjapan.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsActivity extends Activity {

	private static final String TAG = "MovieDetailsActivity";
	
	/**
	 * Intent extra key for the Movie parcelable; onCreate calls getContentName on it without a
	 * null check, so callers must supply it.
	 */
	public static final String CURRENT_MOVIE = "selected_movie";
	
	private SharedPreferences prefs;
	
	private InterstitialAd interstitial;
	
	private VideoView videoView;
	private CustomMediaController controller;
	private TextView titleView;
	private TextView categoryView;
	private TextView descriptionView;
	
	private AlertDialog alertDialog;
	
	private View decorView;

	private RelativeLayout mainContainer;
	
	private AdView mAdViewBottom;
	
	/**
	 * Read once in onCreate; together with loginStatus it decides, in onCreate, onPause, onResume
	 * and onDestroy, whether the multi-login check runs.
	 */
	private int loginType;
	private int loginStatus;
	
	/**
	 * Exists only for logged-in account users; onResume creates it again if it is null.
	 */
	private MultiLoginUtil multiLoginUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_details);
		
		decorView = getWindow().getDecorView();
		
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);
		
		prefs = getSharedPreferences(
				"com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
		
		//get user permissions and details
		loginType = prefs.getInt("LOGIN_TYPE", 0);
		loginStatus = prefs.getInt("LOGIN_STATUS", 0);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(MovieDetailsActivity.this);
		builder.setMessage("Loading...");
		builder.setCancelable(false);
		alertDialog = builder.create();
		// The loading dialog cannot be cancelled. It closes 3 s after playback starts, when the
		// error dialog replaces it, or 3 s after the link is refused or fails to load.
		alertDialog.show();
		
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			
			multiLoginUtil = new MultiLoginUtil(this);
			multiLoginUtil.setupMultipleLogin();
			multiLoginUtil.startMultiLoginCheck();
		}
		
		// Sent as the userid of the stream request; empty when none is stored.
		String subscriber = prefs.getString("SUBSCRIBER_ID", "");
		
		Movie currentMovie = getIntent().getParcelableExtra(CURRENT_MOVIE);
		
		//set activity title
		getActionBar().setTitle(currentMovie.getContentName());
		
		
		//assign variables
		titleView = (TextView) findViewById(R.id.movieTitle);
		descriptionView = (TextView) findViewById(R.id.movieDescription);
		categoryView = (TextView) findViewById(R.id.movieCategory);
		videoView = (VideoView) findViewById(R.id.videoViewSmall);
		
		// Only titleView is null-checked; the description and category views are assumed present
		// whenever it is.
		if(titleView != null) {
			
			titleView.setText(currentMovie.getContentName());
			descriptionView.setText(currentMovie.getMovieDescription());
			categoryView.setText(currentMovie.getMovieCategory());
		}
		
		// The controller is anchored to and drives videoView here, but it is attached to the view
		// only in loadStreamVideo.
		controller = new CustomMediaController(this, CustomMediaController.PLAYER_MOVIES);
		controller.setAnchorView(videoView);
		controller.setMediaPlayer(videoView);
		
		
		// LOGIN_TYPE 2 requests the stream at once. Every other type requests it from onAdClosed,
		// after the interstitial has been shown and closed, or from onAdFailedToLoad.
		if(loginType == Util.LOGIN_TYPE_ACCOUNT) {
			
			new MovieLoaderTask().execute(
					Util.getBaseUrl() + 
					"link_movie.jsp?channel_id=" + currentMovie.getContentId() + 
					"&userid=" + subscriber + 
					"&t=" + Util.getCurrentTime() + 
					"&key=" + prefs.getString("DEVICE_KEY", "")
			);
			
		} else {
			
			// Insert the Ad Unit ID
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			
			// Each ad outcome leads to a stream request: a loaded ad is shown and its close
			// triggers the request, and a failed load triggers the same request directly.
			interstitial.setAdListener(new AdListener() {
			     @Override
			     public void onAdLoaded() {
			    	 
			    	 displayInterstitial();
			     }
			     
			     @Override
			     public void onAdClosed() {
			    	 // Differs from the account request only by the literal "14+" placed before
			    	 // the subscriber id in userid.
			    	 new MovieLoaderTask().execute( 
			    			 				Util.getBaseUrl() + 
											"link_movie.jsp?channel_id=" + currentMovie.getContentId() + 
											"&userid=" + "14+" + subscriber + 
											"&t=" + Util.getCurrentTime() + 
											"&key=" + prefs.getString("DEVICE_KEY", "")
			    	 );
			     }

			     @Override
			     public void onAdFailedToLoad(int errorCode) {
			    	 onAdClosed();
			     }
			});
		}
		
		
		mAdViewBottom = (AdView) findViewById(R.id.gad_bottom);
		// The banner is loaded and shown only when the current layout contains it.
		if(mAdViewBottom != null) {
			
			AdRequest adRequestBottom = new AdRequest.Builder().build();
			mAdViewBottom.loadAd(adRequestBottom);
			mAdViewBottom.setVisibility(View.VISIBLE);
		}
		
		// onConfigurationChanged handles later rotations; this handles an activity that starts
		// already in landscape.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			Logger.d(TAG,"is in landscape");
			controller.setVideoState(CustomMediaController.VIDEO_FULLSCREEN);
			setFullscreenLayout();
		}
	}
	
	/**
	 * Hides the action bar and banner, blacks the background and stretches the video to the
	 * screen, widened by the title bar height and pushed down by half of that height scaled by the
	 * height/width ratio.
	 */
	private void setFullscreenLayout() {
		
		getActionBar().hide();
		mainContainer.setBackgroundColor(getResources().getColor(R.color.black_background));
		mAdViewBottom.setVisibility(View.INVISIBLE);
		
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams params = 
		    (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		
		params.height = metrics.heightPixels;
		// Example: 1920x1080 metrics with a 96 px title bar give width 2016 and a top margin of
		// (96*1080/1920)/2 = 54/2 = 27 px, using integer division.
		params.width = metrics.widthPixels + getTitlebarHeight();
		
		params.setMargins(0, (getTitlebarHeight() * metrics.heightPixels / metrics.widthPixels) / 2, 0, 0);
		
		videoView.setLayoutParams(params);
		
		controller.setVideoState(CustomMediaController.VIDEO_FULLSCREEN);
	}
	
	/**
	 * Restores the action bar, white background and banner, and gives the video the full screen
	 * width and a fixed height.
	 */
	private void setPortraitLayout() {
		
		getActionBar().show();
		// The mask limits the change to FLAG_FULLSCREEN, and the value has that bit cleared, so
		// this turns fullscreen off and leaves other flags alone.
		getWindow().setFlags(~LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		mainContainer.setBackgroundColor(getResources().getColor(R.color.white_background));
		mAdViewBottom.setVisibility(View.VISIBLE);
		
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams params = 
		    (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		
		params.width = metrics.widthPixels;
		// 240 dp converted to pixels; at density 2.0 this is 480 px.
		params.height = (int) (240 * metrics.density);
		
		params.setMargins(0, 0, 0, 0);
		
		Logger.i(TAG, params.height + " ");
		
		videoView.setLayoutParams(params);
		
		controller.setVideoState(CustomMediaController.VIDEO_NOT_FULLSCREEN);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Orientations other than landscape and portrait leave the layout unchanged.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			setFullscreenLayout();
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			setPortraitLayout();
		}
	}
	
	public void displayInterstitial() {
	    // When no ad is loaded nothing is shown, and no stream request follows from this call.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	  }
	
	
	/**
	 * Sets the stream URI and attaches the controller and listeners; an exception here is only
	 * printed.
	 */
	private void loadStreamVideo(String streamLink) {
		
		try {
    			
    		videoView.setVideoURI(Uri.parse(streamLink));
    		videoView.setMediaController(controller);
    		
    		videoView.requestFocus();
    		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    		    @Override
    		    public void onPrepared(MediaPlayer mp) {
    		    	// When the video size changes the controller is re-anchored so it is placed
    		    	// against the resized view.
    		    	mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
		    		    	
						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
							
							controller.setAnchorView(videoView);
						}
    				});
    		        videoView.start();
    		        
    		        // Dismissal comes 3 s later, so the loading dialog stays over the first
    		        // seconds of playback.
    		        dismissDialog(alertDialog);
    		    }
    		});
	    		
	    		
    		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MovieDetailsActivity.this);
					dialogBuilder.setMessage("Error loading video").setTitle("Error");
					dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							if (dialog != null) {
								dismissDialog(dialog);
							}

							Intent returnIntent = new Intent();
							setResult(RESULT_CANCELED, returnIntent);
							// The caller receives RESULT_CANCELED with an empty intent.
							finish();
						}
					});

					AlertDialog dialog = dialogBuilder.create();
					// The loading dialog closes 3 s later while the error dialog opens now, so
					// both are visible briefly.
					dismissDialog(alertDialog);
					dialog.show();
					
					return true;
				}
			});
    		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    	}
		
	}
	
	/**
	 * Takes a single URL; the download runs in doInBackground and the JSON is parsed in
	 * onPostExecute on the UI thread.
	 */
	private class MovieLoaderTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
			DownloadUtil dUtil = new DownloadUtil(params[0]);
			// the device key stays out of the log
			int keyIndex = params[0].indexOf("&key=");
			Logger.d(TAG, keyIndex >= 0 ? params[0].substring(0, keyIndex) : params[0]);
			return dUtil.downloadStringContent();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			try {
			
				// A body that is not a JSON object, or a missing "success" or "link" key, throws
				// JSONException; any other failure falls to the generic catch.
				JSONObject root = new JSONObject(result);
				// Only a response with success true starts playback. A refusal or a parse failure
				// closes the loading dialog and says so.
				if(root.getBoolean("success")) {
					
					String link = root.getString("link");
					Logger.d(TAG, link);
					loadStreamVideo(link);
				} else {
					
					dismissDialog(alertDialog);
					Toast.makeText(MovieDetailsActivity.this, "Error loading video", Toast.LENGTH_LONG).show();
				}
			
			} catch (JSONException je) {
				
				je.printStackTrace();
				dismissDialog(alertDialog);
				Toast.makeText(MovieDetailsActivity.this, "Error loading video", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				
				e.printStackTrace();
				dismissDialog(alertDialog);
				Toast.makeText(MovieDetailsActivity.this, "Error loading video", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Title bar height is the content view's top minus the top of the visible window frame; for
	 * example, 144 - 48 = 96 px.
	 */
	private int getTitlebarHeight() {
		
		Rect rectangle= new Rect();
		decorView.getWindowVisibleDisplayFrame(rectangle);
		
		int statusBarHeight = rectangle.top;
		int contentViewTop = 
		    getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleBarHeight= contentViewTop - statusBarHeight;
		
		return titleBarHeight;
	}
	
	public void toggleFullScreen(int videoState) {
		
		// Only the requested orientation changes here; the layout follows through
		// onConfigurationChanged, and any state other than VIDEO_FULLSCREEN requests portrait.
		if(videoState == CustomMediaController.VIDEO_FULLSCREEN) {

			Logger.d(TAG,"changing to landscape orientation");
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			
		} else {
		
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		}
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// A dismiss still pending from dismissDialog finds the dialog already closed.
		alertDialog.dismiss();
		videoView.stopPlayback();
		// The view reference is dropped after playback is stopped.
		videoView = null;
		
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			
			multiLoginUtil.stopMultiLoginCheck();
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		//stop the timer while paused
		 if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			
			multiLoginUtil.stopMultiLoginCheck();
			Logger.d(TAG, "Timer stopped");
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		//restart the timer when returned back
		if (loginStatus == Util.LOGIN_STATUS_LOGGEDIN && loginType == Util.LOGIN_TYPE_ACCOUNT) {
			
			if(multiLoginUtil == null) {
				
				multiLoginUtil = new MultiLoginUtil(this);
			}

			// Setup runs only when no timer is set, so resuming after onCreate does not repeat it.
			if (!multiLoginUtil.isTimerSet()) {
				
				multiLoginUtil.setupMultipleLogin();
			}
			
			multiLoginUtil.startMultiLoginCheck();
			Logger.d(TAG, "Timer re-started");
		}
	}
	
	/**
	 * Posts the dismissal 3000 ms later on a Handler bound to the calling thread's looper, the UI
	 * thread in every call here.
	 */
	private void dismissDialog(final AlertDialog dialog) {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}

	/**
	 * Same delayed dismissal for a plain DialogInterface; calls passing an AlertDialog pick the
	 * more specific overload above.
	 */
	private void dismissDialog(final DialogInterface dialog) {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}
}
