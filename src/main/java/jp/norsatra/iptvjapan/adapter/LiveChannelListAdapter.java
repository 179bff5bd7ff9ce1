/*
 * Builds a vertical list of categories in which each row shows a category name in upper case above
 * a horizontal list of that category's LiveChannel items. Each position pairs categoryList and
 * categoryPrefixList by index, and the prefix is the key into channelContent. A click on a channel
 * in any row is handed to the fragment given to the constructor, which must implement
 * OnChannelItemSelectedListener.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.entity.LiveChannel;

public class LiveChannelListAdapter extends ArrayAdapter<String> {
	
	private static final String TAG = "LiveChannelListAdapter";
	
	private int rowResourceId;
	private Context context;
	private ArrayList<String> categoryList;
	private HashMap<String,ArrayList<LiveChannel>> channelContent;
	private ArrayList<String> categoryPrefixList;
	private OnChannelItemSelectedListener mCallback;
	
	public LiveChannelListAdapter(Context context, int textViewResourceId, ArrayList<String> categoryNameList, ArrayList<String> categoryPrefix, 
			HashMap<String,ArrayList<LiveChannel>> objects, Fragment fragment) {
		// The base adapter is given no items, so getCount and getView read only this class's own
		// lists and map.
		super(context, textViewResourceId);
		this.context = context;
		this.rowResourceId = textViewResourceId;
		this.categoryList = categoryNameList;
		this.channelContent = objects;
		this.categoryPrefixList = categoryPrefix;
		// The cast throws ClassCastException here, at construction, if the fragment does not
		// implement the interface.
		this.mCallback = (OnChannelItemSelectedListener) fragment;
	}
	
	/**
	 * This callback receives the LiveChannel clicked in any row's horizontal list.
	 */
	public interface OnChannelItemSelectedListener{
		public void setOnChannelItemSelected(LiveChannel selectedChannel);
	}
	
	@Override
	public int getCount() {
		// The row count follows categoryList alone, so categoryPrefixList must be at least as long
		// or getView will fail on the later positions.
		return categoryList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder wrapper = null;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(rowResourceId, null);
			wrapper = new ViewHolder();
			wrapper.categoryName = (TextView) convertView.findViewById(R.id.category_name);
			wrapper.hListView = (HorizontalListView) convertView.findViewById(R.id.live_channel_horizontal_listview);
			convertView.setTag(wrapper);
			
		} else {
			wrapper = (ViewHolder) convertView.getTag();
		}
		
		// At position 2, the third prefix is used as the map key. A prefix with no entry gives
		// null, and that null is passed on to the horizontal adapter.
		String categoryPrefix = categoryPrefixList.get(position);
		ArrayList<LiveChannel> categoryChannelList = channelContent.get(categoryPrefix);
		
		String categoryName = categoryList.get(position);
		wrapper.categoryName.setText((categoryName).toUpperCase());
		
		// A new horizontal adapter and click listener are made on every bind, because a reused row
		// may have shown a different category before.
		LiveChannelHorizontalListAdapter nAdapter = new LiveChannelHorizontalListAdapter(context,R.layout.channel_item, categoryChannelList);
		wrapper.hListView.setAdapter(nAdapter);
		
		wrapper.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	        	// This position is the index within the horizontal list. It shadows the outer row
	        	// position, and the item comes from the horizontal adapter.
	        	final LiveChannel selectedChannel = (LiveChannel)parent.getItemAtPosition(position); 
	        	mCallback.setOnChannelItemSelected(selectedChannel);
	        }
	    });
		
		return convertView;
	}
	
	
	private class ViewHolder{
		TextView categoryName;
		HorizontalListView hListView;
	}

}
