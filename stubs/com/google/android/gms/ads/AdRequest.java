// Stand-in for Google Mobile Ads' AdRequest, which no registry serves here: an empty request,
// made through AdRequest.Builder as the app does.
package com.google.android.gms.ads;

public class AdRequest {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {
	}

	public static class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
