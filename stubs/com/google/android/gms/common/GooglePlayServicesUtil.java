// Stand-in for Google Play services' GooglePlayServicesUtil, which no registry serves here: this
// host has no Play services, so it always answers SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
