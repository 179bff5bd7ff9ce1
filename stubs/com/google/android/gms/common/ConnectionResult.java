// Stand-in for Google Play services' ConnectionResult, which no registry serves here: just the
// two status codes the stand-in uses.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
