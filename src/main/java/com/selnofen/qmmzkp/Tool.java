package com.selnofen.qmmzkp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Tool {
	public static String getMDString(String key, String defaultValue) {
		try {
			ApplicationInfo ai = UnityPlayerActivity._instance.getPackageManager().getApplicationInfo(
					UnityPlayerActivity._instance.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
