// Stand-in for the WeChat app on the phone: sendReq from a registered app logs the request under tag "WeChat".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
	// the installed WeChat's API level: by default it supports timeline sharing
	public static int supportAPI = 0x21020001;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			// Reads the static field here; the real SDK asks the WeChat app installed on the
			// phone.
			public int getWXAppSupportAPI() { return supportAPI; }

			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null) return false;
				Log.i("WeChat", "scene " + req.scene + " url " + ((WXWebpageObject) req.message.mediaObject).webpageUrl
						+ " title " + req.message.title + " description " + req.message.description
						+ " thumb " + req.message.thumbData.length);
				return true;
			}
		};
	}
}
