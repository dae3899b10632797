/*
 * Callbacks for a DeviceFinder run: one when it starts, one carrying the found DeviceItem list
 * when it finishes, and one carrying an int code when it fails.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.whousewifi.interfaces;

import java.util.List;

import wifi.automatic.wifi.auto.connect.wifi.manager.whousewifi.DeviceFinder;
import wifi.automatic.wifi.auto.connect.wifi.manager.whousewifi.models.DeviceItem;

public interface OnDeviceFoundListener {
    void onStart(DeviceFinder finder);
    void onFinished(DeviceFinder finder, List<DeviceItem> result);
    void onFailed(DeviceFinder finder, int code);
}
