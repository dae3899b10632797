/*
 * Drives the plan tab of the data usage home. Setup switches the ViewPager to page 2 and keeps
 * that fragment's view in planTab; fill types the limit, unit and days and presses the set button.
 * The tests cover per-field validation errors, the confirmation dialog and its daily limit, and
 * the PlanDetail row and SET_LIMIT preference written on save. They also cover rewriting an
 * existing plan and taking the start date from the date picker. Most steps idle the main looper so
 * that dialogs and page changes posted by the code have run before the views are read.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.PreferenceManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.HomeActivityNetworkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    private HomeActivityNetworkManager home;
    private View planTab;

    @Before
    public void openPlanTab() {
        Device.grantAll();
        Device.usageToday(0, 0);
        // Called again by updatingAPlanRewritesIt, so a fresh home is built that sees the plan
        // inserted just before.
        home = Robolectric.setupActivity(HomeActivityNetworkManager.class);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Fragment index 2 is taken to match page 2, since the fragments are added in page order.
        planTab = home.getSupportFragmentManager().getFragments().get(2).getView();
    }

    /**
     * Unit is the spinner position: 0 saves as GB and 1 as MB, as the stored rows below show.
     */
    private void fill(String qty, int unit, String days) {
        ((EditText) planTab.findViewById(R.id.edit_limit)).setText(qty);
        ((Spinner) planTab.findViewById(R.id.spinner1)).setSelection(unit);
        ((EditText) planTab.findViewById(R.id.edit_days)).setText(days);
        // Lets the spinner selection be delivered before the button reads it.
        shadowOf(Looper.getMainLooper()).idle();
        planTab.findViewById(R.id.set_plan_button).performClick();
    }

    private CharSequence error(int field) {
        return ((EditText) planTab.findViewById(field)).getError();
    }

    private static AlertDialog latestDialog() {
        // Dialogs may be shown through posted work, so the looper runs first.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachWrongFieldGetsItsError() {
        // The insert button reveals the hidden form.
        planTab.findViewById(R.id.insert_plan_btn).performClick();
        assertEquals(View.VISIBLE, planTab.findViewById(R.id.layout_show_hide).getVisibility());

        // Bounds traced: days must be between 1 and 365, and the limit between 1 and 1024 GB. For
        // example, 0.5 is below 1 and 1025 is above 1024.
        fill("1", 0, "");
        assertEquals("This field is required", error(R.id.edit_days).toString());
        fill("1", 0, "0");
        assertEquals("The value must be at least 1", error(R.id.edit_days).toString());
        fill("1", 0, "366");
        assertEquals("The value must be at most 365", error(R.id.edit_days).toString());
        fill("0.5", 0, "30");
        assertEquals("The value must be at least 1", error(R.id.edit_limit).toString());
        fill("1025", 0, "30");
        assertEquals("The value must be at most 1024 GB", error(R.id.edit_limit).toString());
        // No dialog opens while any field is invalid.
        assertNull(ShadowDialog.getLatestDialog());

        // A plan that already ended.
        ((TextView) planTab.findViewById(R.id.startDate_txt)).setText("01-Jan-2020");
        // 1024 GB passes the field checks, but a start in January 2020 plus 30 days lies in the
        // past. The dialog rejects the plan instead.
        fill("1024", 0, "30");
        assertNull(error(R.id.edit_limit));
        assertTrue(message(latestDialog()).startsWith("This is invalid plan"));
    }

    @Test
    public void savingAPlanStoresItAndItsDailyLimit() {
        planTab.findViewById(R.id.insert_plan_btn).performClick();
        fill("30", 0, "30");
        AlertDialog confirm = latestDialog();
        // 30 GB spread over 30 days gives 1.00 GB per day.
        assertTrue(message(confirm).contains("Your daily limit is set to 1.00 GB per day."));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String today = DateUtill.getDateTime();
        // Unit 0, IsDefault 0 and IsPlanActive 1, from today to 30 days ahead.
        assertEquals("30 0 " + today + " " + DateUtill.GetIncrementDate(today, 30) + " 0 1\n",
                Device.rows("select DataQty, DataUnit, StartDate, EndDate, IsDefault, IsPlanActive from PlanDetail"));
        // SET_LIMIT holds the daily amount and the unit joined by an underscore: 1.00 in unit 0.
        assertEquals("1.00_0", PreferenceManager.getInstance().getString("SET_LIMIT"));
        // The Mobile tab shows the plan.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        View mobile = home.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("30.0 GB", ((TextView) mobile.findViewById(R.id.plan_data_txt)).getText().toString());
    }

    @Test
    public void updatingAPlanRewritesIt() {
        String today = DateUtill.getDateTime();
        // The plan is stored before the home is rebuilt, so the tab opens showing it.
        Device.plan(30, 0, today, DateUtill.GetIncrementDate(today, 30), 0);
        // The result ends with a newline, which is why the expected string below uses id.trim().
        String id = Device.rows("select _id from PlanDetail where IsDefault = 0");
        openPlanTab();
        assertTrue(((TextView) planTab.findViewById(R.id.your_plan_info)).getText().toString()
                .startsWith("Your Plan:\n30.0 GB for 30 day(s)."));

        // plan_action opens the form for the existing plan rather than a new one.
        planTab.findViewById(R.id.plan_action).performClick();
        // 600 MB over 10 days.
        fill("600", 1, "10");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same _id shows the row is updated in place. The end is 10 days after the original
        // start, which was today.
        assertEquals(id.trim() + " 600 1 " + DateUtill.GetIncrementDate(today, 10) + "\n",
                Device.rows("select _id, DataQty, DataUnit, EndDate from PlanDetail where IsDefault = 0"));
        // 600 MB over 10 days is 60.00 a day in unit 1.
        assertEquals("60.00_1", PreferenceManager.getInstance().getString("SET_LIMIT"));
    }

    @Test
    public void theStartDateComesFromTheDatePicker() {
        planTab.findViewById(R.id.insert_plan_btn).performClick();
        ((TextView) planTab.findViewById(R.id.startDate_txt)).setText("05-Mar-2031");
        planTab.findViewById(R.id.startDate_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("date picker")).getDialog();
        // Calendar months count from 0, so 2 is March, matching "05-Mar-2031".
        assertEquals(2, picker.getDatePicker().getMonth());
        // Month 3 is April, so the field must show 09-Apr-2031.
        picker.updateDate(2031, 3, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09-Apr-2031", ((TextView) planTab.findViewById(R.id.startDate_txt)).getText().toString());
    }
}
