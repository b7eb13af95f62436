/*
 * Robolectric tests of the game activity DDActivity and the static helpers it exposes through
 * LorlalinActivity. The tests cover the views and work wired up at startup, the home-screen
 * shortcut and open counter kept in a config file, device facts read from the phone's managers,
 * and the two ways of quitting. Renderer pause and resume are observed through the newest log line
 * under the cocos2dx tag. The @Before step removes the config file, so every test runs as a fresh
 * install.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.zj.linkup5.DDActivity;
import com.zj.linkup5.DDService;
import com.zj.linkup5.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import lorlalin.exts.ExtraSupport;

@RunWith(RobolectricTestRunner.class)
public class LorlalinActivityTest {
    /**
     * The counter file that the activity writes. Its content is a key line followed by a count
     * line, for example "open-app-1.0-times" and then "1".
     */
    static final File CFG = new File("/data/data/com.zj.linkup5/lorlalin.cfg");

    @Before
    public void newInstall() {
        // The parent directory must exist so the activity can write the file. Deleting the file
        // makes each test a first launch.
        CFG.getParentFile().mkdirs();
        CFG.delete();
    }

    /**
     * Returns the newest cocos2dx log message. If nothing was logged under that tag, get(-1)
     * throws an IndexOutOfBoundsException.
     */
    static String lastRendererLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos2dx");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void gameScreenStartsAsThePhoneStartsIt() {
        // setup() runs create, start and resume, so the renderer has already logged its resume.
        ActivityController<DDActivity> controller = Robolectric.buildActivity(DDActivity.class).setup();
        DDActivity activity = controller.get();
        assertSame(activity.mGLView, activity.findViewById(R.id.dd_game_glSurfaceview));
        assertTrue(activity.findViewById(R.id.dd_game_textField) instanceof Cocos2dxEditText);
        // getNextStartedService pops the oldest queued service start, which must be DDService.
        assertEquals(DDService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(CFG.exists());
        // The SMS report receivers are registered at startup and, as the asserts below show,
        // unregistered by destroy.
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ExtraSupport.ACTION_SENT)));
        assertEquals("renderer resumed", lastRendererLog());
        controller.pause();
        assertEquals("renderer paused", lastRendererLog());
        controller.stop().destroy();
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ExtraSupport.ACTION_SENT)));
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ExtraSupport.ACTION_DELIVERED)));
    }

    /**
     * getBroadcastIntents keeps every broadcast the application sent during the test, so a
     * relaunch that sent another shortcut would raise this count to 2.
     */
    private static List<Intent> shortcuts(DDActivity activity) {
        List<Intent> shortcuts = new ArrayList<Intent>();
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcuts.add(intent);
            }
        }
        return shortcuts;
    }

    @Test
    public void firstLaunchOfAVersionAloneCreatesTheShortcut() throws Exception {
        // setup() is the first launch of this version, so exactly one install-shortcut broadcast
        // is expected.
        DDActivity activity = Robolectric.buildActivity(DDActivity.class).setup().get();
        assertEquals(1, shortcuts(activity).size());
        Intent shortcut = shortcuts(activity).get(0);
        assertEquals("linkup5", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.zj.linkup5:drawable/icon", icon.resourceName);
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(DDActivity.class.getName(), open.getComponent().getClassName());
        // The first launch writes a count of 1.
        assertEquals("open-app-1.0-times\n1\n", new String(Files.readAllBytes(CFG.toPath()), "UTF-8"));

        // A second activity in the same test stands for a relaunch. The count rises to 2, and no
        // new shortcut is sent.
        Robolectric.buildActivity(DDActivity.class).setup();
        assertEquals("open-app-1.0-times\n2\n", new String(Files.readAllBytes(CFG.toPath()), "UTF-8"));
        assertEquals(1, shortcuts(activity).size());
    }

    @Test
    public void deviceFactsReachTheGame() {
        ActivityController<DDActivity> controller = Robolectric.buildActivity(DDActivity.class).setup();
        DDActivity activity = controller.get();
        // getActivity returns the activity that was created most recently.
        assertSame(activity, LorlalinActivity.getActivity());

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460001234");
        shadowOf(tm).setDeviceId("860001");
        // The id is the subscriber id, a slash and the device id. A null subscriber id leaves the
        // part before the slash empty, and a null line number becomes "".
        assertEquals("460001234/860001", LorlalinActivity.getIMEI());
        shadowOf(tm).setSubscriberId(null);
        assertEquals("/860001", LorlalinActivity.getIMEI());
        shadowOf(tm).setLine1Number(null);
        assertEquals("", LorlalinActivity.getPhonenumber());
        shadowOf(tm).setLine1Number("13800138000");
        assertEquals("13800138000", LorlalinActivity.getPhonenumber());

        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20001 is reported as "GL2.1" at the end of the user agent.
        gl.reqGlEsVersion = 0x20001;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        assertEquals(Build.MODEL + "/" + Build.BRAND + "/" + Build.VERSION.RELEASE + "/GL2.1", LorlalinActivity.getUseragent());

        // With no signatures the result is empty. After one signature is set, its character form
        // is returned unchanged.
        assertEquals("", LorlalinActivity.getPackageSign());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] { new Signature("0a1b") };
        assertEquals("0a1b", LorlalinActivity.getPackageSign());

        // Calling this twice still leaves a single GPS listener, so repeated calls do not stack
        // updates. Destroying the activity removes the listener.
        LorlalinActivity.getLocation();
        LorlalinActivity.getLocation();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void quitDialogPausesTheGameUntilCancelledAndOkEndsTheProcess() {
        Robolectric.buildActivity(DDActivity.class).setup();
        // destroyApp shows a confirm dialog and pauses the renderer. Cancelling resumes the
        // renderer, and the looper must idle for the posted work to run. OK kills this process,
        // which ShadowProcess records.
        LorlalinActivity.destroyApp();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("renderer paused", lastRendererLog());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("renderer resumed", lastRendererLog());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        LorlalinActivity.destroyApp();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void quitWithAMessageShowsItAndEndsTheProcess() {
        Robolectric.buildActivity(DDActivity.class).setup();
        // The message is shown as a toast first. The kill is delayed: idling alone does not kill
        // the process, but letting 2 seconds of looper time pass does.
        LorlalinActivity.destroyApp("bye");
        assertEquals("bye", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
