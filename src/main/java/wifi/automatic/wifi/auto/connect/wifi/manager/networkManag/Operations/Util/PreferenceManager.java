/*
 * A process-wide wrapper over the "network_manager" SharedPreferences file. init(Context) must run
 * before getInstance, which returns null until then. Each put uses apply, so later gets see the
 * value at once while the disk write happens in the background.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The data usage settings: the daily limit and the state of its notification. A missing key
 * reads as false, 0 or "".
 */
public class PreferenceManager {

    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    /**
     * Private, so instances come only through init.
     */
    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("network_manager", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance; the new one reads the same file.
        instance = new PreferenceManager(context);
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
