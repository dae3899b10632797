/*
 * Thin wrapper over the app's default SharedPreferences that reads and writes single int and
 * boolean values by key. Reads fall back to 0 and false when a key is missing, so every trigger
 * starts disabled and every stored time reads as 0. Writes use apply, which updates the in-memory
 * values at once and saves them to disk in the background.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class Preferences {
    Context mContext;
    SharedPreferences preferences;

    public Preferences(Context context) {
        this.mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, b);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
