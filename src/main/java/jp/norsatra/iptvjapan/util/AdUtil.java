/*
 * Builds, once in the constructor, an ad-request URL from the app's version name, a device size of
 * tablet or mobile taken from the isTablet boolean resource, the package name and the build's
 * device and fingerprint strings; getAdUrl only returns that stored string.
 */
package jp.norsatra.iptvjapan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import jp.norsatra.iptvjapan.R;

public class AdUtil {
	
	private String version;
	private String link;
	private Context context;
	private String deviceSize;
	
	public AdUtil(Context context) {	
		
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;	
			boolean tabletSize = context.getResources().getBoolean(R.bool.isTablet);
			
			if(tabletSize){
				deviceSize = "tablet";
			}else{
				deviceSize = "mobile";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup throws, version and deviceSize stay null, and string concatenation
		// writes each of them as the text null.
		link = "http://service.example/json/ad.jsp?ver="+version+"&app=debug&au=1&d=1&s="+deviceSize+"&pkg="+context.getPackageName()+"&buildNumber="+Build.DEVICE+"&buildFinger="+Build.FINGERPRINT;
		this.context = context;
	}
	
	public String getAdUrl() {
		return link;
	}
}
