/*
 * Shows UserInfo entries as rows of a key TextView beside a value TextView, reusing rows through a
 * holder stored in the view tag. The count and the items come only from the list given to the
 * constructor.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.entity.UserInfo;

public class UserInfoAdapter extends ArrayAdapter<UserInfo> {
	
	private Context context;
	private ArrayList<UserInfo> userInfoList;
	private int resId;

	public UserInfoAdapter(Context context, int resource,ArrayList<UserInfo> data) {
		// The base adapter gets no items, so getCount and getView must read userInfoList rather
		// than the base adapter's storage.
		super(context, resource);
		this.context = context;
		this.userInfoList = data;
		this.resId = resource;
	}
	
	@Override
	public int getCount() {
		return userInfoList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder = null;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated with no parent, so its root layout parameters are not applied
			// from the list.
			convertView = inflater.inflate(resId, null);

			mHolder = new HolderView();
			mHolder.keyView = (TextView) convertView.findViewById(R.id.info_key_view);
			mHolder.valueView = (TextView) convertView.findViewById(R.id.info_value_view);

			convertView.setTag(mHolder);
		}else{
			mHolder = (HolderView) convertView.getTag();
		}
		
		UserInfo mInfo = userInfoList.get(position);
		// The key and value of one UserInfo fill the two views of the same row.
		mHolder.keyView.setText(mInfo.getUserKey());
		mHolder.valueView.setText(mInfo.getUserKeyValue());
		
		return convertView;
	}
	
	private class HolderView{
		public TextView keyView;
		public TextView valueView;
	}

}
