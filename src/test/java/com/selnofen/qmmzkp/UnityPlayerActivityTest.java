/*
 * Checks UnityPlayerActivity under Robolectric by reading the log rather than the activity's
 * internals. The Unity stub logs each engine call and each UnitySendMessage under tag "Unity", and
 * the SDK stubs log under their own tags, so most tests drive a public method the game script
 * would call and compare the collected lines. The stubs' answers are switched through their static
 * fields, which outlive a test and are put back after each one.
 */
package com.selnofen.qmmzkp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import cn.egame.terminal.paysdk.EgamePay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unicom.dcLoader.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> game;
	private UnityPlayerActivity activity;

	@Before
	public void start() {
		// nT and nS are static and a test changes them, so they are reset before a new activity
		// exists, keeping one test's reminder state out of the next.
		UnityPlayerActivity.nT = -1;
		UnityPlayerActivity.nS = -1;
		// setup() takes the activity through create, start and resume, so each test begins with a
		// running game.
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = game.get();
	}

	@After
	public void reset() {
		System.clearProperty("mrsx.config");
		// Restores the unpaid answers and the default WeChat level that the stubs start with.
		EgamePay.paid = Utils.paid = MiCommplatform.paid = false;
		WXAPIFactory.supportAPI = 0x21020001;
	}

	/**
	 * Message texts for one tag, in the order they were logged during this test.
	 */
	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/**
	 * Only the lines UnitySendMessage sent to object SDKManager, e.g. "SDKManager.getappid:
	 * qmmrkp", which is what the game script receives.
	 */
	private static List<String> sent() {
		return logs("Unity").stream().filter(m -> m.startsWith("SDKManager.")).collect(Collectors.toList());
	}

	/**
	 * Its shadow lets a test set the device id and subscriber id the activity reads.
	 */
	private TelephonyManager phone() {
		return activity.getBaseContext().getSystemService(TelephonyManager.class);
	}

	@Test
	public void startFillsPointsSetsEngineViewAndKeepsConfig() {
		// Set before building a second activity because the config is read while the activity
		// starts; the one from start() saw no property.
		System.setProperty("mrsx.config", "{\"ad\":1}");
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertEquals(17, UnityPlayerActivity.PointInfo.size());
		assertEquals("Qmmrkp3", UnityPlayerActivity.PointInfo.get("102").mi);
		assertEquals("0.1", UnityPlayerActivity.PointInfo.get("1").Price);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The engine view is the first child of the content frame, so it fills the screen.
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertEquals("{\"ad\":1}", activity.configData);
	}

	@Test
	public void engineFollowsTheActivity() {
		// Drops the lines setup() produced, so only the steps below are compared.
		ShadowLog.clear();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.configurationChange(config);
		game.windowFocusChanged(false);
		game.pause().resume().pause().stop().destroy();
		// The pattern strips the first brace and everything after, leaving e.g. "injectEvent
		// KeyEvent"; stop adds nothing and destroy shows up as quit.
		assertEquals(List.of("injectEvent KeyEvent", "injectEvent MotionEvent", "configurationChanged",
				"windowFocusChanged false", "pause", "resume", "pause", "quit"),
				logs("Unity").stream().map(m -> m.replaceAll(" ?\\{.*", "")).collect(Collectors.toList()));
		// KTPlay started before the clear, so only its pause and resume calls remain.
		assertEquals(List.of("pause", "resume", "pause"), logs("KTPlay"));
	}

	@Test
	public void configGoesToTheGameOnlyWhenFetched() {
		// Without the property the config stub answers -1 and null, and nothing reaches the game.
		activity.getConfigData();
		assertEquals(List.of(), sent());
		System.setProperty("mrsx.config", "cfg");
		Robolectric.buildActivity(UnityPlayerActivity.class).setup().get().getConfigData();
		assertEquals(List.of("SDKManager.MggameOnResult: cfg"), sent());
	}

	@Test
	public void appIdAndExit() {
		activity.getappid();
		activity.gameExit();
		assertEquals(List.of("SDKManager.getappid: qmmrkp", "SDKManager.miguExit: "), sent());
	}

	@Test
	public void uuidJoinsCutImeiAndAndroidId() {
		// An android id alone sends nothing; once the 17-digit imei is set, the sent value begins
		// with its first 15 digits, 867530012345678, then the android id's first 16 characters.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdefXYZ");
		activity.getuuid();
		assertEquals(List.of(), sent());
		shadowOf(phone()).setDeviceId("86753001234567899");
		activity.getuuid();
		assertEquals(List.of("SDKManager.getuuid: 8675300123456780123456789abcdefg"), sent());
	}

	@Test
	public void talkChannelFromManifestElseMigu() {
		// No TD_CHANNEL entry yet, so the channel falls back to migu.
		activity.getTalkChannel();
		Bundle metaData = new Bundle();
		metaData.putString("TD_CHANNEL", "qq");
		// Planted in the package manager's record of this package, where a GET_META_DATA lookup
		// reads it.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		activity.getTalkChannel();
		assertEquals(List.of("SDKManager.getTalkChannel: migu", "SDKManager.getTalkChannel: qq"), sent());
	}

	@Test
	public void operatorsByImsiPrefix() {
		// Five lookups but only three messages: the rest must send nothing, and the order pins
		// which carrier each reported lookup names.
		activity.getOperators();
		for (String imsi : new String[] {"460021", "460061", "460111", "460091"}) {
			shadowOf(phone()).setSubscriberId(imsi);
			activity.getOperators();
		}
		assertEquals(List.of("SDKManager.getOperators: migu", "SDKManager.getOperators: liantong",
				"SDKManager.getOperators: dianxin"), sent());
	}

	@Test
	public void phoneViewDials() {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed.
		activity.ShowPhoneView("10086");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void reminderTimeAndStateOutliveARestart() {
		assertEquals(-1, activity.getNState());
		long before = System.currentTimeMillis();
		activity.setSNTime();
		activity.setNState(3);
		// Clearing the static copies makes the getters read the values again, so this checks what
		// was kept outside these fields.
		UnityPlayerActivity.nT = -1;
		UnityPlayerActivity.nS = -1;
		long time = activity.getSNTime();
		// About now plus 30000 ms; the bounds allow for time passing between the clock reads.
		assertTrue(time >= before + 30000 && time <= System.currentTimeMillis() + 30000);
		assertEquals(3, activity.getNState());
		// pushSuccess sets the state to 0, again seen after the static copy is cleared.
		UnityPlayerActivity.pushSuccess();
		UnityPlayerActivity.nS = -1;
		assertEquals(0, activity.getNState());
	}

	/**
	 * Runs one pay twice, first with that stub's flag paid, then unpaid. In the carrier tests the
	 * Mi flag stays false, so a fallback to Xiaomi also fails and the second answer is failed.
	 */
	private void paidThenUnpaid(Consumer<Boolean> billing, Runnable pay, String miCode) {
		billing.accept(true);
		pay.run();
		billing.accept(false);
		pay.run();
		assertEquals(List.of("SDKManager.payCallBackUnity: success", "SDKManager.payCallBackUnity: failed"), sent());
		// The first order Xiaomi saw, from whichever run reached it, must carry the point's mi
		// code and count 1.
		assertTrue(logs("Mi").get(0).startsWith("pay " + miCode + " x1 order "));
	}

	@Test
	public void telecomPayElseThirdParty() {
		// Point "102" has mi Qmmrkp3, as the first test shows.
		paidThenUnpaid(paid -> EgamePay.paid = paid, () -> activity.dianxinpay("5", "102"), "Qmmrkp3");
	}

	@Test
	public void unicomPayElseThirdParty() {
		paidThenUnpaid(paid -> Utils.paid = paid, () -> activity.liantongpay("5", "17"), "Qmmrkp5");
	}

	@Test
	public void xiaomiPayPaysThePointsCode() {
		paidThenUnpaid(paid -> MiCommplatform.paid = paid, () -> activity.xiaomipay("105"), "Qmmrkp15");
	}

	@Test
	public void shareToWeChatTimelineElseToast() {
		activity.shareToWeChat("http://example.com/g", "Neko", "Play");
		String shared = logs("WeChat").get(0);
		// Scene 1 is the timeline.
		assertTrue(shared, shared.startsWith("scene 1 url http://example.com/g title Neko description Play thumb "));
		// A non-zero length shows a thumbnail image was attached.
		assertFalse(shared.endsWith(" thumb 0"));
		// One below the default level: the share is skipped, nothing new is logged and a toast is
		// shown instead.
		WXAPIFactory.supportAPI = 0x21020000;
		activity.shareToWeChat("http://example.com/g", "Neko", "Play");
		assertEquals(1, logs("WeChat").size());
		assertNotNull(ShadowToast.getLatestToast());
	}
}
