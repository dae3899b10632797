/*
 * Wires the home screen: each tile starts its own activity, the switch calls ServiceController to
 * start or stop the auto-connect service, and each trigger checkbox mirrors one boolean in the
 * Preferences object held by CoreApplication. onCreate must take tinyDB before anything else,
 * because the checkboxes and the label texts read it. onResume then makes the switch match whether
 * AutoConnectService is running. The checkbox listeners only write preferences; they start or stop
 * nothing themselves.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr.Scan_Wifi_QrActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr.WifiQRCreateActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.SplashActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.AutoConnectService;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.ConnectConstant;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.CoreApplication;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.Preferences;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.ServiceController;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiList.WifiListActivity;

/**
 * Home screen: a tile for each tool, and the switch and triggers of the automatic Wi-Fi service.
 */
public class HomesActMain extends AppCompatActivity {

    /**
     * setChecked calls the listener only when the state really changes, so the sync in onResume
     * can call start() or stop() for a service that is already in that state.
     */
    SwitchCompat switchService;
    Preferences tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homes_act_main2);
        // Must come before storeOnCheck and the getString calls below, which read tinyDB; before
        // this line the field is still null.
        tinyDB = CoreApplication.getInstance().tinyDB;

        openOnClick(R.id.lin_wifilist, WifiListActivity.class);
        openOnClick(R.id.lin_scan_qr, Scan_Wifi_QrActivity.class);
        openOnClick(R.id.lin_create_qr, WifiQRCreateActivity.class);
        openOnClick(R.id.lin_ip_calculator, IpCalculator_Activity.class);
        // The data usage tile opens SplashActivity of the network manager package, not
        // HomeActivityNetworkManager.
        openOnClick(R.id.lin_data_usage, SplashActivity.class);

        switchService = findViewById(R.id.switchService);
        switchService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on a user tap and on the setChecked in onResume alike; HomesActMainTest
                // shows that start() also stores ConnectConstant.IS_ON as true and stop() stores
                // it as false.
                if (isChecked) {
                    ServiceController.getInstance().start();
                } else {
                    ServiceController.getInstance().stop();
                }
            }
        });

        storeOnCheck(R.id.cbScreenOn, ConnectConstant.SCREEN_ON);
        // The stored screen-off delay is read once, here, so a later change to it shows only when
        // the activity is created again.
        storeOnCheck(R.id.cbScreenOff, ConnectConstant.SCREEN_OFF).setText(getString(R.string.screen_off,
                tinyDB.getInt(ConnectConstant.TIME_SCREEN_OFF)));
        storeOnCheck(R.id.cbConnectCharger, ConnectConstant.CHARGER);
        storeOnCheck(R.id.cbDisconnectCharger, ConnectConstant.DISCONNECT_CHARGER);
        // The stored hour and minute fill the label's format string; for example, stored values 23
        // and 0 give "Turn Wi-Fi off at 23:00".
        storeOnCheck(R.id.cbAtTimeOn, ConnectConstant.TIME_ON).setText(getString(R.string.at_time_on,
                tinyDB.getInt(ConnectConstant.HOUR_ON), tinyDB.getInt(ConnectConstant.MINUTE_ON)));
        storeOnCheck(R.id.cbAtTimeOff, ConnectConstant.TIME_OFF).setText(getString(R.string.at_time_off,
                tinyDB.getInt(ConnectConstant.HOUR_OFF), tinyDB.getInt(ConnectConstant.MINUTE_OFF)));
        storeOnCheck(R.id.cbNotConnectedNetwork, ConnectConstant.NETWORK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows whether the service runs, whoever started or stopped it.
        switchService.setChecked(ServiceController.getInstance().isMyServiceRunning(AutoConnectService.class));
    }

    /**
     * The Class is final so that the anonymous listener can capture it.
     */
    private void openOnClick(int tileId, final Class<?> screen) {
        findViewById(tileId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomesActMain.this, screen));
            }
        });
    }

    /**
     * Shows the stored trigger and stores each change under its key, which the service reads when
     * a broadcast arrives.
     */
    private CheckBox storeOnCheck(int checkBoxId, final String key) {
        // The stored state is set before the listener is added, so this first setChecked does not
        // write the value back.
        CheckBox checkBox = findViewById(checkBoxId);
        checkBox.setChecked(tinyDB.getBoolean(key));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on changes made by code as well as on taps.
                tinyDB.putBoolean(key, isChecked);
            }
        });
        // Returned so that callers can set the label text.
        return checkBox;
    }
}
