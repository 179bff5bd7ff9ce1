/*
 * Parses the flat categories array of a JSON document into LiveCategory objects, each with id,
 * name and prefix. parse() must run before getCategoryList(), which returns null until then.
 */
package jp.norsatra.iptvjapan.util;

import android.util.Log;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.entity.LiveCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCategoryParser {
	private static final String TAG = "LiveCategory";
	private static final String CATEGORY_ID = "category_id";
	private static final String CATEGORY_NAME = "category_name";
	private static final String CATEGORY_PREFIX = "category_prefix";
	
	private String jsonString;
	private ArrayList<LiveCategory> categoryList;
	
	public LiveCategoryParser(String jsonString) {
		this.jsonString = jsonString;
	}

	/**
	 * The list is created before parsing, so after any call it is non-null; when an item fails,
	 * the error is logged and printed and the list keeps the items read before it.
	 */
	public void parse() {
		categoryList = new ArrayList<LiveCategory>();
		JSONObject jobj;
		try {
			jobj = new JSONObject(jsonString);
			JSONArray jarr = jobj.getJSONArray("categories");
			for (int i=0 ; i< jarr.length(); i++){
				JSONObject item = jarr.getJSONObject(i);
				LiveCategory category = new LiveCategory();
				category.setCategoryId(item.getInt(CATEGORY_ID));
				category.setCategoryName(item.getString(CATEGORY_NAME));
				category.setCategoryPrefix(item.getString(CATEGORY_PREFIX));
				categoryList.add(category);
			}
		} catch (JSONException je){
			Log.e(TAG, "JSONException: "+je.getMessage());
			je.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public ArrayList<LiveCategory> getCategoryList() {
		return this.categoryList;
	}
}
