// Stand-in for the Facebook SDK's Session, which no registry serves here: nobody signs in to
// Facebook on this host, so there is never an active session.
package com.facebook;

public class Session {

	public static Session getActiveSession() {
		return null;
	}

	public void closeAndClearTokenInformation() {
	}
}
