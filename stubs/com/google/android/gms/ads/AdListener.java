// Stand-in for Google Mobile Ads' AdListener, which no registry serves here: callbacks that do
// nothing unless the app overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
