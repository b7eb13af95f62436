/*
 * Hosts a Cocos2d-x game screen and provides static helpers that reach the running activity
 * through the static ddActivity field. Subclasses must fill in the layout and view ids before
 * onCreate runs, because onCreate inflates the layout and wires the GL view and its text field
 * from them. onCreate also points LorlalinConfig at this app's data directory, and every onStart
 * then raises that config's per-version launch count, which createShortCut reads. All static
 * helpers dereference ddActivity, so they may only be called after onCreate has run.
 */
package lorlalin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import lorlalin.exts.ExtraSupport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 游戏有关的android支持 <br>
 */
public class LorlalinActivity extends Cocos2dxActivity {

    /**
     * 当前运行的DiidonActivity实例
     */
    public static Activity ddActivity;

    /**
     * Resource ids that a subclass must assign before super.onCreate: layout to inflate, GL
     * surface view, and the edit text attached to it.
     */
    protected int layoutId;
    protected int glViewId;
    protected int glViewTextId;
    /**
     * Optional; when left at 0, createShortCut does nothing.
     */
    protected int R_string_app_name;
    protected int R_drawable_icon;

    protected Cocos2dxGLSurfaceView mGLView;

    /**
     * Kept static so a later getLocation call or onDestroy can unregister the previous listener
     * before or after a new one is registered.
     */
    private static LocationListener locationListener;

