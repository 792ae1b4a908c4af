/*
 * Hosts the Unity player as the activity's whole content view and bridges it to the CoreMain ad
 * and analytics layer. onCreate builds the player. On first launch it queries the Play install
 * referrer, classifies the install source, reports it and, for some sources, registers ad
 * placements. On later launches it reads the stored source back and registers a second placement
 * set when that source is not 1. Public methods such as showIntAd, showRwAd and isCatchAd post
 * work to the main looper, call CoreMain, and answer through UnitySendMessage to the AndroidHelper
 * object, while lifecycle, focus, memory and input callbacks are forwarded to the player.
 */
package com.milaren.fairecolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.telsanor.shelln.coren.CoreMain;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity {

    /**
     * True between onResume and onPause, so it tells whether the activity is currently in the
     * foreground.
     */
    public boolean m_isShow = false;

    private boolean m_isCallExit = false;

    protected UnityPlayer mUnityPlayer;

    /**
     * Install-source code: 0, 1, 2 or 3 from the referrer classification on first launch, or the
     * stored installpt value (default 1) on later launches.
     */
    private int m_ptInd = 0;

    private boolean m_isInt = false;

    Handler m_Handler = null;

    /**
     * True for 600 ms after a short vibration starts; while set, StartShock only counts calls
     * instead of starting a new vibration.
     */
    public boolean m_isShock = false;

    /**
     * Calls to StartShock in the current burst; cleared 300 ms after it leaves zero, or as soon as
     * it reaches 6.
     */
    public int m_shockNum = 0;

    /**
     * Time in ms of the last back press that showed the toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long time = 0;

    private MyCallBack m_callBackAdBase = new MyCallBack();

    /**
     * Finishes the activity when message code 1 arrives and ignores every other code; returning
     * false still lets the owning Handler run its own handleMessage.
     */
    private class MyCallBack implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {
            try{
                if (msg.what == 1) {
                    finish();
                    return false;
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before setContentView adds content, or Android throws;
        // the catch keeps a failure here from stopping startup.
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Throwable e){}

        m_isCallExit = false;
        m_isInt = false;
        super.onCreate(savedInstanceState);
        // The player is created only after super.onCreate, becomes the entire content view, and
        // takes focus so it receives input from the start.
        this.mUnityPlayer = new UnityPlayer(this);
        setContentView(this.mUnityPlayer);
        this.mUnityPlayer.requestFocus();

        try{
            // The isfrinit flag in the Ed_Ad_set preferences chooses between the one-time referrer
            // lookup and the path that reuses the stored source.
            SharedPreferences sp = getApplicationContext().getSharedPreferences("Ed_Ad_set", Context.MODE_PRIVATE);
            boolean isfrinit = sp.getBoolean("isfrinit",false);
            if(!isfrinit) {
                mReferrerClient = InstallReferrerClient.newBuilder(this).build();
                // The listener answers asynchronously, so the rest of onCreate runs without the
                // referrer result and cannot depend on m_ptInd being set yet.
                mReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                // Connection established.
                                try {
                                    ReferrerDetails response = mReferrerClient.getInstallReferrer();
                                    String referrerUrl = response.getInstallReferrer();
                                    mReferrerClient.endConnection();


                                    Map<String,String> pt = new HashMap<>();
                                    pt.put("installReferrer",referrerUrl);
                                    int installPt = 0;
                                    // Checks run in this order, so the first match wins:
                                    // "utm_source=google-play&utm_medium=organic" has google-play
                                    // and gives 0, "utm_source=abc" gives 1, and a string with
                                    // both adsplayload and youtubeads gives 2.
                                    if(referrerUrl.contains("adsplayload")){
                                        installPt = 2;
                                    }else if(referrerUrl.contains("youtubeads")){
                                        installPt = 3;
                                    }else if(referrerUrl.contains("utm_source")&&!referrerUrl.contains("google-play")){
                                        installPt = 1;
                                    }

                                    m_ptInd = installPt;
                                    pt.put("installPt",""+installPt);
                                    // getInstallerPackageName can return null; string
                                    // concatenation then stores the text "null" rather than
                                    // failing.
                                    String pn = getPackageManager().getInstallerPackageName(getPackageName());
                                    pt.put("installPg",""+pn);
                                    String signkey = getHashKey();
                                    pt.put("signkey",signkey);
                                    // The install event carries the raw referrer, the numeric
                                    // source, the installer package and the signing-key hash
                                    // together.
                                    CoreMain.wtEvent("install",pt);
                                    // Maps the source code to a channel label: 0 organic, 1 fb, 2
                                    // adw, 3 ytb.
                                    if(installPt == 0)
                                        CoreMain.setUserChnnel("organic");
                                    else if(installPt == 1)
                                        CoreMain.setUserChnnel("fb");
                                    else if(installPt == 2)
                                        CoreMain.setUserChnnel("adw");
                                    else if(installPt ==3)
                                        CoreMain.setUserChnnel("ytb");

                                    // Only sources other than 1 register these placements and
                                    // persist installpt. Source 1 stores nothing, later launches
                                    // then read the default 1, and so both launches skip placement
                                    // registration for it.
                                    if(installPt != 1) {
                                        CoreMain.setAdInInfo(13,"1","3","FB_PLACEMENT_ID_1");
                                        CoreMain.setAdInInfo(14,"1","3","FB_PLACEMENT_ID_1");
                                        CoreMain.setAdInInfo(15,"1","3","FB_PLACEMENT_ID_1");
                                        CoreMain.setAdInInfo(16,"1","4","FB_PLACEMENT_ID_2");
                                        CoreMain.setAdInInfo(17,"1","4","FB_PLACEMENT_ID_2");
                                        CoreMain.setAdInInfo(18,"1","4","FB_PLACEMENT_ID_2");
                                        CoreMain.setAdInInfo(1,"1","5","FB_PLACEMENT_ID_3");
                                        CoreMain.setAdInInfo(2,"1","5","FB_PLACEMENT_ID_3");
                                        CoreMain.setAdInInfo(3,"1","5","FB_PLACEMENT_ID_3");
                                        CoreMain.setAdInInfo(13,"2","3","ADMOB_AD_UNIT_ID_1");
                                        CoreMain.setAdInInfo(14,"2","3","ADMOB_AD_UNIT_ID_1");
                                        CoreMain.setAdInInfo(15,"2","3","ADMOB_AD_UNIT_ID_1");
                                        CoreMain.setAdInInfo(16,"2","4","ADMOB_AD_UNIT_ID_2");
                                        CoreMain.setAdInInfo(17,"2","4","ADMOB_AD_UNIT_ID_2");
                                        CoreMain.setAdInInfo(18,"2","4","ADMOB_AD_UNIT_ID_2");
                                        CoreMain.setAdInInfo(1,"2","2","ADMOB_AD_UNIT_ID_3");
                                        CoreMain.setAdInInfo(2,"2","2","ADMOB_AD_UNIT_ID_3");
                                        CoreMain.setAdInInfo(3,"2","2","ADMOB_AD_UNIT_ID_3");
                                        try {
                                            // Persisting installpt here is what lets later
                                            // launches pick the second placement set without
                                            // another referrer query.
                                            SharedPreferences sp = getSharedPreferences("Ed_Ad_set", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putInt("installpt", installPt);
                                            editor.apply();
                                        }catch (Throwable e){

                                        }
                                    }

                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                // API not available on the current Play Store app.
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                // Connection couldn't be established.
                                break;
                        }
                        // endConnection runs for every response code, including OK, where it was
                        // already called after reading the details.
                        mReferrerClient.endConnection();
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                    }
                });
                // The flag is written right after startConnection, before the listener answers. A
                // failed or unsupported lookup is therefore never retried, installpt stays unset,
                // and later launches treat the source as 1.
                SharedPreferences prefs = getSharedPreferences("Ed_Ad_set", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isfrinit", true);
                editor.apply();
            }else{
                // Reads back the value saved on first launch, falling back to 1 when nothing was
                // stored.
                m_ptInd = sp.getInt("installpt",1);
                if(m_ptInd != 1) {
                    CoreMain.setAdInInfo(13,"1","3","FB_PLACEMENT_ID_4");
                    CoreMain.setAdInInfo(14,"1","3","FB_PLACEMENT_ID_4");
                    CoreMain.setAdInInfo(15,"1","3","FB_PLACEMENT_ID_4");
                    CoreMain.setAdInInfo(16,"1","4","FB_PLACEMENT_ID_5");
                    CoreMain.setAdInInfo(17,"1","4","FB_PLACEMENT_ID_5");
                    CoreMain.setAdInInfo(18,"1","4","FB_PLACEMENT_ID_5");
                    CoreMain.setAdInInfo(1,"1","5","FB_PLACEMENT_ID_3");
                    CoreMain.setAdInInfo(2,"1","5","FB_PLACEMENT_ID_3");
                    CoreMain.setAdInInfo(3,"1","5","FB_PLACEMENT_ID_3");
                    CoreMain.setAdInInfo(13,"2","3","ADMOB_AD_UNIT_ID_5");
                    CoreMain.setAdInInfo(14,"2","3","ADMOB_AD_UNIT_ID_5");
                    CoreMain.setAdInInfo(15,"2","3","ADMOB_AD_UNIT_ID_5");
                    CoreMain.setAdInInfo(16,"2","4","ADMOB_AD_UNIT_ID_6");
                    CoreMain.setAdInInfo(17,"2","4","ADMOB_AD_UNIT_ID_6");
                    CoreMain.setAdInInfo(18,"2","4","ADMOB_AD_UNIT_ID_6");
                    CoreMain.setAdInInfo(1,"2","2","ADMOB_AD_UNIT_ID_4");
                    CoreMain.setAdInInfo(2,"2","2","ADMOB_AD_UNIT_ID_4");
                    CoreMain.setAdInInfo(3,"2","2","ADMOB_AD_UNIT_ID_4");
                }
            }
        }catch (Throwable e){
        }

        // Banner scheduling and ad caching happen on every launch, whichever branch ran above; any
        // failure is swallowed so the player still comes up.
        try{
            showBanner();
            CoreMain.cacheAd(this);
        }catch (Throwable e){

        }
    }

    // 获取签名的哈希值（多个签名时取最后一个）
    private String getHashKey() {
        // Stays "default" when the package lookup fails or the signature array is empty, and keeps
        // the last good hash if the digest algorithm is missing.
        String hashKey = "default";
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return "default";
        }
        for (Signature signature : info.signatures) {
            try {
                // "SHA" names SHA-1 in the standard Java algorithm names; Base64.DEFAULT also ends
                // the encoded text with a line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            } catch (NoSuchAlgorithmException e) {
                break;
            }
        }
        return hashKey;
    }
    // 跳转到市场
    public void skipMarket() {
        // Posting to the main looper lets callers on any thread use this, and the store page is
        // still opened from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                launchAppDetail(getPackageName(), "com.android.vending");
            }
        });
    }

    /**
     * 打开应用市场中的应用详情页
     *
     * @param appPkg 要跳转的app的包名
     * @param marketPkg app的应用市场包名
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // An empty or null package name returns without starting anything.
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With an empty marketPkg, any app that handles market URIs may open the link;
            // otherwise only that package is targeted.
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK starts the store in its own task instead of stacking it on this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If no app can handle the intent, the resulting exception is caught and only logged.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBanner(){
        try{
            if (m_Handler != null) {
                m_Handler = null;
            }
        }catch (Throwable e){}
        // The no-argument Handler binds to the calling thread's Looper, so this call needs a
        // thread that has one; onCreate runs on the main thread and meets that.
        m_Handler = new Handler();
        // Waits 10000 ms (10 seconds) after the call, then shows the banner attached to the player
        // view; exceptions from the ad layer are dropped.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    CoreMain.showBannerAd(mUnityPlayer);
                }catch (Throwable e){}
            }
        }, 10000L);
    }

    public void isCatchAd(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // A message is sent only when an ad is cached; otherwise nothing comes back, so
                // the Unity side gets no negative answer.
                if (CoreMain.isCacheAd()){
                    UnityPlayer.UnitySendMessage("AndroidHelper","AdReadyCallback", "1");
                }
            }
        });
    }

    public void StartMission(String mission){
        try {
            // Passes the mission name straight to CoreMain; any exception is swallowed.
            CoreMain.StartMission(mission);
        }catch (Throwable e){

        }
    }

    public void EndMission(String mission,boolean succ,String cause){
        try {
            // Both outcomes pass the same three arguments to CoreMain; exceptions are swallowed.
            if (succ) {
                CoreMain.EndMission(mission, succ, cause);
            } else {
                CoreMain.EndMission(mission, succ, cause);
            }
        }catch (Throwable e){

        }
    }

    public void SetUserLv(String lv){
        try {
            // "12" sets level 12; non-numeric text throws NumberFormatException, which is caught,
            // and the level is left unchanged.
            CoreMain.setUserLv(Integer.parseInt(lv));
        }catch (Throwable e){

        }
    }

    public void UseTools(String mission){
        // Always reports a count of 1; with no try block here, exceptions from CoreMain reach the
        // caller.
        CoreMain.UseTools(mission,1);
    }

    public void buyItem(String price){
    }

    public void showIntAd(String showAd){
        // Unlike SetUserLv, a non-numeric argument here throws NumberFormatException to the
        // caller.
        int num = Integer.parseInt(showAd);
        // Only "1" takes the main-thread path with a completion callback; any other number calls
        // showIntAd on the caller's thread with no callback.
        if (num == 1) {
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        public void run() {
                            if (CoreMain.isCatchIntAd()) {
                                CoreMain.showIntAd(0, new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        try {
                                            switch (msg.what) {
                                                // Code 3 is reported to Unity as AdCompleteCallback
                                                // "1"; every other code is ignored.
                                                case 3:
                                                    UnityPlayer.UnitySendMessage("AndroidHelper", "AdCompleteCallback", "1");
                                                    break;
                                            }
                                        }catch (Throwable e){
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                // 插屏广告尚未缓存好，延迟后再尝试展示
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CoreMain.showIntAd(0, new Handler.Callback() {
                                            @Override
                                            public boolean handleMessage(Message msg) {
                                                try {
                                                    switch (msg.what) {
                                                        case 3:
                                                            UnityPlayer.UnitySendMessage("AndroidHelper", "AdCompleteCallback", "1");
                                                            break;
                                                    }
                                                }catch (Throwable e){
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }, 60 * 60);
                            }
                        }
                    });
        }else{
            CoreMain.showIntAd(0,null);
        }
    }

    public void showRwAd(String showAd){
        // Declared final so the inner callbacks can read it; it only suffixes the UseTools labels,
        // so "2" logs the label followed by 2.
        final int num = Integer.parseInt(showAd);
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                     public void run() {
                         // With no cached ad, the rewarded ad is not attempted at all and Unity
                         // gets an error callback straight away.
                         if (CoreMain.isCacheAd()){
                             CoreMain.showRwAd(UnityPlayerActivity.this, new Handler.Callback() {
                                 @Override
                                 public boolean handleMessage(Message msg) {
                                     try{
                                         // Maps ad-layer codes to Unity: -1 gives AdErrorCallback
                                         // "-1", 2 gives AdCompleteCallback "2", 3 and 4 both give
                                         // AdCloseCallback "3"; other codes are ignored.
                                         switch (msg.what) {
                                             case -1:
                                                 UnityPlayer.UnitySendMessage("AndroidHelper", "AdErrorCallback", "-1");
                                                 break;
                                             case 3:
                                                 UnityPlayer.UnitySendMessage("AndroidHelper", "AdCloseCallback","3");
                                                 break;
                                             // Code 4 also logs a tool use tagged with num, which
                                             // code 3 does not.
                                             case 4:
                                                 UnityPlayer.UnitySendMessage("AndroidHelper", "AdCloseCallback","3");
                                                 UseTools("激励关闭" + num);
                                                 break;
                                             case 2:
                                                 UnityPlayer.UnitySendMessage("AndroidHelper", "AdCompleteCallback","2");
                                                 break;
                                         }
                                     }catch (Throwable e){
                                         e.printStackTrace();
                                     }

                                     return false;
                                 }
                             });
                         }else{
                             // Logs the no-fill case with num appended before reporting the error
                             // to Unity.
                             UseTools("激励无填充"+num);
                             // This block already runs on the main thread, so runOnUiThread
                             // executes the message at once rather than queuing it.
                             runOnUiThread(new Runnable() {
                                           public void run() {
                                               UnityPlayer.UnitySendMessage("AndroidHelper", "AdErrorCallback","-1");
                                           }
                                       });
                         }
                     }
                 }
        );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls return it instead of the one that created
        // the activity.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before the activity finishes its own destruction.
        this.mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses after the framework pause and resumes after the framework resume,
        // keeping it inside the foreground window.
        this.mUnityPlayer.pause();
        m_isShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
        m_isShow = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mUnityPlayer.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level is forwarded; every other level is handled by the
        // framework alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events would otherwise go to onKeyMultiple, which is not overridden, so
        // they are handed to the player here.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key and motion events are forwarded, and the player's result decides whether the
        // activity treats them as handled.
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    /**
     * Kept as a field so the anonymous listener in onCreate can read the details and close the
     * same connection.
     */
    InstallReferrerClient mReferrerClient;

    protected void hideBottomUIMenu() {
        try {
            Window window = getWindow();
            // The bar-colour and system-bar-background calls need API 21, so older devices keep
            // their default window.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Lays content out behind the status and navigation bars, and the transparent
                // colours below let the game show through them.
                window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }catch (Throwable e){

        }
    }

    public void StartShock(final long[] vibratePattern, final int num) {
        // All counter and flag changes run on the main looper, so the delayed resets and new calls
        // never interleave.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    public void run() {
                        try {
                            // The 300 ms reset is scheduled only when a new burst starts, so a
                            // burst is measured from its first call.
                            if (m_shockNum <= 0)
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            m_shockNum = 0;
                                        } catch (Throwable e) {

                                        }
                                    }
                                }, 300);

                            m_shockNum++;

                            // Example: a first call vibrates 50 ms and sets the flag; the next
                            // five calls within 300 ms bring the count to 6 and swap in a single
                            // 100 ms pulse.
                            if (m_isShock) {
                                // 震动期间连续触发达到 6 次时，改为一次较长的震动
                                if (m_shockNum >= 6) {
                                    m_shockNum = 0;
                                    Vibrator vibrator = (Vibrator) (getSystemService(Context.VIBRATOR_SERVICE));
                                    if (vibrator != null) {
                                        long[] mVibratePattern = {0, 100};
                                        vibrator.cancel();
                                        // num is the repeat index into a two-entry pattern: -1
                                        // plays once, 0 or 1 repeats until the next cancel, and
                                        // other values throw, which the outer catch swallows.
                                        vibrator.vibrate(mVibratePattern, num);
                                    }
                                }
                                return;
                            }

                            m_isShock = true;

                            // Clears the flag 600 ms later, after which a call starts a fresh
                            // short vibration again.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        m_isShock = false;
                                    } catch (Throwable e) {

                                    }
                                }
                            }, 600);

                            Vibrator vibrator = (Vibrator) (getSystemService(Context.VIBRATOR_SERVICE));
                            if (vibrator != null) {
                                // 数组为交替的等待和震动时长（毫秒），num 为从第几项开始重复，-1 为不重复
                                long[] mVibratePattern = {0, 50};
                                // num acts here exactly as in the long-pulse branch above.
                                vibrator.cancel();//先停止之前的震动模式，然后开始新的震动模式
                                vibrator.vibrate(mVibratePattern, num);//执行震动数据
                            }
                        }catch (Throwable e){

                        }
                    }
                });

    }

    public void noAd(String noad){

    }

    public void doback(){
        // The back action always goes through the double-press check in exit.
        exit();
    }

    private void exit() {
        try {
            // First call at t=10000 shows the toast; a second at 11500 differs by 1500 ms and
            // finishes; one at 12500 differs by 2500 ms, so it shows the toast again and restarts
            // the window.
            if ((System.currentTimeMillis() - time) > 2000) {
                time = System.currentTimeMillis();
                showToast("Press again to discard");
            } else {
                finish();
            }
        }catch (Throwable e){

        }
    }

    public void showToast(String text){
        // Toast.makeText needs a thread with a Looper; a failure from exit's call is caught there,
        // but direct callers get the exception.
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }
}
