/*
 * Handles a broadcast by dismissing the notification with id AppNotications.EXEED_ID and then
 * storing true under the "SkipToday" key in the shared PreferenceManager; the intent itself is not
 * read.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppNotications;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.PreferenceManager;

public class SkipTodayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GlobalMethods.ClearNotification(context, AppNotications.EXEED_ID);
        // This receiver only ever sets the flag to true; nothing here clears it again.
        PreferenceManager.getInstance().putBoolean("SkipToday", true);
    }
}
