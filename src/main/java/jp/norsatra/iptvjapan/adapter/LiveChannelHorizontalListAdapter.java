/*
 * Fixes the element type to LiveChannel; rows, view reuse and logo loading all come from
 * ContentHorizontalListAdapter.
 */
package jp.norsatra.iptvjapan.adapter;

import android.content.Context;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.entity.LiveChannel;

/**
 * The channels of one category, side by side.
 */
public class LiveChannelHorizontalListAdapter extends ContentHorizontalListAdapter<LiveChannel> {

	public LiveChannelHorizontalListAdapter(Context context, int textViewResourceId, ArrayList<LiveChannel> objects) {
		super(context, textViewResourceId, objects);
	}
}
