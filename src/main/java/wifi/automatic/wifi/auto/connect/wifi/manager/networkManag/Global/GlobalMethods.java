/*
 * Tracks mobile and Wi-Fi data usage against a data plan and keeps the UI, notifications and
 * stored daily totals in step with it. RefreshDatauseDetail finds the active plan, adds stored
 * past usage to today's live per-app usage, and publishes the totals on the DataController
 * singleton. CheckDailyLimitForPlan then compares today's mobile total with the "SET_LIMIT"
 * preference, which FillDailyLimitForPlan writes when a plan is saved. FillDBforlastday stores
 * yesterday's totals as a daily row and re-arms the limit notification. When a plan has expired,
 * ShowPlanExpiryDialog lets the user replace it, and other helpers cover field checks, byte
 * conversion and styled size text.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.AppDatabase.Database;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppNotications;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppUtil;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DBQueries;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DataController;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DataManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.FileSize;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.PreferenceManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.receiver.DataAlarmReceiver;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.service.ProcessMainClass;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.AppItem;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.AppItemExtended;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyDataUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.NoPlanActionActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.RepeatPlanActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PlanFragment;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.restarter.RestartServiceBroadcastReceiver;

/**
 * Holds no state of its own: shared values pass through the DataController and PreferenceManager
 * singletons and the plan database.
 */
public class GlobalMethods {

