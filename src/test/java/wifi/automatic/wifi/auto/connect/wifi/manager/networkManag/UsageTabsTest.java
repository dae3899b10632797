/*
 * Checks the Mobile and Wi-Fi tabs of the data usage home. Per-app traffic is recorded with
 * NetworkStatsStandIn.record for two installed packages with known uids. The plan has usage stored
 * from yesterday. The rows helper turns each visible RecyclerView row into "name size weight" for
 * comparison. The h1000dp qualifier gives a screen tall enough for every row to be laid out, since
 * getChildCount counts only laid-out children.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.netstats.NetworkStatsStandIn;
import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyDataUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.HomeActivityNetworkManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PlanFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class UsageTabsTest {

    /**
     * 1048576 still fits in int arithmetic before the widening to long.
     */
    private static final long MB = 1024 * 1024;

    /**
     * The label is the last part of the package name, so "com.example.video" shows as "video". The
     * uid ties the recorded traffic to this app.
     */
    private static void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        info.applicationInfo.uid = uid;
        shadowOf(Device.app().getPackageManager()).installPackage(info);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Name, size and bar weight of each row. */
    private static String[] rows(View tab) {
        RecyclerView list = tab.findViewById(R.id.rView);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            // A row shows its size in either datause or datause1, and only the visible one is
            // read.
            String size = row.findViewById(R.id.datause).getVisibility() == View.VISIBLE
                    ? text(row, R.id.datause) : text(row, R.id.datause1);
            // The weight of the vv bar follows the size; for example, "video 3.0 MB 3.0".
            rows[i] = text(row, R.id.app_name) + " " + size + " "
                    + ((LinearLayout.LayoutParams) row.findViewById(R.id.vv).getLayoutParams()).weight;
        }
        return rows;
    }

    @Test
    public void tabsShowTodaysUsagePerAppAndInThePlan() throws Exception {
        Device.grantAll();
        Device.usageToday(0, 0);
        install("com.example.video", 20001);
        install("com.example.mail", 20002);
        // One second in the past, so the records are dated before the moment the tabs query
        // today's usage.
        long now = System.currentTimeMillis() - 1000;
        // Video: 2 MB plus 1 MB on mobile, 3 MB in all. Mail: 1 MB on mobile and 2048 bytes on
        // Wi-Fi.
        NetworkStatsStandIn.record(20001, ConnectivityManager.TYPE_MOBILE, now, 2 * MB, MB);
        NetworkStatsStandIn.record(20002, ConnectivityManager.TYPE_MOBILE, now, MB, 0);
        NetworkStatsStandIn.record(20002, ConnectivityManager.TYPE_WIFI, now, 2048, 0);
        // A plan since yesterday, with 1 MB of mobile data used then.
        String yesterday = DateUtill.GetDecrementDate(DateUtill.getDateTime(), 1);
        // A 2 GB plan (unit 0) from yesterday for 30 days.
        PlanDetail plan = Device.plan(2, 0, yesterday, DateUtill.GetIncrementDate(yesterday, 30), 0);
        PlanFragment.RemoveDefaultPlan(Device.app());
        // 1 MB of yesterday's mobile usage stored against the plan.
        new DailyDataUsageDetail(null, plan.get_id(), yesterday, MB, 0, Device.app()).insertDetail();

        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        View mobile = home.getSupportFragmentManager().getFragments().get(0).getView();
        View wifi = home.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView mobileList = mobile.findViewById(R.id.rView);
        // Each tab lists three rows: the two installed apps plus a third with zero usage.
        Device.waitFor(() -> mobileList.getChildCount() == 3 && ((RecyclerView) wifi.findViewById(R.id.rView)).getChildCount() == 3);
        // Rows bound again after both tabs loaded keep each tab's own order and bars.
        mobileList.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Today's mobile total is 4 MB (3 MB video plus 1 MB mail). Consumed is 5 MB: today's 4 MB
        // plus yesterday's stored 1 MB.
        assertArrayEquals(new String[]{"4.00 MB", "5.00 MB", "2.0 GB"}, new String[]{text(mobile, R.id.today_usage_txt),
                text(mobile, R.id.consume_data_txt), text(mobile, R.id.plan_data_txt)});
        // On the Mobile tab the bar weights equal the sizes in MB.
        assertArrayEquals(new String[]{"video 3.0 MB 3.0", "mail 1.0 MB 1.0", "Wi-Fi Toolbox 0.0 MB 0.0"}, rows(mobile));
        assertEquals("2.00 KB", text(wifi, R.id.today_usage_txt));
        // Mail's 2048 bytes on Wi-Fi show as 2.0 KB.
        assertEquals("mail 2.0 KB 4.0", rows(wifi)[0]);
    }

    @Test
    public void noUsageShowsZero() throws Exception {
        Device.grantAll();
        Device.usageToday(0, 0);
        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        View mobile = home.getSupportFragmentManager().getFragments().get(0).getView();
        // Waits until the tab has filled its texts before reading them.
        Device.waitFor(() -> text(mobile, R.id.today_usage_txt).length() > 0);
        assertEquals("0.00 B", text(mobile, R.id.today_usage_txt));
        assertEquals("0.00 B", text(mobile, R.id.consume_data_txt));
        // With no usage at all, the list is never given an adapter.
        assertNull(((RecyclerView) mobile.findViewById(R.id.rView)).getAdapter());
    }
}
