/*
 * Extends the platform media controller with a full-screen toggle button in its top-right corner.
 * The hosting context must be a LiveTVPlayer when the player code is PLAYER_LIVE_TV, and otherwise
 * a MovieDetailsActivity, because the button casts it to call toggleFullScreen. setAnchorView
 * creates the button, so setVideoState may only be called after the controller has been anchored.
 */
package jp.norsatra.iptvjapan;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

public class CustomMediaController extends MediaController {
	private static final String TAG = "CustomMediaController";
	
	public static final int PLAYER_MOVIES = 501;
	public static final int PLAYER_LIVE_TV = 502;
	
	public static final int VIDEO_NOT_FULLSCREEN = 0;
	public static final int VIDEO_FULLSCREEN = 1;
	
	/**
	 * Holds either VIDEO_NOT_FULLSCREEN (0) or VIDEO_FULLSCREEN (1). The click handler relies on
	 * these two values to flip it arithmetically.
	 */
	private int videoState;
	private Context context;
	private int player;
	
	private ImageButton customButton;
	
	public CustomMediaController(Context context, int player) {
		super(context);
		this.context = context;
		this.player = player;
		videoState = VIDEO_NOT_FULLSCREEN;
	}
	
	@Override
	public void setAnchorView(View view) {
		// The base call rebuilds the controller's own views, so the extra button is added only
		// after it and is not removed by that rebuild.
		super.setAnchorView(view);
		
		// Size and margins are raw pixels, so the 44x44 button appears physically smaller on
		// denser screens.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				44,
				44);
		// LayoutParams(width, height)		
		frameParams.gravity = Gravity.TOP | Gravity.RIGHT;
		frameParams.rightMargin = 10;
		frameParams.topMargin = 40;

		View customView = makeCustomView();
				
        addView(customView, frameParams);		
	}
	
	/**
	 * Creates the button once per setAnchorView call and stores it in customButton, which
	 * setVideoState later updates.
	 */
	private View makeCustomView() {
		customButton = new ImageButton(context);
		
		customButton.setBackgroundColor(context.getResources().
				getColor(android.R.color.transparent));
		customButton.setImageResource(R.drawable.fullscreen);

		customButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "should switch to fullscreen");
				// 1 - state flips the mode: 0 becomes 1 and 1 becomes 0.
				videoState = 1 - videoState;
				// Picks the activity type to cast to from the player code given to the
				// constructor.
				if (player == PLAYER_LIVE_TV) {
					((LiveTVPlayer) context).toggleFullScreen(videoState);
				} else {
					((MovieDetailsActivity) context).toggleFullScreen(videoState);
				}
				
				// The icon shows the mode the next tap will switch to, so full screen shows the
				// normal_screen image.
				if (videoState == VIDEO_FULLSCREEN) {
					customButton.setImageResource(R.drawable.normal_screen);
				} else {
					customButton.setImageResource(R.drawable.fullscreen);
				}
			}
		});
		
		return customButton;
	}
	
	/**
	 * Lets the host set the mode from outside without a click and keeps the icon in step.
	 * customButton must already exist, so setAnchorView has to run first.
	 */
	public void setVideoState(int state) {
		this.videoState = state;
		if (videoState == VIDEO_FULLSCREEN) {
			customButton.setImageResource(R.drawable.normal_screen);
		} else {
			customButton.setImageResource(R.drawable.fullscreen);
		}
	}
}
