package jp.norsatra.iptvjapan.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.adapter.RelatedChannelGridViewAdapter;
import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;
import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.LiveChannelParser;
import jp.norsatra.iptvjapan.util.Util;

/**
 * Shows a category title and loads the channel list. The category arrives either as a fragment
 * argument or from saved instance state.
 */
public class ContentFragment extends Fragment {

    private final String TAG = "com.nitv.worldondemand.app.fragments.ContentFragment";
    private View emptyView;
    public static String CATEGORY = "category";
    public static String PARENT = "parent";
    private LiveCategory mCategory = null;
    private String mParent = "";
    private TextView categoryTitleView;
    private ListView channelListView;
    private GridView channelGridView;
    private boolean showGrid = false;
    private ArrayList<LiveChannel> channelList;
    private ChannelLoader channelLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // If activity recreated (such as from screen rotate), restore
        // the previous selection set by onSaveInstanceState().
        if (savedInstanceState != null) {
            // Restored here so that onStart can rebuild the view when no arguments are present.
            mCategory = savedInstanceState.getParcelable(CATEGORY);
            mParent = savedInstanceState.getString(PARENT);
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_content_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if there are arguments passed to the fragment.
        // onStart is a good place to do this because the layout has already been
        // applied to the fragment at this point.
        Bundle args = getArguments();
        // Arguments take precedence over restored state. With neither, nothing is loaded.
        if (args != null) {
            // Set category based on argument passed in
            updateArticleView((LiveCategory) args.getParcelable(CATEGORY), args.getString(PARENT));
        } else if (mCategory != null) {
            // Set category based on saved instance state restored in onCreateView
            updateArticleView(mCategory, mParent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the category and parent so that onCreateView can restore them after the fragment
        // is recreated.
        outState.putParcelable(CATEGORY, mCategory);
        outState.putString(PARENT, mParent);
    }

    public void updateArticleView(LiveCategory category, String parent) {
        // Views are looked up in the activity, not in this fragment's own view. A layout has
        // either a list or a grid, so a missing channel_list means the grid is used.
        channelListView = (ListView) getActivity().findViewById(R.id.channel_list);
        if (channelListView == null) {
            channelGridView = (GridView) getActivity().findViewById(R.id.channel_grid);
            showGrid = true;
        }

        categoryTitleView = (TextView) getActivity().findViewById(R.id.category_name);
        emptyView = getActivity().findViewById(android.R.id.empty);
        categoryTitleView.setText(category.getCategoryName());

        // The v parameter changes with the current time, so each request URL differs.
        channelLoader = new ChannelLoader();
        channelLoader.execute(Util.getBaseUrl() + "list_free_channels.jsp?v=" + Util.getCurrentTime());

        // Only the list gets the empty view. In grid mode channelListView is null.
        if (!showGrid) channelListView.setEmptyView(emptyView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running is cancelled, so onPostExecute never runs on the views that are
        // gone, and its dialog closes with the screen.
        if (channelLoader != null) {
            channelLoader.cancel(false);
            channelLoader.pDialog.dismiss();
        }
    }

    // Downloading data asynchronously
    private class ChannelLoader extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it stays up until onPostExecute or onDestroy
            // dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading channels");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, params[0]);
            DownloadUtil dUtil = new DownloadUtil(params[0]);
            // Runs off the main thread. The returned string is handed to onPostExecute.
            return dUtil.downloadStringContent();
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread after the download finishes. Parsing is done before the
            // dialog is dismissed.
            LiveChannelParser parser = new LiveChannelParser(result);
            parser.parse();
            channelList = parser.getChannelList();
            Log.d(TAG, channelList.toString());
            RelatedChannelGridViewAdapter adapter = new RelatedChannelGridViewAdapter(getActivity(), android.R.layout.simple_list_item_1, channelList);
            if (showGrid) {
                channelGridView.setAdapter(adapter);
            } else {
                channelListView.setAdapter(adapter);
            }
            pDialog.dismiss();

        }

    }

}
