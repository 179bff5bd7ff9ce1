/*
 * Lists the signed-in user's account details. It reads the USER_INFO string from private shared
 * preferences, has Util.getUserInfo turn it into UserInfo rows, and binds them to the list view
 * through a UserInfoAdapter that uses the info_row layout.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.adapter.UserInfoAdapter;
import jp.norsatra.iptvjapan.entity.UserInfo;
import jp.norsatra.iptvjapan.util.Util;

public class AccountActivity extends Activity {
	private static final String TAG = "AccountActivity";

	private ListView infoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		getActionBar().setTitle("Account");

		infoList = (ListView) findViewById(R.id.infoListView);

		SharedPreferences prefs = getSharedPreferences(
				"com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", MODE_PRIVATE);
		// Defaults to the literal "NIL" when nothing was saved, so the parser always receives a
		// string and never null.
		String info_text = prefs.getString("USER_INFO", "NIL");
		Log.d(TAG, info_text);
		ArrayList<UserInfo> userInfoList = Util.getUserInfo(info_text);
		UserInfoAdapter adapter = new UserInfoAdapter(AccountActivity.this, R.layout.info_row, userInfoList);
		
		infoList.setAdapter(adapter);
	}
}
