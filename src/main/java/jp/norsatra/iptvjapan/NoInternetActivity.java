package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import jp.norsatra.iptvjapan.util.NetworkUtil;

/**
 * Shows why the app can't go on: the message that NetworkUtil hands in.
 */
public class NoInternetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_internet);

		TextView messageView = (TextView) findViewById(R.id.no_internet_message);
		messageView.setText(getIntent().getIntExtra("INTERNET_UNAVAILABLE_MESSAGE", NetworkUtil.NETWORK_NOT_AVAILABLE_MESSAGE));
	}
}
