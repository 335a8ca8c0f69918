// Stand-in for the WeChat app on the phone, as its SDK reaches it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	boolean registerApp(String appId);
	int getWXAppSupportAPI();
	boolean sendReq(SendMessageToWX.Req req);
}
