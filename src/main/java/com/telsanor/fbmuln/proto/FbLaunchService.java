/*
 * Loads Facebook Audience Network ads and reports their events to Handler.Callback objects as
 * Message values: what is -1 on error, 1 on load and 2 on click. getAdObj picks the ad kind from
 * m_AdUTp and sends banner and native results straight to the given callback, with arg2 naming the
 * kind. Interstitial and rewarded ads are cached in the one shared instance and shown later
 * through ShowIntAd and ShowRewardAd, which store their callbacks in fields the shared listeners
 * read. After each is dismissed or closed, a replacement from CoreMain.RandGetAdInfo is cached, so
 * callers poll IsReadyIntAd or IsReadyRwAd before showing.
 */
package com.telsanor.fbmuln.proto;

import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.telsanor.shelln.coren.AdInfos;
import com.telsanor.shelln.coren.CoreMain;

public class FbLaunchService {
	
	/**
	 * Cached rewarded ad; it is nulled when shown, on error and before a replacement is built, so
	 * null means a new load may be started.
	 */
	private RewardedVideoAd m_RwAd = null;
	private AdView m_BnAdView = null;
	/**
	 * Callback from the latest ShowRewardAd call; the shared rewarded listener sends every event
	 * to it.
	 */
	private Handler.Callback m_callBack = null;
	/**
	 * Callback from the latest ShowIntAd call; m_IntAdListener sends interstitial events to it.
	 */
	private Handler.Callback m_intcallBack = null;
	/**
	 * Cached interstitial; null once shown, displayed or failed, which lets IsReadyIntAd start a
	 * new load.
	 */
	public InterstitialAd m_intAd = null;
	private static FbLaunchService m_this;
	private static AdSize m_adSize;


    private FbLaunchService()
    {
    }

    /**
     * Lazy and synchronized, so all static entry points share one instance and therefore one set
     * of cached ads and callbacks.
     */
    public static synchronized FbLaunchService getInstance()
    {
        if (m_this==null)
        {
        	m_this=new FbLaunchService();
        }
        return m_this;
    }
	
	/**
	 * For code "3" only an interstitial load starts and handcall is never called; any code other
	 * than "3", "2" or "5" loads a native ad. If CoreMain.getAdEnable() is false, nothing loads
	 * and no message is sent.
	 */
	public static void getAdObj(AdInfos adInfos,final Handler.Callback handcall) 
	{
		if (adInfos.m_AdUTp.equals("3")){
			if(!CoreMain.getAdEnable()){return;}
			getInstance().CacheInterAdByInfo(adInfos);
		} else  if (adInfos.m_AdUTp.equals("2")){
			if(!CoreMain.getAdEnable()){return;}
			getInstance().showNativeBannerByCallBack(adInfos,handcall);
		}else if(adInfos.m_AdUTp.equals("5")){
			if(!CoreMain.getAdEnable()){return;}
			getInstance().showAdByCallBack(adInfos,handcall);
		}else{
			if(!CoreMain.getAdEnable()){return;}
			getInstance().showNativeByCallBack(adInfos,handcall);
		}
	}

