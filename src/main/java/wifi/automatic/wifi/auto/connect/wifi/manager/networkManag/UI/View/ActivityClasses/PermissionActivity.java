/*
 * Base screen that holds back subclass work until runtime, usage-access and battery-optimization
 * checks are satisfied. CheckPermission runs the three checks in order and calls StartWork only
 * when all of them pass. Each failing check starts its own request and returns false, which stops
 * the chain. The answers come back through onRequestPermissionsResult for request code 1 and
 * onActivityResult for codes 0, 2 and 909. These handlers continue past the answered step, retry
 * it, or, for 909, rerun the chain from the start.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PermissionFragment;

public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * When false, CheckUsagePermission passes without checking usage access.
     */
    boolean chkpermission = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops at the first check that returns false; that check has already launched its request,
     * and the result of that request re-enters the chain later.
     */
    public void CheckPermission() {
        if (CheckPhoneAndLocationPermission()) {
            if (CheckUsagePermission()) {
                if(CheckBatteryOptimization()){
                    StartWork();
                }
            }
        }
    }

    /**
     * On API 23 and up, if the app is not exempt from battery optimization, opens the system
     * exemption request with code 2 and returns false. Below API 23, or when already exempt, it
     * returns true.
     */
    private boolean CheckBatteryOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent,2);
                return false;
            }
        }
        return true;
    }


    /**
     * Called once all checks pass, or after the battery request returns whatever the user chose
     * there.
     */
    public abstract void StartWork();


    /**
     * On API 21 and up, shows a non-cancelable PermissionFragment when usage access is missing and
     * returns false.
     */
    private boolean CheckUsagePermission() {
        if (chkpermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!GlobalMethods.doIHavePermission(getApplicationContext())) {
                    PermissionFragment f = new PermissionFragment();
                    f.show(getSupportFragmentManager(), "PermissionFragment");
                    f.setCancelable(false);
                    return false;

                }
            }
        }
        return true;
    }


    /**
     * Opens the usage-access settings with request code 0; onActivityResult rechecks access when
     * the user comes back.
     */
    public void request_Usage_permission() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, 0);
    }

    private boolean CheckPhoneAndLocationPermission() {
        int accessphone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        int location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted: 0 + 0 = 0, but 0 + (-1) = -1.
        if ((accessphone + location) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Asks for both with code 1; the order of this array fixes the indexes read in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled; any other code falls through with no action.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    boolean phonecallPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    // Index 1 assumes both permissions were requested together, as
                    // CheckPhoneAndLocationPermission always does.
                    boolean locationPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if ((phonecallPermission) && (locationPermission)) {
                        Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                        // After runtime permissions, the chain goes on to the usage-access check
                        // and the battery gate.
                        if (CheckUsagePermission() && CheckBatteryOptimization()) {
                            StartWork();
                        }
                    } else if (!(phonecallPermission) && !(locationPermission)) {

                        // Both denied: the request is shown again at once, unless the user chose
                        // not to be asked again, when only the settings screen can grant them.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        } else {
                            ShowPhoneAlert();
                        }

                    } else if (!locationPermission) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(this, "Permission Required!",
                                    Toast.LENGTH_SHORT).show();
                            CheckPhoneAndLocationPermission();
                        } else {
                            ShowLocationAlert();
                        }
                    } else if (!phonecallPermission) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                            Toast.makeText(this, "Permission Required!",
                                    Toast.LENGTH_SHORT).show();
                            CheckPhoneAndLocationPermission();
                        } else {
                            ShowPhoneAlert();
                        }
                    }

                } else {
                    // An empty result, which Android returns when the request is cancelled, is
                    // handled like a phone denial.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        Toast.makeText(this, "Permission Required!",
                                Toast.LENGTH_SHORT).show();
                        CheckPhoneAndLocationPermission();
                    } else {
                        ShowPhoneAlert();
                    }
                }
            }
        }
    }

    /**
     * Non-cancelable, so its only button leads to this app's settings page with code 909, after
     * which onActivityResult reruns the whole chain.
     */
    private void ShowPhoneAlert() {
        new AlertDialog.Builder(this)
                .setTitle("'Read Phone State' Permission Required!")
                .setMessage("To run Check Data Usage you need to grant permission. It seems you denied it earlier. " +
                        "To grant permission tap\n\n" +
                        "Go To Settings > Apps > " + getResources().getString(R.string.app_name) + " > Permissions" + " > 'ALLOW' Phone Permission.")
                .setPositiveButton("go to setting",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:wifi.automatic.wifi.auto.connect.wifi.manager"));
                                startActivityForResult(intent, 909);
                            }
                        }).
                setCancelable(false)
                .create()
                .show();
    }


    /**
     * Same flow as ShowPhoneAlert, worded for the location permission.
     */
    private void ShowLocationAlert() {
        new AlertDialog.Builder(this)
                .setTitle("'Location' Permission Required!")
                .setMessage("To run Check Data Usage you need to grant permission. It seems you denied it earlier. " +
                        "To grant permission tap\n\n" +
                        "Go To Settings > Apps > " + getResources().getString(R.string.app_name) + " > Permissions" + " > 'ALLOW' Location Permission.")
                .setPositiveButton("go to setting",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:wifi.automatic.wifi.auto.connect.wifi.manager"));
                                startActivityForResult(intent, 909);
                            }
                        }).
                setCancelable(false)
                .create()
                .show();
    }


    public abstract void finishChildActivity();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Back from the usage-access settings: with access granted, the chain continues to the
            // battery check; without it, the fragment is shown again.
            case 0:
                // Below API 21 nothing happens on return, as usage access is not checked there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (GlobalMethods.doIHavePermission(getApplicationContext())) {
                        if (CheckBatteryOptimization()) {
                            StartWork();
                        }
                    } else {
                        Toast.makeText(this, "Permission Required!", Toast.LENGTH_SHORT).show();
                        CheckUsagePermission();
                    }
                }
                break;

            // StartWork runs whether or not the exemption was granted; declining only brings a
            // toast.
            case 2:
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                String name = getPackageName();
                if (!pm.isIgnoringBatteryOptimizations(name)) {
                    Toast.makeText(this, "You can set \"Ignore Battery Optimization\" permission " +
                            "later from App setting", Toast.LENGTH_LONG).show();
                }
                StartWork();
                break;

            // On return from the app settings page, any permission may have changed, so the chain
            // restarts from the phone and location check.
            case 909: {
                CheckPermission();
                break;
            }

            default: {
                break;
            }
        }
    }

}
