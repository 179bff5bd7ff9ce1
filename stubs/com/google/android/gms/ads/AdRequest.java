// Stand-in for Google Mobile Ads' AdRequest, which no registry serves here: an empty request,
// made through AdRequest.Builder as the app does.
package com.google.android.gms.ads;

public class AdRequest {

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
