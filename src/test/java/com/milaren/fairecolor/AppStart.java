package com.milaren.fairecolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.telsanor.fbmuln.proto.FbLaunchService;
import com.telsanor.shelln.coren.CoreMain;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * The start: Robolectric launches UnityPlayerActivity as a device would and prints the log, what the
 * game is told, the events and the ads. The plain test run leaves it out; run it with
 * mvn -q test -Dtest=AppStart [-Dreferrer='utm_source=...'].
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static final String VENDING = "com.android.vending";
    public static final String ORGANIC = "utm_source=google-play&utm_medium=organic";

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        launch(System.getProperty("referrer", ORGANIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** Plays the device for a new process of the app, installed from the Play Store with this referrer. */
    public static ActivityController<UnityPlayerActivity> launch(String referrer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[]{new Signature("fa1ec0105ee0")};
        app.getPackageManager().setInstallerPackageName(pkg, VENDING);

        PackageInfo store = new PackageInfo();
        store.packageName = VENDING;
        store.versionCode = 80837300;
        pm.installPackage(store);
        ComponentName service = new ComponentName(VENDING,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = VENDING;
        resolve.serviceInfo.name = service.getClassName();
        pm.addResolveInfoForIntent(bind, resolve);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new GetInstallReferrerService(pkg, referrer));

        // A new process: the core's placements and the Facebook service start from their first state.
        Field adInfos = CoreMain.class.getDeclaredField("m_AdInfos");
        adInfos.setAccessible(true);
        ((List<?>) adInfos.get(null)).clear();
        Method defaults = CoreMain.class.getDeclaredMethod("setDefaultAdInfos");
        defaults.setAccessible(true);
        defaults.invoke(null);
        Field instance = FbLaunchService.class.getDeclaredField("m_this");
        instance.setAccessible(true);
        instance.set(null, null);

        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().windowFocusChanged(true);
    }

    /** What was logged under the tag, a message a line. */
    public static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** What the game was told. */
    public static String said() {
        return log(UnityPlayer.TAG);
    }
}