    /**
     * Starts background usage collection: on Lollipop and later it schedules a job through the
     * restart receiver, and on older releases it launches the service directly. Both use the
     * application context so that no Activity is held. Any failure is only logged.
     */
    public static void SetDataStatistics(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RestartServiceBroadcastReceiver.scheduleJob(context.getApplicationContext());
            } else {
                ProcessMainClass bck = new ProcessMainClass();
                bck.launchService(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether usage-stats access appears granted, judged by whether a daily query returns
     * any entries.
     */
    public static boolean doIHavePermission(Context context) {
        try {
            UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // The window runs from epoch 0 to now, so any recorded day makes the list non-empty.
            // An empty list is read as no access.
            List stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
            return !stats.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the query throws. The method then answers true, so callers go on as if
        // access were granted.
        return true;
    }

    /**
     * Returns true when any running service's class name equals serviceName exactly, compared
     * against the fully qualified class name. Lookup errors are logged and give false.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {

        try {

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Prints "st: method: msg" to standard output only while GlobalVariable.IsDebug is set.
     * Otherwise it does nothing.
     */
    public static void System_out_println(String st, String method, String msg) {
        try {
            if (GlobalVariable.IsDebug) {
                System.out.println(st + ": " + method + ": " + msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the package's versionName with surrounding whitespace removed, or "1.0" when the
     * package manager cannot find this package.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    /**
     * Wraps the message in enc tags and changes nothing inside them, so "x" becomes
     * "<enc>x</enc>".
     */
    public static String encript_log_msg_print(String msg) {
        return "<enc>" + msg + "</enc>";
    }

    /**
     * Cancels the notification with this id. Cancelling an id that is not showing has no effect.
     */
    public static void ClearNotification(Context context, int notiID) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notiID);
    }

    /**
     * Cancels both notification ids that AppNotications posts, the usage notification and the
     * limit-exceeded one.
     */
    public static void ClearAllNotification(Context context) {
        ClearNotification(context, AppNotications.NOTIFICATION_ID);
        ClearNotification(context, AppNotications.EXEED_ID);
    }

    public static void RemoveEmptycheck(EditText edit) {
        edit.setError(null);
    }

    /**
     * Answers true when the field is empty, which is the reverse of a "valid" result. In that case
     * it also sets the required-field error and moves focus to the field.
     */
    public static boolean CheckEmpty(EditText edit, Context context) {
        try {
            // Text is trimmed first, so a field holding only spaces counts as empty.
            if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                edit.setError(context.getResources().getString(R.string.err_fieldrequire));
                edit.requestFocus();
                return true;
            }
            return false;
        } catch (Exception e) {
            // If the check itself fails, the field is treated as filled, and no error is set.
            e.printStackTrace();
            return false;
        }
    }

    public static final boolean isEmailValid(String target) {
        try {
            // The pattern allows dots in the local part, so a leading dot has to be rejected on
            // its own here.
            if (target.startsWith(".")) {
                return false;
            }
            // CASE_INSENSITIVE lets the [A-Z]{2,4} part also match lowercase endings such as
            // "com".
            Pattern pt = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pt.matcher(target);
            return matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the check throws, for example on a null target, which is then reported as
        // invalid.
        return false;
    }

    /**
     * Returns true when the active network is connected or still connecting. It returns false with
     * no active network or if the lookup fails.
     */
    public static final boolean isInternetOn(Context context) {

        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnectedOrConnecting();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recomputes plan-to-date and today's usage and publishes them to DataController. It may
     * instead show the expiry dialog (showDialog true) or post an expiry notification (showDialog
     * false) and return early, leaving the totals unchanged.
     */
    public static void RefreshDatauseDetail(final Context context, boolean showDialog) {
        // Looks for a plan that is active and valid for the current date and time.
        PlanDetail obj = PlanDetail.getPlanDetailObjectByQry(context, DBQueries.getValidPlanQuery_date_isActive(DateUtill.getDateTime()));

        // No plan covers today, so the stored plan is loaded instead. A user plan (isDefault 0)
        // has expired and needs the user. A default plan is renewed on its own by FillNewDefault.
        if (obj == null) {
            obj = PlanDetail.getPlanDetailObjectByQry(context, DBQueries.getPlan());
            if (obj != null) {
                if (showDialog) {
                    // A dialog needs a UI context, so this branch is only for callers that can
                    // show one.
                    if (obj.getIsDefault() == 0) {
                        ShowPlanExpiryDialog(context);
                        return;
                    } else {
                        FillNewDefault(context);
                    }
                } else {
                    if (obj.getIsDefault() == 0) {
                        AppNotications.NotifyPlanExpiry(context);
                        return;
                    } else {
                        FillNewDefault(context);
                    }
                }
                // Only reached after a new default plan was filled: its usage is read below.
                obj = PlanDetail.getPlanDetailObjectByQry(context, DBQueries.getValidPlanQuery_date_isActive(DateUtill.getDateTime()));
            }
        }

        // Both totals stay 0 when no plan is found even after the renewal step. The published
        // plan-to-date totals are then just today's usage.
        long usedMob = 0;
        long usedWifi = 0;
        if (obj != null) {
            // Sums the usage already stored in daily rows for this plan. Index 0 holds mobile
            // bytes and index 1 holds Wi-Fi bytes.
            long arr[] = DailyDataUsageDetail.GetMWColumnByQuery(DBQueries.getUsedMob_WifidataTillNow(obj.get_id()), context);
            usedMob = arr[0];
            usedWifi = arr[1];
        }

        long todayMob = 0;
        long todayWifi = 0;

        // A fresh list replaces the previous one, so repeated refreshes do not pile up duplicate
        // entries.
        DataController.getInstance().AppUsagelist = new ArrayList<>();
        List<AppItem> list = DataManager.getInstance().getApps(context, 0, 0);

        for (AppItem item : list) {
            // Note the reversed order in this array: result[1] is mobile and result[0] is Wi-Fi,
            // unlike the stored-usage array above.
            Long[] result = DataManager.getInstance().getDataInfo(item.mPackageName, context, 0);

            DataController.getInstance().AppUsagelist.add(new AppItemExtended(item.mName, item.mPackageName, result[1], result[0]));
            todayMob += result[1];
            todayWifi += result[0];
        }

        // These must be set before CheckDailyLimitForPlan below, which reads mTotal_Today.
        DataController.getInstance().wTotal_Today = todayWifi;
        DataController.getInstance().mTotal_Today = todayMob;

        long totalMob = usedMob + todayMob;
        long totalWifi = usedWifi + todayWifi;

        // The limit notification is posted only when today's usage is over the limit, the user has
        // not chosen to skip today, and the next allowed notification time has been reached.
        if (CheckDailyLimitForPlan(obj)) {
            if (!PreferenceManager.getInstance().getBoolean("SkipToday")) {
                if (System.currentTimeMillis() >= PreferenceManager.getInstance().getLong("NextNotiTime")) {
                    AppNotications.NotifyExceedLimit(context);
                }
            }
        }

        // Example: 300 MB stored for earlier days plus 50 MB today publishes 350 MB as mobile
        // usage to date.
        DataController.getInstance().mTotal_tillDate = totalMob;
        DataController.getInstance().wTotal_tillDate = totalWifi;
    }

    /**
     * Returns true only for a user plan (isDefault 0) with a stored daily limit that today's
     * mobile total exceeds. Default plans and a null plan always give false.
     */
    public static boolean CheckDailyLimitForPlan(PlanDetail planDetails) {
        // Reads DataController's mTotal_Today, so callers must refresh that value first.
        if (planDetails != null && planDetails.getIsDefault() == 0) {
            String val = PreferenceManager.getInstance().getString("SET_LIMIT");
            // An empty preference means no daily limit has been set, so nothing can be exceeded.
            if (val.length() > 0) {
                String[] arr = val.split("_");
                // The stored form is "quantity_unitIndex", as written by FillDailyLimitForPlan.
                // For example, "1.5_0" is 1.5 GB, which is 1610612736 bytes.
                long lmt = ConvertQtyToLong(Double.parseDouble(arr[0]), Integer.parseInt(arr[1]));
                if (DataController.getInstance().mTotal_Today > lmt) return true;
            }
        }
        return false;
    }

    /**
     * Inserts a new default plan row and returns true. On failure it relaunches the app and
     * returns false.
     */
    public static boolean FillNewDefault(Context context) {
        try {
            Database db = new Database(context);
            SQLiteDatabase myDB = db.getReadableDatabase();
            // Both handles are closed right after this single insert, so no connection is held
            // across calls.
            Database.InsertPlanDetail(myDB);
            myDB.close();
            db.close();
            return true;
        } catch (Exception e) {
            // Restart the app
            e.printStackTrace();
            // This recovery path casts the context to Activity in order to finish it, so callers
            // must pass an Activity.
            Intent i = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            ((Activity) context).finish();
        }
        return false;
    }

    /**
     * Stores yesterday's per-app mobile and Wi-Fi totals as the daily row of the plan that was
     * active yesterday. Nothing is written if no plan covered that date.
     */
    public static void FillDBforlastday(Context context) {

        // Yesterday's timestamp is turned into the same date string the plan query and the daily
        // row key use.
        String date = DateUtill.getStringDateFromLongDate(AppUtil.getYesterdayTimestamp());
        PlanDetail obj = PlanDetail.getPlanDetailObjectByQry(context, DBQueries.getValidPlanQuery_date_isActive(date));
        if (obj != null) {
            // Passes 1 where RefreshDatauseDetail passes 0, and the sums are stored under
            // yesterday's date.
            List<AppItem> list = DataManager.getInstance().getApps(context, 0, 1);
            long app_mob_data = 0;
            long app_wifi_data = 0;
            ArrayList<AppItemExtended> AppUsagelist = new ArrayList<>();

            for (AppItem item : list) {
                Long[] result = DataManager.getInstance().getDataInfo(item.mPackageName, context, 1);
                app_mob_data += result[1];
                app_wifi_data += result[0];
                AppUsagelist.add(new AppItemExtended(item.mName, item.mPackageName, result[1], result[0]));
            }

            // The daily row is keyed by plan id and date, so running this twice for the same day
            // updates one row instead of adding a second.
            DailyDataUsageDetail dailyDetail = DailyDataUsageDetail.GetObjectByQuery(DBQueries.getDailyDataUsageQuery_by_planid_date(obj.get_id(), date), context);

            // First write for this date: insert the row, then clear the skip flag and set the next
            // notification time to now. This lets a limit notification fire again on the new day.
            if (null == dailyDetail) {
                DailyDataUsageDetail det = new DailyDataUsageDetail(null, obj.get_id(), date, app_mob_data, app_wifi_data, context);
                det.set_id(det.insertDetail() + "");
                PreferenceManager.getInstance().putBoolean("SkipToday", false);
                PreferenceManager.getInstance().putLong("NextNotiTime", System.currentTimeMillis());
            } else {
                // The existing row is overwritten with the freshly summed totals rather than added
                // to them.
                dailyDetail.setTotalMobileUsage(app_mob_data);
                dailyDetail.setTotalWifiUsage(app_wifi_data);
                dailyDetail.updateDetail("_id=?", dailyDetail.get_id());
            }
        }

    }

    /**
     * Schedules the repeating DataAlarmReceiver broadcast only if no matching PendingIntent exists
     * yet, so repeated calls do not stack alarms.
     */
    public static void SetAlarm(Context context) {

        try {
            Intent myIntent = new Intent(context, DataAlarmReceiver.class);
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent, which turns this
            // lookup into an "already scheduled?" test.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent == null) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The alarm uses elapsed real time with device wakeup. It first fires one
                // ALARMTIME from now, then repeats at that interval; being inexact, the system may
                // batch it.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
                        GlobalVariable.ALARMTIME, GlobalVariable.ALARMTIME, PendingIntent.getBroadcast(context, 0, myIntent, 0));
                System.out.println("Set Alerm On..");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current plan row and returns the removed object, or null if no plan was stored.
     * A user plan is copied to the expired table first, marked inactive, so its history remains.
     */
    public static PlanDetail RemoveOldPlan(Context context) {
        PlanDetail obj = PlanDetail.getPlanDetailObjectByQry(context, DBQueries.getPlan());
        if (obj != null) {
            // Default plans (isDefault non-zero) are deleted without being archived.
            if (obj.getIsDefault() == 0) {
                obj.setIsPlanActive(0);
                PlanDetail.InsertIntoExpiredPlan(context, obj);
            }
            obj.deleteDetail("_id=?", obj.get_id());
        }
        return obj;
    }

    /**
     * Shows a dialog the user cannot dismiss, with three ways forward: no plan, repeat the plan,
     * or enter a new plan inline. The created dialog is returned.
     */
    public static AlertDialog ShowPlanExpiryDialog(final Context context) {

        String title = context.getResources().getString(R.string.plan_expiry_hdr);
        String msg = context.getResources().getString(R.string.plan_expiry_dtl);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // With both back and outside touches disabled, the user must pick one of the three
        // buttons.
        builder.setCancelable(false);

        // The neutral button opens NoPlanActionActivity.
        builder.setNeutralButton(context.getResources().getString(R.string.set_no_plan), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(context, NoPlanActionActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        // The positive button opens RepeatPlanActivity.
        builder.setPositiveButton(context.getResources().getString(R.string.reset_plan), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent i = new Intent(context, RepeatPlanActivity.class);
                context.startActivity(i);

                dialog.dismiss();
            }
        });

        // The negative button replaces this dialog with a form for a new plan. The form is built
        // by the helpers and inner class of this listener.
        builder.setNegativeButton(context.getResources().getString(R.string.new_plan), new DialogInterface.OnClickListener() {
            // Set by getLayoutView while the form dialog is being built, and read later by
            // isPlanValid and the save button.
            MyDialogView dialogView = null;

            public void onClick(DialogInterface dialog, int id) {
                OpenDialogToFillNewPlan(context);
                dialog.dismiss();
            }

            // Builds and shows the form dialog, then hands it to the form holder so SavePlan can
            // close it.
            private void OpenDialogToFillNewPlan(Context context) {

                String title = context.getResources().getString(R.string.plan_hdr);
                String msg = context.getResources().getString(R.string.plan_insert);
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                        .setMessage(msg).setView(getLayoutView(context))
                        .setCancelable(false).create();

                dialog.show();
                // getLayoutView has already run inside the builder chain above, so dialogView is
                // set by now. This line must stay after create().
                dialogView.dlg = dialog;
            }

            // Inflates the plan form, makes its layout_show_hide section visible and wraps it in a
            // new MyDialogView.
            private View getLayoutView(Context context) {
                View v = LayoutInflater.from(context).inflate(R.layout.network_manager_frg_plan_tab_sub_layout, null);
                v.findViewById(R.id.layout_show_hide).setVisibility(View.VISIBLE);
                dialogView = new MyDialogView(v);
                return v;
            }

            // Builds the plan from the form and returns the result of
            // DateUtill.isDatebelowCurrentDate on its end date. When that is false, PlanFragment
            // shows its invalid-plan alert using the entered day count.
            private boolean isPlanValid() {
                PlanDetail plan = dialogView.getPlanObject();
                // Parses the form fields, so it must only run after SavePlan's number checks have
                // passed.
                if (DateUtill.isDatebelowCurrentDate(plan.getEndDate())) {
                    return true;
                }
                PlanFragment.ShowAlertForInvalidPlan(plan, Integer.parseInt(dialogView.edit_days.getText().toString().trim()), context);
                return false;
            }

            // Holds the form's views and the dialog showing them, and saves the plan when the
            // set-plan button is clicked.
            class MyDialogView implements View.OnClickListener {

                final View view;
                final EditText edit_Qty;
                final Spinner spinner1;
                final EditText edit_days;
                final Button startDate_txt;
                final Button set_plan_button, skip_button;
                AlertDialog dlg;

                /**
                 * Looks up the form views, sets this object as the save handler, hides the skip
                 * button, and preselects today's date and the unit list.
                 */
                public MyDialogView(View v) {
                    this.view = v;
                    edit_Qty = v.findViewById(R.id.edit_limit);
                    spinner1 = v.findViewById(R.id.spinner1);
                    edit_days = v.findViewById(R.id.edit_days);
                    startDate_txt = v.findViewById(R.id.startDate_txt);
                    set_plan_button = v.findViewById(R.id.set_plan_button);
                    // Clicks on the set-plan button go to onClick below, which calls SavePlan.
                    set_plan_button.setOnClickListener(this);
                    skip_button = v.findViewById(R.id.skip_button);
                    skip_button.setVisibility(View.GONE);

                    // Re-sets the calendar to its own year, month and day, so the start date shown
                    // is today's date.
                    Calendar c = Calendar.getInstance();
                    c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    startDate_txt.setText(DateUtill.getDateFromCalenderObject(c));

                    // textWatcher is a field initializer, and Java runs those before this
                    // constructor body, so it is already non-null here.
                    edit_Qty.addTextChangedListener(textWatcher);
                    edit_days.addTextChangedListener(textWatcher);

                    // The spinner's positions follow the data_Units array. SavePlan and
                    // getPlanObject use the selected position as the unit index.
                    final ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.network_manager_spinner_item, context.getResources().getStringArray(R.array.data_Units));
                    spinner1.setAdapter(dataAdapter);

                }

                /**
                 * On any edit to either number field, clears both error marks so stale errors from
                 * a failed save disappear.
                 */
                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        RemoveEmptycheck(edit_Qty);
                        RemoveEmptycheck(edit_days);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };

                /**
                 * Builds an unsaved PlanDetail from the form: quantity, unit position, start date
                 * in database format, and an end date that many days after the start. It throws
                 * NumberFormatException if a field is not numeric.
                 */
                private PlanDetail getPlanObject() {

                    double q = Double.parseDouble(edit_Qty.getText().toString().trim());
                    String dt = DateUtill.SetDBDateFormat1(startDate_txt.getText().toString().trim());
                    // For example, a 30-day plan has an end date 30 days after the start, as
                    // computed by DateUtill.GetIncrementDate.
                    String ed = DateUtill.GetIncrementDate(dt, Integer.parseInt(edit_days.getText().toString().trim()));
                    int planstatus = 0;

                    return new PlanDetail(null, q, spinner1.getSelectedItemPosition(), dt
                            , ed, 0, 1, planstatus, 1, null, null, null, null, context);
                }

                public void onClick(View v) {
                    SavePlan();
                }

                /**
                 * Checks the form, replaces the stored plan with the new one, stores its daily
                 * limit, and relaunches the app when the insert succeeds.
                 */
                private void SavePlan() {
                    RemoveEmptycheck(edit_Qty);
                    RemoveEmptycheck(edit_days);
                    // Days must be filled, at least 1 and at most 365. The && chain stops at the
                    // first failing check, so only one error is shown.
                    if (!CheckEmpty(edit_days, context) && CheckForNonMin(edit_days, context) && CheckForNonMax(edit_days, context, 365)) {
                        // Short-circuit evaluation means the quantity is parsed for the byte check
                        // only after it has proven numeric and at least 1. Its size in the chosen
                        // unit must not exceed 1024^4 bytes, which is 1099511627776.
                        if (!CheckEmpty(edit_Qty, context) && CheckForNonMin(edit_Qty, context) && CheckForNonMax(edit_Qty, context,
                                1024.0 * 1024 * 1024 * 1024, FileSize.getLongSize(Double.parseDouble(edit_Qty.getText().toString().trim()), context.getResources().getStringArray(R.array.data_Units)[spinner1.getSelectedItemPosition()]))) {
                            // The default plan and the current plan are removed only after every
                            // check passes, so a rejected form leaves the stored plans untouched.
                            if (isPlanValid()) {
                                PlanFragment.RemoveDefaultPlan(context);
                                GlobalMethods.RemoveOldPlan(context);
                                PlanDetail obj = getPlanObject();
                                // A positive return counts as success. 0 and negative values skip
                                // the limit setup and the relaunch.
                                long rowcount = obj.insertDetail();
                                int success = 0;
                                if (rowcount > 0) {
                                    success = 1;
                                } else if (rowcount == 0) {
                                    success = 0;
                                } else {
                                    success = -1;
                                }

                                // The daily limit is written before the check below, so that check
                                // compares against the new plan's limit.
                                if (success > 0) {
                                    FillDailyLimitForPlan(context, obj.getDataQty(), spinner1.getSelectedItemPosition(), Integer.parseInt(edit_days.getText().toString().trim()));
                                    Toast.makeText(context, "Insert Success!", Toast.LENGTH_SHORT).show();
                                }
                                // A limit warning from the old plan is cleared before the new
                                // limit is checked.
                                GlobalMethods.ClearNotification(context, AppNotications.EXEED_ID);
                                if (CheckDailyLimitForPlan(obj)) {
                                    if (!PreferenceManager.getInstance().getBoolean("SkipToday")) {
                                        if (System.currentTimeMillis() >= PreferenceManager.getInstance().getLong("NextNotiTime")) {
                                            AppNotications.NotifyExceedLimit(context);
                                        }
                                    }
                                }
                                // Relaunches the launch activity and finishes the current one.
                                // This needs the dialog's context to be an Activity.
                                if (success > 0) {
                                    Intent i = context.getPackageManager()
                                            .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(i);
                                    ((Activity) context).finish();
                                }

                                // Closes the form only when the plan passed isPlanValid; on any
                                // failure above, the form stays open with its error marks.
                                dlg.dismiss();
                            }
                        }
                    }
                }

            }
        });
        // Cancelable is set to false again on the created dialog as well as on the builder.
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    /**
     * Stores the plan's per-day allowance in the "SET_LIMIT" preference as "quantity_unitIndex",
     * for CheckDailyLimitForPlan.
     */
    public static void FillDailyLimitForPlan(Context context, double dataQty, int unit, long totalDays) {

        String val = getDailyLimitCalculation(context, dataQty, unit, totalDays);
        // Expects text of the form "quantity unit", with a single space, from
        // getDailyLimitCalculation.
        String Qty = val.split(" ")[0];
        String Unit = val.split(" ")[1];

        int limitUnit = 0;

        // Maps the unit text back to the indices ConvertQtyToLong uses: 0 GB, 1 MB, 2 KB. Any
        // other unit text keeps the initial 0.
        if (Unit.equalsIgnoreCase("GB")) {
            limitUnit = 0;
        } else if (Unit.equalsIgnoreCase("MB")) {
            limitUnit = 1;
        } else if (Unit.equalsIgnoreCase("KB")) {
            limitUnit = 2;
        }

        // For example, 30 GB over 30 days gives a 1 GB daily allowance. If FileSize renders that
        // as "1 GB", the stored value is "1_0".
        PreferenceManager.getInstance().putString("SET_LIMIT", Qty + "_" + limitUnit);

    }

    /**
     * Divides the plan size in bytes by the number of days and returns it as readable text from
     * FileSize.
     */
    public static String getDailyLimitCalculation(Context context, double dataQty, int unit, long totalDays) {

        long longSize = ConvertQtyToLong(dataQty, unit);
        // Integer division drops any remainder. totalDays must not be 0, since long division by
        // zero throws ArithmeticException.
        long dailyLimit = longSize / totalDays;

        return FileSize.getReadableFileSize(dailyLimit);
    }

    /**
     * The text must have at least two lines: the first is shown small in the menu text color, and
     * the second larger in black on a new line.
     */
    public static void setFormatedTextONTextViewPlanHistory(String txt, TextView txtview, Context context) {
        txtview.setText(getSpannableString_0_5_gry(txt.split("\n")[0], context));
        txtview.append("\n");
        txtview.append(getSpannableString_1_3_blk(txt.split("\n")[1], context));
    }

    /**
     * Applies 1.5x size and black color to the whole string.
     */
    public static SpannableString getSpannableString_1_5(String msg, Context context) {
        SpannableString s = new SpannableString(msg);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, msg.length(), 0);
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, msg.length(), 0);
        return s;
    }

    /**
     * Applies 0.8x size and black color to the whole string.
     */
    public static SpannableString getSpannableString_0_5(String msg, Context context) {
        SpannableString s = new SpannableString(msg);
        s.setSpan(new RelativeSizeSpan(0.8f), 0, msg.length(), 0);
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, msg.length(), 0);
        return s;
    }

    /**
     * Applies 0.8x size and the menu_text color to the whole string.
     */
    public static SpannableString getSpannableString_0_5_gry(String msg, Context context) {
        SpannableString s = new SpannableString(msg);
        s.setSpan(new RelativeSizeSpan(0.8f), 0, msg.length(), 0);
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.menu_text)), 0, msg.length(), 0);
        return s;
    }

