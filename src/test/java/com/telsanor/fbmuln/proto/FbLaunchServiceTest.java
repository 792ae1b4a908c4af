/*
 * Asks FbLaunchService.getAdObj for ads directly with hand-made AdInfos and records every Message
 * its callback gets. Each test launches the app first so the service starts from its first state
 * with a context. Results are read only after the main looper has run, since each load answers
 * there.
 */
package com.telsanor.fbmuln.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.milaren.fairecolor.AppStart;
import com.milaren.fairecolor.UnityPlayerActivity;
import com.telsanor.shelln.coren.AdInfos;
import com.telsanor.shelln.coren.CoreMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FbLaunchServiceTest {

    private final List<Message> got = new ArrayList<>();
    /**
     * Each message is copied, as the one handed to handleMessage can be recycled after dispatch.
     */
    private final Handler.Callback callback = msg -> got.add(Message.obtain(msg));

    /**
     * Runs the looper so the load's answer, success or error, is delivered before returning.
     */
    private void load(String unitType, String placementId) {
        FbLaunchService.getAdObj(new AdInfos(1, "1", unitType, placementId), callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdsAreHandedOnWhenLoaded() throws Exception {
        AppStart.launch(AppStart.ORGANIC);
        // Unit type "2" yields a NativeBannerAd and "1" a NativeAd, each delivered with what = 1.
        load("2", "NATIVE_BANNER_ID");
        load("1", "NATIVE_ID");
        assertEquals(1, got.get(0).what);
        assertTrue(got.get(0).obj instanceof NativeBannerAd);
        assertEquals(1, got.get(1).what);
        assertTrue(got.get(1).obj instanceof NativeAd);
    }

    @Test
    public void nativeAdsWithNoPlacementIdFail() throws Exception {
        AppStart.launch(AppStart.ORGANIC);
        // An empty placement id fails with what = -1, and arg2 carries the unit type: 2, then 1.
        load("2", "");
        load("1", "");
        assertEquals(-1, got.get(0).what);
        assertEquals(2, got.get(0).arg2);
        assertEquals(-1, got.get(1).what);
        assertEquals(1, got.get(1).arg2);
    }

    @Test
    public void bannersAskedForTogetherEachHandOnTheirOwnView() throws Exception {
        AppStart.launch(AppStart.ORGANIC);
        // The first request is left pending and both are answered together; each must get its own
        // view.
        FbLaunchService.getAdObj(new AdInfos(1, "1", "5", "BANNER_ID"), callback);
        load("5", "BANNER_ID");
        assertEquals(2, got.size());
        assertNotSame(got.get(0).obj, got.get(1).obj);
    }

    @Test
    public void rewardedVideoClosedBeforeItsEndTellsTheClose() throws Exception {
        UnityPlayerActivity activity = AppStart.launch(AppStart.ORGANIC).get();
        activity.showRwAd("4");
        shadowOf(Looper.getMainLooper()).idle();
        // The video shown to the end is replaced by a new one; the person closes that one early.
        FbLaunchService.getInstance().m_RewardedVideoAdListener.onRewardedVideoClosed();
        String said = AppStart.said();
        // Both the full play and the early close report AdCloseCallback 3, and the early close
        // also writes the close tool event for number 4.
        assertTrue(said.endsWith("AdCloseCallback 3\nUnitySendMessage AndroidHelper AdCloseCallback 3\n"));
        assertTrue(AppStart.log(CoreMain.TAG).contains("tool=激励关闭4"));
    }
}
