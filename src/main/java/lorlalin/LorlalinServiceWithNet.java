/*
 * Runs a timer in the background service that shows server-scheduled notifications and refreshes
 * their schedule from an HTTP endpoint. The schedule is cached in a text file: the first line is
 * the time of the next server fetch, and each later line is start|end|id|title|content. Every five
 * minutes, due entries are sent, entries that were sent or have expired are dropped, the file is
 * rewritten, and once the fetch time has passed the server response replaces the file and is
 * reloaded.
 */
package lorlalin;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 需要联网的service <br>
 * 
 */
public class LorlalinServiceWithNet extends LorlalinService {

	/**
	 * Shared formatter for every timestamp in the cache file, with second precision.
	 */
	protected static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Placeholder until onStart sets the path inside the app's data directory.
	 */
	protected String infoPath = "/ddservice.info";

	protected Timer timer;
	protected List<DDNotification> notifications = new ArrayList<DDNotification>();

	protected static String ddServiceUrl = "http://203.0.113.10:99/gs/ddservice.jsp?uid=";
	/**
	 * Epoch milliseconds after which the next tick fetches from the server; 0 forces a fetch on
	 * the next tick.
	 */
	long serverUpdateTime;
	private String userId = "";

	protected String loadUserId() {
		BufferedReader bin = null;
		try {
			// The id is cached after the first non-empty read; an empty result is read again on
			// the next call.
			if (userId.length() > 0) {
				return userId;
			}
			String defaultPath = "/data/data/" + getPackageName()
					+ "/UserDefault.xml";

			bin = new BufferedReader(new InputStreamReader(
					new FileInputStream(defaultPath), "UTF-8"));
			for (;;) {
				String line = bin.readLine();
				if (line == null)
					break;
				// Takes the text between the first "<user_id>" tag on a line and the next "<".
				// Example: "<user_id>42</user_id>" gives p1=0 and p2=11, so substring(9, 11) is
				// "42", where 9 is the tag's length.
				int p1 = line.indexOf("<user_id>");
				if (p1 < 0)
					continue;
				// indexOf returns -1 when there is no further "<", which this test also catches.
				int p2 = line.indexOf("<", p1 + 1);
				if (p2 <= p1)
					continue;
				userId = line.substring(p1 + 9, p2);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bin != null) bin.close();
			} catch (Exception e) {
			}
		}
		return userId;
	}

	protected void loadInfo() {
		BufferedReader bin = null;
		try {
			notifications.clear();
			bin = new BufferedReader(new InputStreamReader(
					new FileInputStream(infoPath), "UTF-8"));
			String line;
			boolean first = true;
			for (;;) {
				line = bin.readLine();
				if (line == null)
					break;
				if (line.length() == 0)
					continue;
				// The first non-empty line is the next server-update time, not a notification.
				if (first) {
					Date d = sdf.parse(line);
					serverUpdateTime = d.getTime();
					first = false;
					continue;
				}
				String[] params = line.split("\\|");
				// Lines with fewer than five fields are skipped; fields after the fifth are
				// ignored, so content cannot contain "|".
				if (params.length < 5)
					continue;
				DDNotification not = new DDNotification();
				Date d = sdf.parse(params[0]);
				not.startTime = d.getTime();
				d = sdf.parse(params[1]);
				not.endTime = d.getTime();
				not.id = Integer.parseInt(params[2]);
				not.title = params[3];
				not.content = params[4];
				notifications.add(not);
			}
		} catch (Exception e) {
			// On any parse or IO error, entries read before the error are kept, and a zero update
			// time makes the next tick fetch again.
			serverUpdateTime = 0;
		} finally {
			try {
				if (bin != null) bin.close();
			} catch (Exception e) {
			}
		}
	}

	protected void loadInfoFromServer() {
		BufferedWriter bout = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			// An empty user id still produces a request, with nothing after "uid=".
			String url = ddServiceUrl + loadUserId();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse resp = client.execute(httpGet);
			HttpEntity entity = resp.getEntity();
			byte[] data = EntityUtils.toByteArray(entity);
			if (data != null) {
				String dataStr = new String(data, "utf-8");
				// The response body overwrites the cache file completely and is then parsed by
				// loadInfo, so the server must return the same format.
				bout = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(infoPath),
								"UTF-8"));
				bout.write(dataStr);
				bout.close();
			}
			// If the request throws, this is skipped and serverUpdateTime is unchanged, so the
			// fetch is retried on every tick until one succeeds.
			loadInfo();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bout != null) bout.close();
			} catch (Exception e) {
			}
		}
	}

	protected void onStart(Intent intent, int startId,
			final Class targetClass, final int iconId) {
		infoPath = "/data/data/" + getPackageName() + "/ddservice.info";
		// Only the first start builds the timer; later starts only reset infoPath.
		if (timer == null) {
			loadInfo();
			timer = new Timer();
			// The first run comes after 30 s and then every 5 minutes. Work is posted to the
			// service's handler, so the list is only touched from that handler's thread.
			timer.schedule(new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							long now = System.currentTimeMillis();
							List<DDNotification> firedNotification = new ArrayList<DDNotification>();
							for (DDNotification n : notifications) {
								// Expired entries are dropped without being shown.
								if (now > n.endTime) {
									firedNotification.add(n);
									continue;
								}
								if (now >= n.startTime) {
									sendNotification(targetClass, iconId, n.id,
											n.title, n.content);
									firedNotification.add(n);
								}
							}
							// Removal happens after the loop so the list is not changed while it
							// is being iterated.
							if (firedNotification.size() > 0) {
								for (DDNotification n : firedNotification) {
									notifications.remove(n);
								}
								saveInfo();
							}
							if (now > serverUpdateTime) {
								loadInfoFromServer();
							}
						}
					});
				}
			}, 30000, 5 * 60 * 1000);
		}
	}

	protected void saveInfo() {
		BufferedWriter bout = null;
		try {
			bout = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(infoPath), "UTF-8"));
			// Writes the same layout that loadInfo reads: header time first, then one line per
			// remaining entry.
			bout.write(sdf.format(new Date(serverUpdateTime)));
			for (DDNotification n : notifications) {
				bout.newLine();
				bout.write(sdf.format(new Date(n.startTime)));
				bout.write("|" + sdf.format(new Date(n.endTime)));
				bout.write("|" + n.id);
				bout.write("|" + n.title);
				bout.write("|" + n.content);
			}
			bout.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bout != null) bout.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * startTime and endTime are epoch milliseconds; id is passed through to sendNotification.
	 */
	protected static class DDNotification {
		long startTime;
		long endTime;
		int id;
		String title;
		String content;
	}
}