    /**
     * Splits "value unit" on the first space. For "2.5 GB", "2.5" is shown at 1.5x in black and
     * "GB" at 0.8x. Text without a space throws ArrayIndexOutOfBoundsException.
     */
    public static void setFormatedTextONTextView(String txt, TextView txtview, Context context) {
        txtview.setText(getSpannableString_1_5(txt.split(" ")[0], context));
        txtview.append(" ");
        txtview.append(getSpannableString_0_5(txt.split(" ")[1], context));
    }

    /**
     * Same split as setFormatedTextONTextView, but both parts use the accent color, at 1.2x and
     * 0.8x size.
     */
    public static void setFormatedTextONTextView_small(String txt, TextView txtview, Context context) {
        txtview.setText(getSpannableString_1_2(txt.split(" ")[0], context));
        txtview.append(" ");
        txtview.append(getSpannableString_0_2(txt.split(" ")[1], context));
    }

    /**
     * Applies 1.2x size and the accent color to the whole string.
     */
    public static SpannableString getSpannableString_1_2(String msg, Context context) {
        SpannableString s = new SpannableString(msg);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, msg.length(), 0);
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, msg.length(), 0);
        return s;
    }

    /**
     * Applies 1.3x size and black color to the whole string.
     */
    public static SpannableString getSpannableString_1_3_blk(String msg, Context context) {
        SpannableString s = new SpannableString(msg);
        s.setSpan(new RelativeSizeSpan(1.3f), 0, msg.length(), 0);
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, msg.length(), 0);
        return s;
    }

    /**
     * Applies 0.8x size and the accent color to the whole string.
     */
    public static SpannableString getSpannableString_0_2(String msg, Context context) {
        SpannableString s = new SpannableString(msg);
        s.setSpan(new RelativeSizeSpan(0.8f), 0, msg.length(), 0);
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, msg.length(), 0);
        return s;
    }

    /**
     * Returns true when the field parses to a number of at least 1. Otherwise, including empty or
     * non-numeric text, it sets the minimum error and focuses the field. For example, "0.5" is
     * rejected.
     */
    public static boolean CheckForNonMin(EditText edit, Context context) {
        try {
            double d1 = Double.parseDouble(edit.getText().toString().trim());
            // Fractions of 1 or more pass, so "1.5" is accepted here.
            if (d1 >= (1)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both for values under 1 and for parse failures.
        edit.setError(context.getResources().getString(R.string.err_minrequire));
        edit.requestFocus();
        return false;
    }

    /**
     * Returns true when the field's number is at most value. Otherwise, or on unparseable text, it
     * marks the field with the maximum error followed by the limit.
     */
    public static boolean CheckForNonMax(EditText edit, Context context, long value) {
        try {
            double d1 = Double.parseDouble(edit.getText().toString().trim());
            if (d1 <= (value)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The limit is appended to the message, so a 365-day cap shows the max text followed by
        // "365".
        edit.setError(context.getResources().getString(R.string.maxreq) + " " + value);
        edit.requestFocus();
        return false;
    }

    /**
     * Compares an already computed byte size with max and leaves the field's text alone. The error
     * text always names 1024 GB, whatever max is passed.
     */
    public static boolean CheckForNonMax(EditText edit, Context context, double max, double selectedlong) {

        // Exactly max passes, so a quantity of exactly 1024 GB is allowed.
        if (selectedlong > (max)) {
            edit.setError(context.getResources().getString(R.string.maxreq) + " " + "1024 " + "GB");
            edit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns the epoch milliseconds for now plus increase calendar days. A negative increase
     * moves back.
     */
    public static long getFutureDatewithIncrement(int increase) {
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add keeps the time of day and adds days on the calendar. This can differ from
        // adding increase × 86400000 ms across a daylight-saving change.
        calendar.add(Calendar.DATE, increase);
        return calendar.getTime().getTime();
    }

    /**
     * Converts a quantity in unit index 0 GB, 1 MB or 2 KB to bytes, using factors of 1024. Any
     * other unit gives -1.
     */
    public static long ConvertQtyToLong(double qty, int unit) {

        long n;

        // Quantities below 0.5 count as 0 bytes, and those from 0.5 up to 1 are raised to 1. For
        // example, 0.7 GB gives 1073741824 bytes.
        if (qty < 0.5) {
            return 0;
        } else if (qty < 1) {
            qty = 1;
        }

        // The factors are 2^30, 2^20 and 2^10.
        if (unit == 0) {
            n = 1073741824L;
        } else if (unit == 1) {
            n = 1048576L;
        } else if (unit == 2) {
            n = 1024L;
        } else {
            return -1;
        }

        // The cast truncates. For example, 2.5 in unit 0 gives 2.5 × 1073741824 = 2684354560
        // bytes.
        return (long) (qty * (n));
    }

    public static void setFormatedTextONTextView_small(String formatAPPSize, Context applicationContext) {
    }
}
