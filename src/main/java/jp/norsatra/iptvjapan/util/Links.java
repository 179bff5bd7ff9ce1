/*
 * Builds portal URLs by appending the text of a string resource to a fixed base address; the
 * public constants are resource ids to pass as the link argument, as in getLink(c, LOGIN_LINK).
 */
package jp.norsatra.iptvjapan.util;

import android.content.Context;

import jp.norsatra.iptvjapan.R;

public class Links {
	public static final int SUBSCRIPTION_LINK = R.string.subscription_link;
	public static final int PACKAGE_LINK = R.string.package_link;
	public static final int LOGIN_LINK = R.string.login_link;
	public static final int CONTACT_LINK = R.string.contact_link;

	private static final String displayLink = "http://portal.example/";

	public static String getLink(Context c, int link) {
		return displayLink + c.getResources().getString(link);
	}
}
