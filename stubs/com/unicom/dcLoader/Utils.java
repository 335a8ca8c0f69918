// Stand-in for Unicom's billing SDK: answers unpaid (flag 2); only a test sets paid (flag 1).
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	public static boolean paid = false;
	private static final Utils instance = new Utils();

	public static Utils getInstances() { return instance; }

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, paid ? 1 : 2, 0, paid ? "" : "unpaid");
	}

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, int flag2, String error);
	}
}
