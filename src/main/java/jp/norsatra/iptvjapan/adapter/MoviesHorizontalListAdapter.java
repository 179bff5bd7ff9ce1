/*
 * Fixes the element type to Movie and adds nothing else to ContentHorizontalListAdapter's rows.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.entity.Movie;

/**
 * The movies of one sub-category, side by side.
 */
public class MoviesHorizontalListAdapter extends ContentHorizontalListAdapter<Movie> {

	public MoviesHorizontalListAdapter(Context context, int textViewResourceId, ArrayList<Movie> objects) {
		super(context, textViewResourceId, objects);
	}
}
