// Stand-in for Google Mobile Ads' InterstitialAd, which no registry serves here: no ad is shown;
// a load finishes on the main looper's next turn, failing when the device has no network, and
// showing closes the ad at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Context mContext;
	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	// The app sets its listener just after loadAd, so the load is reported later, not here.
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				mLoaded = network != null && network.isConnected();
				if (mListener == null) {
					return;
				}
				if (mLoaded) {
					mListener.onAdLoaded();
				} else {
					mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	// Nothing is displayed: the ad counts as shown and closed straight away.
	public void show() {
		mLoaded = false;
		if (mListener != null) {
			mListener.onAdClosed();
		}
	}
}
