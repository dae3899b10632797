package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts the data usage service, in the foreground from Android O.
 */
public class ProcessMainClass {

    public void launchService(Context context) {
        Intent intent = new Intent(context, Service.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O, the started service must call startForeground shortly after, or the system
            // ends the app.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
