/*
 * Drives UnityPlayerActivity under Robolectric through AppStart.launch, which resets CoreMain's
 * placements and the FbLaunchService instance before each launch, then checks the effects through
 * logs and device state: the player's calls under UnityPlayer.TAG, analytics under CoreMain.TAG,
 * Audience Network lines, the "Ed_Ad_set" preferences, the vibrator, toasts and started intents.
 * Ad answers and other work are posted to the main looper, so tests advance it with idle before
 * reading what a callback produced. Preferences and logs carry across launches within one test,
 * which is how a second launch stops counting as the first.
 */
package com.milaren.fairecolor;

import static com.milaren.fairecolor.AppStart.launch;
import static com.milaren.fairecolor.AppStart.log;
import static com.milaren.fairecolor.AppStart.said;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;
import com.telsanor.shelln.coren.CoreMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * A Facebook referrer; the install test shows it logs installPt=1 and channel fb, and that it
     * saves no installpt.
     */
    private static final String FB = "utm_source=apps.facebook.com&utm_campaign=x";

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due, which
     * is how posted ad answers and delayed work such as the ten-second banner are reached.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * All CoreMain log messages, one per line: the wtEvent events plus the "user chnnel" and "user
     * lv" lines.
     */
    private static String events() {
        return log(CoreMain.TAG);
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so n matches always give n+1 pieces: "a
     * x b x" split on "x" gives "a ", " b " and "", so 3 - 1 = 2. Quoting makes the part literal,
     * as parts hold regex characters such as "{".
     */
    private static int count(String all, String part) {
        return all.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * Tests seed and read "isfrinit" and "installpt" here; writing it before launch decides
     * whether that launch is handled as the first one.
     */
    private static SharedPreferences adPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Ed_Ad_set", Context.MODE_PRIVATE);
    }

    @Test
    public void launchHandsThePlayerItsLifeAndInput() throws Exception {
        ActivityController<UnityPlayerActivity> controller = launch(AppStart.ORGANIC);
        UnityPlayerActivity activity = controller.get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The player view is the first child of the content frame and takes focus once the window
        // is focused.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.mUnityPlayer.isFocused());

        // Three memory calls are made but exactly two "lowMemory" lines are expected below, so the
        // player is told of only two of them.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, which is why the player log is expected to hold
        // "configurationChanged 2".
        controller.configurationChange(landscape);
        // This constructor builds a characters event, logged as ACTION_MULTIPLE, and the activity
        // must report it handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        // KEYCODE_A is 29, matched below by "keyCode=29".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, 1, 0);
        // The scroll is given a mouse source so it is delivered through dispatchGenericMotionEvent
        // and logged as ACTION_SCROLL.
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(scroll);
        controller.pause().stop().destroy();

        String player = said();
        for (String call : new String[]{"start", "resume", "windowFocusChanged true", "configurationChanged 2",
                "action=ACTION_MULTIPLE", "action=ACTION_DOWN, keyCode=29", "action=ACTION_UP, keyCode=29",
                "MotionEvent { action=ACTION_DOWN", "action=ACTION_SCROLL", "pause", "stop", "destroy"}) {
            // The whole player log goes in the failure message, so a missing call can be seen
            // against what was said.
            assertTrue(call + "\n" + player, player.contains(call));
        }
        assertEquals(2, count(player, "lowMemory"));
    }

    @Test
    public void firstLaunchSendsTheInstallEventOnce() throws Exception {
        // The second launch finds the first one's preferences, so the install event must appear
        // once across both.
        launch(FB);
        launch(FB);
        String events = events();
        assertEquals(1, count(events, "event install"));
        // installPg is the installer package that launch registers; the signkey value is followed
        // by a newline, so it must end its log line.
        for (String param : new String[]{"installReferrer=" + FB, "installPt=1", "installPg=com.android.vending",
                "sianmdp=PIkMdQau5zdafVZxieCu6q3MK7h=\n"}) {
            assertTrue(param, events.contains(param));
        }
        assertTrue(events.contains("user chnnel=fb"));
        // After a Facebook first launch the default placements stay in place and no platform is
        // saved.
        assertEquals("FB_PLACEMENT_ID_DEFAULT_INT", CoreMain.RandGetAdInfo(1, 3).m_AdPara);
        assertFalse(adPrefs().contains("installpt"));
    }

    @Test
    public void referrersAreClassedIntoPlatformsAndChannels() throws Exception {
        // Each row is a referrer, the installPt it must be classed as and the channel it must set;
        // organic and a bare gclid both fall to 0 and organic.
        String[][] table = {
                {"utm_source=adsplayload&utm_medium=x", "2", "adw"},
                {"utm_source=x&utm_content=youtubeads", "3", "ytb"},
                {"utm_source=google-play&utm_medium=organic", "0", "organic"},
                {"gclid=abc", "0", "organic"},
        };
        for (String[] row : table) {
            // Clearing preferences and the log makes each row a first launch whose events are its
            // own.
            adPrefs().edit().clear().commit();
            ShadowLog.clear();
            launch(row[0]);
            String events = events();
            assertTrue(row[0], events.contains("installPt=" + row[1]));
            assertTrue(row[0], events.contains("user chnnel=" + row[2]));
            // Unlike the Facebook case, these platforms are saved for later launches.
            assertEquals(Integer.parseInt(row[1]), adPrefs().getInt("installpt", -1));
            // Whatever the platform, the first table sets FB_PLACEMENT_ID_1 for Facebook
            // interstitials and ADMOB_AD_UNIT_ID_3 for AdMob type 2.
            assertEquals("FB_PLACEMENT_ID_1", CoreMain.RandGetAdInfo(1, 3).m_AdPara);
            assertEquals("ADMOB_AD_UNIT_ID_3", CoreMain.RandGetAdInfo(2, 2).m_AdPara);
        }
    }

    @Test
    public void laterLaunchWithASavedPlatformSetsTheSecondTable() throws Exception {
        // Seeds the state of a finished first launch with saved platform 2.
        adPrefs().edit().putBoolean("isfrinit", true).putInt("installpt", 2).commit();
        launch(FB);
        // A later launch sends no install event, and the referrer is not used; the saved platform
        // picks the second placement table below.
        assertFalse(events().contains("event install"));
        assertEquals("FB_PLACEMENT_ID_4", CoreMain.RandGetAdInfo(1, 3).m_AdPara);
        assertEquals("ADMOB_AD_UNIT_ID_6", CoreMain.RandGetAdInfo(2, 4).m_AdPara);
        assertEquals("FB_PLACEMENT_ID_3", CoreMain.RandGetAdInfo(1, 5).m_AdPara);
    }

    @Test
    public void laterLaunchWithNoSavedPlatformKeepsTheDefaults() throws Exception {
        // With no saved platform the defaults from CoreMain stay, and as no AdMob interstitial is
        // registered the lookup returns null.
        adPrefs().edit().putBoolean("isfrinit", true).commit();
        launch(FB);
        assertEquals("FB_PLACEMENT_ID_DEFAULT_INT", CoreMain.RandGetAdInfo(1, 3).m_AdPara);
        assertNull(CoreMain.RandGetAdInfo(2, 3));
    }

    @Test
    public void bannerShowsAtTheBottomOfThePlayerAfterTenSeconds() throws Exception {
        FrameLayout player = launch(AppStart.ORGANIC).get().mUnityPlayer;
        // The banner is asked for ten seconds after launch: at 9 s the player has no child, and
        // one second later the loaded AdView has been added with bottom-centre gravity.
        idle(9_000);
        assertEquals(0, player.getChildCount());
        idle(1_000);
        AdView banner = (AdView) player.getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void gameIsToldOnlyWhenTheRewardedVideoIsReady() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // By the time launch returns, the interstitial that cacheAd asked for has loaded.
        assertTrue(log("AudienceNetwork").contains("loaded InterstitialAd"));
        // With a rewarded video cached, the check tells the game "AdReadyCallback 1" once the
        // looper runs.
        activity.isCatchAd();
        idle(0);
        assertTrue(said().contains("AdReadyCallback 1"));
        // Showing uses the cached video, so the second check adds no AdReadyCallback and the count
        // stays 1.
        activity.showRwAd("1");
        activity.isCatchAd();
        idle(0);
        assertEquals(1, count(said(), "AdReadyCallback"));
    }

    @Test
    public void interstitialCompletesWhenDismissed() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // The dismissal is posted, so "AdCompleteCallback 1" appears only after idling.
        activity.showIntAd("1");
        idle(0);
        assertTrue(log("AudienceNetwork").contains("show InterstitialAd"));
        assertTrue(said().contains("AdCompleteCallback 1"));
    }

    @Test
    public void interstitialOfAnotherNumberShowsAtOnceAndNoneReadyIsTriedAgainLater() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // Number "2" shows the cached interstitial at once, with no idling; number "1" then finds
        // none ready, gives no completion at first, and after 3.6 s completes exactly once.
        activity.showIntAd("2");
        assertTrue(log("AudienceNetwork").contains("show InterstitialAd"));
        activity.showIntAd("1");
        idle(0);
        assertFalse(said().contains("AdCompleteCallback"));
        idle(3_600);
        assertEquals(1, count(said(), "AdCompleteCallback 1"));
    }

    @Test
    public void rewardedVideoCompletesClosesAndReportsAFailedReload() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // Emptying every rewarded slot's placement makes the reload after the show fail on an
        // empty placement id, while the video already cached from the default placement still
        // shows.
        for (int slot = 16; slot <= 18; slot++) {
            CoreMain.setAdInInfo(slot, "1", "4", "");
        }
        activity.showRwAd("5");
        idle(0);
        // The full play logs completion 2 and close 3, then the failed reload gives
        // AdErrorCallback -1; as the video ran to its end, no close tool event is written.
        assertTrue(said().endsWith("AdCompleteCallback 2\nUnitySendMessage AndroidHelper AdCloseCallback 3\n"
                + "UnitySendMessage AndroidHelper AdErrorCallback -1\n"));
        assertFalse(events().contains("激励关闭"));
    }

    @Test
    public void rewardedVideoWithNoneReadyIsNoFill() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // "1" uses the cached video, so "6" finds none ready: a UseTools event is written with the
        // number appended to its tool text, and the game gets AdErrorCallback -1.
        activity.showRwAd("1");
        activity.showRwAd("6");
        idle(0);
        assertTrue(events().contains("tool=激励无填充6"));
        assertTrue(said().contains("AdErrorCallback -1"));
    }

    @Test
    public void gameAnalyticsAreWritten() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // Each call is forwarded to CoreMain; UseTools with only a tool name is logged with
        // count=1, and SetUserLv parses its string into the level.
        activity.StartMission("m1");
        activity.EndMission("m1", false, "timeout");
        activity.SetUserLv("7");
        activity.UseTools("hint");
        String events = events();
        for (String part : new String[]{"event StartMission {mission=m1}", "succ=false", "cause=timeout", "user lv=7",
                "tool=hint", "count=1"}) {
            assertTrue(part, events.contains(part));
        }
    }

    @Test
    public void levelThatIsNoNumberIsDropped() throws Exception {
        // "seven" is no number, so setUserLv is never reached and no "user lv" line is logged.
        launch(AppStart.ORGANIC).get().SetUserLv("seven");
        assertFalse(events().contains("user lv"));
    }

    @Test
    public void storePageOpensInThePlayStore() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // The store intent is started from the looper, hence the idle before reading it.
        activity.skipMarket();
        idle(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.milaren.fairecolor", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void shockBuzzesGuardsAndBuzzesLongerOnTheSixthQuickTap() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The first tap buzzes the short pattern {0, 50}; five more quick taps make the sixth one
        // buzz {0, 100}.
        activity.StartShock(null, -1);
        idle(0);
        assertArrayEquals(new long[]{0, 50}, shadowOf(vibrator).getPattern());
        for (int tap = 2; tap <= 6; tap++) {
            activity.StartShock(null, -1);
        }
        idle(0);
        assertArrayEquals(new long[]{0, 100}, shadowOf(vibrator).getPattern());
        // A tap 400 ms after the long buzz leaves the pattern at {0, 100}, while one a further 300
        // ms later buzzes the short {0, 50} again.
        idle(400);
        activity.StartShock(null, -1);
        idle(0);
        assertArrayEquals(new long[]{0, 100}, shadowOf(vibrator).getPattern());
        idle(300);
        activity.StartShock(null, -1);
        idle(0);
        assertArrayEquals(new long[]{0, 50}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        // The first back only shows the toast; a second one within two seconds finishes the
        // activity.
        activity.doback();
        assertEquals("Press again to discard", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.doback();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        UnityPlayerActivity activity = launch(AppStart.ORGANIC).get();
        activity.doback();
        // Idling the looper would not move the wall clock, so the test sleeps past the two-second
        // window and the second back only shows another toast.
        Thread.sleep(2_100); // the activity reads the wall clock
        activity.doback();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }
}
