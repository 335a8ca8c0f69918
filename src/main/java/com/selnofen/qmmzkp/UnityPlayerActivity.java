/*
 * Hosts the Unity player view and bridges Unity script calls to native SDKs for payment, sharing,
 * remote config and device queries. onCreate fills the static PointInfo item table and starts the
 * SDKs, then creates the UnityPlayer; lifecycle, key and touch events are forwarded to it. Query
 * methods post to the UI thread and answer through UnitySendMessage to the "SDKManager" object.
 * Payments form a chain: dianxinpay or liantongpay fall back on failure or cancel to sanfangpay,
 * which logs in through MiCommplatform and then calls xiaomipay with the same item key. The static
 * _instance, set in onCreate, is used by static and callback code, so onCreate must have run
 * first.
 */
package com.selnofen.qmmzkp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.ktplay.open.KTPlay;
import com.mrsx.MrsxAgent;
import com.mrsx.mrsxI.IMrsxNotifyListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UnityPlayerActivity extends Activity {
	
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 是否支持朋友圈的判断位，0x21020001是微信API支持的朋友圈参数
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Created in regToWeChat; shareToWeChat dereferences it, so sharing only works after onCreate.
     */
    private static IWXAPI api;
    /**
     * Set to this in regToWeChat, so it is the same object as _instance; used for resources and
     * the Toast in shareToWeChat.
     */
    private static Activity instance;
    
	protected UnityPlayer mUnityPlayer;
	public static UnityPlayerActivity _instance = null;
	/**
	 * Cached time in milliseconds; -1 means "not loaded", and getSNTime reads the file "nTime"
	 * only while it is -1.
	 */
	public static long nT = -1;
	/**
	 * Cached state with the same -1 "not loaded" rule, backed by the file "nState".
	 */
	public static int nS = -1;
	/**
	 * Maps the item key passed from Unity to its Info (Name, Price as text, mi product code). It
	 * is static and refilled on every onCreate, but put replaces entries with equal keys, so no
	 * duplicates build up.
	 */
	public static Map<String, Info> PointInfo = new HashMap<String, Info>();
	
	/**
	 * Filled asynchronously by the mggameGetConfig callback; stays null until a non-null result
	 * arrives.
	 */
	public String configData = null;
	
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before content is added, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	    // Assigned before any SDK init so that callbacks and static methods can reach this
	    // activity.
	    _instance = this;
	    
	    
	    // Example lookup: xiaomipay("102") reads this entry and uses product code "Qmmrkp3".
	    Info Info0 = new Info();
        Info0.Name = "22钻石";
        Info0.Price = "2";
        Info0.mi = "Qmmrkp3";
        PointInfo.put("102", Info0);
       
        Info Info1 = new Info();
        Info1.Name = "1钻石";
        Info1.Price = "1";
        Info1.mi = "Qmmrkp2";
        PointInfo.put("101", Info1);
        
        Info Info2 = new Info();
        Info2.Name = "复活1次";
        Info2.Price = "2";
        Info2.mi = "Qmmrkp4";
        PointInfo.put("12", Info2);
        
        Info Info4 = new Info();
        Info4.Name = "章节解锁";
        Info4.Price = "4";
        Info4.mi = "Qmmrkp5";
        PointInfo.put("17", Info4);
        
        Info Info5 = new Info();
        Info5.Name = "406钻石";
        Info5.Price = "29";
        Info5.mi = "Qmmrkp15";
        PointInfo.put("105", Info5);
        
        Info Info6 = new Info();
        Info6.Name = "156钻石";
        Info6.Price = "12";
        Info6.mi = "Qmmrkp9";
        PointInfo.put("104", Info6);
        
        Info Info7 = new Info();
        Info7.Name = "72钻石";
        Info7.Price = "6";
        Info7.mi = "Qmmrkp6";
        PointInfo.put("103", Info7);
        
        Info Info8 = new Info();
        Info8.Name = "幸运礼包";
        Info8.Price = "0.1";
        Info8.mi = "Qmmrkp1";
        PointInfo.put("1", Info8);
        
        Info Info9 = new Info();
        Info9.Name = "超值礼包";
        Info9.Price = "10";
        Info9.mi = "Qmmrkp8";
        PointInfo.put("3", Info9);
        
        Info Info10 = new Info();
        Info10.Name = "王者礼包";
        Info10.Price = "19";
        PointInfo.put("4", Info10);
        
        Info Info11 = new Info();
        Info11.Name = "忍小喵礼包";
        Info11.Price = "19";
        Info11.mi = "Qmmrkp12";
        PointInfo.put("5", Info11);
        
        Info Info12 = new Info();
        Info12.Name = "至尊礼包";
        Info12.Price = "29";
        Info12.mi = "Qmmrkp16";
        PointInfo.put("6", Info12);
        
        Info Info13 = new Info();
        Info13.Name = "震撼礼包";
        Info13.Price = "29";
        Info13.mi = "Qmmrkp17";
        PointInfo.put("7", Info13);
        
        Info Info14 = new Info();
        Info14.Name = "购买5次重生";
        Info14.Price = "8";
        Info14.mi = "Qmmrkp7";
        PointInfo.put("14", Info14);
       
        
        Info Info15 = new Info();
        Info15.Name = "获取全部奖励";
        Info15.Price = "20";
        Info15.mi = "Qmmrkp14";
        PointInfo.put("16", Info15);
        
        Info Info16 = new Info();
        Info16.Name = "灭世魔焰狂刀";
        Info16.Price = "15";
        Info16.mi = "Qmmrkp10";
        PointInfo.put("9", Info16);
        
        Info Info17 = new Info();
        Info17.Name = "天煞雷劫剑";
        Info17.Price = "15";
        Info17.mi = "Qmmrkp11";
        PointInfo.put("10", Info17);
        
        // All SDKs start before the UnityPlayer exists, so they are ready by the time script code
        // calls into them.
        EgamePay.init(_instance);
        
        KTPlay.startWithAppKey(this, "YOUR_KTPLAY_APP_KEY", "YOUR_KTPLAY_APP_SECRET");
        
        regToWeChat();
        MrsxAgent.init(_instance);
     	// The config request is asynchronous; its result may land after the player starts.
     	mggameGetConfig();
	    
		// The window pixel format is set before the player's surface is created.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus lets key events reach the activity and so the player.
		mUnityPlayer.requestFocus();
	}
	
	public void showNotification() {
	
	}
	
	/**
	 * Sets nT to now plus 30000 ms and stores it as an 8-byte DataOutputStream long in private
	 * file "nTime", overwriting it. Example: now = 1000 gives nT = 31000. If opening the file
	 * fails, nT is left unchanged; if only the write fails, nT is already updated in memory.
	 * Errors are printed and swallowed.
	 */
	public void setSNTime(){
		try {
			FileOutputStream output = openFileOutput("nTime", Context.MODE_PRIVATE);
			nT = System.currentTimeMillis() + 30000;
			ByteArrayOutputStream boutput = new ByteArrayOutputStream();
			DataOutputStream doutput = new DataOutputStream(boutput);
			try {
				doutput.writeLong(nT);
				byte[] b2 = boutput.toByteArray(); 
				
				output.write(b2);
				doutput.close();
				boutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the file handle is released even when the write throws.
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as setSNTime, storing nState as a 4-byte int in "nState"; nS changes only after
	 * the file opens.
	 */
	public void setNState(int nState){
		try {
			FileOutputStream output = openFileOutput("nState", Context.MODE_PRIVATE);
			nS = nState;
			ByteArrayOutputStream boutput = new ByteArrayOutputStream();
			DataOutputStream doutput = new DataOutputStream(boutput);
			try {
				doutput.writeInt(nS);
				byte[] b2 = boutput.toByteArray(); 
				
				output.write(b2);
				doutput.close();
				boutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lazy load: reads "nTime" only while nT is -1 and accepts it only if exactly Long.BYTES (8)
	 * bytes are available. A missing file throws FileNotFoundException, which is caught, so the
	 * result stays -1. Once loaded, the cached value is returned without reading again.
	 */
	public long getSNTime(){
		if(nT==-1){
			try {
				FileInputStream fin = openFileInput("nTime");
				try {
					int length = fin.available();
					if(length == Long.BYTES) {
						byte[] buffer = new byte[length];
						fin.read(buffer);
						ByteArrayInputStream binput = new ByteArrayInputStream(buffer);
						DataInputStream dinput = new DataInputStream(binput); 
						nT = dinput.readLong();
						dinput.close();
						binput.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					fin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nT;
	}
	
	/**
	 * Mirrors getSNTime for "nState", requiring exactly Integer.BYTES (4) bytes; otherwise -1 is
	 * returned.
	 */
	public int getNState(){
		if(nS==-1){
			try {
				FileInputStream fin = openFileInput("nState");
				try {
					int length = fin.available();
					if(length == Integer.BYTES) {
						byte[] buffer = new byte[length];
						fin.read(buffer);
						ByteArrayInputStream binput = new ByteArrayInputStream(buffer);
						DataInputStream dinput = new DataInputStream(binput); 
						nS = dinput.readInt();
						dinput.close();
						binput.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					fin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nS;
	}
	
	/**
	 * Static entry point that records state 0 through _instance, so it requires onCreate to have
	 * run.
	 */
	public static void pushSuccess(){
		 _instance.setNState(0);
	}
	

	@Override protected void onDestroy ()
	{
		// The player is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        // KTPlay is notified first, then the activity, and the player pauses last; onResume uses
        // the same order.
        KTPlay.onPause(this);
        super.onPause();
		mUnityPlayer.pause();
	}
    
	@Override
    protected void onResume() {
        KTPlay.onResume(this);
        super.onResume();
		mUnityPlayer.resume();
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE events are injected here; other key events go through normal
		// dispatch and reach onKeyDown/onKeyUp, which inject them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Each input callback returns whatever the player reports about consuming the event.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)	{ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)	{ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)		{ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event)	{ return mUnityPlayer.injectEvent(event); }
	
	
	//  微信分享部分代码
	private void regToWeChat(){
		instance = this;
		api = WXAPIFactory.createWXAPI(instance, APP_ID);
		api.registerApp(APP_ID);
	}
	//分享链接
	public void shareToWeChat(String url, String title, String description){
		// Shares only when the installed app's support level is at least
		// TIMELINE_SUPPORTED_VERSION; otherwise just a Toast is shown and nothing is sent.
		if(api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			//这里替换一张自己工程里的图片资源
			Bitmap thumb = BitmapFactory.decodeResource(instance.getResources(), com.fg.game.neko2016.mi.R.drawable.app_icon);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Gives a per-call tag, e.g. time 12345 yields "webpage12345".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			//分享到朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}else{
			Toast.makeText(instance, "\u00ce\u00a2\u00d0\u00c5\u00b0\u00e6\u00b1\u00be\u00b9\u00fd\u00b5\u00cd", Toast.LENGTH_SHORT ).show();
		}
	}
	
	private String buildTransaction(final String type) {
		// A null type yields the bare timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * The result code is ignored; every non-null data string is logged and replaces configData.
	 */
	private void mggameGetConfig(){
		MrsxAgent.getConfig(new IMrsxNotifyListener() {
			@Override
			public void onResult(int code, String data) {
				if (data != null){
					Log.i("MggameOnResult",data);
					configData = data;
				}
			}
		});
	}
	
	/**
	 * Forwards the order id to MrsxAgent unchanged.
	 */
	private void mggameAgentJd(String itemorderID){
		MrsxAgent.mrsxAgentJd(itemorderID);
	}
	
	private void mggameAgentEn(){
		MrsxAgent.mrsxAgentEn();
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	public void ShowPhoneView(String _PhoneNum){
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _PhoneNum));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Sends configData only if it has arrived; a call made before the config callback sends
	 * nothing and must be repeated.
	 */
	public void getConfigData(){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				if(_instance.configData!=null){
					UnityPlayer.UnitySendMessage("SDKManager", "MggameOnResult", configData);
				}
			}
		});
		
	}
	
	public void getappid(){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				// Always answers with the fixed id "qmmrkp".
				UnityPlayer.UnitySendMessage("SDKManager", "getappid", "qmmrkp");
			}
		});
	}
	
	/**
	 * Builds an id from the device id cut to 15 chars, the Android ID cut to 16 chars, and a
	 * trailing "g"; e.g. a 20-char Android ID keeps its first 16. Any exception inside means no
	 * message is sent at all.
	 */
	public void getuuid(){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				try
			    {
			        String androidid = Settings.Secure.getString(_instance.getContentResolver(), Settings.Secure.ANDROID_ID);
			        if(androidid.length()>16){
			        	androidid = androidid.substring(0, 16);
			        }
			        TelephonyManager tm = (TelephonyManager) _instance.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			        String imei = tm.getDeviceId();
			        if(imei.length()>15){
			        	imei = imei.substring(0, 15);
			        }
					UnityPlayer.UnitySendMessage("SDKManager", "getuuid", imei + androidid + "g");
			    }
			    catch(Exception e)
			    {
			    	
			    }
			}
		});
	}
	
	public void getTalkChannel(){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				// Sends Unity whatever Tool.getMDString returns for key "TD_CHANNEL" with "migu".
				UnityPlayer.UnitySendMessage("SDKManager", "getTalkChannel", Tool.getMDString("TD_CHANNEL", "migu"));
			}
		});
	}
	
	/**
	 * Maps the SIM's IMSI prefix to one of three labels. A null IMSI, an unmatched prefix or any
	 * exception sends nothing, so script code cannot rely on a reply.
	 */
	public void getOperators(){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				try
			    {
			        TelephonyManager tm = (TelephonyManager) _instance.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			        final String imsi = tm.getSubscriberId();
			        if ( imsi != null)
			        {
			            if ( imsi.startsWith("46000") 
			                 || imsi.startsWith("46002") 
			                 || imsi.startsWith("46007") 
			                 || imsi.startsWith("46020") )
			            {
			            	UnityPlayer.UnitySendMessage("SDKManager", "getOperators", "migu");
			            }
			            else if ( imsi.startsWith("46001")
			                         || imsi.startsWith("46006"))
			            {
			            	UnityPlayer.UnitySendMessage("SDKManager", "getOperators", "liantong");
			            }
			            else if ( imsi.startsWith("46003") 
			                         || imsi.startsWith("46005") 
			                         || imsi.startsWith("46011"))
			            {
			            	UnityPlayer.UnitySendMessage("SDKManager", "getOperators", "dianxin");
			            }
			        }
			    }
			    catch(Exception e)
			    {
			    	
			    }
			}
		});
	}
	
	/**
	 * payid goes to EgamePay as "toolsAlias"; success reports "success", while failure or cancel
	 * falls back to sanfangpay with oriid, which must therefore be a PointInfo key.
	 */
	public void dianxinpay(final String payid, final String oriid){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				 HashMap<String, String> payParams = new HashMap<String, String>();  
				 payParams.put("toolsAlias", payid);
				 EgamePay.pay(_instance, payParams, new EgamePayListener() {  
				        @Override  
				        public void paySuccess(Map<String, String> params) {  
				        	UnityPlayer.UnitySendMessage("SDKManager", "payCallBackUnity", "success");
				        }  
				        @Override  
				        public void payFailed(Map<String, String> params, int errorInt) { 
				        	sanfangpay(oriid);
				        }  
				         
				        @Override  
				        public void payCancel(Map<String, String> params) {  
				        	sanfangpay(oriid);
				        }  
				    });  
			}
		});
	}
	
	/**
	 * A flag of 1 counts as success; every other result falls back to sanfangpay with oriid.
	 */
	public void liantongpay(final String payid, final String oriid){
		_instance.runOnUiThread(new Runnable() {
			public void run() {	
				Utils.getInstances().pay(_instance, payid, new Utils.UnipayPayResultListener() {

					public void PayResult(String payCode, int flag, int flag2, String error) {
						if (flag == 1) {
							
							UnityPlayer.UnitySendMessage("SDKManager", "payCallBackUnity", "success");
						} else {
							sanfangpay(oriid);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Posts login, which posts again itself, so the login starts two UI-loop turns later.
	 */
	public void sanfangpay(final String oriid){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				login(oriid);
			}
		});
	}
	
	/**
	 * Only code 0 continues to xiaomipay; every other login result ends the chain without any
	 * message to Unity.
	 */
	public void login(final String oriid){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
						// 调用SDK登录接口
				MiCommplatform.getInstance().miLogin(_instance, new OnLoginProcessListener() {
				@Override
				public void finishLoginProcess(int code, MiAccountInfo account) {
					switch (code) {
					case 0:
						xiaomipay(oriid);
						String uid = account.getUid(); // 获取用户的登录后的 UID（即用户唯一标识）
						String sessionId = account.getSessionId(); // 获取用户的登录的 Session
						break;
					default:
						// 其余结果无需处理
						break; }
					 }
					}); 
			}
		});
	}
	
	/**
	 * Looks up the item's mi code and pays with a fresh random UUID as order id, so each attempt
	 * is distinct; count is always 1. Example: oriid "101" uses "Qmmrkp2".
	 */
	public void xiaomipay(final String oriid){
		String _mi = PointInfo.get(oriid).mi;
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
		miBuyInfo.setProductCode(_mi);
		miBuyInfo.setCount(1);
		MiCommplatform.getInstance().miUniPay(_instance, miBuyInfo, new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				// Code 0 reports "success"; -18003 and unknown codes report "failed"; cancel and
				// in-progress send nothing, so Unity gets no callback for them.
				switch(code) {
				case 0:
					// 处理支付成功的订单
					UnityPlayer.UnitySendMessage("SDKManager", "payCallBackUnity", "success");
					break;
				case -18004:
					// 取消订单
					break;
				case -18003:
					// 处理支付失败的订单
					UnityPlayer.UnitySendMessage("SDKManager", "payCallBackUnity", "failed");
					break;
				case -18006:
					// 处理正在支付中的订单
					break;
				default:
					UnityPlayer.UnitySendMessage("SDKManager", "payCallBackUnity", "failed");
				break;
				}
			}
		});
	}
	/**
	 * Only tells the script via "miguExit" with an empty payload; the activity itself is not
	 * finished here.
	 */
	public void gameExit(){
		_instance.runOnUiThread(new Runnable() {
			public void run() {
				UnityPlayer.UnitySendMessage("SDKManager", "miguExit", "");
			}
		});
	}
}
