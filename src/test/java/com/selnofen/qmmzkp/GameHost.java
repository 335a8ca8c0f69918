/*
 * Runs the activity the way the game would, reading everything from system properties. The
 * activity is created and started, the optional imei, imsi and android.id properties are planted
 * into the shadowed phone and settings, and only then is it resumed. Each scripted call is then
 * run in turn on that one live activity, so state one call leaves is seen by the next, and the
 * activity is paused, stopped and destroyed at the end.
 */
package com.selnofen.qmmzkp;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// The start: Android (Robolectric) launches the activity, then this does the game script's part:
// each of -Dcalls="name word word;..." calls the activity's public method of that name, as AndroidJavaObject.Call does.
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Held short of resume, so whatever the activity reads on resume or later already sees the
		// identifiers planted below.
		ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).create().start();
		UnityPlayerActivity activity = game.get();
		TelephonyManager tm = activity.getBaseContext().getSystemService(TelephonyManager.class);
		if (System.getProperty("imei") != null) shadowOf(tm).setDeviceId(System.getProperty("imei"));
		if (System.getProperty("imsi") != null) shadowOf(tm).setSubscriberId(System.getProperty("imsi"));
		if (System.getProperty("android.id") != null)
			Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android.id"));
		game.resume();
		// With no calls property the single word is empty; no public method has an empty name, so
		// nothing runs. "getappid;dianxinpay 5 102" runs two calls.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			for (Method m : UnityPlayerActivity.class.getMethods()) {
				// Matching is by name and argument count only, so every overload of that count is
				// invoked; other parameter types than int or String make invoke throw.
				if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1) {
					Object[] args = new Object[words.length - 1];
					for (int i = 0; i < args.length; i++)
						args[i] = m.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
					Object result = m.invoke(activity, args);
					System.out.println("script called " + call + (m.getReturnType() == void.class ? "" : ", got " + result));
				}
			}
		}
		// Going through pause, stop and destroy in order lets the activity's shutdown hooks run as
		// on a device.
		game.pause().stop().destroy();
	}
}
