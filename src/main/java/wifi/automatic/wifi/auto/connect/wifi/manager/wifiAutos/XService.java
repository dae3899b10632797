/*
 * Runs as a foreground service that switches Wi-Fi on or off in response to screen, charger and
 * clock broadcasts, with each rule gated by a boolean preference. onStartCommand registers one
 * receiver for all these actions and posts the ongoing notification, and onCreate fetches the
 * shared preferences from CoreApplication that the receiver reads. A single countdown timer
 * carries the delayed screen-off shutdown, and screen-on and charger events cancel it. Each minute
 * tick checks the scheduled on and off times and a two-tick disconnection rule. On destroy the
 * receiver is removed and a broadcast is sent to ServiceBroadCastReceiver.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.sql.Time;

import wifi.automatic.wifi.auto.connect.wifi.manager.HomesActMain;
import wifi.automatic.wifi.auto.connect.wifi.manager.R;

public class XService extends Service {

    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;
    private IntentFilter mIntentFilter;
    /**
     * The fixed id means repeated startForeground calls replace the same notification instead of
     * adding new ones.
     */
    private static final int NOTIFICATION_ID = 234345;
    private String CHANNEL_ID = "wifimanager_xservice_wifi_channel";

    public final String TAG = XService.class.getSimpleName();

    public Preferences mTinyDB;
    /**
     * Shared by all broadcast branches; at most one screen-off countdown is kept here at a time.
     */
    public CountDownTimer mCountDownTimer;
    /**
     * Set after one minute tick finds Wi-Fi enabled but disconnected, and read on the next tick.
     */
    public boolean isCheckNetwork = false;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "#BroadcastReceiver: " + action);

            // Turning the screen on cancels any pending screen-off shutdown, even when the
            // screen-on rule itself is disabled.
            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                if (mTinyDB.getBoolean(ConnectConstant.SCREEN_ON)) {
                    turnOnWIFI();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                if (mTinyDB.getBoolean(ConnectConstant.SCREEN_OFF)) {
                    // TIME_SCREEN_OFF is in minutes. The default 10 gives 10*60*1000 = 600000 ms,
                    // ticking every second. The product is int arithmetic, so very large minute
                    // values overflow. An earlier timer is cancelled first.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    mCountDownTimer = new CountDownTimer(mTinyDB.getInt(ConnectConstant.TIME_SCREEN_OFF) * 60 * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            Log.d(TAG, "Remain: " + l);
                        }

                        @Override
                        public void onFinish() {
                            Log.d(TAG, "Finished");
                            turnOffWIFI();
                        }
                    };
                    mCountDownTimer.start();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                // Plugging in the charger cancels the pending screen-off countdown only when the
                // charger rule is enabled.
                if (mTinyDB.getBoolean(ConnectConstant.CHARGER)) {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    turnOnWIFI();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                // Unplugging the charger turns Wi-Fi off at once and drops any running countdown.
                if (mTinyDB.getBoolean(ConnectConstant.DISCONNECT_CHARGER)) {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    turnOffWIFI();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                // ACTION_TIME_TICK arrives once per minute, so each exact hour-and-minute match
                // below fires once a day.
                boolean isTimeOff = mTinyDB.getBoolean(ConnectConstant.TIME_OFF);
                boolean isTimeOn = mTinyDB.getBoolean(ConnectConstant.TIME_ON);
                boolean network = mTinyDB.getBoolean(ConnectConstant.NETWORK);
                if (isTimeOff || isTimeOn) {
                    int HOUR_OFF = mTinyDB.getInt(ConnectConstant.HOUR_OFF);
                    int MINUTE_OFF = mTinyDB.getInt(ConnectConstant.MINUTE_OFF);
                    int HOUR_ON = mTinyDB.getInt(ConnectConstant.HOUR_ON);
                    int MINUTE_ON = mTinyDB.getInt(ConnectConstant.MINUTE_ON);

                    // getHours and getMinutes on java.sql.Time give the hour and minute in the
                    // default time zone.
                    Time now = new Time(System.currentTimeMillis());

                    int hour = now.getHours();
                    int minute = now.getMinutes();

                    Log.d(TAG, "Current time, hour: " + hour + " minute: " + minute);

                    // Example: with the defaults 23 and 0, Wi-Fi goes off on the 23:00 tick. If
                    // the on and off times are equal and both rules are enabled, it goes off and
                    // then on.
                    if (HOUR_OFF == hour && MINUTE_OFF == minute) {
                        if (isTimeOff) {
                            turnOffWIFI();
                        }
                    }

                    if (HOUR_ON == hour && MINUTE_ON == minute) {
                        if (isTimeOn) {
                            turnOnWIFI();
                        }
                    }
                }

                // Wi-Fi is turned off only if it stays disconnected on two consecutive ticks
                if (network && isWIFITurnOn() && !isWIFIConnected()) {
                    // Any other tick clears the flag, so only two disconnected ticks in a row
                    // count.
                    if (isCheckNetwork) {
                        turnOffWIFI();
                        isCheckNetwork = false;
                    } else {
                        isCheckNetwork = true;
                    }
                } else {
                    isCheckNetwork = false;
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null filter marks the first call, so this is the only place the filter is built.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter(ConnectConstant.SERVICE_INTENT);

            // onStartCommand may run repeatedly; the receiver is registered at the first call only.
            mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            mIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            mIntentFilter.addAction(Intent.ACTION_TIME_TICK);

            registerReceiver(mBroadcastReceiver, mIntentFilter);
        }
        // Called on every start, so the foreground notification is rebuilt and posted again each
        // time.
        createNotification();

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application's onCreate runs before any service's onCreate, so tinyDB is already set
        // here.
        mTinyDB = CoreApplication.getInstance().tinyDB;
    }

    @Override
    public void onDestroy() {
        // Removing the receiver first stops any further Wi-Fi changes during shutdown. The restart
        // action is then sent explicitly to ServiceBroadCastReceiver by class.
        unregisterReceiver(mBroadcastReceiver);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("wifi.automatic.wifi.auto.connect.wifi.manager.restartservice");
        broadcastIntent.setClass(this, ServiceBroadCastReceiver.class);
        this.sendBroadcast(broadcastIntent);
        super.onDestroy();
    }

    private void createNotification() {
        Log.d(TAG, "#createNotification");
        // On API 26 and later a notification needs an existing channel, so the channel is created
        // before building.
        createNotificationChannel();

        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("is running")
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.mipmap.ic_launcher);

        Intent intent = new Intent(this, HomesActMain.class);
        // Using the current milliseconds as the request code gives each rebuild its own
        // PendingIntent, and tapping the notification opens HomesActMain.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        mNotification = mBuilder.build();
        startForeground(NOTIFICATION_ID, mNotification);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel again with the same id does not duplicate it, so calling this on
            // every start is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void turnOffWIFI() {
        Log.d(TAG, "Turn off WIFI");
        // The WifiManager comes from the application context rather than the service context.
        WifiManager wifiManager = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiManager.setWifiEnabled(false);
    }

    public void turnOnWIFI() {
        Log.d(TAG, "Turn on WIFI");
        WifiManager wifiManager = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiManager.setWifiEnabled(true);
    }

    public boolean isWIFIConnected() {
        ConnectivityManager connManager = (ConnectivityManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the legacy NetworkInfo connection state for the Wi-Fi network type.
        return connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    public boolean isWIFITurnOn() {
        WifiManager wifiManager = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