	public void showAdByCallBack(final AdInfos adInfos,final Handler.Callback tmpCallBack){
		// An empty placement id returns with no message, unlike the native methods, which send
		// what=-1.
		if (adInfos.m_AdPara.length()<=0)
			return;
		try {
			m_adSize = AdSize.BANNER_HEIGHT_50;
			final AdView adView = new AdView(CoreMain.getContext(),  adInfos.m_AdPara, m_adSize);
			adView.setAdListener(new AdListener() {
				public void onError(Ad ad, AdError adError) {
					if (tmpCallBack != null) {
						try{
							Message msg = new Message();
							msg.what=-1;
							msg.arg1=1;
							msg.arg2=5;
							tmpCallBack.handleMessage(msg);
						}catch(Throwable ex){}
					}
				}

				public void onAdLoaded(Ad ad) {
					// A banner already attached to a parent is not handed over again, so a later
					// load on an added view sends no second what=1.
					if (tmpCallBack != null && adView.getParent() == null) {
						try{
							Message msg = new Message();
							msg.what=1;
							msg.arg1=1;
							msg.arg2=5;
							msg.obj=adView;
							tmpCallBack.handleMessage(msg);
						} catch(Throwable ex){}
						
					}

				}

				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});

			adView.loadAd();
			m_BnAdView=adView;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * All cached interstitials share m_IntAdListener. If construction throws, the error is
	 * swallowed and m_intAd keeps its old value.
	 */
	private void CacheInterAdByInfo(AdInfos adInfos) {
		try {
			InterstitialAd interstitialAd = new InterstitialAd(CoreMain.getContext(), adInfos.m_AdPara);
			interstitialAd.setAdListener(m_IntAdListener);
			interstitialAd.loadAd();
			m_intAd = interstitialAd;
		} catch (Throwable e) {
		}

	}

	InterstitialAdListener m_IntAdListener =new InterstitialAdListener (){
		//插屏广告 
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			// Cleared on display so that the next IsReadyIntAd call starts a fresh load.
			m_intAd=null;
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			// The next interstitial starts loading before the caller hears what=3, so it may be
			// ready by the next ShowIntAd.
			AdInfos adInfos = CoreMain.RandGetAdInfo(1, 3);
			CacheInterAdByInfo(adInfos);
			try{
				if (m_intcallBack != null) {
					Message msg = new Message();
					msg.what=3;
					m_intcallBack.handleMessage(msg);
				}
			}catch(Throwable ex){}
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			adError.getErrorCode(); 
			// Clearing the failed ad lets the next IsReadyIntAd retry with a new placement.
			m_intAd = null;
			try{
				if (m_intcallBack != null) {
					Message msg = new Message();
					msg.what=-1;
					m_intcallBack.handleMessage(msg);
				}}catch(Throwable ex){}

		}

		@Override
		public void onAdLoaded(Ad ad) {
		}

		@Override
		public void onAdClicked(Ad ad) {
			try{
				if (m_intcallBack != null) {
					Message msg = new Message();
					msg.what=2;
					m_intcallBack.handleMessage(msg);}}catch(Throwable ex){}
		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}
	};
	/**
	 * Native banner variant: every message carries arg1=1 and arg2=2. The placement check and the
	 * listener mirror showNativeByCallBack.
	 */
	public void showNativeBannerByCallBack(final  AdInfos adInfos, final Handler.Callback tmpCallBack) {
		try {
			if (adInfos.m_AdPara.length()<=0) {
				// no placement id: report failure to the caller
				try {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = 1;
					msg.arg2 = 2;
					tmpCallBack.handleMessage(msg);
				} catch (Throwable ex) {
				}
				return;
			}
			final NativeBannerAd tmpNativeAd = new NativeBannerAd(CoreMain.getContext(), adInfos.m_AdPara);
			tmpNativeAd.setAdListener(new NativeAdListener() {
				public void onMediaDownloaded(Ad ad) {
				}

				public void onError(Ad ad, AdError adError) {
					try {
						Message msg = new Message();
						msg.what = -1;
						msg.arg1 = 1;
						msg.arg2 = 2;
						// On load failure, obj carries the SDK's error message text instead of the
						// ad.
						msg.obj = adError.getErrorMessage();
						tmpCallBack.handleMessage(msg);
					} catch (Throwable e) {
					}
				}

				@SuppressWarnings("deprecation")
				public void onAdLoaded(Ad ad) {
					try {
						// The ad is detached from any earlier views before it goes in obj, so the
						// receiver can register its own views.
						if (tmpNativeAd != null)
							tmpNativeAd.unregisterView();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = 2;
						msg.obj = tmpNativeAd;
						tmpCallBack.handleMessage(msg);
					} catch (Throwable e) {
					}
				}

				public void onAdClicked(Ad ad) {
					try {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 1;
						msg.arg2 = 2;
						msg.obj = tmpNativeAd;
						tmpCallBack.handleMessage(msg);
					} catch (Throwable e) {
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
			tmpNativeAd.loadAd();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Native variant with arg2=1. Clicks send what=2 with the same ad object, so the receiver can
	 * tell which ad was clicked.
	 */
	public void showNativeByCallBack(final  AdInfos adInfos, final Handler.Callback tmpCallBack) 
	{

		try {
			if (adInfos.m_AdPara.length()<=0) {
				// no placement id: report failure to the caller
				try {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = 1;
					msg.arg2 = 1;
					tmpCallBack.handleMessage(msg);
				} catch (Throwable ex) {
				}
				return;
			}
			final NativeAd tmpNativeAd=new NativeAd(CoreMain.getContext(), adInfos.m_AdPara);
			
			tmpNativeAd.setAdListener(new NativeAdListener() {
				public void onMediaDownloaded(Ad ad) {
				}

				public void onError(Ad ad, AdError adError) {
					try {
						Message msg = new Message();
						msg.what = -1;
						msg.arg1 = 1;
						msg.arg2 = 1;
						msg.obj = adError.getErrorMessage();
						tmpCallBack.handleMessage(msg);
					} catch (Throwable e) {
					}
				}

				@SuppressWarnings("deprecation")
				public void onAdLoaded(Ad ad) {
					try {
						if (tmpNativeAd != null)
							tmpNativeAd.unregisterView();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = 1;
						msg.arg2 = 1;
						msg.obj = tmpNativeAd;
						tmpCallBack.handleMessage(msg);
					} catch (Throwable e) {
					}
				}

				public void onAdClicked(Ad ad) {
					try {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 1;
						msg.arg2 = 1;
						msg.obj = tmpNativeAd;
						tmpCallBack.handleMessage(msg);
					} catch (Throwable e) {
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});

			tmpNativeAd.loadAd();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	RewardedVideoAdListener m_RewardedVideoAdListener=new RewardedVideoAdListener() {
		// One flag serves every rewarded ad because the listener is shared. For example: load,
		// complete (what=2), close gives what=3; load, close early gives what=4.
		private boolean isCompleted=false;
		@Override
		public void onError(Ad ad, AdError adError) {
			m_RwAd = null;
			try{
				if (m_callBack != null) {
					Message msg = new Message();
					msg.what=-1;
					m_callBack.handleMessage(msg);
				}
				
			}catch(Throwable ex){}
			
		}

		@Override
		public void onAdLoaded(Ad ad) {
			// Reset on each load so a completion from the previous ad does not count for this one.
			isCompleted=false;
		}

		@Override
		public void onAdClicked(Ad ad) {

		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}

		@Override
		public void onRewardedVideoCompleted() {
			try{
				isCompleted=true;
				if (m_callBack != null) {
					Message msg = new Message();
					msg.what=2;
					m_callBack.handleMessage(msg);
				}

			}catch (Throwable ex) {

			}
		}

		@Override
		public void onRewardedVideoClosed() {
			try{
				if (m_callBack != null) {
					Message msg = new Message();
					if (isCompleted)
						msg.what=3;
					else
						msg.what=4;
					m_callBack.handleMessage(msg);
				}
				// The close is reported before a new rewarded ad is chosen and cached.
				AdInfos adInfos = CoreMain.RandGetAdInfo(1, 4);
				m_RwAd = null;
				CacheRewardAdByInfo(adInfos);
			}catch(Throwable ex){}
			
		}
	};
	public boolean ShowRewardAd(Handler.Callback callback){
		// The callback is stored before show() so this ad's events reach the caller. m_RwAd is
		// then nulled, so the same ad is never shown twice and IsReadyRwAd will start a new one.
		if (m_RwAd != null && m_RwAd.isAdLoaded()) {
			m_callBack = callback;
			m_RwAd.show();
			m_RwAd = null;

			return true;
		}
		return false;
	}

	public boolean ShowIntAd(final Handler.Callback callback) {
		// Same pattern as ShowRewardAd: false means nothing was shown and the callback is not
		// stored.
		if (m_intAd != null && m_intAd.isAdLoaded()) {
			m_intcallBack=callback;
			m_intAd.show();
			m_intAd = null;
			return true;
		}
		return false;
	}

	/**
	 * Returns true only for a loaded ad. With no cached ad it starts a load and returns false, so
	 * a later call can succeed. An ad that is still loading stays in place and no second load
	 * starts.
	 */
	public boolean IsReadyIntAd() {
		if (m_intAd != null && m_intAd.isAdLoaded()) {
			return true;
		}
		if (m_intAd == null) {
			AdInfos adInfos = CoreMain.RandGetAdInfo(1, 3);
			CacheInterAdByInfo(adInfos);
		}
		return false;
	}

	/**
	 * Same polling rule as IsReadyIntAd, using the rewarded cache.
	 */
	public boolean IsReadyRwAd() {
		if (m_RwAd != null && m_RwAd.isAdLoaded()) {
			return true;
		}
		if (m_RwAd == null) {
			AdInfos adInfos = CoreMain.RandGetAdInfo(1, 4);
			CacheRewardAdByInfo(adInfos);
		}
		return false;
	}

	public void CacheRewardAdByInfo(AdInfos adInfos) {
		try {
			m_RwAd = null;
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		try {
			// m_RwAd is assigned before loadAd, so IsReadyRwAd sees it during loading and does not
			// start a duplicate. If construction throws, it stays null.
			m_RwAd =  new RewardedVideoAd(CoreMain.getContext(),  adInfos.m_AdPara);
			m_RwAd.setAdListener(m_RewardedVideoAdListener);
			m_RwAd.loadAd();
		} catch (Throwable e) {
		}

	}
	
}
