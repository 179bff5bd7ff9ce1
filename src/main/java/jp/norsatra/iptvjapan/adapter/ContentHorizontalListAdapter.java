/*
 * Binds each Content to a recycled row. The row layout passed in must hold views with the ids
 * content_logo and content_name, which are found once per inflated row and kept in a ViewHolder
 * tag.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.entity.Content;

/**
 * One row per channel or movie: its logo and its name. The items are the contents themselves, so
 * getItemAtPosition hands back the tapped one.
 */
public class ContentHorizontalListAdapter<T extends Content> extends ArrayAdapter<T> {

	private Context context;
	private int rowResourceId;

	public ContentHorizontalListAdapter(Context context, int textViewResourceId, ArrayList<T> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.rowResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder wrapper = null;
		// A recycled row already carries its ViewHolder, so the lookups happen only when a row is
		// inflated.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(rowResourceId, parent, false);
			wrapper = new ViewHolder();
			wrapper.logoView = (ImageView) convertView.findViewById(R.id.content_logo);
			wrapper.nameView = (TextView) convertView.findViewById(R.id.content_name);
			convertView.setTag(wrapper);

		} else {
			wrapper = (ViewHolder) convertView.getTag();
		}

		T mItem = getItem(position);
		wrapper.nameView.setText(mItem.getContentName());
		// UrlImageViewHelper shows the placeholder until the logo loads; if the call throws, the
		// placeholder is set directly, so a recycled row does not keep the previous item's logo.
		try{
			UrlImageViewHelper.setUrlDrawable(wrapper.logoView,
					mItem.getContentLogo(), R.drawable.placeholder_logo);
		}catch(Exception e){
			wrapper.logoView.setImageResource(R.drawable.placeholder_logo);
		}

		return convertView;
	}

	private class ViewHolder{
		ImageView logoView;
		TextView nameView;
	}

}
