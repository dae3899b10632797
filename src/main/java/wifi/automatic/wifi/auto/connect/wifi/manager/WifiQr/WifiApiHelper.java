/*
 * Static factories wrapping the constructors of WifiNetworkSuggestion.Builder and
 * NotificationChannel; Show_Wifi_QrActivity gets its suggestion builder here.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import android.app.NotificationChannel;
import android.net.wifi.WifiNetworkSuggestion;

final class WifiApiHelper {
    public static WifiNetworkSuggestion.Builder createWifiNetworkSuggestionBuilder() {
        return new WifiNetworkSuggestion.Builder();
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
