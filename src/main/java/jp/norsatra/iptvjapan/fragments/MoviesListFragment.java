/*
 * Shows movies grouped by sub-category, reusing the live channel list layout. onStart downloads
 * the movie list JSON once, and MovieListLoader parses it on the main thread into category names
 * and per-category movie lists for a MoviesListAdapter. That adapter is kept in a field and
 * reattached on later starts instead of downloading again. A non-cancellable dialog covers the
 * download from onPreExecute to onPostExecute. Movie taps arrive through the adapter listener and
 * are passed on with the stored login status.
 */
package jp.norsatra.iptvjapan.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.norsatra.iptvjapan.MainActivity;
import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.adapter.MoviesListAdapter;
import jp.norsatra.iptvjapan.entity.Movie;
import jp.norsatra.iptvjapan.util.DownloadUtil;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesListFragment extends Fragment implements MoviesListAdapter.OnChannelItemSelectedListener {

    private static final String TAG = "MoviesListFragment";
    private ListView vListView;
    private int loginStatus;
    private int loginType;
    private SharedPreferences prefs;
    private MoviesListAdapter adapter;

    private MainActivity mResponder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.live_channel_vertical_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mResponder = new MainActivity();

        prefs = getActivity().getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
        loginStatus = prefs.getInt("LOGIN_STATUS", 0);
        loginType = prefs.getInt("LOGIN_TYPE", 0);

        vListView = (ListView) getView().findViewById(R.id.live_channel_vertical_listview);

        // Row clicks on the outer list only log their position; movie taps arrive through
        // setOnChannelItemSelected instead.
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(TAG, "Position: "+position);
            }
        });

    }



    @Override
    public void onStart() {
        super.onStart();

        // The adapter acts as the cache: it is set only after a successful parse, so a failed
        // download or parse leaves it null and the next onStart requests the list again. Account
        // logins use list_movies with the device key; others use list_free_movies.
        if(adapter == null) {
            String linkToLoad = Util.getBaseUrl();
            if(loginType == Util.LOGIN_TYPE_ACCOUNT) {
                linkToLoad += "list_movies.jsp?key="+prefs.getString("DEVICE_KEY", "")+"&v="+Util.getCurrentTime();
            }else {
                linkToLoad += "list_free_movies.jsp?v="+Util.getCurrentTime();
            }

            new MovieListLoader().execute(linkToLoad);
        } else {
            Logger.d(TAG, "Loading from cache");
            vListView.setAdapter(adapter);
        }
    }

    /**
     * No state is written, so a fragment recreated from saved state has no adapter and downloads
     * again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onMovieItemSelected(Movie movie) {
        Logger.d(TAG, movie.toString());
    }

    private class MovieListLoader extends AsyncTask<String, Void, String> {

        private AlertDialog alertDialog;

        @Override
        protected String doInBackground(String... params) {
            DownloadUtil dUtil = new DownloadUtil(params[0]);
            return dUtil.downloadStringContent();
        }

        @Override
        protected void onPreExecute() {
            // The dialog belongs to this task instance and is created on the main thread before
            // doInBackground starts.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Loading movies...");
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // sub_cat gives the category keys in display order, and each key must name an
                // array in the content object; a missing key or field throws, is caught below, and
                // leaves the list unchanged.
                JSONObject root = new JSONObject(result);
                Logger.i(TAG,result);

                ArrayList<String> categoryNameList = new ArrayList<String>();
                JSONArray jsonArray = root.getJSONArray("sub_cat");

                HashMap<String, ArrayList<Movie>> movieContent = new HashMap<String, ArrayList<Movie>>();
                JSONObject jObject = root.getJSONObject("content");
                for (int i = 0; i < jsonArray.length(); i++) {

                    String key = jsonArray.getString(i);
                    categoryNameList.add(key);

                    ArrayList<Movie> movieList = new ArrayList<Movie>();

                    JSONArray array = jObject.getJSONArray(key);
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject movieobj = array.getJSONObject(k);
                        Movie m = new Movie();
                        m.setMovieId(movieobj.getInt("id"));
                        m.setMovieName(movieobj.getString("title"));
                        // Spaces in logo URLs are percent-encoded, e.g. "a b.png" becomes
                        // "a%20b.png".
                        m.setMovieLogo(movieobj.getString("logo").replace(" ", "%20"));
                        m.setMovieDescription(movieobj.getString("description"));
                        m.setMovieCategory(movieobj.getString("sub_category_name"));
                        movieList.add(m);
                    }

                    movieContent.put(key,movieList);
                }

                adapter = new MoviesListAdapter(getActivity(), R.layout.movie_horizontal_list, categoryNameList, movieContent, MoviesListFragment.this);
                vListView.setAdapter(adapter);

            } catch(Exception e) {
                e.printStackTrace();
            }

            // Dismissed after the try block so the dialog closes whether or not parsing succeeded.
            alertDialog.dismiss();
        }

    }

    @Override
    public void setOnChannelItemSelected(Movie movie) {
        mResponder.onContentSelected(movie, null, null, null, getActivity(), loginStatus);
    }
}
