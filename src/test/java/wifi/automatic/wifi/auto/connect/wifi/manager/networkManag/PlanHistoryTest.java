/*
 * Checks the plan history screen. One test creates two plans in turn, expiring each with
 * GlobalMethods.RemoveOldPlan, then opens the history from the home menu and reads the rows. The
 * order of setup calls matters: usage is recorded against the first plan before it is expired, so
 * that its consumed data shows in the history. The second test opens the history with no expired
 * plan at all.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyDataUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.HomeActivityNetworkManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.PlanHistoryActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PlanFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanHistoryTest {

    /**
     * Reads the text of one TextView inside a list row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsExpiredPlansNewestFirst() {
        Device.grantAll();
        Device.usageToday(0, 0);
        // 2 GB in January; the default plan is removed right after so this plan is the only one.
        PlanDetail first = Device.plan(2, 0, "2026-01-01", "2026-01-31", 0);
        PlanFragment.RemoveDefaultPlan(Device.app());
        // 3 * 1024 * 1024 bytes of mobile usage on 2 January, which the history shows as 3.00 MB
        // consumed.
        new DailyDataUsageDetail(null, first.get_id(), "2026-01-02", 3 * 1024 * 1024, 0, Device.app()).insertDetail();
        // Called after each plan is created, so each one ends up among the expired plans that the
        // history lists.
        GlobalMethods.RemoveOldPlan(Device.app());
        // Unit 1 is MB, shown below as "500 MB".
        PlanDetail second = Device.plan(500, 1, "2026-02-01", "2026-02-28", 0);
        GlobalMethods.RemoveOldPlan(Device.app());

        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        // Menu item 1 opens the history. Robolectric only records the started intent, so the
        // activity is built from it by hand.
        shadowOf(home).clickMenuItem(1);
        Intent history = shadowOf(home).getNextStartedActivity();
        PlanHistoryActivity activity = Robolectric.buildActivity(PlanHistoryActivity.class, history).setup().get();
        RecyclerView list = activity.findViewById(R.id.rView);
        // Child 0 is the plan expired last, which shows the list runs newest first.
        View newest = list.getChildAt(0);
        assertEquals("Plan: " + second.get_id(), text(newest, R.id.txt_plan));
        assertEquals("Available Data :\n500 MB", text(newest, R.id.txt_data));
        View oldest = list.getChildAt(1);
        assertEquals("Start Date:\n01-Jan-2026", text(oldest, R.id.txt_start_dt));
        assertEquals("End Date:\n31-Jan-2026", text(oldest, R.id.txt_end_dt));
        assertEquals("Consumed Data:\n3.00 MB", text(oldest, R.id.txt_consume));

        // The home/up item must close the history.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutExpiredPlansItSaysSo() {
        // Nothing is set up here, so no plan has expired: the empty view shows and the list is
        // hidden.
        PlanHistoryActivity activity = Robolectric.setupActivity(PlanHistoryActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rView).getVisibility());
    }
}
