/*
 * Runs as a foreground service that switches WiFi on or off in response to system broadcasts,
 * following the toggles and times stored in Preferences under ConnectConstant keys. onCreate
 * fetches the shared Preferences. onStartCommand then registers one runtime receiver for screen,
 * charger and once-a-minute clock broadcasts and posts the ongoing notification. The receiver
 * keeps two pieces of state between broadcasts: a countdown that turns WiFi off some minutes after
 * the screen goes dark, and a flag that counts disconnected clock ticks. When destroyed, the
 * service asks ServiceBroadCastReceiver to start it again, which happens only if the stored IS_ON
 * flag is still true.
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
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.sql.Time;

import wifi.automatic.wifi.auto.connect.wifi.manager.HomesActMain;
import wifi.automatic.wifi.auto.connect.wifi.manager.R;

public class AutoConnectService extends Service {
    /**
     * Fixed id passed to startForeground, so each repeated onStartCommand replaces the same
     * notification instead of posting another one.
     */
    private static final int NOTIFICATION_ID = 234345;
    /**
     * Channel id shared by createNotificationChannel and the notification builder; on API 26+ the
     * channel must exist before the notification is shown, so createNotification creates it first.
     */
    private String CHANNEL_ID = "wifimanager_xservice_wifi_channel";
    private Notification mNotification;
    private NotificationCompat.Builder mBuilder;
    private IntentFilter mIntentFilter;
    /**
     * The single pending screen-off countdown. Screen-on always cancels it, and the two charger
     * events cancel it when their setting is on, so a scheduled turn-off is dropped if one of them
     * arrives first.
     */
    public CountDownTimer mCountDownTimer;
    public final String TAG = AutoConnectService.class.getSimpleName();
    /**
     * Assigned in onCreate, which runs before onStartCommand registers the receiver, so the
     * receiver never reads settings before this is set.
     */
    public Preferences mTinyDB;
    /**
     * True after one clock tick found WiFi enabled but not connected; the NETWORK branch below
     * reads and resets it.
     */
    public boolean isCheckNetwork = false;

    /**
     * Settings are read from Preferences again on every broadcast, so changes saved elsewhere take
     * effect at the next event without restarting the service.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The countdown is cancelled before the SCREEN_ON setting is checked, so turning the
            // screen back on stops a pending turn-off even when SCREEN_ON is disabled.
            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }

                if (mTinyDB.getBoolean(ConnectConstant.SCREEN_ON)) {
                    turnOnWIFI();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                if (mTinyDB.getBoolean(ConnectConstant.SCREEN_OFF)) {
                    // A missing TIME_SCREEN_OFF reads as 0, which gives a zero-length countdown
                    // that finishes at once and turns WiFi off as soon as the screen goes dark. A
                    // value of 5 gives 5 * 60 * 1000 = 300000 ms.
                    int minute = mTinyDB.getInt(ConnectConstant.TIME_SCREEN_OFF);
                    // An earlier timer is cancelled first, so two screen-offs in a row leave one
                    // timer running.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    // Ticks every second only for logging; the actual turn-off happens in
                    // onFinish.
                    mCountDownTimer = new CountDownTimer(minute * 60 * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            Log.d(TAG, "Remain: " + millisUntilFinished);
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
                if (mTinyDB.getBoolean(ConnectConstant.CHARGER)) {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }

                    turnOnWIFI();
                }

            } else if (action.equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                // The countdown is cancelled here too, because WiFi is switched off right away and
                // a later onFinish would only repeat it.
                if (mTinyDB.getBoolean(ConnectConstant.DISCONNECT_CHARGER)) {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    turnOffWIFI();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                // ACTION_TIME_TICK arrives at each minute change, and only to receivers registered
                // in code like this one; both the scheduled on/off check and the network check run
                // on these ticks.
                boolean turnOff = mTinyDB.getBoolean(ConnectConstant.TIME_OFF);
                boolean turnOn = mTinyDB.getBoolean(ConnectConstant.TIME_ON);
                boolean network = mTinyDB.getBoolean(ConnectConstant.NETWORK);
                if (turnOff || turnOn) {
                    int hourOff = mTinyDB.getInt(ConnectConstant.HOUR_OFF);
                    int minuteOff = mTinyDB.getInt(ConnectConstant.MINUTE_OFF);
                    int hourOn = mTinyDB.getInt(ConnectConstant.HOUR_ON);
                    int minuteOn = mTinyDB.getInt(ConnectConstant.MINUTE_ON);
                    // java.sql.Time is used only to read the local hour and minute. For example,
                    // HOUR_OFF 22 and MINUTE_OFF 30 turn WiFi off on the tick where the clock
                    // reads 22:30. Unset hour and minute keys read as 0, which is midnight.
                    Time currentTime = new Time(System.currentTimeMillis());
                    int hour = currentTime.getHours();
                    int minute = currentTime.getMinutes();
                    Log.d(TAG, "Current time, hour: " + hour + " minute: " + minute);
                    if (hourOff == hour && minuteOff == minute && turnOff) {
                        turnOffWIFI();
                    }

                    // This check runs after the off-time check, so if both times are equal and
                    // both toggles are on, WiFi ends up on after that tick.
                    if (hourOn == hour && minuteOn == minute && turnOn) {
                        turnOnWIFI();
                    }
                }

                // Turn WIFI off when it stays on without a connection for two consecutive ticks
                if (network) {
                    // Example: the first disconnected tick at 10:00 sets the flag, and if the
                    // 10:01 tick still finds no connection, WiFi is turned off. The flag is then
                    // reset, so counting starts over the next time WiFi is on without a
                    // connection.
                    if (isWIFITurnOn() && !isWIFIConnected()) {
                        // isCheckNetwork marks a first disconnected tick; a tick that finds WiFi
                        // connected or off clears it, so only two ticks in a row turn WiFi off.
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
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only ever started.
        return null;
    }

    /**
     * The first call registers the receiver; each call calls startForeground again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Declare our intent filter
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter(ConnectConstant.SERVICE_INTENT);
            // Add some actions to monitor for
            mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            mIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            mIntentFilter.addAction(Intent.ACTION_TIME_TICK);

            // register the receiver, once for the service's life
            registerReceiver(mBroadcastReceiver, mIntentFilter);
        }


        //Create notification
        createNotification();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent; this method never reads the intent.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same application-wide Preferences instance that ServiceController and
        // ServiceBroadCastReceiver use for IS_ON.
        mTinyDB = CoreApplication.getInstance().tinyDB;
    }

    @Override
    public void onDestroy() {
        // If unregisterReceiver throws, for example when the service is destroyed before
        // onStartCommand registered it, the catch also skips the restart broadcast below.
        try {
            // unregister the receiver
            unregisterReceiver(mBroadcastReceiver);
            // restart service
            Intent broadcastIntent = new Intent();
            // Explicit broadcast to ServiceBroadCastReceiver with the restart action. That
            // receiver restarts the service only if IS_ON is still true, and stop() writes false
            // before stopping, so a deliberate stop is not undone.
            broadcastIntent.setAction("wifi.automatic.wifi.auto.connect.wifi.manager.restartservice");
            broadcastIntent.setClass(this, ServiceBroadCastReceiver.class);
            this.sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    private void createNotification() {
        Log.d(TAG, "#createNotification");
        createNotificationChannel();
        // Rebuilt on every start command as an ongoing notification that opens HomesActMain when
        // tapped. The PendingIntent request code is the current time cut to an int, and API 31+
        // requires an explicit mutability flag, hence the version check.
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Automatically connect or disconnect WiFi.")
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.icon128)
                .setContentIntent(
                        PendingIntent.getActivity(
                                this,
                                (int) System.currentTimeMillis(),
                                new Intent(this, HomesActMain.class),
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                                        PendingIntent.FLAG_IMMUTABLE :
                                        PendingIntent.FLAG_UPDATE_CURRENT));
        mNotification = mBuilder.build();
        // On API 26+, a service launched with startForegroundService must call startForeground
        // promptly, and doing it in every onStartCommand meets that for each start.
        startForeground(NOTIFICATION_ID, mNotification);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel with an id that already exists makes no duplicate, so calling
            // this on every start command still leaves a single channel.
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void turnOffWIFI() {
        Log.d(TAG, "Turn off WIFI");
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
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    public boolean isWIFITurnOn() {
        WifiManager wifiManager = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static Object byteToObject(byte[] bytes) throws Exception {
        java.io.ObjectInputStream obj_in = null;
        try {
            obj_in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes));
            return obj_in.readObject();
        } finally {
            if (obj_in != null) {
                obj_in.close();
            }
        }
    }


    /**
     * The object stream is closed in finally, so it is released even when writeObject throws, for
     * example on an object that is not Serializable; the exception still reaches the caller.
     */
    public static byte[] objectToByte(Object obj) throws Exception {
        byte[] bytes = null;
        java.io.ObjectOutputStream obj_out = null;
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            obj_out = new java.io.ObjectOutputStream(bos);
            obj_out.writeObject(obj);
            bytes = bos.toByteArray();
        } finally {
            if (obj_out != null) {
                obj_out.close();
            }
        }
        return bytes;
    }


    /**
     * Appends 8 characters per byte, most significant bit first: shifting left by i % 8 moves bit
     * 7 - i % 8 into the 0x80 position. For the single byte 5, i runs from 0 to 7 and appends
     * 00000101; an empty array appends nothing.
     */
    public static void byteToBit(byte[] bytes, StringBuilder sb) {
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append(((bytes[i / Byte.SIZE] << i % Byte.SIZE) & 0x80) == 0 ? '0' : '1');
        }
    }


    /**
     * Same bit walk as the overload above, but into a fresh builder. The sign extension of a
     * negative byte never reaches the 0x80 mask, so -128 gives 10000000.
     */
    public static String byteToBit(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append(((bytes[i / Byte.SIZE] << i % Byte.SIZE) & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }
}
