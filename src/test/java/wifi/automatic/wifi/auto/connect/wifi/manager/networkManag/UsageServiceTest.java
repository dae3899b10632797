/*
 * Exercises the background usage Service. Notification 1337 has a big content view with today's
 * mobile and Wi-Fi totals, and a timer refreshes it every GlobalVariable.ALARMTIME. The refresh
 * button, the repeating alarm and JobService relaunch the service, and a destroyed service starts
 * again. Notification 200 warns when the daily limit is passed. The service field is shared with
 * the @After method, which destroys it and restores ALARMTIME; a test that destroys the service
 * itself sets the field to null so it is not destroyed twice.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalVariable;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.service.Service;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PlanFragment;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.restarter.JobService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsageServiceTest {

    /**
     * The static value is saved because one test lowers it, and later tests must see the original
     * again.
     */
    private static final long ALARMTIME = GlobalVariable.ALARMTIME;
    private ServiceController<Service> service;

    @After
    public void stopService() {
        GlobalVariable.ALARMTIME = ALARMTIME;
        if (service != null) {
            // Keeps a running service from carrying over into the next test.
            service.destroy();
        }
    }

    private void startService() {
        // Flags 0 and start id 1.
        service = Robolectric.buildService(Service.class).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The usage notification's view, as the status bar shows it. */
    private static View usageView() {
        Notification notification = shadowOf(notifications()).getNotification(1337);
        // bigContentView is a RemoteViews, and applying it inflates real views whose texts can be
        // read.
        return notification.bigContentView.apply(Device.app(), new FrameLayout(Device.app()));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationShowsTheTotalsAndTheTimerRefreshesThem() throws Exception {
        Device.grantAll();
        // Going by the assertions, the first argument is Wi-Fi bytes and the second is mobile:
        // 2048 shows as 2.00 KB and 1024 as 1.00 KB.
        Device.usageToday(2048, 1024);
        // A 100 ms period makes the timer refresh soon enough for waitFor to see the change.
        GlobalVariable.ALARMTIME = 100;
        startService();
        assertEquals("Mobile: 1.00 KB", text(usageView(), R.id.m));
        assertEquals("Wifi: 2.00 KB", text(usageView(), R.id.w));

        Device.usageToday(4096, 1024);
        // Passes once a timer run has picked up the new 4096 bytes.
        Device.waitFor(() -> text(usageView(), R.id.w).equals("Wifi: 4.00 KB"));
        service.destroy();
        service = null;
        // A timer run already under way ends before the next test.
        Thread.sleep(500);
    }

    @Test
    public void refreshButtonAndAlarmRelaunchTheService() {
        Device.grantAll();
        Device.usageToday(0, 0);
        startService();
        JobScheduler jobs = (JobScheduler) Device.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clicking the button in the applied view sends its pending intent, which must schedule
        // JobService.
        usageView().findViewById(R.id.refreshme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // Clearing the jobs lets the next check see only the job scheduled by the alarm.
        jobs.cancelAll();

        GlobalMethods.SetAlarm(Device.app());
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        // SetAlarm registers a repeating alarm whose interval is ALARMTIME.
        assertEquals(GlobalVariable.ALARMTIME, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // The job is started directly with null parameters, and it must start Service.
        Robolectric.buildService(JobService.class).create().get().onStartJob(null);
        assertEquals(Service.class.getName(), shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aDestroyedServiceIsLaunchedAgain() {
        Device.grantAll();
        Device.usageToday(0, 0);
        startService();
        service.destroy();
        service = null;
        // Lets any restart posted while the service is destroyed run before the started services
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(Device.app()).getNextStartedService();
        assertEquals(Service.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void overTheDailyLimitANotificationOffersToSkipTheDay() throws Exception {
        Device.grantAll();
        // 2 MB of mobile data today and no Wi-Fi.
        Device.usageToday(0, 2 * 1024 * 1024);
        String today = DateUtill.getDateTime();
        // 30 MB (unit 1) over 30 days starting today.
        Device.plan(30, 1, today, DateUtill.GetIncrementDate(today, 30), 0);
        PlanFragment.RemoveDefaultPlan(Device.app());
        // Quantity 30, unit 1 and 30 days, as in the plan above. The 2 MB used today must exceed
        // the resulting daily limit.
        GlobalMethods.FillDailyLimitForPlan(Device.app(), 30, 1, 30);

        startService();
        Notification exceeded = shadowOf(notifications()).getNotification(200);
        assertEquals("Daily limit exceeded", shadowOf(exceeded).getContentTitle().toString());
        assertEquals("Skip for today", exceeded.actions[0].title.toString());

        // Sends the action's pending intent as a tap on "Skip for today" would.
        exceeded.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications()).getNotification(200));
        // The next refresh stays silent today.
        GlobalMethods.RefreshDatauseDetail(Device.app(), false);
        assertNull(shadowOf(notifications()).getNotification(200));
    }
}
