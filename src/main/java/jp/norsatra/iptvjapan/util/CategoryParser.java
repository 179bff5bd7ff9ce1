/*
 * Turns a JSON document of grouped categories into three views: the group names in the order of
 * the root keys array, a map from each group name to its LiveCategory objects, and a map from each
 * group name to just the category names. The constructor only stores the text, so parse() must run
 * before the getters, which return null until then.
 */
package jp.norsatra.iptvjapan.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.norsatra.iptvjapan.entity.LiveCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser {
	private static final String CATEGORY_ID = "category_id";
	private static final String CATEGORY_NAME = "category_name";
	private static final String CATEGORY_PREFIX = "category_prefix";

	private String jsonString;
	private List<String> categoryHeaderList;
	private HashMap<String, List<LiveCategory>> categoryList;
	private HashMap<String, List<String>> categoryNames;

	public CategoryParser(String jsonString) {
		this.jsonString = jsonString;
	}

	/**
	 * Expects a root object with a keys array of group names and a categories object holding,
	 * under each such name, an array of items with category_id, category_name and category_prefix.
	 * Any error is printed and swallowed, and the groups finished before it stay in place.
	 */
	public void parse() {
		try {
			// New containers on every call, so a second parse replaces earlier results rather than
			// adding to them.
			categoryHeaderList = new ArrayList<>();
			categoryList = new HashMap<>();
			categoryNames = new HashMap<>();

			JSONObject root = new JSONObject(jsonString);
			JSONArray keys = root.getJSONArray("keys");
			JSONObject cat = root.getJSONObject("categories");

			for (int i = 0; i < keys.length(); i++) {
				String curGroup = keys.getString(i);
				JSONArray categoryItem = cat.getJSONArray(curGroup);

				List<LiveCategory> tempList = new ArrayList<>();  
				List<String> tempNames = new ArrayList<>();
				for (int k = 0; k < categoryItem.length(); k++) {
					JSONObject item = categoryItem.getJSONObject(k);
					LiveCategory category = new LiveCategory();
					category.setCategoryId(item.getInt(CATEGORY_ID));
					category.setCategoryName(item.getString(CATEGORY_NAME));
					category.setCategoryPrefix(item.getString(CATEGORY_PREFIX));
					tempList.add(category);
					tempNames.add(item.getString(CATEGORY_NAME));
				}

				// A group name repeated in keys is added twice to the header list, while both maps
				// keep only the later group's lists.
				categoryHeaderList.add(curGroup);
				categoryList.put(curGroup, tempList);
				categoryNames.put(curGroup, tempNames);
				

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<String> getCategoryHeaderList() {
		return categoryHeaderList;
	}
	
	public HashMap<String, List<LiveCategory>> getCategoryList() {
		return categoryList;
	}
	
	public HashMap<String, List<String>> getCategoryNames() {
		return categoryNames;
	}
	

}
