/*
 * Holds one shared RelativeLayout that is added to the window manager as an overlay window.
 * Callers get it through getInstance, add children, set gravity, then call showFloatView.
 * showFloatView picks the window type, flags and size, then adds the shared instance;
 * removeFloatView takes it back out of the window manager. Two static checks help callers decide
 * when to show it: whether the app's process is in the foreground, and whether a given activity's
 * class is on an exclusion list.
 */
package com.test.gdt;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 封装的悬浮窗，用于展示广告用。
 */
public class MyFloatView extends RelativeLayout {
    public static String TAG = "logutil"; //用于标记的日志头
    /**
     * Context kept from construction, used to read the package name and check permissions.
     */
    private Context context = null;

    //窗口管理器
    private WindowManager wm = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    //悬浮窗体参数
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    /**
     * Copied into the window parameters by showFloatView, so callers set it before showing.
     */
    public int gravity=Gravity.CENTER_HORIZONTAL | Gravity.TOP;

    /**
     * The single shared instance; showFloatView, removeFloatView and setFloatViewVisible act on
     * it, not on this.
     */
    private static MyFloatView floatView = null;

    /**
     * 构造函数
     * @param context 全局环境上下文（非Activity）
     */
    public MyFloatView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造函数
     * @param context 全局环境上下文（非Activity）
     * @param wmParams 悬浮窗体参数
     */
    public MyFloatView(Context context, WindowManager.LayoutParams wmParams) {
        super(context);
        this.wmParams = wmParams;
        this.context = context;
    }


    /**
     * 保持单例模式获得悬浮窗对象
     * @param context 全局环境上下文（非Activity）
     * @return 单例的悬浮窗
     */
    public static MyFloatView getInstance(Context context) {
        // Only the first caller's context is kept; later contexts are ignored. LogUtils passes the
        // application context.
        if (floatView == null) {
            floatView = new MyFloatView(context);
        }
        return floatView;
    }

    /**
     * 激活悬浮窗
     */
    public void showFloatView() {
        // Any failure is caught and logged. Adding a view that is already in a window throws, so a
        // second show without a removal only logs an error.
        try {
            Log.i(TAG,"showFloatView()");
            //设置窗体

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on, an overlay window must be TYPE_APPLICATION_OVERLAY. Before O, TYPE_TOAST
                // is used when SYSTEM_ALERT_WINDOW is not granted.
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                // Checks SYSTEM_ALERT_WINDOW for this package; when it is granted, the window is
                // TYPE_PHONE.
                String packname = this.context.getPackageName();
                PackageManager pm = context.getPackageManager();
                boolean permission = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW",
                                packname));
                // 如果悬浮窗权限已经获取
                if (permission) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            wmParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input and focus stay with the window beneath.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            //多种对齐方式
            wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // The caller's gravity replaces the default set on the line above.
            wmParams.gravity=gravity;

            // No horizontal offset from the gravity position.
            wmParams.x = 0;
            //不手动设置初始窗体大小（长宽），会根据内容自适应
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            //激活
            wm.addView(floatView, wmParams);
        } catch (Exception ex) {
            Log.e(TAG,"showFloatView() error:"+ex.getMessage()) ;
        }
    }

    /**
     * 关闭悬浮窗
     */
    public void removeFloatView() {
        Log.i(TAG,"removeFloatView()");
        // Exceptions, such as removing a view that is not in a window, are swallowed.
        try {
            if(floatView!=null){
                wm.removeView(floatView);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space, unlike GONE.
     */
    public void setFloatViewVisible(boolean isShow){
        if(floatView!=null) {
                floatView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 判断App是否在前台运行
     * @param context
     * @return true 程序在前台 false 程序不在前台
     */
    public static boolean isAppOnForeground(Context context) {

        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        // A process counts as this app when its name equals the package name, which is the default
        // process name.
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the simple class name of the given context against the list. The context must be an
     * Activity, or the cast throws. An empty list gives false.
     */
    public static boolean isTargetRunningForeground(Context context,  List<String> targetActivityNames){
        Activity activity = (Activity) context;
        String topActivityName = activity.getClass().getSimpleName();
        return !TextUtils.isEmpty(topActivityName) && targetActivityNames.contains(topActivityName);
    }
}
