// Stand-in for Xiaomi's game center SDK: signs in a fresh guest; pay answers unpaid (-18003), only a test sets paid (0).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import java.util.UUID;

public class MiCommplatform {
	public static boolean paid = false;
	private static final MiCommplatform instance = new MiCommplatform();

	public static MiCommplatform getInstance() { return instance; }

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(0, new MiAccountInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		Log.i("Mi", "pay " + info);
		listener.finishPayProcess(paid ? 0 : -18003);
	}
}
