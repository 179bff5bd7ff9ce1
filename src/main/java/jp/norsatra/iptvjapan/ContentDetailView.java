package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;
import java.util.List;

import jp.norsatra.iptvjapan.entity.Category;
import jp.norsatra.iptvjapan.util.CategoryParser;
import jp.norsatra.iptvjapan.util.DownloadUtil;

public class ContentDetailView extends Activity {

	private static final String TAG = "ContentDetailView";

	private ExpandableListView expandableListView;

	private List<String> categoryHeaderList;
	private HashMap<String, List<Category>> categoryNameList;
	private HashMap<String, List<String>> categoryStringList;

	private List<String> listDataHeader;
	private HashMap<String, List<String>> listDataChild;

	private int expandedSectionPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_detail);

		expandableListView = (ExpandableListView) findViewById(R.id.ex_listview);

		new CategoryLoader().execute("http://tvservice.example/json/categories.jsp?type=live");

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				if (expandedSectionPosition >= 0
						&& expandedSectionPosition != groupPosition) {
					expandableListView.collapseGroup(expandedSectionPosition);
					expandedSectionPosition = groupPosition;
				}
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String title = listDataHeader.get(groupPosition);
				Log.d(TAG, "Section " + title + " Child: "
						+ listDataChild.get(title).get(childPosition));
				return false;
			}
		});
	}

	private class CategoryLoader extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			Log.d(TAG, arg0[0]);
			DownloadUtil dUtil = new DownloadUtil(arg0[0]);
			return dUtil.downloadStringContent();
		}

		@Override
		protected void onPostExecute(String result) {
			CategoryParser parser = new CategoryParser(result);
			parser.parse();
			
			categoryHeaderList = parser.getCategoryHeaderList();
			categoryNameList = parser.getCategoryNameList();
			categoryStringList = parser.getCategoryList();
		}
	}
}
