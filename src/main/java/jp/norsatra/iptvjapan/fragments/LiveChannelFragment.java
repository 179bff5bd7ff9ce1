/*
 * Shows live channels grouped into categories. onStart either downloads the channel list JSON on a
 * background task or, when a JSON string is already held from an earlier load or from the saved
 * state bundle, parses it again directly. populateChannelList fills the category names, prefix
 * keys and per-prefix channel lists, and loadListView hands them to one adapter. A non-cancellable
 * loading dialog is shown in onActivityCreated and dismissed when a load finishes or the fragment
 * pauses. Channel taps come back through the adapter listener and go to the hosting activity,
 * which onAttach requires to implement ContentSelectionResponder.
 */
package jp.norsatra.iptvjapan.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.adapter.LiveChannelListAdapter;
import jp.norsatra.iptvjapan.entity.LiveCategory;
import jp.norsatra.iptvjapan.entity.LiveChannel;
import jp.norsatra.iptvjapan.util.AdUtil;
import jp.norsatra.iptvjapan.util.ContentSelectionResponder;
import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelFragment extends Fragment implements LiveChannelListAdapter.OnChannelItemSelectedListener {

    private static final String TAG = "LiveChannelFragment";
    private final static String CHANNEL_ID 		= "id";
    private final static String CHANNEL_NAME 	= "title";
    private final static String CHANNEL_LOGO 	= "logo";
    private final static String CHANNEL_LANG 	= "lang";

    /**
     * Raw response text that also serves as the cache flag: onStart downloads only while it is
     * null, and it is written to the saved state bundle.
     */
    private String jsonString;
    private JSONObject channelListJsonObject;
    private ArrayList<LiveCategory> liveCategoryList;
    private ArrayList<String> categoryNameList;
    private ArrayList<String> prefixList;
    private JSONArray prefixJsonArray;
    private ContentSelectionResponder mResponder;
    private ListView vListView;
    /**
     * Maps each key from prefix_order to the channels parsed from channel_list under that key; the
     * whole map is also passed to the responder on selection.
     */
    private HashMap<String, ArrayList<LiveChannel>> channelContent;
    /**
     * Both are read from shared preferences in onActivityCreated and default to 0; loginType picks
     * the endpoint and loginStatus is passed on with each selection.
     */
    private int loginStatus;
    private int loginType;
    private SharedPreferences prefs;

    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.live_channel_vertical_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = getActivity().getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
        loginStatus = prefs.getInt("LOGIN_STATUS", 0);
        loginType = prefs.getInt("LOGIN_TYPE", 0);
        Logger.i(TAG,loginType+" and "+loginStatus);

        // The dialog cannot be cancelled by the user. Only LiveChannelLoader.onPostExecute,
        // onStart when it rebuilds from restored JSON, and onPause dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Loading...");
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();

        // Restoring here, before onStart runs, lets onStart rebuild the list from the saved JSON
        // instead of downloading again.
        if(savedInstanceState != null) {
            jsonString = savedInstanceState.getString("json");
        }

        vListView = (ListView) getView().findViewById(R.id.live_channel_vertical_listview);
        ImageView adimage = (ImageView) getView().findViewById(R.id.imageView);
        
        // Tapping the ad image opens the URL from AdUtil with an ACTION_VIEW intent, so the system
        // picks the app that handles it.
        adimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                AdUtil adutil = new AdUtil(getActivity()) ;
                
				Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(adutil.getAdUrl()));
                startActivity(i);
			}
		});

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast makes a host without ContentSelectionResponder fail at attach time with a
            // clearer message, rather than later on the first channel tap.
            mResponder = (ContentSelectionResponder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContentSelectionResponder");
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        if(jsonString == null) {
            Logger.i(TAG,"onstart");

            // Account logins request list_live_channels with the stored device key, and any other
            // login type gets list_free_channels; the v parameter varies with the current time.
            String linkToLoad = Util.getBaseUrl();

            if(loginType == Util.LOGIN_TYPE_ACCOUNT) {
                linkToLoad += "list_live_channels.jsp?key="+prefs.getString("DEVICE_KEY", "")+"&v="+Util.getCurrentTime();
            }else {
                Logger.i(TAG,"logintypefree");
                linkToLoad += "list_free_channels.jsp?v="+Util.getCurrentTime();
            }

            new LiveChannelLoader().execute(linkToLoad);
        } else {
            Logger.i(TAG,"onstart else"+jsonString);

            // When rebuilding from held JSON, parse errors are only logged and jsonString is kept,
            // unlike a failed download, so the list stays empty on every later start.
            try {
                populateChannelList();
                loadListView();
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                Logger.i(TAG,"onstart exception");

                e.printStackTrace();
            }
            if(alertDialog!=null) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a response has arrived, so a fragment recreated mid-download
        // starts the download again.
        if(jsonString != null) {
            outState.putString("json", jsonString);
        }
    }

    /**
     * Builds a fresh adapter from the lists that populateChannelList just filled; calling this
     * before parsing would pass null lists.
     */
    private void loadListView() {
        LiveChannelListAdapter adapter = new LiveChannelListAdapter(
                getActivity(),
                R.layout.live_channel_horizontal_list,
                categoryNameList,
                prefixList,
                channelContent,
                this);
        vListView.setAdapter(adapter);
    }

    /**
     * prefix_name supplies display names and prefix_order supplies keys, and each key must name an
     * array in channel_list, since a missing key or field throws JSONException. The two arrays are
     * paired by index, e.g. names ["News","Sports"] with prefixes ["jp","en"] give categories
     * News/jp and Sports/en. If prefix_name is longer, prefixList.get(i) throws
     * IndexOutOfBoundsException.
     */
    private void populateChannelList() throws JSONException {

        JSONObject root = new JSONObject(jsonString);

        categoryNameList = new ArrayList<String>();
        JSONArray categoryNameJsonArray = root.getJSONArray("prefix_name");
        for (int i = 0; i < categoryNameJsonArray.length(); i++)
            categoryNameList.add(categoryNameJsonArray.getString(i));

        prefixJsonArray = root.getJSONArray("prefix_order");
        channelListJsonObject = root.getJSONObject("channel_list");

        channelContent = new HashMap<String, ArrayList<LiveChannel>>();
        prefixList = new ArrayList<String>();
        for (int i = 0; i < prefixJsonArray.length(); i++) {
            String key = prefixJsonArray.getString(i);

            ArrayList<LiveChannel> liveChannelList = new ArrayList<LiveChannel>();
            JSONArray channelListJsonArray = channelListJsonObject.getJSONArray(key);
            for (int k = 0; k < channelListJsonArray.length(); k++) {
                JSONObject channelItem = channelListJsonArray.getJSONObject(k);
                LiveChannel channel = new LiveChannel();
                channel.setChannelId(channelItem.getInt(CHANNEL_ID));
                channel.setChannelName(channelItem.getString(CHANNEL_NAME));
                // Spaces in logo URLs are percent-encoded, e.g. "a b.png" becomes "a%20b.png"; no
                // other characters change.
                channel.setChannelLogo(channelItem.getString(CHANNEL_LOGO).replace(" ","%20"));
                channel.setChannelLang(channelItem.getString(CHANNEL_LANG));
                liveChannelList.add(channel);
            }
            // Keys keep their prefix_order order; a repeated key replaces the earlier map entry
            // but is still added to prefixList twice.
            channelContent.put(key,liveChannelList);
            prefixList.add(key);
        }

        liveCategoryList = new ArrayList<LiveCategory>();

        for(int i=0; i < categoryNameList.size(); i++) {
            LiveCategory lc = new LiveCategory();
            lc.setCategoryName(categoryNameList.get(i));
            lc.setCategoryPrefix(prefixList.get(i));
            liveCategoryList.add(lc);
        }

    }

    /**
     * Downloads the response text off the main thread; onPostExecute runs back on the main thread,
     * where the fields and views are changed.
     */
    private class LiveChannelLoader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Logger.d(TAG,params[0]);
            DownloadUtil dUtil = new DownloadUtil(params[0]);
            return dUtil.downloadStringContent();

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The response is stored before parsing; an unparsable one is dropped again, so
                // the next onStart downloads instead of parsing it.
                jsonString = result;
                populateChannelList();
                loadListView();
            } catch (JSONException e) {
                e.printStackTrace();
                jsonString = null;
            }catch(Exception e) {
                e.printStackTrace();
                jsonString = null;
            }

            if(alertDialog!=null) {
                alertDialog.dismiss();
            }

        }
    }

    @Override
    public void setOnChannelItemSelected(LiveChannel channel) {
        Logger.i(TAG,channel.getChannelLang());
        mResponder.onContentSelected(channel, channelContent.get(channel.getChannelLang()), liveCategoryList, channelContent, getActivity(), loginStatus);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the field after dismissing means a load that finishes after the pause skips the
        // dismiss instead of touching this dialog.
        if(alertDialog!=null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog=null;

    }

}
