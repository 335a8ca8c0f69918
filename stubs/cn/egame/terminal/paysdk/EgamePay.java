// Stand-in for Telecom's Egame billing SDK: answers unpaid; only a test sets paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import java.util.Map;

public class EgamePay {
	public static boolean paid = false;

	public static void init(Activity activity) {}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (paid) listener.paySuccess(params);
		else listener.payFailed(params, -1);
	}
}
