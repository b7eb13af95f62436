/*
 * Base for services that post status-bar notifications. sendNotification builds a notification
 * with the given icon, title and text whose tap opens targetClass, and posts it under id. The
 * handler binds to the looper of the thread that constructs the service, which for a service is
 * the main thread, so subclasses can post work there.
 */
package lorlalin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 两种 service 的基类：在主线程发送状态栏通知。 <br>
 */
public class LorlalinService extends Service {

    protected Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only: clients cannot bind to it.
        return null;
    }

    /**
     * 以 id 发送一条通知，点击后打开 targetClass
     */
    protected void sendNotification(Class targetClass, int iconId, int id, String title, String content) {
        // Using id as the request code keeps each notification's PendingIntent separate from those
        // of other ids.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, new Intent(this, targetClass), 0);
        Notification notification = new Notification.Builder(this).setSmallIcon(iconId).setContentTitle(title)
                .setContentText(content).setContentIntent(contentIntent).build();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying again with the same id replaces the earlier notification rather than adding a
        // second one.
        nm.notify(id, notification);
    }
}
