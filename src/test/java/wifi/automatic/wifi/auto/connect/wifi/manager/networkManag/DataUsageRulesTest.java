/*
 * Checks the data-usage rules in isolation: converting plan quantities to bytes, splitting a plan
 * into a daily limit, and when a daily limit counts as exceeded. It also checks day counting
 * across a clock change and readable sizes and dates.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DataController;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.FileSize;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.PreferenceManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataUsageRulesTest {

    @Test
    public void quantitiesConvertToBytes() {
        // Unit 0 is GB, 1 is MB, 2 is KB. 0.4 GB gives 0, 0.7 MB gives 1048576 (one whole 1024 ×
        // 1024), and 1.3 KB gives 1331 (1.3 × 1024 = 1331.2 with the fraction dropped). Unit 3
        // gives -1.
        assertEquals(0, GlobalMethods.ConvertQtyToLong(0.4, 0));
        assertEquals(1048576, GlobalMethods.ConvertQtyToLong(0.7, 1));
        assertEquals(1331, GlobalMethods.ConvertQtyToLong(1.3, 2));
        assertEquals(-1, GlobalMethods.ConvertQtyToLong(2, 3));
        GlobalMethods.FillDailyLimitForPlan(Device.app(), 1, 0, 3);
        // 1 GB over 3 days is 1024 / 3 = 341.33, stored with the unit suffix _1 (MB).
        assertEquals("341.33_1", PreferenceManager.getInstance().getString("SET_LIMIT"));
    }

    @Test
    public void onlyAUserPlanWithALimitCanBeExceeded() {
        String today = DateUtill.getDateTime();
        PlanDetail plan = new PlanDetail("1", 30, 1, today, today, 0, 1, 0, 1, null, null, null, null, Device.app());
        DataController.getInstance().mTotal_Today = 2 * 1024 * 1024;
        // No daily limit has been stored yet, so 2 MB used today does not exceed anything.
        assertFalse(GlobalMethods.CheckDailyLimitForPlan(plan));

        GlobalMethods.FillDailyLimitForPlan(Device.app(), 30, 1, 30);
        // 30 MB over 30 days is a 1 MB daily limit, so 2 MB is over it.
        assertTrue(GlobalMethods.CheckDailyLimitForPlan(plan));
        plan.setIsDefault(1);
        // A default plan never reports an exceeded limit, even with the same usage.
        assertFalse(GlobalMethods.CheckDailyLimitForPlan(plan));
        plan.setIsDefault(0);
        DataController.getInstance().mTotal_Today = 1024 * 1024;
        // Usage exactly equal to the limit does not count as exceeded.
        assertFalse(GlobalMethods.CheckDailyLimitForPlan(plan));
    }

    @Test
    public void planDaysCountWholeDaysAcrossADaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        // New York changes its clocks within March 2024, so a 23-hour day falls inside the range.
        // The old zone is restored in finally so later tests run unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Both formats count the first and last day inclusively: 1 to 31 March gives 31.
            assertEquals(31, DateUtill.GetDaysbetwwenDatesDB("2024-03-01", "2024-03-31"));
            assertEquals(31, DateUtill.GetDaysbetwwenDates("01-Mar-2024", "31-Mar-2024"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sizesAndPlanEndsReadAsShown() {
        // Values under 1024 stay in bytes. 1536 is 1.5 KB, 3 << 30 is 3 GB and 2 << 40 is 2 TB.
        // With an explicit unit the result has one decimal.
        assertArrayEquals(new String[]{"1023.00 B", "1.50 KB", "3.00 GB", "2.00 TB", "1.5 KB", "0.0 MB"}, new String[]{
                FileSize.getReadableFileSize(1023), FileSize.getReadableFileSize(1536),
                FileSize.getReadableFileSize(3L << 30), FileSize.getReadableFileSize(2L << 40),
                FileSize.getReadableFileSize(1536, "KB"), FileSize.getReadableFileSize(0, "MB")});
        // A plan ending today is still valid.
        assertTrue(DateUtill.isDatebelowCurrentDate(DateUtill.getDateTime()));
        // The check holds for today but not for the day before.
        assertFalse(DateUtill.isDatebelowCurrentDate(DateUtill.GetDecrementDate(DateUtill.getDateTime(), 1)));
        // The day, month number from 1 and year are parsed out of a dd-MMM-yyyy date.
        assertArrayEquals(new int[]{5, 3, 2031}, DateUtill.GetlongDateArray("05-Mar-2031"));
    }
}
