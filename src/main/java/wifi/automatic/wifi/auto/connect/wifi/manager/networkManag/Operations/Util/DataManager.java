package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import android.Manifest;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.AppItem;

/**
 * Per-app data usage from the system's network statistics. Day 0 is today from midnight to now,
 * day 1 is the whole of yesterday.
 */
public class DataManager {

    private static DataManager instance;

    /**
     * Must run before getInstance, which returns null until then. Calling it again replaces the
     * instance.
     */
    public static void init() {
        instance = new DataManager();
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * The installed apps that hold the INTERNET permission; the flags are added to the package
     * query. The list is the same whatever the day.
     */
    public List<AppItem> getApps(Context context, int flags, int day) {
        PackageManager packageManager = context.getPackageManager();
        List<AppItem> apps = new ArrayList<>();
        // GET_PERMISSIONS fills requestedPermissions, which stays null for a package that asks for
        // none. The check is for requested permissions, not granted ones.
        for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS | flags)) {
            if (info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET)) {
                // loadLabel is called for every matching package, so the cost grows with the
                // number of installed apps.
                apps.add(new AppItem(info.applicationInfo.loadLabel(packageManager).toString(), info.packageName));
            }
        }
        return apps;
    }

    /**
     * Bytes received and sent by the app on the day: Wi-Fi at index 0, mobile at index 1. An app
     * that is not installed used nothing.
     */
    public Long[] getDataInfo(String packageName, Context context, int day) {
        int uid;
        try {
            // Apps that share a user id share a uid, so each of them shows the same totals.
            uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return new Long[]{0L, 0L};
        }
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        // At 14:30 on day 0, the range is today from 00:00 to 14:30. Day 1 gives yesterday 00:00
        // to today 00:00. Any other day acts as 0.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (day == 1) {
            end = calendar.getTimeInMillis();
            // add rolls back across month and year ends, so the 1st of a month gives the last day
            // of the one before.
            calendar.add(Calendar.DATE, -1);
        }
        long start = calendar.getTimeInMillis();

        NetworkStatsManager statsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The Wi-Fi query takes no subscriber id. The mobile query below is keyed by the SIM's
        // subscriber id.
        long wifi = getBytes(statsManager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI, "", start, end, uid));
        long mobile = getBytes(statsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE,
                telephonyManager.getSubscriberId(), start, end, uid));
        return new Long[]{wifi, mobile};
    }

    private long getBytes(NetworkStats stats) {
        long bytes = 0;
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            // Received and sent bytes are summed over all buckets of the range.
            bytes += bucket.getRxBytes() + bucket.getTxBytes();
        }
        // Closing releases the query, so these stats must not be read afterwards.
        stats.close();
        return bytes;
    }
}
