/*
 * Reads one manifest meta-data entry of the running app through the static
 * UnityPlayerActivity._instance, so that instance must be set before any call, and returns the
 * caller's default when nothing is found.
 */
package com.selnofen.qmmzkp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Tool {
	public static String getMDString(String key, String defaultValue) {
		try {
			ApplicationInfo ai = UnityPlayerActivity._instance.getPackageManager().getApplicationInfo(
					UnityPlayerActivity._instance.getPackageName(), PackageManager.GET_META_DATA);
			// A missing bundle, an absent key or a missing package all give defaultValue; a
			// non-string entry such as the integer 5 comes back as "5".
			Object value = ai.metaData == null ? null : ai.metaData.get(key);
			if (value != null) {
				return String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
