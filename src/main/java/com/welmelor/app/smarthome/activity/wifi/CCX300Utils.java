package com.welmelor.app.smarthome.activity.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * 
 * @description This class has a screen changing logic.
 *
 */
public class CCX300Utils {

	/**
	 * Set the device screen orientation to portrait mode
	 * @param activity
	 */
	public static void setProtraitOrientationEnabled(Activity activity) {
		// Only screens smaller than large are locked to portrait. Large and extra-large screens
		// keep their current orientation.
		if (!isScreenXLarge(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/*
	 * Check the screen size to set the orientation.
	 */
	public static boolean isScreenXLarge(Context context) {
		int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

		// Large counts here as well as extra-large, so a large screen returns true.
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
