/*
 * Parses the channels array of a JSON document into LiveChannel objects carrying id, title, logo
 * and language; parse() must run before getChannelList(), which returns null until then.
 */
package jp.norsatra.iptvjapan.util;

import android.util.Log;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.entity.LiveChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelParser {
	private static final String TAG = "LiveChannelParser";
	private static final String CHANNEL_ID = "id";
	private static final String CHANNEL_NAME = "title";
	private static final String CHANNEL_LOGO = "logo";
	private static final String CHANNEL_LANG = "lang";
	
	private String jsonString;
	private ArrayList<LiveChannel> channelList;
	
	public LiveChannelParser(String jsonString) {
		this.jsonString = jsonString;
	}

	/**
	 * A malformed item stops the loop; the error is logged and printed, and the list keeps the
	 * channels read before it.
	 */
	public void parse() {
		channelList = new ArrayList<LiveChannel>();
		JSONObject jobj;
		try {
			jobj = new JSONObject(jsonString);
			JSONArray jarr = jobj.getJSONArray("channels");
			for (int i=0 ; i< jarr.length(); i++){
				JSONObject item = jarr.getJSONObject(i);
				LiveChannel channel = new LiveChannel();
				channel.setChannelId(item.getInt(CHANNEL_ID));
				channel.setChannelName(item.getString(CHANNEL_NAME));
				String channel_logo = item.getString(CHANNEL_LOGO);
				// Only spaces in the logo value are percent-encoded, so a b.png is stored as
				// a%20b.png; every other character passes through unchanged.
				channel.setChannelLogo(channel_logo.replace(" ", "%20"));
				channel.setChannelLang(item.getString(CHANNEL_LANG));
				channelList.add(channel);
			}
		} catch (JSONException je){
			Log.e(TAG, "JSONException: "+je.getMessage());
			je.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public ArrayList<LiveChannel> getChannelList() {
		return this.channelList;
	}
}
