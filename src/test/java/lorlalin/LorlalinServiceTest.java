/*
 * Service tests that wait in real time, because the services' first check comes 30 s after start
 * and the timers fire on wall-clock time. The first test points DDService at a local
 * DDServiceServer through LorlalinConfig. It checks that the service sends the user id read from
 * UserDefault.xml, stores the reply in ddservice.info, and on a later start loads that file and
 * posts only the entry whose period covers now. The second test uses a LorlalinServiceWithoutNet
 * subclass to check an hourly notification.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.zj.linkup5.DDActivity;
import com.zj.linkup5.DDService;
import com.zj.linkup5.R;

import ddservice.DDServiceServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LorlalinServiceTest {
    /**
     * The app's data directory, where the service reads UserDefault.xml and keeps ddservice.info.
     */
    static final File DIR = new File("/data/data/com.zj.linkup5");
    static final long HOUR = 3600 * 1000L;

    /** Lets the services' timers run their first check (30 s after start) on the main looper. */
    private static void untilFirstCheck(long startedAt) throws InterruptedException {
        // 33 s is the 30 s first check plus 3 s of slack. Each 500 ms pause is followed by an idle
        // so that timer work posted to the main looper runs, which makes each test take over half
        // a minute.
        while (System.nanoTime() - startedAt < 33000000000L) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ShadowNotificationManager notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds one data line as start|end|id|text, with both times formatted by the service's own
     * sdf. The text holds title|content.
     */
    private static String line(long start, long end, int id, String text) {
        return LorlalinServiceWithNet.sdf.format(new Date(start)) + "|"
                + LorlalinServiceWithNet.sdf.format(new Date(end)) + "|" + id + "|" + text;
    }

    @Test
    public void ddServiceFetchesKeepsAndPostsServerNotifications() throws Exception {
        DIR.mkdirs();
        File info = new File(DIR, "ddservice.info");
        info.delete();
        // The service reads the user id from this file, and the server records it as askedUid.
        Files.write(new File(DIR, "UserDefault.xml").toPath(), "<userdefaultroot>\n<user_id>42</user_id>\n".getBytes("UTF-8"));
        long now = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(now); // the phone's clock, not Robolectric's 0
        // The reply is a first line holding a date 24 hours ahead, then three entries. Entry 9
        // starts in an hour, entry 7 covers now, and entry 8 has already ended. left is the header
        // plus entry 9.
        String left = LorlalinServiceWithNet.sdf.format(new Date(now + 24 * HOUR)) + "\n"
                + line(now + HOUR, now + 2 * HOUR, 9, "Later|Not yet");
        String data = left + "\n" + line(now - HOUR, now + HOUR, 7, "Gift|Come back") + "\n"
                + line(now - 2 * HOUR, now - HOUR, 8, "Old|Expired") + "\n";
        File dataFile = File.createTempFile("ddservice", ".txt");
        Files.write(dataFile.toPath(), data.getBytes("UTF-8"));
        DDServiceServer server = new DDServiceServer(0, dataFile);
        LorlalinConfig.setProperty("ddservice-url", server.url());
        try {
            long startedAt = System.nanoTime();
            // startCommand(0, 1) passes flags 0 and start id 1.
            Robolectric.buildService(DDService.class).create().startCommand(0, 1);
            untilFirstCheck(startedAt);
            assertEquals("42", server.askedUid);
            // The first run stores the server's reply byte for byte.
            assertEquals(data, new String(Files.readAllBytes(info.toPath()), "UTF-8"));

            server.askedUid = null;
            startedAt = System.nanoTime();
            DDService next = Robolectric.buildService(DDService.class).create().startCommand(0, 1).get();
            // All three stored entries are loaded at start, before any check has run.
            assertEquals(3, next.notifications.size());
            untilFirstCheck(startedAt);
            // Only entry 7, whose period covers now, is posted, under its own id. After the check
            // the file keeps the header and the future entry 9, drops 7 and the expired 8, and the
            // server is not asked again.
            Notification posted = notifications().getNotification(7);
            assertEquals("Gift", posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
            Intent open = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(DDActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(1, notifications().size());
            assertEquals(left, new String(Files.readAllBytes(info.toPath()), "UTF-8"));
            assertNull(server.askedUid);
        } finally {
            server.stop();
        }
    }

    /**
     * Registers the current hour and the hour one minute from now. These are the same hour unless
     * the start falls in an hour's last minute, so the check 30 s later still finds an hour to
     * post. It then passes the activity to open and the icon to the base onStart.
     */
    public static class DailyService extends LorlalinServiceWithoutNet {
        @Override
        public void onStart(Intent intent, int startId) {
            Calendar c = Calendar.getInstance();
            addNotification(c.get(Calendar.HOUR_OF_DAY), "Daily", new String[] { "Come back", "Play" });
            c.add(Calendar.MINUTE, 1);
            addNotification(c.get(Calendar.HOUR_OF_DAY), "Daily", new String[] { "Come back", "Play" });
            onStart(intent, startId, DDActivity.class, R.drawable.icon);
        }
    }

    @Test
    public void dailyNotificationIsPostedAtItsHour() throws Exception {
        long startedAt = System.nanoTime();
        DailyService service = Robolectric.buildService(DailyService.class).create().startCommand(0, 1).get();
        untilFirstCheck(startedAt);
        // Only one notification appears although the hour may have been added twice. Its text is
        // one entry of the array.
        assertEquals(1, notifications().size());
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("Daily", posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(Arrays.asList("Come back", "Play").contains(posted.extras.getString(Notification.EXTRA_TEXT)));
        // posted once a day: the hour's notification remembers today
        Calendar c = Calendar.getInstance();
        assertEquals(LorlalinServiceWithoutNet.sdfD.format(c.getTime()),
                service.notifications.get(c.get(Calendar.HOUR_OF_DAY)).lastDate);
    }
}
