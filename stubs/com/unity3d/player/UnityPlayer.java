// Stand-in for the Unity engine: a plain view that logs under tag "Unity" what reaches the engine.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) { super(context); }

	/**
	 * Only logs "object.method: value" here; real Unity calls that method on the named GameObject.
	 */
	public static void UnitySendMessage(String object, String method, String value) {
		Log.i("Unity", object + "." + method + ": " + value);
	}

	public void quit() { Log.i("Unity", "quit"); }
	public void pause() { Log.i("Unity", "pause"); }
	public void resume() { Log.i("Unity", "resume"); }
	public void configurationChanged(Configuration newConfig) { Log.i("Unity", "configurationChanged " + newConfig); }
	public void windowFocusChanged(boolean hasFocus) { Log.i("Unity", "windowFocusChanged " + hasFocus); }

	public boolean injectEvent(InputEvent event) {
		Log.i("Unity", "injectEvent " + event);
		return true;
	}
}
