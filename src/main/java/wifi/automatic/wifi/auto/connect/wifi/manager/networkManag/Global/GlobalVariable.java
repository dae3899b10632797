/*
 * Holds app-wide static values: a restart broadcast action, an alarm interval, a shared
 * SpeedTestInfo and a debug flag, several of them mutable.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.SpeedTestInfo;

public class GlobalVariable
{
    public static final long USAGE_TIME_MIX = 5000;

    public static final String RESTART_INTENT = "wifi.automatic.wifi.auto.connect.wifi.manager.restarter";
    public static long ALARMTIME = 300000;
    public static SpeedTestInfo sti;

    public static boolean IsDebug = false;
}
