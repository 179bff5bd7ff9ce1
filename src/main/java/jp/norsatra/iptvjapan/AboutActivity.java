/*
 * Shows the about screen by adding a line with the installed package's version name to the text
 * already in the wod_name view. If the package lookup throws, the original text is shown
 * unchanged.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

	private TextView wodVersionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getActionBar().setTitle("About");

		wodVersionView = (TextView) findViewById(R.id.wod_name);
		// Starts from the layout's own text, so the version is added below it rather than
		// replacing it.
		String text = wodVersionView.getText().toString();

		try {
			final PackageInfo pkInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			text += "\nversion " + pkInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		wodVersionView.setText(text);
	}
}
