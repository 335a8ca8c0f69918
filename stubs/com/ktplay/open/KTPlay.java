// Stand-in for the KTPlay community SDK: plain, it logs under tag "KTPlay".
package com.ktplay.open;

import android.app.Activity;
import android.util.Log;

public class KTPlay {
	public static void startWithAppKey(Activity activity, String appKey, String appSecret) { Log.i("KTPlay", "start"); }
	public static void onPause(Activity activity) { Log.i("KTPlay", "pause"); }
	public static void onResume(Activity activity) { Log.i("KTPlay", "resume"); }
}
