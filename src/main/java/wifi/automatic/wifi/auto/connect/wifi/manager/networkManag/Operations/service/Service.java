/*
 * Keeps a service running that periodically refreshes data usage and reposts an ongoing usage
 * notification. restartForeground shows the notification through startForeground and then starts
 * the timer; it is called from onCreate on API 26 and later, or from onStartCommand on older
 * versions. startTimer does one refresh right away, cancels any previous Timer and schedules
 * PerformMyAction every GlobalVariable.ALARMTIME milliseconds. Timer and task are static, so all
 * instances share one schedule. onDestroy and onTaskRemoved both send a broadcast with the
 * restarter action.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalVariable;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppNotications;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DataController;

public class Service extends android.app.Service {

    private static String TAG = Service.class.getSimpleName();
    /**
     * Static, so repeated startTimer calls replace the one shared schedule instead of stacking new
     * ones.
     */
    private static Timer timer = null;
    private static TimerTask timerTask;
    /**
     * Set in onCreate and returned by the static getter; it holds the most recently created
     * instance.
     */
    private static Service mCurrentService;
    long oldTime = 0;
    AppNotications appnotification = new AppNotications();
    /**
     * Reset to 0 on each onStartCommand; the timer task increments it only for log output.
     */
    private int counter = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and later, startForeground runs as soon as the service is created; older
        // versions do it in onStartCommand instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            restartForeground();
        }
        mCurrentService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "restarting Service !!");
        counter = 0;

        // A null intent means the system recreated this sticky service after killing it, so
        // ProcessMainClass.launchService is asked to launch it again.
        if (intent == null) {
            new ProcessMainClass().launchService(this);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            restartForeground();
        }
        // Runs even when restartForeground already started the timer; startTimer cancels the old
        // Timer first, so the schedule is replaced, not doubled.
        startTimer();

        // START_STICKY asks the system to recreate the service after it is killed, which produces
        // the null-intent case above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * method to update notification on phone bar .this keeps service active as wall on phone bar always
     * */
    public void restartForeground() {
        // Below API 23 this method does nothing: it shows no foreground notification and starts no
        // timer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "restarting foreground");
            try {
                Notification notification =
                        appnotification.setNotification(this,
                                getResources().getString(R.string.noti_usagetitle),
                                DataController.getInstance().mTotal_tillDate,
                                DataController.getInstance().wTotal_tillDate,
                                R.drawable.icon128);
                // The id must match the one that PerformMyAction passes to notify, so timer
                // updates replace this notification instead of adding a second one.
                startForeground(AppNotications.NOTIFICATION_ID, notification);
                Log.i(TAG, "restarting foreground successful");
                // Reached only if startForeground did not throw; on a failure the error is logged,
                // and the timer is left to onStartCommand.
                startTimer();
            } catch (Exception e) {
                Log.e(TAG, "Error in notification " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy called");
        // The broadcast goes out before the timer is stopped; because the timer is static,
        // cancelling it also halts the schedule for any later instance until startTimer runs
        // again.
        Intent broadcastIntent = new Intent("wifi.automatic.wifi.auto.connect.wifi.manager.restarter");
        sendBroadcast(broadcastIntent);
        stoptimertask();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "onTaskRemoved called");
        // Unlike onDestroy, this leaves the timer running and only sends the restarter broadcast.
        Intent restartServiceIntent = new Intent("wifi.automatic.wifi.auto.connect.wifi.manager.restarter");
        sendBroadcast(restartServiceIntent);
    }

    /**
     * method to start timer with particular duration
     */
    public void startTimer() {
        Log.i(TAG, "Starting timer");
        try {
            // Refreshes once right away so the notification is current without waiting a full
            // period; an exception is only printed, and scheduling still goes ahead.
            PerformMyAction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        stoptimertask();
        timer = new Timer();
        initializeTimerTask();
        Log.i(TAG, "Scheduling...");
        // The first run comes after one ALARMTIME delay, then one follows every ALARMTIME ms; for
        // example, a value of 60000 would run it at 60 s, 120 s and so on.
        timer.schedule(timerTask, GlobalVariable.ALARMTIME, GlobalVariable.ALARMTIME);
    }

    /**
     * TimerTask initialization
     */
    public void initializeTimerTask() {
        Log.i(TAG, "initialising TimerTask");
        // Runs on the Timer's background thread; the catch keeps one failed refresh from throwing
        // out of run, which would end the Timer thread and every later run.
        timerTask = new TimerTask() {
            public void run() {

                Log.i("in timer", "in timer ++++  " + (counter++));
                try {
                    PerformMyAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Timer method to refresh data consumption statics
     */
    private void PerformMyAction() {

        // Refreshes the totals first, so DataController holds the current values that the
        // notification below reads.
        GlobalMethods.RefreshDatauseDetail(this, false);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification not = appnotification.setNotification(this, getResources().getString(R.string.noti_usagetitle),
                DataController.getInstance().mTotal_tillDate, DataController.getInstance().wTotal_tillDate,
                R.drawable.icon128);
        mNotificationManager.notify(AppNotications.NOTIFICATION_ID, not);
        Log.i("in timer", DataController.getInstance().mTotal_tillDate + "" + DataController.getInstance().wTotal_tillDate);
    }

    /**
     * stop timer on service destroy
     */
    public void stoptimertask() {
        // The null check makes repeated calls harmless; resetting to null lets startTimer make a
        // fresh Timer, since a cancelled Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static Service getmCurrentService() {
        return mCurrentService;
    }

    public static void setmCurrentService(Service mCurrentService) {
        Service.mCurrentService = mCurrentService;
    }


}
