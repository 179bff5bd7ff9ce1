/*
 * Shows three help images in a fixed order, moving one step on each loadNext click. Passing the
 * last image, or calling doSkip, records in shared preferences that help was shown and restarts
 * the app at the splash screen in a cleared task.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class HelpActivity extends Activity {

	private static final String TAG = "HelpActivity";
	
	private ImageView imageView;
	private int currentIndex;
	private int[] images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		this.currentIndex = 0;
		this.images = new int[3];
		images[0] = R.drawable.help_01;
		images[1] = R.drawable.help_02;
		images[2] = R.drawable.help_03;
		imageView = (ImageView) findViewById(R.id.imageView);
		this.setImageResource(this.currentIndex);
	}

	public void loadNext(View view) {
		this.currentIndex++;
		// currentIndex goes up before this check, so with three images the third click reaches 3
		// and leaves instead of reading past the array.
		if (this.currentIndex >= this.images.length) {
			loadMain();
		} else {
			this.setImageResource(this.currentIndex);
		}
	}
	
	public void doSkip(View view) {
		loadMain();
	}

	@SuppressWarnings("deprecation")
	private void setImageResource(int index) {
		imageView.setImageDrawable(this.getResources().getDrawable(images[index]));
	}

	private void loadMain() {
		// commit writes USER_HELP_DISPLAY synchronously, so the flag is stored before the splash
		// screen starts.
		SharedPreferences prefs = getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("USER_HELP_DISPLAY", true);
		editor.commit();

		Intent intent = new Intent(this, SplashScreenActivity.class);
		// CLEAR_TASK together with NEW_TASK removes this activity and the rest of its task, so
		// back does not return to help.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
	}	
}
