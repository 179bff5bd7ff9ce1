/*
 * Lists MainVideoActivity.YoutubeItem entries as rows with a title and a thumbnail loaded from the
 * item's thumbnail URL. The count and the items come only from the list given to the constructor,
 * and the count, each bound item and each URL are written to the debug log.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.MainVideoActivity;
import jp.norsatra.iptvjapan.R;

public class VideoArrayAdapter extends ArrayAdapter<MainVideoActivity.YoutubeItem> {
	
	private static final String TAG = "VideoArrayAdapter";
	private Context context;
	private int resourceId;
	private ArrayList<MainVideoActivity.YoutubeItem> youtubeListItem;

	public VideoArrayAdapter(Context context, int textViewResourceId, ArrayList<MainVideoActivity.YoutubeItem> youtubeListItem) {
		// No items are handed to the base adapter, so only youtubeListItem backs the count and the
		// rows.
		super(context, textViewResourceId);
		this.context = context;
		this.resourceId = textViewResourceId;
		this.youtubeListItem = youtubeListItem;
		Log.d(TAG,"Testing Adapter");
	}
	
	@Override
	public int getCount() {
		// This logs on every call, and the list view calls getCount often while laying out.
		Log.d(TAG,"Count: "+youtubeListItem.size());
		return youtubeListItem.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder wrapper = null;
		
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The view is inflated with a null parent, so the list does not supply the root's
			// layout parameters.
			convertView = inflater.inflate(resourceId, null);
			wrapper = new ViewHolder();
			wrapper.channelNameView = (TextView) convertView.findViewById(R.id.video_title);
			wrapper.channelLogoView = (ImageView) convertView.findViewById(R.id.video_logo);
			convertView.setTag(wrapper);
		
		} 
		else {
			wrapper = (ViewHolder) convertView.getTag();
		}
		
		MainVideoActivity.YoutubeItem channel = youtubeListItem.get(position);
		// Logging relies on the item's toString for a readable line.
		Log.d(TAG,position+" "+channel.toString());
		
		wrapper.channelNameView.setText(channel.getTitle());
		// The timeout is 60 × 60 × 1000 = 3600000 ms.
		try{
			Log.d(TAG,channel.getThumbUrl());
			
			// thumbnails are cached for one hour
			UrlImageViewHelper.setUrlDrawable(wrapper.channelLogoView, 
					channel.getThumbUrl(), R.drawable.placeholder_logo,3600000L);
		}catch(Exception e){
			// Any exception is only printed, and the image view is left unchanged.
			e.printStackTrace();
		}

		return convertView;
	}
	
	private class ViewHolder{
		ImageView channelLogoView;
		TextView channelNameView;
	}

}
