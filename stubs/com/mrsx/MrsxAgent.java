// Stand-in for the Mrsx config server: the config is system property "mrsx.config" (code 0), else code -1 and null.
package com.mrsx;

import android.content.Context;
import android.util.Log;
import com.mrsx.mrsxI.IMrsxNotifyListener;

public class MrsxAgent {
	public static void init(Context context) {}

	public static void getConfig(IMrsxNotifyListener listener) {
		String config = System.getProperty("mrsx.config");
		listener.onResult(config != null ? 0 : -1, config);
	}

	public static void mrsxAgentJd(String itemorderID) { Log.i("Mrsx", "jd " + itemorderID); }
	public static void mrsxAgentEn() { Log.i("Mrsx", "en"); }
}
