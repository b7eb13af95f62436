/*
 * Shows a daily notification at fixed hours without any network use. Subclasses register entries
 * by hour of day with addNotification. A timer checks every five minutes and sends each hour's
 * entry at most once per calendar day, using a message picked at random.
 */
package lorlalin;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 与网络无关的 service。 <br>
 * 
 */
public class LorlalinServiceWithoutNet extends LorlalinService {

	protected Timer timer;
	/**
	 * Keyed by hour of day, 0 to 23; adding a second entry for the same hour replaces the first.
	 */
	protected Map<Integer, TimedNotification> notifications = new HashMap<Integer, TimedNotification>();

	protected static SimpleDateFormat sdfD = new SimpleDateFormat("yyyy-MM-dd");

	protected void addNotification(int hour, String title, String[] messages) {
		notifications.put(hour, new TimedNotification(title, messages));
	}

	protected void onStart(Intent intent, int startId, final Class targetClass,
			final int iconId) {
		// Only the first start creates the timer; it first runs after 30 s and then every 5
		// minutes.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							Calendar c = Calendar.getInstance();
							int h = c.get(Calendar.HOUR_OF_DAY);
							TimedNotification notification = notifications
									.get(h);
							if (notification != null) {
								String todayDate = sdfD.format(c.getTime());
								// Comparing the date string limits each entry to one send per day.
								// Example: for hour 20, a tick at 20:03 sends and records today's
								// date, and the tick at 20:08 sees the same date and skips.
								if (!todayDate.equals(notification.lastDate)) {
									notification.lastDate = todayDate;
									sendNotification(targetClass, iconId,
											notification.count,
											notification.title,
											notification.randomMessage());
								}
							}
						}
					});
				}
			}, 30000, 5 * 60 * 1000);
		}
	}

	static final class TimedNotification {
		private static Random random = new Random();

		String lastDate;
		/**
		 * Starts at 1 and is passed as the notification id.
		 */
		int count = 1;
		String title;
		private String[] messages;

		public TimedNotification(String title, String[] messages) {
			this.title = title;
			this.messages = messages;
		}

		final String randomMessage() {
			// Picks a message uniformly at random; an empty messages array makes nextInt throw.
			int i = random.nextInt(messages.length);
			return messages[i];
		}
	}
}
