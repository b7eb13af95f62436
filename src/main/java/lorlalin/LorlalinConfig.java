/*
 * Keeps a small string key-value store in memory and persists it to a plain text file in the app's
 * data directory. init sets the file path, loads the file and picks a launch-count key that
 * includes the app version, so each version keeps its own count. Changes made with setProperty or
 * removeProperty stay in memory until save writes the whole map back.
 */
package lorlalin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Properties;

public class LorlalinConfig {

    private static Properties properties = new Properties();
    /**
     * Relative path used only until init replaces it with an absolute path inside the app's data
     * directory.
     */
    private static String filePath = "lorlalin.cfg";

    /**
     * Default key; flushConfig replaces it with a version-specific one.
     */
    private static String openTimesKey = "open-app-times";

    static void incrementOpenAppTimes() {
        try {
            // A missing key counts as 0, so the first call stores "1". A value that fails to parse
            // throws, and the count is left unchanged.
            int n = Integer.parseInt(getProperty(openTimesKey, "0")) + 1;
            setProperty(openTimesKey, String.valueOf(n));
            save();
        } catch (Exception ex) {
        }
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public static void init(LorlalinActivity appCtx) {
        // Must run before reload or save, which otherwise use the relative default path.
        filePath = "/data/data/" + appCtx.getPackageName() + "/lorlalin.cfg";
        reload();
        flushConfig(appCtx);
    }

    /**
     * 按程序版本号设置记录启动次数所用的属性名，<br>
     * 因此每个版本的启动次数分别统计。
     */
    private static void flushConfig(LorlalinActivity appCtx) {
        try {
            // Example: versionName "1.2" gives "open-app-1.2-times". If the lookup fails, the
            // default key stays in use.
            openTimesKey = "open-app-" + appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0).versionName + "-times";
        } catch (Exception ex) {
        }
    }

    /**
     * 返回程序本版本的启动次数。
     */
    public static int propOpenAppTimes() {
        try {
            // A missing or unparsable value reads as 0.
            return Integer.parseInt(getProperty(openTimesKey, "0"));
        } catch (Exception ex) {
            return 0;
        }
    }

    public static void reload() {
        BufferedReader bin = null;
        try {
            // Clearing first means a missing or unreadable file leaves the store empty and not
            // stale.
            properties.clear();
            bin = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            // The file holds alternating lines: a key, then its value.
            for (;;) {
                String name = bin.readLine();
                if (name == null) {
                    break;
                }
                String value = bin.readLine();
                properties.setProperty(name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bin != null) bin.close();
            } catch (Exception e) {
            }
        }
    }

    public static void removeProperty(String key) {
        properties.remove(key);
    }

    public static void save() {
        BufferedWriter bout = null;
        try {
            bout = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(filePath), "UTF-8"));
            // Writes each pair as two lines, mirroring what reload expects. The order of entries
            // follows the Properties table and is not fixed.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                bout.write(entry.getKey().toString());
                bout.newLine();
                bout.write(entry.getValue().toString());
                bout.newLine();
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

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
