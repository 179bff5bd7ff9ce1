/*
 * Shows each LiveChannel's logo in an image cell, loading it from the channel's content-logo URL
 * with a placeholder drawable. Cells are reused through a Holder kept in the view tag, and both
 * the count and the items come from the list given to the constructor.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.entity.LiveChannel;

public class ChannelGalleryAdapter extends ArrayAdapter<LiveChannel> {
	
	private int resourceId;
	private Context context;
	private ArrayList<LiveChannel> channelList;

	public ChannelGalleryAdapter(Context context, int textViewResourceId,ArrayList<LiveChannel> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.resourceId = textViewResourceId;
		this.channelList = objects;
	}
	
	@Override
	public int getCount() {
		return channelList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if(convertView == null){
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false lets the item layout's own layout
			// parameters apply, while the gallery still does the attaching.
			convertView = inflater.inflate(resourceId, parent, false);
			mHolder = new Holder();
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image_view);
			convertView.setTag(mHolder);
			
		}
		else{
			mHolder = (Holder) convertView.getTag();
		}
		
		LiveChannel mChannel = channelList.get(position);
		try{
			// placeholder_logo is shown until the image at the logo URL has loaded.
			UrlImageViewHelper.setUrlDrawable(mHolder.imageView, 
					mChannel.getContentLogo(), R.drawable.placeholder_logo);
		}catch(Exception e){
			// If starting the load throws, the placeholder is set directly, replacing whatever
			// image a reused cell still held.
			mHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_logo));
		}
		
		return convertView;
	}
	
	private class Holder{
		private ImageView imageView;
	}

}
