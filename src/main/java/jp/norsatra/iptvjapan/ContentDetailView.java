/*
 * Shows live-TV categories in an expandable list, with one group per category header and one child
 * row per category name. onCreate starts an off-thread download of the category JSON and attaches
 * the expand and click listeners at once. The listeners read listDataHeader and listDataChild,
 * which CategoryLoader fills only when its result arrives on the UI thread. The same step builds
 * and sets the adapter, so the list stays empty until then.
 */
package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.util.CategoryParser;
import jp.norsatra.iptvjapan.util.DownloadUtil;

public class ContentDetailView extends Activity {

	private static final String TAG = "ContentDetailView";

	private ExpandableListView expandableListView;

	private List<String> categoryHeaderList;
	private HashMap<String, List<LiveCategory>> categoryList;
	private HashMap<String, List<String>> categoryStringList;

	private List<String> listDataHeader;
	private HashMap<String, List<String>> listDataChild;

	/**
	 * Group the expand listener treats as the open one. It starts at 0 from the int default, so
	 * group 0 counts as open before any tap.
	 */
	private int expandedSectionPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_detail);

		expandableListView = (ExpandableListView) findViewById(R.id.ex_listview);

		// Runs in the background, so the listeners below are in place before any data exists.
		new CategoryLoader().execute("http://tvservice.example/json/categories.jsp?type=live");

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Opening a different group collapses the recorded one and then records the new
				// position. Re-expanding the recorded group changes nothing. With group 0
				// recorded, opening group 3 collapses 0, and 3 is recorded.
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
				// Maps the tapped position back to its header, which is the key into listDataChild
				// for the child names.
				String title = listDataHeader.get(groupPosition);
				Log.d(TAG, "Section " + title + " Child: "
						+ listDataChild.get(title).get(childPosition));
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});
	}

	/**
	 * Downloads the category JSON as a string in doInBackground. onPostExecute runs on the UI
	 * thread, where it parses the string and builds the list adapter.
	 */
	private class CategoryLoader extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, params[0]);
			DownloadUtil dUtil = new DownloadUtil(params[0]);
			return dUtil.downloadStringContent();
		}

		@Override
		protected void onPostExecute(String result) {
			CategoryParser parser = new CategoryParser(result);
			parser.parse();
			
			categoryHeaderList = parser.getCategoryHeaderList();
			categoryList = parser.getCategoryList();
			categoryStringList = parser.getCategoryNames();

			// These aliases are the data the child-click listener reads, so they must be set
			// before the adapter makes rows clickable.
			listDataHeader = categoryHeaderList;
			listDataChild = categoryStringList;
			// SimpleExpandableListAdapter wants one map per row. Each header and each name becomes
			// a single-entry map under the key "name", and children.get(i) holds the rows for
			// groups.get(i).
			List<Map<String, String>> groups = new ArrayList<>();
			List<List<Map<String, String>>> children = new ArrayList<>();
			for (String header : listDataHeader) {
				groups.add(singleEntry(header));
				List<Map<String, String>> names = new ArrayList<>();
				// Each header must have a list in getCategoryNames. A header with no entry there
				// makes this loop throw.
				for (String name : listDataChild.get(header)) {
					names.add(singleEntry(name));
				}
				children.add(names);
			}
			// Binds the "name" value to text1 in both the group and the child built-in layouts.
			String[] from = { "name" };
			int[] to = { android.R.id.text1 };
			expandableListView.setAdapter(new SimpleExpandableListAdapter(ContentDetailView.this,
					groups, android.R.layout.simple_expandable_list_item_1, from, to,
					children, android.R.layout.simple_list_item_1, from, to));
		}

		/**
		 * Wraps one label in a map under the "name" key that both from arrays read.
		 */
		private Map<String, String> singleEntry(String name) {
			Map<String, String> entry = new HashMap<>();
			entry.put("name", name);
			return entry;
		}
	}
}
