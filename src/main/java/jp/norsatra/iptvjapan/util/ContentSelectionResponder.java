/*
 * Callback for a content selection, handed the chosen content with channel and category lists, all
 * channels by key, a context and a login status.
 */
package jp.norsatra.iptvjapan.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.norsatra.iptvjapan.entity.Content;
import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;

public interface ContentSelectionResponder {
	public void onContentSelected(Content content, ArrayList<LiveChannel> channels, ArrayList<LiveCategory> categoryList, HashMap<String, ArrayList<LiveChannel>> allChannels, Context c, int loginStatus);
}
