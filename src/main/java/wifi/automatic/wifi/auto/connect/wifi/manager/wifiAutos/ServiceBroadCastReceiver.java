/*
 * Reacts to device boot and to the restart broadcast sent from AutoConnectService.onDestroy by
 * bringing the service in line with the stored IS_ON flag. When the flag is true it asks
 * ServiceController to start the service, otherwise to stop it. Each of these calls does nothing
 * if the service is already in the requested state.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceBroadCastReceiver extends BroadcastReceiver {
    private final String TAG = ServiceBroadCastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "#onReceive-> " + intent.toString());
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ||
                intent.getAction().equalsIgnoreCase("wifi.automatic.wifi.auto.connect.wifi.manager.restartservice")) {
            //Start or stop service according to the stored state
            boolean isOn = CoreApplication.getInstance().tinyDB.getBoolean(ConnectConstant.IS_ON);
            if (isOn) {
                ServiceController.getInstance().start();
            } else {
                ServiceController.getInstance().stop();
            }
        }
    }
}
