/*
 * Builds a vertical list of categories in which each row shows a category name in upper case above
 * a horizontal list of that category's Movie items, each drawn with the movie_item layout. Unlike
 * the channel list, the category name itself is the key into movieContent. A click on a movie in
 * any row is handed to the fragment given to the constructor, which must implement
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

import jp.norsatra.iptvjapan.MainActivity;
import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.entity.Movie;

public class MoviesListAdapter extends ArrayAdapter<String> {
	
	private static final String TAG = "MoviesListAdapter";
	private int rowResourceId;
	private Context context;
	private ArrayList<String> categoryList;
	private HashMap<String,ArrayList<Movie>> movieContent;
	private OnChannelItemSelectedListener mCallback;
	private MainActivity mResponder;
	
	public MoviesListAdapter(Context context, int textViewResourceId, ArrayList<String> categoryNameList, 
			HashMap<String,ArrayList<Movie>> objects, Fragment fragment) {
		// The base adapter is given no items, so getCount and getView read only categoryList and
		// movieContent.
		super(context, textViewResourceId);
		this.context = context;
		this.rowResourceId = textViewResourceId;
		this.categoryList = categoryNameList;
		this.movieContent = objects;
		// The cast throws ClassCastException at construction if the fragment does not implement
		// this class's interface.
		this.mCallback = (OnChannelItemSelectedListener) fragment;
	}
	
	/**
	 * This callback receives the Movie clicked in any row's horizontal list.
	 */
	public interface OnChannelItemSelectedListener{
		public void setOnChannelItemSelected(Movie selectedMovie);
	}
	
	@Override
	public int getCount() {
		return categoryList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder wrapper = null;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// With a null parent, the layout parameters on the row layout's root are not applied
			// from the list.
			convertView = inflater.inflate(rowResourceId, null);
			wrapper = new ViewHolder();
			wrapper.categoryName = (TextView) convertView.findViewById(R.id.category_name);
			wrapper.hListView = (HorizontalListView) convertView.findViewById(R.id.live_channel_horizontal_listview);
			convertView.setTag(wrapper);
			
		} else {
			wrapper = (ViewHolder) convertView.getTag();
		}
		
		// The name doubles as the map key. A row named "drama" reads movieContent.get("drama") and
		// shows "DRAMA", and a name with no entry yields null.
		String listPrefix = categoryList.get(position);
		ArrayList<Movie> categoryMovieList = movieContent.get(listPrefix);
		
		String categoryName = categoryList.get(position);
		// toUpperCase uses the default locale, so the shown text can differ by device language.
		wrapper.categoryName.setText((categoryName).toUpperCase());
		
		// A fresh adapter and listener are set on every bind, replacing those left by the category
		// this reused row last showed.
		MoviesHorizontalListAdapter nAdapter = new MoviesHorizontalListAdapter(context,R.layout.movie_item, categoryMovieList);
		wrapper.hListView.setAdapter(nAdapter);
		
		wrapper.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	        	// This position indexes the horizontal list of movies, not the outer category row.
	        	final Movie selectedMovie = (Movie)parent.getItemAtPosition(position); 
	        	mCallback.setOnChannelItemSelected(selectedMovie);
	        }
	    });
		
		return convertView;
	}
	
	
	private class ViewHolder{
		TextView categoryName;
		HorizontalListView hListView;
	}

}
