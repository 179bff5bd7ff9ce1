/*
 * Renders NavigationItem rows with a title and, where the row layout has one, a logo image taken
 * from a drawable resource id. Rows are reused through a Holder kept in the view tag, and both the
 * count and the items come from the list given to the constructor.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.entity.NavigationItem;

public class NavigationItemListAdapter extends ArrayAdapter<NavigationItem> {
	
	private Context context;
	private ArrayList<NavigationItem> navigationItemList;
	private int resId;

	public NavigationItemListAdapter(Context context, int textViewResourceId,
			ArrayList<NavigationItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.navigationItemList = objects;
		this.resId = textViewResourceId;
	}
	
	@Override
	public int getCount() {
		return navigationItemList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if(convertView==null){
			mHolder = new Holder();
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated against the parent without attaching it, so the row's own
			// layout parameters take effect.
			convertView = inflater.inflate(resId, parent, false);
			mHolder.navigationTitle = (TextView) convertView.findViewById(R.id.navigationTitle);
			// findViewById returns null when the layout has no navigation_item_logo_view, and that
			// null is kept in the holder.
			mHolder.logoView = (ImageView) convertView.findViewById(R.id.navigation_item_logo_view);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (Holder) convertView.getTag();
		}
		
		NavigationItem mCurrentItem = navigationItemList.get(position);
		mHolder.navigationTitle.setText(mCurrentItem.getNavigationName());
		// This check lets one adapter serve row layouts with or without a logo. The title view has
		// no such check, so it must exist in the layout.
		if(mHolder.logoView!=null){
			// The logo comes from a resource id, not from a URL.
			mHolder.logoView.setImageResource(mCurrentItem.getLogoId());
		}


		return convertView;
	}
	
	private class Holder{
		private TextView navigationTitle;
		private ImageView logoView;
	}

}
