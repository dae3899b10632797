/*
 * Checks what happens once a data plan has run out. Each test starts with a single plan that ended
 * ten days ago, with the default plan removed. Three tests open the data usage home and press one
 * button of the expiry dialog. One button leads to a screen that must restart the main activity,
 * and another to an inline form. The last test runs the background Service and expects a
 * notification, not a dialog. Results are read back from PlanDetail as rows of space-separated
 * columns, each ending in a newline.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import wifi.automatic.wifi.auto.connect.wifi.manager.HomesActMain;
import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.service.Service;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.HomeActivityNetworkManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.NoPlanActionActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.RepeatPlanActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PlanFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanExpiryTest {

    /**
     * Read once when the test instance is built; every expected date below is derived from this
     * value.
     */
    private final String today = DateUtill.getDateTime();
    private PlanDetail expired;

    @Before
    public void expiredPlan() {
        Device.grantAll();
        Device.usageToday(0, 0);
        // Quantity 3 in unit 0 (GB in the other tests). It starts 40 days before today and ends 10
        // days before, so it is already over; for example, today 20 Mar 2031 gives 8 Feb to 10
        // Mar.
        expired = Device.plan(3, 0, DateUtill.GetDecrementDate(today, 40), DateUtill.GetDecrementDate(today, 10), 0);
        // With the default plan gone, the expired plan is the only PlanDetail row. Any row the
        // assertions see afterwards must therefore come from the expiry flow.
        PlanFragment.RemoveDefaultPlan(Device.app());
    }

    /** Opens the data usage home and presses a button of the expiry dialog. */
    private Intent choose(int button) {
        // setupActivity runs create, start and resume, after which the expiry dialog is the latest
        // dialog shown.
        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // The click's follow-up work is posted to the main looper, so it must run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Yields null if the button started nothing, which makes the caller's getComponent call
        // fail.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs the screen until it restarts the app. */
    private static void runUntilRestart(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        // Fails early if the dialog button opened a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        // Keeps polling, so work the screen does after setup has time to finish before the restart
        // is checked.
        Device.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(HomesActMain.class.getName(), next[0].getComponent().getClassName());
    }

    private String plans() {
        // Device.rows joins the columns with spaces and ends each row with a newline.
        return Device.rows("select IsDefault, DataQty, StartDate, EndDate from PlanDetail");
    }

    @Test
    public void noPlanLeavesADefaultPlan() throws Exception {
        // The neutral button is the one that leaves the user with no paid plan.
        runUntilRestart(NoPlanActionActivity.class, choose(DialogInterface.BUTTON_NEUTRAL));
        Calendar monthEnd = Calendar.getInstance();
        // Moves to the last day of the current month; in February 2031 the actual maximum is 28.
        monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Only a default row is left: IsDefault 1, DataQty 0, running from today to month end. The
        // expired plan itself is gone from PlanDetail.
        assertEquals("1 0 " + today + " " + DateUtill.parseDatetoDBField(monthEnd.getTime()) + "\n", plans());
        // The expired plan's id is kept in ExpiredPlanDetail after it leaves PlanDetail.
        assertEquals(expired.get_id() + "\n", Device.rows("select ExpiredPlanId from ExpiredPlanDetail"));
    }

    @Test
    public void repeatPlanStartsItAgainForAsManyDays() throws Exception {
        runUntilRestart(RepeatPlanActivity.class, choose(DialogInterface.BUTTON_POSITIVE));
        // The repeated plan keeps DataQty 3 and IsDefault 0 and starts today. Its end is 31 days
        // ahead, although the old start and end dates were 30 days apart.
        assertEquals("0 3 " + today + " " + DateUtill.GetIncrementDate(today, 31) + "\n", plans());
    }

    @Test
    public void newPlanIsFilledInTheDialog() {
        // The negative button is pressed without the choose helper because it opens a form dialog
        // rather than another activity.
        HomeActivityNetworkManager home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form replaces the expiry dialog as the latest dialog.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_limit)).setText("5");
        ((EditText) form.findViewById(R.id.edit_days)).setText("10");
        // Saving from this form writes the plan at once, with no confirmation dialog in between.
        form.findViewById(R.id.set_plan_button).performClick();

        // 5 GB for 10 days, starting today.
        assertEquals("0 5 " + today + " " + DateUtill.GetIncrementDate(today, 10) + "\n", plans());
        // After saving, the home starts the main activity and finishes itself.
        assertEquals(HomesActMain.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theServiceNotifiesInsteadOfAsking() {
        // A full create, start and destroy cycle of the service; any expiry notice must come out
        // as notification id 200.
        Robolectric.buildService(Service.class).create().startCommand(0, 1).destroy();
        Notification notification = shadowOf((NotificationManager) Device.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
        assertEquals("Your plan has expired", shadowOf(notification).getContentTitle().toString());
        // No dialog may appear when the expiry is found from the service.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
