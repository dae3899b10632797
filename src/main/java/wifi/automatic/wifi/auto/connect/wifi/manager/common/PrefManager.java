package wifi.automatic.wifi.auto.connect.wifi.manager.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the removal of ads was bought; false until a purchase stores it.
 */
public class PrefManager {
    private static final String PREF_NAME = "purchase";
    private static final String KEY_ADS_REMOVED = "ads_removed";

    SharedPreferences preferences;

    public PrefManager(Context context) {
        // Only read here. The writer of a purchase must use the same file name and key, or this
        // stays false.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getvalue() {
        return preferences.getBoolean(KEY_ADS_REMOVED, false);
    }
}
