/*
 * Tests how AutoConnectService reacts to system broadcasts. Each test starts the service and sets
 * flags in the Preferences instance held by CoreApplication. It then sends a broadcast through
 * send, which idles the main looper so the receivers run, and reads the Wi-Fi state from
 * WifiManager. Covered are the screen and charger triggers, the delayed switch-off after the
 * screen goes off, and scheduled on and off times driven by time ticks. Also covered are switching
 * off Wi-Fi with no connection on the second tick, and restarting after boot.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectServiceTest {

    private Application app;
    private WifiManager wifi;
    private Preferences tinyDB;
    private AutoConnectService service;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The test writes flags to the same instance the service reads from.
        tinyDB = CoreApplication.getInstance().tinyDB;
        service = Robolectric.buildService(AutoConnectService.class).create().startCommand(0, 1).get();
    }

    private void send(String action) {
        // Receivers registered by the service only run once the main looper is idled.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkedTriggersSwitchWifi() {
        tinyDB.putBoolean(ConnectConstant.SCREEN_ON, true);
        tinyDB.putBoolean(ConnectConstant.SCREEN_OFF, true);
        tinyDB.putBoolean(ConnectConstant.CHARGER, true);
        tinyDB.putBoolean(ConnectConstant.DISCONNECT_CHARGER, true);

        wifi.setWifiEnabled(false);
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(wifi.isWifiEnabled());

        // Off only once the stored 10 minutes have passed.
        send(Intent.ACTION_SCREEN_OFF);
        // 9 minutes is short of the 10-minute delay, and 9 + 2 = 11 passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(wifi.isWifiEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(wifi.isWifiEnabled());

        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(wifi.isWifiEnabled());
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void uncheckedTriggersDoNothing() {
        wifi.setWifiEnabled(true);
        send(Intent.ACTION_POWER_DISCONNECTED);
        send(Intent.ACTION_SCREEN_OFF);
        // No trigger flag is set, so even 11 minutes after screen off Wi-Fi stays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(wifi.isWifiEnabled());
    }

    /** Sets the time to the current minute and ticks, again if the minute turned meanwhile. */
    private void tickAt(String hourKey, String minuteKey) {
        Calendar now;
        // The loop repeats if the minute changed during the tick. For example, storing 10:59 and
        // checking at 11:00 runs again with 11:00, so the stored time matches the clock when the
        // tick is handled.
        do {
            now = Calendar.getInstance();
            tinyDB.putInt(hourKey, now.get(Calendar.HOUR_OF_DAY));
            tinyDB.putInt(minuteKey, now.get(Calendar.MINUTE));
            send(Intent.ACTION_TIME_TICK);
        } while (Calendar.getInstance().get(Calendar.MINUTE) != now.get(Calendar.MINUTE));
    }

    @Test
    public void clockTurnsWifiOffAndOnAtTheSetTimes() {
        tinyDB.putBoolean(ConnectConstant.TIME_OFF, true);
        wifi.setWifiEnabled(true);
        tickAt(ConnectConstant.HOUR_OFF, ConnectConstant.MINUTE_OFF);
        assertFalse(wifi.isWifiEnabled());

        tinyDB.putBoolean(ConnectConstant.TIME_OFF, false);
        tinyDB.putBoolean(ConnectConstant.TIME_ON, true);
        tickAt(ConnectConstant.HOUR_ON, ConnectConstant.MINUTE_ON);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void wifiWithoutConnectionGoesOffOnTheSecondTick() {
        tinyDB.putBoolean(ConnectConstant.NETWORK, true);
        wifi.setWifiEnabled(true);
        // On the first tick Wi-Fi stays on; the second tick turns it off.
        send(Intent.ACTION_TIME_TICK);
        assertTrue(wifi.isWifiEnabled());
        send(Intent.ACTION_TIME_TICK);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void aSecondStartStillWaitsForTheSecondTick() {
        // Start id 2; after this second start a single tick must still leave Wi-Fi on.
        service.onStartCommand(new Intent(app, AutoConnectService.class), 0, 2);
        tinyDB.putBoolean(ConnectConstant.NETWORK, true);
        wifi.setWifiEnabled(true);
        send(Intent.ACTION_TIME_TICK);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void bootStartsTheServiceAgainWhenItWasOn() {
        // With IS_ON stored, the boot broadcast must start the service again.
        tinyDB.putBoolean(ConnectConstant.IS_ON, true);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(AutoConnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