    /**
     * 创建快捷方式
     */
    public void createShortCut() {
        // Without an app name there is nothing to label the shortcut with.
        if (R_string_app_name == 0) {
            return;
        }
        // The count is raised in onStart, so it equals 1 only during the first launch of the
        // current version; later launches skip the broadcast.
        if (LorlalinConfig.propOpenAppTimes() != 1) {
            return;
        }
        // com.android.launcher.permission.INSTALL_SHORTCUT
        // 创建快捷方式的Intent
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要显示的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R_string_app_name));
        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R_drawable_icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 点击快捷图片，运行的程序主入口
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut relaunches this same concrete subclass, not the base class.
        intent.setClass(this, this.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发送广播。OK
        sendBroadcast(shortcutintent);
    }

    /**
     * 返回当前运行的DiidonActivity实例
     */
    public static Object getActivity() {
        return ddActivity;
    }

    /**
     * 返回当前机器的IMSI和IMEI（以/分隔）
     */
    public static String getIMEI() {
        // Either id can be null, for example with no SIM; null is replaced by an empty string, so
        // the result always contains the slash, such as "/" when both are missing.
        TelephonyManager tm = (TelephonyManager) ddActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        String imei = tm.getDeviceId();
        if (null == imsi) imsi = "";
        if (null == imei) imei = "";
        return imsi + "/" + imei;
    }

    /**
     * 请求GPS位置更新，并把位置信息写入日志
     */
    public static void getLocation() {
        LocationManager locationManager = (LocationManager) ddActivity.getSystemService(Context.LOCATION_SERVICE);

        // Logs the two enabled flags with no separator between them, for example "truefalse".
        Log.i("lorlalin", " LocationManager>>>>>" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

        Criteria cri = new Criteria();
        cri.setAccuracy(Criteria.ACCURACY_FINE);
        cri.setAltitudeRequired(false);
        cri.setBearingRequired(false);
        cri.setCostAllowed(true);
        cri.setPowerRequirement(Criteria.POWER_LOW);
        // Logs the cached GPS fix if one exists; the literal "gps" marks that none was cached.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Log.i("lorlalin", location == null ? "gps" : location.toString());
        // Removing the earlier listener first keeps repeated calls from stacking several active
        // subscriptions.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Requests GPS updates at most every 100000 ms (100 s) and only after a move of 500 m. The
        // listener only writes each fix to the log.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100000, 500, locationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                Log.i("lorlalin", location == null ? "gps" : location.toString());
            }

            public void onProviderDisabled(String provider) {
                Log.i("lorlalin", " onProviderDisabled");
            }

            public void onProviderEnabled(String provider) {
                Log.i("lorlalin", " onProviderEnabled");
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.i("lorlalin", " onStatusChanged " + provider);
            }

        });
        Log.i("lorlalin", " LocationManager<<<<<<<");
    }

    /**
     * 返回当前应用签名信息
     */
    public static String getPackageSign() {
        String sign = "";
        // Any failure, such as a missing package or an empty signature array, leaves sign as the
        // empty string.
        try {
            PackageManager pm = ddActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ddActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Returns only the first signing certificate, encoded as a hex character string.
            sign = pi.signatures[0].toCharsString();
        } catch (Exception e) {
        }
        return sign;
    }

    /**
     * 返回当前机器的电话号码
     */
    public static String getPhonenumber() {
        TelephonyManager tm = (TelephonyManager) ddActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String phonenumber = tm.getLine1Number();
        // Many devices and SIMs do not report the number, so an empty string is returned in that
        // case.
        if (null == phonenumber) phonenumber = "";
        return phonenumber;
    }

    /**
     * 返回当前机型描述信息（型号，品牌，系统版本，GL版本）
     */
    public static String getUseragent() {
        ActivityManager am = (ActivityManager) ddActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x00020000 becomes "GL2.0".
        String agent = Build.MODEL + "/" + Build.BRAND + "/" + Build.VERSION.RELEASE
                + "/GL" + (info.reqGlEsVersion >> 16) + "." + (info.reqGlEsVersion & 0x0000FFFF);
        return agent;
    }

    /**
     * 打开浏览器来访问指定的url
     */
    public static void openWebBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ddActivity.startActivity(it);
    }

    /**
     * 启动DiidonWebActivity显示指定的url.<br>
     * 需要首先在您的AndroidManifest.xml中加入 <br>
     * &lt;activity android:name="lorlalin.LorlalinWebActivity" &gt;
     * &lt;/activity&gt;
     */
    public static void startLorlalinWebActivity(String url) {
        Intent intent = new Intent(ddActivity, LorlalinWebActivity.class);
        // The extra key is the contract with LorlalinWebActivity, which must read the url under
        // this exact name.
        intent.putExtra("lorlalin.startLorlalinWebActivity.url", url);
        ddActivity.startActivity(intent);
    }

    /**
     * Asks the player to confirm quitting. The dialog is built on the UI thread, while the
     * renderer is paused right away on the calling thread.
     */
    public static void destroyApp() {
        ddActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ddActivity);
                builder.setTitle("退出");
                builder.setMessage("您确定立即退出游戏吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((LorlalinActivity) ddActivity).mGLView.mRenderer.handleOnResume();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        terminateProcess();
                    }
                });

                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    // Consuming every key event means the back key cannot dismiss the dialog, so
                    // the player must choose one of the two buttons.
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                builder.show();
            }
        });
        ((LorlalinActivity) ddActivity).mGLView.mRenderer.handleOnPause();
    }

    /**
     * Shows msg as a toast, then terminates the process 2000 ms later without asking; the renderer
     * is paused at once so the game stops while the toast is visible.
     */
    public static void destroyApp(final String msg) {
        ddActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ddActivity, msg, Toast.LENGTH_SHORT).show();
                // The Handler is created inside the UI-thread runnable, so the delayed termination
                // also runs on the main looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        terminateProcess();
                    }
                }, 2000);
            }
        });
        ((LorlalinActivity) ddActivity).mGLView.mRenderer.handleOnPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any static helper or LorlalinConfig.init uses it.
        ddActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.setPackageName(this.getApplication().getPackageName());
        setContentView(this.layoutId);
        mGLView = (Cocos2dxGLSurfaceView) findViewById(this.glViewId);
        // The cast requires the view at glViewTextId to be a Cocos2dxEditText, or onCreate throws.
        mGLView.setTextField((Cocos2dxEditText) findViewById(this.glViewTextId));
        // Runs before the first onStart, so the launch count is stored under the version-specific
        // key and not the default one.
        LorlalinConfig.init(this);
        ExtraSupport.smsInit();
    }

    @Override
    protected void onDestroy() {
        // Stops GPS updates registered by getLocation so they do not keep running after the
        // activity is gone.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        ExtraSupport.smsDestory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts every start, including each return from the background, not only cold launches;
        // the count is saved to disk at once.
        LorlalinConfig.incrementOpenAppTimes();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
