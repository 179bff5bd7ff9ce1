// Stand-in for Google Mobile Ads' InterstitialAd, which no registry serves here: no ad is shown;
// a load finishes on the main looper's next turn and showing closes the ad at once.
package com.google.android.gms.ads;

import android.content.Context;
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
				mLoaded = true;
				if (mListener != null) {
					mListener.onAdLoaded();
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
