/*
 * Robolectric tests of HomesActMain. They check that each tile's click records the expected
 * started activity, that the switch starts and then stops AutoConnectService and flips
 * ConnectConstant.IS_ON, and that each checkbox stores its key. The last test also shows that
 * values stored by one activity carry over to a new one within the same test.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr.Scan_Wifi_QrActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr.WifiQRCreateActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.SplashActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.AutoConnectService;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.ConnectConstant;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.CoreApplication;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiList.WifiListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomesActMainTest {

    @Test
    public void eachTileOpensItsScreen() {
        // getNextStartedActivity takes each intent off the queue, so each assertion sees the
        // intent from the click just made.
        HomesActMain home = Robolectric.setupActivity(HomesActMain.class);
        // The tiles and screens arrays pair by index with the openOnClick calls in onCreate.
        int[] tiles = {R.id.lin_wifilist, R.id.lin_scan_qr, R.id.lin_create_qr, R.id.lin_ip_calculator, R.id.lin_data_usage};
        Class<?>[] screens = {WifiListActivity.class, Scan_Wifi_QrActivity.class, WifiQRCreateActivity.class,
                IpCalculator_Activity.class, SplashActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchStartsAndStopsTheService() {
        // Started and stopped services are recorded on the application's shadow, not on the
        // activity's.
        Application app = RuntimeEnvironment.getApplication();
        HomesActMain home = Robolectric.setupActivity(HomesActMain.class);
        SwitchCompat switchService = home.findViewById(R.id.switchService);

        // No service is listed as running yet, so onResume left the switch unchecked and this
        // click checks it and calls start().
        switchService.performClick();
        assertEquals(AutoConnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(CoreApplication.getInstance().tinyDB.getBoolean(ConnectConstant.IS_ON));

        // The system now lists the service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AutoConnectService.class);
        // Lists the service with the shadow ActivityManager, the source the system uses to report
        // running services.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The switch is still checked from the first click, so this click unchecks it and calls
        // stop().
        switchService.performClick();
        assertEquals(AutoConnectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(CoreApplication.getInstance().tinyDB.getBoolean(ConnectConstant.IS_ON));
    }

    @Test
    public void eachCheckboxStoresItsTrigger() {
        HomesActMain home = Robolectric.setupActivity(HomesActMain.class);
        int[] boxes = {R.id.cbScreenOn, R.id.cbScreenOff, R.id.cbConnectCharger, R.id.cbDisconnectCharger,
                R.id.cbAtTimeOn, R.id.cbAtTimeOff, R.id.cbNotConnectedNetwork};
        String[] keys = {ConnectConstant.SCREEN_ON, ConnectConstant.SCREEN_OFF, ConnectConstant.CHARGER,
                ConnectConstant.DISCONNECT_CHARGER, ConnectConstant.TIME_ON, ConnectConstant.TIME_OFF, ConnectConstant.NETWORK};
        // Nothing has been stored yet, so each box starts unchecked and each click stores true.
        for (int i = 0; i < boxes.length; i++) {
            home.findViewById(boxes[i]).performClick();
            assertTrue(keys[i], CoreApplication.getInstance().tinyDB.getBoolean(keys[i]));
        }
        // Passes only if HOUR_OFF reads 23 and MINUTE_OFF reads 0, formatted through
        // R.string.at_time_off.
        assertEquals("Turn Wi-Fi off at 23:00", ((CheckBox) home.findViewById(R.id.cbAtTimeOff)).getText().toString());

        // A new home shows what was stored.
        HomesActMain again = Robolectric.setupActivity(HomesActMain.class);
        // cbScreenOn was stored as true above, so the new activity shows it checked and this click
        // stores false.
        again.findViewById(R.id.cbScreenOn).performClick();
        assertFalse(CoreApplication.getInstance().tinyDB.getBoolean(ConnectConstant.SCREEN_ON));
        // This box is not clicked on the new activity; it is checked only because storeOnCheck
        // read the stored true.
        assertTrue(((CheckBox) again.findViewById(R.id.cbNotConnectedNetwork)).isChecked());
    }
}
