/*
 * Loads ad ids from the app's manifest meta-data and shows banner and interstitial ads through the
 * ad SDK. The current banner, interstitial and overlay view live in static fields, so each new
 * show first tears down the one before it. The ids stay "1" until initAd reads them, and initAd
 * also stores the activity that the timed path later uses. Banners go either into the shared
 * MyFloatView overlay window or straight into the activity's content view. Interstitials load and
 * then show themselves once the ad arrives.
 */
package com.test.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogUtils {

    public static String TAG = "logutil"; //用于标记的日志头
    static BannerView bv;
    static public InterstitialAD iad;
    static String appId = "1";
    static String appSecret = "1";
    static String bannerId = "1";
    static String spotId = "1";
    static String  splashId= "1";
    /**
     * 1 puts the banner at the top centre; any other value puts it at the bottom centre.
     */
    static int isAdTop = 1;
    static boolean isApp=true;
    /**
     * true shows banners in the MyFloatView overlay window; false adds them to the activity's
     * content view.
     */
    private static boolean useFloatView = true;
    /**
     * Simple class names of activities on which the overlay banner is neither shown nor removed.
     */
    private static List<String> notShowList = new ArrayList<>();
    /**
     * Delay in milliseconds before showSpotAdByTime's timer fires; 5000 is five seconds.
     */
    private static int loadTime = 5000;

    /**
     * Prints the trace of a new, never-thrown exception into a string, so the current call stack
     * is logged at debug level.
     */
    public static void printCallStack() {
        Exception e = new Exception("================callstack===============");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Log.d(TAG,writer.toString());
    }
    /**
     * Stores the activity for the timed path, then reads the four ids and strips every "a_" from
     * each non-empty one, so "a_1001" becomes "1001".
     */
    public static void initAd(Activity ctx){
        try{
            LogUtils.ctx=ctx;
            // If the meta-data bundle is missing, the error is logged and the ids keep their
            // earlier values. A missing single key sets only that id to null.
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("gdt_appid");
            bannerId = appInfo.metaData.getString("gdt_bannerid");
            spotId= appInfo.metaData.getString("gdt_spotid");
            splashId=appInfo.metaData.getString("gdt_splashid");
            if(!TextUtils.isEmpty(appId)){
                appId=appId.replaceAll("a_","");
            }
            if(!TextUtils.isEmpty(bannerId)){
                bannerId=bannerId.replaceAll("a_","");
            }
            if(!TextUtils.isEmpty(spotId)){
                spotId=spotId.replaceAll("a_","");
            }
            if(!TextUtils.isEmpty(splashId)){
                splashId=splashId.replaceAll("a_","");
            }
        } catch (Exception e) {
            Log.e(TAG,"initAd() error:"+e.getMessage());
        }
    }
    public static void test(){
    }
    /**
     * Keeps at most one interstitial: the previous one is closed and destroyed before a new one is
     * built from the current appId and spotId.
     */
    public static  void initSpotAD(Activity ctx){
        if(iad!=null){
            iad.closePopupWindow();
            iad.destroy();
            iad=null;
        }
        iad=new InterstitialAD(ctx,  appId,  spotId);
    }
    /**
     * Builds a fresh banner on every call, so only one banner stays alive.
     */
    public static void showBannerAd(Activity ctx){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(isAdTop==1){
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }else{
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        // The old banner is detached from whatever parent holds it, overlay or content view,
        // before being destroyed, so no dead view is left on screen.
        if (bv != null) {
            ViewGroup vg = (ViewGroup) bv.getParent();
            if (vg != null) {
                vg.removeView(bv);
            }
            bv.destroy();
        }
        bv = new BannerView(ctx, ADSize.BANNER, appId, bannerId);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg()));
            }
            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        if(useFloatView){
            // If the app is not in the foreground, or ctx's class is in notShowList, the method
            // stops here; the new banner is then neither attached nor loaded.
            if(!MyFloatView.isAppOnForeground(ctx) || MyFloatView.isTargetRunningForeground(ctx,notShowList)){
                return;
            }
            // Runs on the first show and after removeBannerAd clears this reference. getInstance
            // still returns the same shared view; the new banner is added to it on every show.
            if(mFloatView==null){
                mFloatView=MyFloatView.getInstance(ctx.getApplicationContext());
            }
            mFloatView.addView(bv,layoutParams);
            // Gravity must be set before showFloatView, which copies it into the window
            // parameters.
            mFloatView.gravity=layoutParams.gravity;
            mFloatView.showFloatView();
        }else {
            ctx.addContentView(bv, layoutParams);
        }
        // Loading starts only after the banner has been given a parent.
        bv.loadAD();
    }
    /**
     * Skips removal while the app is in the foreground on an excluded activity, matching
     * showBannerAd's check. A null window token means the overlay is not in a window, so nothing
     * is removed and the reference is kept.
     */
    public static void removeBannerAd(Activity context){
        if(MyFloatView.isAppOnForeground(context) && MyFloatView.isTargetRunningForeground(context,notShowList)){
            return;
        }
        if(mFloatView!=null && mFloatView.getWindowToken()!=null){
            mFloatView.removeFloatView();
            mFloatView=null;
        }
    }



    private static MyFloatView mFloatView;
    /**
     * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0
     * when no such resource exists.
     */
    public static int getResId(Context ctx,String resName,String resType){
        return ctx.getResources().getIdentifier(resName , resType, ctx.getPackageName());
    }
    /**
     * Replaces any previous interstitial, then starts loading; the listener shows the ad itself
     * once it is received, and only logs when no ad is available.
     */
    public static void showSpotAd(final Activity ctx){
        initSpotAD(ctx);
        iad.setADListener(new AbstractInterstitialADListener() {
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
            }

            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                iad.show();
            }
        });
        iad.loadAD();
    }

    static Timer timer=new Timer();
    static  Activity ctx=null;
    /**
     * Cancels any pending timer and makes a new one, because a cancelled Timer cannot schedule
     * again. After loadTime ms the timer thread posts a message, and the handler shows an
     * interstitial for the activity stored by initAd.
     */
    public static void showSpotAdByTime(Context ctx){
        stopSpotAdByTime(ctx);
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The what value is never read; any message triggers a show.
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }
        },loadTime);
    }
    /**
     * The pending show is dropped and the field is set to null, so showSpotAdByTime builds a new
     * timer.
     */
    public static void stopSpotAdByTime(Context ctx){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Moves the show off the timer thread onto the looper of the thread that created this handler,
     * then calls showSpotAd with the stored activity.
     */
    static  Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showSpotAd(ctx);
            super.handleMessage(msg);
        }
    };
    /**
     * Shows the interstitial only when the value is "1"; since the fallback is "1", a missing key
     * also shows it. ctx must be an Activity, or the cast fails and the error is logged.
     */
    public static void showSpotAdByKey(Context ctx){
        try{
            // The meta-data value under mykey, every "a_" removed; defaultValue when the key is absent.
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(mykey, defaultValue).replaceAll("a_","");
            if("1".equals(value)){
                showSpotAd((Activity) ctx);
            }
        } catch (Exception e) {
            Log.e(TAG,"showSpotAdByKey() error:"+e.getMessage());
        }
    }
    public static void onBackPressed(Context ctx){

    }



    /**
     * Meta-data key and fallback value read by showSpotAdByKey.
     */
    static String mykey="showAd";
    static String defaultValue="1";


    public static void onStop(Context ctx){

    }

    public static void onDestroy(Context ctx){

    }


}
