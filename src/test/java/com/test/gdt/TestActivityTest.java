/*
 * Robolectric tests that drive TestActivity through its lifecycle and check the ad state that
 * LogUtils keeps in static fields: the ids, the interstitial in iad, and the banner in bv inside
 * the MyFloatView overlay. Private statics are reset and read through reflection helpers before
 * each test. The stub ads answer by posting to the main looper, so tests idle that looper before
 * asserting. The timed interstitial is also waited on in real time.
 */
package com.test.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qq.e.ads.interstitial.InterstitialAD;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** The app's classes and their statics outlive a test; the Application and WindowManager do not. */
    @Before
    public void resetStatics() throws Exception {
        LogUtils.bv = null;
        LogUtils.iad = null;
        LogUtils.isAdTop = 1;
        // In the timed test this call keeps iad from changing, so here it is expected to cancel
        // any timed interstitial an earlier test left pending.
        LogUtils.stopSpotAdByTime(null);
        set(LogUtils.class, "mFloatView", null);
        set(LogUtils.class, "loadTime", 5000);
        set(MyFloatView.class, "floatView", null);
        // The live list is cleared in place. An entry such as the one added in the exclusion test
        // would otherwise hide the banner in later tests.
        notShowList().clear();
    }

    /**
     * Only static fields can be written, because the target object is null. The name must be
     * declared on owner itself, not inherited, or getDeclaredField throws and the test fails.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes what LogUtils sees. The
     * cast is unchecked and relies on the field holding strings.
     */
    @SuppressWarnings("unchecked")
    private static List<String> notShowList() throws Exception {
        Field field = LogUtils.class.getDeclaredField("notShowList");
        field.setAccessible(true);
        return (List<String>) field.get(null);
    }

    /**
     * Results of repeated calls are compared with assertSame, so the tests rely on getInstance
     * handing back one shared view during a test.
     */
    private static MyFloatView floatView(TestActivity activity) {
        return MyFloatView.getInstance(activity.getApplicationContext());
    }

    /**
     * Runs tasks posted to the main looper, such as the stub ads' loadAD callbacks. Without it,
     * onADReceive and onNoAD would not have run yet.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at the most recent dialog. A dismissed one counts as not shown, as after
     * InterstitialAD.closePopupWindow.
     */
    private static boolean interstitialShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void startShowsLayoutAndReadsIdsWithoutPrefix() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals("100001", LogUtils.appId);
        assertEquals("200002", LogUtils.bannerId);
        assertEquals("300003", LogUtils.spotId);
        assertEquals("400004", LogUtils.splashId);
    }

    @Test
    public void createLoadsAndShowsInterstitial() {
        Robolectric.setupActivity(TestActivity.class);
        assertNotNull(LogUtils.iad);
        assertTrue(interstitialShown());
        assertTrue(ShadowLog.getLogsForTag("AD_DEMO").stream().anyMatch(l -> l.msg.equals("onADReceive")));
    }

    @Test
    public void emptyIdGetsNoAdAndShowsNothing() {
        // Only created, not resumed, so no banner is requested. The empty id is set afterwards so
        // that only the showSpotAd call below sees it.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).create().get();
        LogUtils.spotId = "";
        // Forgets any dialog from create, so interstitialShown reflects only this call.
        ShadowDialog.reset();
        LogUtils.showSpotAd(activity);
        idle();
        assertFalse(interstitialShown());
        // The message must carry the stub AdError text for an empty posId, which shows the failure
        // came from the id check.
        assertTrue(ShadowLog.getLogsForTag("AD_DEMO").stream()
                .anyMatch(l -> l.msg.startsWith("LoadInterstitialAd Fail") && l.msg.contains("posId is empty")));
    }

    @Test
    public void resumeShowsBannerInFloatingWindowAtTop() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        MyFloatView view = floatView(activity);
        // A non-null window token means the view was added to the window manager.
        assertNotNull(view.getWindowToken());
        assertSame(view, LogUtils.bv.getParent());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The stub sets this text only inside a successful load, so it proves the banner callback
        // ran.
        assertEquals("Banner ad", LogUtils.bv.getText().toString());
    }

    @Test
    public void bannerAtBottomWhenNotTop() {
        // Set before setup so that the resume sees it; resetStatics puts 1 back for the other
        // tests.
        LogUtils.isAdTop = 0;
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView(activity).getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
    }

    @Test
    public void secondResumeReplacesAndDestroysOldBanner() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        View first = LogUtils.bv;
        controller.pause().resume();
        idle();
        assertNotSame(first, LogUtils.bv);
        // A null parent shows the old banner was taken out of the overlay, not left next to the
        // new one.
        assertNull(first.getParent());
        assertSame(floatView(controller.get()), LogUtils.bv.getParent());
        assertNotNull(floatView(controller.get()).getWindowToken());

        // A direct call while the overlay is already shown must still leave the banner inside it.
        LogUtils.showBannerAd(controller.get());
        idle();
        assertSame(floatView(controller.get()), LogUtils.bv.getParent());
    }

    @Test
    public void noBannerInBackgroundOrOnExcludedActivity() throws Exception {
        // Added before setup so that the very first resume already sees the exclusion.
        notShowList().add("TestActivity");
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        assertNull(floatView(controller.get()).getWindowToken());

        controller.pause();
        notShowList().clear();
        ActivityManager am = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
        // An empty running-process list is how this test places the app in the background for the
        // second resume.
        shadowOf(am).setProcesses(Collections.emptyList());
        controller.resume();
        idle();
        assertNull(floatView(controller.get()).getWindowToken());
    }

    @Test
    public void pauseRemovesFloatingWindow() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        MyFloatView view = floatView(controller.get());
        assertNotNull(view.getWindowToken());
        controller.pause();
        idle();
        assertNull(view.getWindowToken());
    }

    @Test
    public void timedInterstitialShowsAfterDelayUnlessStopped() throws Exception {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        InterstitialAD first = LogUtils.iad;
        set(LogUtils.class, "loadTime", 50);
        LogUtils.showSpotAdByTime(activity);
        LogUtils.stopSpotAdByTime(activity);
        // Six times the delay, so a timer that had not been stopped would have fired; idle then
        // runs whatever it posted.
        Thread.sleep(300);
        idle();
        assertSame(first, LogUtils.iad);

        LogUtils.showSpotAdByTime(activity);
        // Polls up to 100 × 20 ms = 2 s until the background timer posts to the main looper, which
        // makes the looper stop being idle.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        idle();
        assertNotSame(first, LogUtils.iad);
        assertTrue(interstitialShown());
    }

    @Test
    public void interstitialByKeyShowsUnlessKeyIsNotOne() throws Exception {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        InterstitialAD first = LogUtils.iad;
        LogUtils.showSpotAdByKey(activity);
        idle();
        assertNotSame(first, LogUtils.iad);
        assertTrue(interstitialShown());

        InterstitialAD second = LogUtils.iad;
        // Editing the package meta-data in place changes the showAd value that the next call
        // reads.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("showAd", "a_0");
        LogUtils.showSpotAdByKey(activity);
        assertSame(second, LogUtils.iad);
    }

    @Test
    public void callStackLoggedAndFloatViewHidesAndShows() {
        LogUtils.printCallStack();
        // The logged stack must contain the calling method's own name, not only the word
        // callstack.
        assertTrue(ShadowLog.getLogsForTag(LogUtils.TAG).stream()
                .anyMatch(l -> l.msg.contains("callstack") && l.msg.contains("printCallStack")));

        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        MyFloatView view = floatView(activity);
        view.setFloatViewVisible(false);
        // Hiding uses INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view.getVisibility());
        view.setFloatViewVisible(true);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
