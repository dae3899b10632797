/*
 * Tests app start-up for data usage. The splash screen prepares the plan, usage totals and
 * background job, then opens the home screen. The home screen passes its permission gates in a
 * fixed order: phone and location, then usage access through an explanation dialog, then battery
 * optimisation. Only after all three does the three-tab pager get its adapter. Device supplies the
 * granted rights and the recorded byte counts.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import host.netstats.NetworkStatsStandIn;
import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DataController;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.HomeActivityNetworkManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.SplashActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PlanFragment;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.restarter.JobService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataUsageStartTest {

    /**
     * The splash work finishes asynchronously, so the main looper is run in steps until the splash
     * starts an activity. The one-element array lets the lambda hand back the intent it found.
     */
    private static Intent openedBy(Activity splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashPreparesTheDataAndOpensTheHome() throws Exception {
        Device.grantAll();
        // Today's Wi-Fi bytes are 3000 and mobile bytes are 2048. These must appear in
        // wTotal_Today and mTotal_Today.
        Device.usageToday(3000, 2048);
        Intent home = openedBy(Robolectric.setupActivity(SplashActivity.class));

        assertEquals(HomeActivityNetworkManager.class.getName(), home.getComponent().getClassName());
        // The default plan runs from today to the end of the month.
        Calendar monthEnd = Calendar.getInstance();
        monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The only plan row is the default one: IsDefault 1, starting today and ending on the
        // month's last day. Device.rows joins the columns with spaces.
        assertEquals("1 " + DateUtill.getDateTime() + " " + DateUtill.parseDatetoDBField(monthEnd.getTime()) + "\n",
                Device.rows("select IsDefault, StartDate, EndDate from PlanDetail"));
        assertEquals(2048, DataController.getInstance().mTotal_Today);
        assertEquals(3000, DataController.getInstance().wTotal_Today);
        JobScheduler jobs = (JobScheduler) Device.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Start-up must leave a pending job whose service is JobService.
        assertEquals(JobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void splashRecordsYesterdaysUsageInItsPlan() throws Exception {
        Device.grantAll();
        Device.usageToday(0, 100);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Noon keeps the sample inside yesterday whatever time the test runs.
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        NetworkStatsStandIn.record(Device.app().getApplicationInfo().uid, ConnectivityManager.TYPE_MOBILE,
                yesterday.getTimeInMillis(), 4096, 1024);
        String day = DateUtill.parseDatetoDBField(yesterday.getTime());
        // This is a user plan of 2 GB starting yesterday and lasting 30 days. With the default
        // plan removed, yesterday's row is expected under this plan's id.
        PlanDetail plan = Device.plan(2, 0, day, DateUtill.GetIncrementDate(day, 30), 0);
        PlanFragment.RemoveDefaultPlan(Device.app());

        openedBy(Robolectric.setupActivity(SplashActivity.class));
        // The two byte counts recorded for yesterday add up to 4096 + 1024 = 5120 mobile bytes. No
        // Wi-Fi bytes were recorded.
        assertEquals(plan.get_id() + " " + day + " 5120 0\n",
                Device.rows("select PlanId, Date, TotalMobileUsage, TotalWifiUsage from DailyDataUsageDetail"));
        // The running total is yesterday's 5120 plus today's 100 mobile bytes.
        assertEquals(5120 + 100, DataController.getInstance().mTotal_tillDate);
    }

    @Test
    public void eachPermissionGateAsksInTurnBeforeTheTabsShow() {
        Device.usageToday(0, 0);
        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        ViewPager tabs = home.findViewById(R.id.viewpager);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        // The first gate asks for phone state and fine location in one request.
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        Device.grantPhoneAndLocation();
        // The grant is delivered with request code 1. The next gate then appears as the
        // PermissionFragment dialog, whose OK button opens the usage access settings.
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment why = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        why.getDialog().findViewById(R.id.btnOk).performClick();
        Intent usageAccess = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usageAccess.getAction());
        // The tabs stay empty while any gate is still open.
        assertNull(tabs.getAdapter());

        Device.grantUsageAccess();
        shadowOf(home).receiveResult(usageAccess, Activity.RESULT_OK, null);
        Intent battery = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertNull(tabs.getAdapter());

        Device.ignoreBatteryOptimizations();
        shadowOf(home).receiveResult(battery, Activity.RESULT_OK, null);
        // After the battery gate the pager holds three pages, and the third is titled Plan.
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals("Plan", tabs.getAdapter().getPageTitle(2));
    }

    @Test
    public void permissionsRefusedForGoodSendToTheSettings() {
        Device.usageToday(0, 0);
        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        // The system answers at once, as it does once the user chose not to be asked again.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button sends the user to this app's details page in the settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void theTabsComeBackWhenTheScreenIsRecreated() {
        Device.grantAll();
        Device.usageToday(0, 0);
        // With every gate already passed, a recreated screen rebuilds its three tabs.
        HomeActivityNetworkManager home = Robolectric.buildActivity(HomeActivityNetworkManager.class).setup().recreate().get();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void theBatteryGateAsksAfterThePhoneOneWhenUsageAccessWasGiven() {
        Device.usageToday(0, 0);
        Device.grantUsageAccess();
        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        Device.grantPhoneAndLocation();
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With usage access already given, the phone grant leads straight to the battery request.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(((ViewPager) home.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void usageAccessShowsTheTabsWhenTheBatteryGateWasPassed() {
        Device.usageToday(0, 0);
        Device.grantPhoneAndLocation();
        Device.ignoreBatteryOptimizations();
        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        // Phone, location and battery are already granted, so only the usage access dialog stands
        // in the way of the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PermissionFragment"))
                .getDialog().findViewById(R.id.btnOk).performClick();
        Device.grantUsageAccess();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Returning from the usage access settings with access now given is enough to show the
        // tabs.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
