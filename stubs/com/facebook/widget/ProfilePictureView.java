// Stand-in for the Facebook SDK's ProfilePictureView, which no registry serves here: an empty
// frame that keeps the profile id it is given and draws no picture.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {

	private String mProfileId;

	public ProfilePictureView(Context context) {
		super(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProfileId(String profileId) {
		mProfileId = profileId;
	}
}
