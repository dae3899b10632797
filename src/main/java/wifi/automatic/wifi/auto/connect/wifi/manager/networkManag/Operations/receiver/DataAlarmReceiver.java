/*
 * Handles its broadcast by passing the receiving context to GlobalMethods.SetDataStatistics, which
 * refreshes the data statistics; the intent's contents are ignored.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;

public class DataAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GlobalMethods.SetDataStatistics(context);
    }

}
