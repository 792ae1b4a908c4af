package com.telsanor.shelln.coren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telsanor.fbmuln.proto.FbLaunchService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The ad and analytics core. Ad placements are registered by slot and network and served through
 * FbLaunchService; analytics events are written to android.util.Log under TAG, with the user's
 * channel and level.
 */
public class CoreMain {

	public static final String TAG = "CoreMain";

	private static final List<AdInfos> m_AdInfos = new ArrayList<>();
	private static final Random m_Random = new Random();
	private static Context m_Context = null;
	private static String m_UserChnnel = "";
	private static int m_UserLv = 0;

	static {
		setDefaultAdInfos();
	}

	/** Facebook placements for the activity's slots, so that the first cacheAd has some to load. */
	private static void setDefaultAdInfos() {
		for (int slot = 13; slot <= 15; slot++)
			setAdInInfo(slot, "1", "3", "FB_PLACEMENT_ID_DEFAULT_INT");
		for (int slot = 16; slot <= 18; slot++)
			setAdInInfo(slot, "1", "4", "FB_PLACEMENT_ID_DEFAULT_RW");
		for (int slot = 1; slot <= 3; slot++)
			setAdInInfo(slot, "1", "5", "FB_PLACEMENT_ID_DEFAULT_BN");
	}

	/** Registers a placement, replacing the one of the same slot and network. */
	public static void setAdInInfo(int adInd, String adNet, String adUTp, String adPara) {
		for (int i = m_AdInfos.size() - 1; i >= 0; i--) {
			AdInfos old = m_AdInfos.get(i);
			if (old.m_AdInd == adInd && old.m_AdNet.equals(adNet))
				m_AdInfos.remove(i);
		}
		m_AdInfos.add(new AdInfos(adInd, adNet, adUTp, adPara));
	}

	/** A random placement of the network and unit type, or null when none is registered. */
	public static AdInfos RandGetAdInfo(int adNet, int adUTp) {
		List<AdInfos> found = new ArrayList<>();
		for (AdInfos info : m_AdInfos) {
			if (info.m_AdNet.equals("" + adNet) && info.m_AdUTp.equals("" + adUTp))
				found.add(info);
		}
		if (found.isEmpty())
			return null;
		return found.get(m_Random.nextInt(found.size()));
	}

	public static Context getContext() {
		return m_Context;
	}

	public static boolean getAdEnable() {
		return true;
	}

	/** Keeps the activity for the ads and starts loading an interstitial and a rewarded video. */
	public static void cacheAd(Activity activity) {
		m_Context = activity;
		m_UserChnnel = userPrefs().getString("chnnel", "");
		FbLaunchService.getAdObj(RandGetAdInfo(1, 3), null);
		FbLaunchService.getInstance().CacheRewardAdByInfo(RandGetAdInfo(1, 4));
	}

	public static boolean isCatchIntAd() {
		return FbLaunchService.getInstance().IsReadyIntAd();
	}

	public static boolean isCacheAd() {
		return FbLaunchService.getInstance().IsReadyRwAd();
	}

	/** Every position shows the one cached interstitial. */
	public static void showIntAd(int position, Handler.Callback callback) {
		FbLaunchService.getInstance().ShowIntAd(callback);
	}

	public static void showRwAd(Activity activity, Handler.Callback callback) {
		FbLaunchService.getInstance().ShowRewardAd(callback);
	}

	/** Loads a Facebook banner and puts it at the bottom of the player, centred. */
	public static void showBannerAd(final ViewGroup player) {
		FbLaunchService.getAdObj(RandGetAdInfo(1, 5), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					player.addView((View) msg.obj, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
				}
				return false;
			}
		});
	}

	public static void wtEvent(String name, Map<String, String> params) {
		Log.i(TAG, "event " + name + " " + params + " user{chnnel=" + m_UserChnnel + ", lv=" + m_UserLv + "}");
	}

	/** Set on the first launch only, so it is kept for the launches after it. */
	public static void setUserChnnel(String chnnel) {
		m_UserChnnel = chnnel;
		if (m_Context != null)
			userPrefs().edit().putString("chnnel", chnnel).apply();
		Log.i(TAG, "user chnnel=" + chnnel);
	}

	public static void setUserLv(int lv) {
		m_UserLv = lv;
		Log.i(TAG, "user lv=" + lv);
	}

	public static void StartMission(String mission) {
		Map<String, String> params = new HashMap<>();
		params.put("mission", mission);
		wtEvent("StartMission", params);
	}

	public static void EndMission(String mission, boolean succ, String cause) {
		Map<String, String> params = new HashMap<>();
		params.put("mission", mission);
		params.put("succ", "" + succ);
		params.put("cause", cause);
		wtEvent("EndMission", params);
	}

	public static void UseTools(String tool, int count) {
		Map<String, String> params = new HashMap<>();
		params.put("tool", tool);
		params.put("count", "" + count);
		wtEvent("UseTools", params);
	}

	private static SharedPreferences userPrefs() {
		return m_Context.getSharedPreferences("coren_user", Context.MODE_PRIVATE);
	}
}
