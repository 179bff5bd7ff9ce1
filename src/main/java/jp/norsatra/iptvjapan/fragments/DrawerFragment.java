/*
 * Builds the navigation drawer, which has a fixed menu of Live, Movies and Settings destinations
 * and a header showing the signed-in user. onCreateView builds the item list and reads the login
 * state from shared preferences. onActivityCreated then binds that list to the ListView and fills
 * the header, so it depends on that earlier step. Menu clicks and the login/logout button both
 * report a NavigationItem through the OnDrawerItemSelectedListener that the host activity supplies
 * in onAttach. The host then decides what to open.
 */
package jp.norsatra.iptvjapan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;

import jp.norsatra.iptvjapan.LoginActivity;
import jp.norsatra.iptvjapan.R;
import jp.norsatra.iptvjapan.adapter.NavigationItemListAdapter;
import jp.norsatra.iptvjapan.entity.NavigationItem;
import jp.norsatra.iptvjapan.util.Logger;
import jp.norsatra.iptvjapan.util.Util;

public class DrawerFragment extends Fragment {

    /**
     * The list order is the on-screen order. Click positions index straight into this list.
     */
    private ArrayList<NavigationItem> navigationItemList;
    /**
     * Set in onAttach, which runs before any view exists, so the click handlers can use it without
     * a null check.
     */
    OnDrawerItemSelectedListener mCallback;
    public static final String CATEGORY_TYPE = "category_type";
    public static final String CATEGORY_PREFIX = "category_prefix";
    private static final String TAG = "com.nitv.worldondemand.app.fragments.DrawerFragment";
    private SharedPreferences prefs;
    private int loginStatus;
    private int loginType;
    private ProfilePictureView profilePictureView;
    private ImageView userImageView;
    private TextView userNameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list is rebuilt on each view creation, so a recreated view never gets duplicate
        // entries.
        navigationItemList = new ArrayList<NavigationItem>();
        navigationItemList.add(new NavigationItem("Live", LiveChannelFragment.class, R.drawable.hover_tv));
        // This is the same preferences file the login button clears below. Both names must stay
        // identical.
        prefs = getActivity().getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE);
        // A missing key reads as 0, which the header logic compares against the Util login
        // constants.
        loginStatus = prefs.getInt("LOGIN_STATUS", 0);
        loginType = prefs.getInt("LOGIN_TYPE", 0);
        navigationItemList.add(new NavigationItem("Movies", MoviesListFragment.class, R.drawable.hover_movies));
        navigationItemList.add(new NavigationItem("Settings", SettingsFragment.class, R.drawable.hover_settings));

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_drawer_fragment, container, false);
    }

    private class NavigationItemClickListener implements ListView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position matches the index in navigationItemList only because the adapter is built
            // on this same list.
            mCallback.onNavigationItemSelected(navigationItemList.get(position));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        ListView lv = (ListView) getView().findViewById(R.id.navigationItemList);

        NavigationItemListAdapter adapter = new NavigationItemListAdapter(getActivity(), R.layout.navigation_list_item, navigationItemList);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new NavigationItemClickListener());

        userImageView = (ImageView)getView().findViewById(R.id.userImage);
        userNameView = (TextView)getView().findViewById(R.id.userName);
        profilePictureView = (ProfilePictureView)getView().findViewById(R.id.profile_pic);
        ImageView loginControlButton = (ImageView)getView().findViewById(R.id.loginControlImageButton);

        // The header is filled only when the user is logged in and the login type is not NONE.
        // Otherwise it keeps its layout defaults and the button keeps its original image.
        if(loginStatus == Util.LOGIN_STATUS_LOGGEDIN){
            if(loginType != Util.LOGIN_TYPE_NONE){
                Logger.i(TAG, "Logged in user");
                userNameView.setText(prefs.getString("USERNAME", ""));
                // A social login shows the profile picture for the stored SUBSCRIBER_ID. INVISIBLE
                // keeps the space of the plain image, while the other branch uses GONE and frees
                // that space.
                if(loginType == Util.LOGIN_TYPE_SOCIAL){
                    Logger.d(TAG, "ID" + prefs.getString("SUBSCRIBER_ID", ""));
                    profilePictureView.setProfileId(prefs.getString("SUBSCRIBER_ID", ""));
                    userImageView.setVisibility(View.INVISIBLE);
                    profilePictureView.setVisibility(View.VISIBLE);
                }else{
                    userImageView.setVisibility(View.GONE);
                }
                // Shows the logout image only for a logged-in user. The same button handles both
                // cases.
                loginControlButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logout_blue));

            }

        }

        // The handler runs the same way whether or not anyone is logged in. It wipes the stored
        // state, then asks the host to open the login screen.
        loginControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("com.nitv.worldondemand.app.WORLDONDEMAND_SHARED_PREFS", Context.MODE_PRIVATE).edit();
                // clear() removes every key in the file, not only the login ones. commit() writes
                // synchronously before navigation starts.
                editor.clear();
                editor.commit();

                // The Facebook session is closed and its token cleared only when a session is
                // active, so a non-social logout skips this step.
                if (Session.getActiveSession() != null)
                    Session.getActiveSession().closeAndClearTokenInformation();

                // The two-argument constructor is used, so this item carries logo id 0.
                mCallback.onNavigationItemSelected(new NavigationItem("Login", LoginActivity.class));
            }
        });


    }

    // Container Activity must implement this interface
    public interface OnDrawerItemSelectedListener {
        /**
         * The host receives either a drawer menu item or the Login item, and opens its target
         * class.
         */
        void onNavigationItemSelected(NavigationItem navigationItem);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails fast with a clearer message if the host activity does not implement the
            // callback.
            mCallback = (OnDrawerItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDrawerItemSelectedListener");
        }
    }

}
