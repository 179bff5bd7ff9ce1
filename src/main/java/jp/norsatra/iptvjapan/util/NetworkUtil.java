/*
 * Checks device connectivity and, when none is found, opens NoInternetActivity with an error code
 * and a message string resource id as the INTERNET_UNAVAILABLE and INTERNET_UNAVAILABLE_MESSAGE
 * extras.
 */
package jp.norsatra.iptvjapan.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.norsatra.iptvjapan.NoInternetActivity;
import jp.norsatra.iptvjapan.R;

public class NetworkUtil {

	public static final int NETWORK_STATE_UNKNOWN = 1000;
	public static final int NETWORK_STATE_UNKNOWN_MESSAGE = R.string.internet_not_available;
	public static final int NETWORK_NOT_AVAILABLE = 1001;
	public static final int NETWORK_NOT_AVAILABLE_MESSAGE = R.string.internet_not_available;
	public static final int SERVER_HOST_NOT_AVAILABLE = 1002;
	public static final int SERVER_HOST_NOT_AVAILABLE_MESSAGE = R.string.server_not_available;

	private static final String TAG = "NetworkUtil";

	/**
	 * True only when there is an active network and the mobile or Wi-Fi network is connected or
	 * connecting; a link of any other type alone gives false.
	 */
	public static boolean isOnline(Context context) {
        ConnectivityManager cm = 
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
       
        boolean isConnected3G = false;
        if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null)
        	isConnected3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        
        boolean isConnectedWifi = false;
        if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null)
        	isConnectedWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        
        if (netInfo != null && (isConnected3G || isConnectedWifi)) {
            return true; 
        }
        
        return false;
    }
	
	public static boolean isServerReachable() {
		// Returns true unconditionally, with no network access.
		return true;
	}
	
	public static boolean isInternetAvailable(Context context){
		boolean isInternetAvailable = false;
		
		if(isOnline(context)){
			isInternetAvailable = true;
		}else{
			//return intent to Internet not available activity.
			int intActivityID;
			int intStringMessageID;
			
			// isOnline is queried again here, so the server-not-available code is sent only if
			// connectivity came back between the two calls.
			if(!isOnline(context)){
				intActivityID =  NETWORK_NOT_AVAILABLE;
				intStringMessageID =  NETWORK_NOT_AVAILABLE_MESSAGE;
			}else{
				intActivityID =  SERVER_HOST_NOT_AVAILABLE;
				intStringMessageID =  SERVER_HOST_NOT_AVAILABLE_MESSAGE;
			}
			
			Intent i = new Intent(context, NoInternetActivity.class);
			i.putExtra("INTERNET_UNAVAILABLE",intActivityID);
			i.putExtra("INTERNET_UNAVAILABLE_MESSAGE",intStringMessageID);
			context.startActivity(i);			
		}
		
		// The caller gets false right after the activity is started; this method does not wait for
		// it.
		return isInternetAvailable;
	}
}
