/*
 * Holds a list of LiveChannel items for a grid, with the count taken from the list given to the
 * constructor. Without a getView override, ArrayAdapter's default binding applies, putting each
 * item's toString text into the TextView of the given layout.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.entity.LiveChannel;

public class RelatedChannelGridViewAdapter extends ArrayAdapter<LiveChannel> {
	
	private ArrayList<LiveChannel> channelList;
	private Context context;
	private int resId;

	public RelatedChannelGridViewAdapter(Context context, int textViewResourceId, ArrayList<LiveChannel> objects) {
		
		super(context, textViewResourceId, objects);
		this.context = context;
		resId = textViewResourceId;
		this.channelList = objects;
	}
	
	@Override
	public int getCount() {
		return channelList.size();
	}

}
