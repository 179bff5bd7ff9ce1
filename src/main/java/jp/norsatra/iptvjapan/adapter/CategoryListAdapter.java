/*
 * Binds a list of LiveCategory objects to rows that each show the category name in one TextView.
 * Rows are reused through a holder stored in the row's tag, so view lookup runs only when a new
 * row is inflated.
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
import jp.norsatra.iptvjapan.entity.LiveCategory;

public class CategoryListAdapter extends ArrayAdapter<LiveCategory>{
	
	private Context context;
	private int rowResourceId;
	private ArrayList<LiveCategory> categoryList;

	public CategoryListAdapter(Context context, int textViewResourceId,ArrayList<LiveCategory> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.rowResourceId = textViewResourceId;
		this.categoryList = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder wrapper = null;
		// A null convertView means a new row: the layout is inflated without a parent and its
		// TextView is cached in the tag. Otherwise the cached holder is read back, so every row
		// layout must contain category_name_view.
		if(convertView==null){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		convertView = inflater.inflate(rowResourceId, null);
		wrapper = new ViewHolder();
		wrapper.categoryNameView = (TextView) convertView.findViewById(R.id.category_name_view);
		convertView.setTag(wrapper);
		
		} 
		else {
			wrapper = (ViewHolder) convertView.getTag();
		}
		
		// The item is read from categoryList directly, not through getItem.
		LiveCategory mItem = categoryList.get(position);
		wrapper.categoryNameView.setText(mItem.getCategoryName());

		return convertView;
	}
	
	private class ViewHolder{
		TextView categoryNameView;
	}

}
