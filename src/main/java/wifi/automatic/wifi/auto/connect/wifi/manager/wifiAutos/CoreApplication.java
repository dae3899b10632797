/*
 * Sets up the application process: it enables multidex, publishes itself through a static
 * accessor, initialises the preference and data managers, and installs a default crash handler. It
 * then caches the notification manager and layout inflater, and opens a Preferences store that
 * other components read through getInstance().tinyDB. On the first launch only, it seeds default
 * values for the Wi-Fi schedule and the screen-off delay.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos;

import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.SplashActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalVariable;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DataManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.MyExceptionHandler;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.PreferenceManager;

public class CoreApplication extends MultiDexApplication {

    public static final String TAG = CoreApplication.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static CoreApplication ourInstance;

    private Context context;
    public Preferences tinyDB;
    public NotificationManager notificationManager;
    public LayoutInflater inflater;
    /**
     * The current milliseconds are cast to int, keeping the low 32 bits, so the value differs on
     * each process start and may be negative.
     */
    public int NOTIFICATION_ID = (int) System.currentTimeMillis();



    private int socketTimeout = 30000;




    public static CoreApplication getInstance() {
        return ourInstance;
    }

    @Override
    public void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        // Installing multidex here lets later code load classes from secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Falls back to the application itself until onCreate or setContext stores a context.
     */
    public android.content.Context getContext() {
        if (this.context == null) {
            return this;
        }
        return this.context;
    }

    public void setContext(android.content.Context context) {
        this.context = context;
    }

    /**
     * Static flag written by activityResumed and activityPaused.
     */
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        ourInstance = this;
        PreferenceManager.init(this);
        DataManager.init();

        // Failures in this block are only printed, so the preference setup below still runs.
        try {
            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, SplashActivity.class));
            context = getApplicationContext();
            if (GlobalVariable.IsDebug == true)
                GlobalMethods.System_out_println(
                        "UIApplication",
                        "onCreate()",
                        "=======Start IPLog Service======");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        tinyDB = new Preferences(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Runs once: it writes off at 23:00, on at 06:00 and a 10-minute screen-off delay, then
        // sets the flag last so later launches skip this block.
        if (!tinyDB.getBoolean(ConnectConstant.IS_INIT_FIRST_RUN)) {
            tinyDB.putInt(ConnectConstant.HOUR_OFF, 23);
            tinyDB.putInt(ConnectConstant.MINUTE_OFF, 0);
            tinyDB.putInt(ConnectConstant.HOUR_ON, 6);
            tinyDB.putInt(ConnectConstant.MINUTE_ON, 0);
            tinyDB.putInt(ConnectConstant.TIME_SCREEN_OFF, 10);
            tinyDB.putBoolean(ConnectConstant.IS_INIT_FIRST_RUN, true);
        }


    }


    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }


}
