package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.netstats.NetworkStatsStandIn;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.AppDatabase.Database;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the data usage tests: its statistics, what the user granted, and waiting
 * for the app's background work.
 */
public final class Device {
    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Publishes the statistics service with the app's bytes today: Wi-Fi, then mobile. */
    public static void usageToday(long wifi, long mobile) {
        // Installed before recording so the bytes land in the published service.
        NetworkStatsStandIn.install();
        int uid = app().getApplicationInfo().uid;
        // Stamped one second back, as received bytes with nothing sent.
        NetworkStatsStandIn.record(uid, ConnectivityManager.TYPE_WIFI, System.currentTimeMillis() - 1000, wifi, 0);
        NetworkStatsStandIn.record(uid, ConnectivityManager.TYPE_MOBILE, System.currentTimeMillis() - 1000, mobile, 0);
    }

    public static void grantPhoneAndLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void grantUsageAccess() {
        // A daily usage stats entry for this package is what stands for usage access here.
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(app().getPackageName()).setFirstTimeStamp(1).setLastTimeStamp(2).build());
    }

    public static void ignoreBatteryOptimizations() {
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app().getPackageName(), true);
    }

    public static void grantAll() {
        grantPhoneAndLocation();
        grantUsageAccess();
        ignoreBatteryOptimizations();
    }

    /** Runs the main looper, its clock included, until the condition holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Up to 1000 rounds: 10 ms of real sleep each lets background threads run, about ten
        // seconds in all. Each round also advances the looper clock by 100 ms, so delayed posts
        // fire.
        for (int i = 0; i < 1000 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            met = condition.getAsBoolean();
        }
        // Fails the test if the condition never held.
        assertTrue(met);
    }

    /** Stores a plan as the app does: quantity in the unit (0 GB, 1 MB, 2 KB), dates yyyy-MM-dd. */
    public static PlanDetail plan(double qty, int unit, String start, String end, int isDefault) {
        PlanDetail plan = new PlanDetail(null, qty, unit, start, end, isDefault, 1, 0, 1, null, null, null, null, app());
        // insertDetail's row id becomes the plan's id, which the usage rows refer to.
        plan.set_id(String.valueOf(plan.insertDetail()));
        return plan;
    }

    /** The rows of a query, each column as text. */
    public static String rows(String query) {
        // Each call opens and closes its own connection, and the try closes the cursor.
        SQLiteDatabase db = new Database(app()).getReadableDatabase();
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A NULL column reads as null and is appended as "null".
                    rows.append(i == 0 ? "" : " ").append(cursor.getString(i));
                }
                rows.append('\n');
            }
        }
        db.close();
        return rows.toString();
    }
}
