/*
 * Tests WifiListActivity under Robolectric, setting location permission and scan results on the
 * shadowed platform before or after the activity starts. The first test checks the order, count
 * and text of the listed networks. The second checks the location request made without a grant and
 * the empty searching state after it. The third asks AdThatFailsToShow whether back closes the
 * screen when the ad fails to show.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiList;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import wifi.automatic.wifi.auto.connect.wifi.manager.AdThatFailsToShow;
import wifi.automatic.wifi.auto.connect.wifi.manager.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiListActivityTest {

    /**
     * Reads a row's TextView by id as a plain string; an id whose view is not a TextView throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsScanResultsStrongestFirst() {
        // Granted before setup, so the activity starts with fine location already held, unlike the
        // second test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Home is given second but is stronger (-40 against -75 dBm), so finding it first shows
        // the list is ordered by signal. Cafe's SSID carries quotes, which the expected text
        // drops.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("\"Cafe\"", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP][ESS]", -75, 2437),
                ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:02", "[ESS]", -40, 5180)));

        WifiListActivity activity = Robolectric.setupActivity(WifiListActivity.class);
        RecyclerView list = activity.findViewById(R.id.wifiListRecyclerView);
        // Both scan results count, and with results present the searching label is hidden.
        assertEquals("2", ((TextView) activity.findViewById(R.id.txtWiFiListCount)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txtSearchingWifi).getVisibility());

        View first = list.getChildAt(0);
        // Expected values: channel 36 follows from 5180 MHz, as (5180 - 5000) / 5; "[ESS]" alone
        // shows as Open; the BSSID is upper-cased; -40 dBm shows as 100%.
        assertArrayEquals(new String[]{"Home [AA:BB:CC:DD:EE:02]", "Frequency:  5180 MHz", "Channel:  36",
                        "Security:  Open", "100%", "-40 dBm"},
                new String[]{text(first, R.id.txtWiFiName), text(first, R.id.txtWiFiFrequency), text(first, R.id.txtWiFiChannel),
                        text(first, R.id.txtWiFiSecurity), text(first, R.id.txtWiFiPercentage), text(first, R.id.txtWiFiSignal)});
        View second = list.getChildAt(1);
        // 2437 MHz gives channel 6, as (2437 - 2407) / 5; the WPA2 capability shows as WPA2, and
        // -75 dBm as 50%.
        assertArrayEquals(new String[]{"Cafe [AA:BB:CC:DD:EE:01]", "Channel:  6", "Security:  WPA2", "50%"},
                new String[]{text(second, R.id.txtWiFiName), text(second, R.id.txtWiFiChannel),
                        text(second, R.id.txtWiFiSecurity), text(second, R.id.txtWiFiPercentage)});
    }

    @Test
    public void asksForLocationAndShowsSearchingWhileNothingIsFound() {
        WifiListActivity activity = Robolectric.setupActivity(WifiListActivity.class);
        // With no grant, setup requests fine and coarse location together, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No scan results are set here, so after the grant the list stays empty: count 0 and the
        // searching label visible.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSearchingWifi).getVisibility());
        assertEquals("0", ((TextView) activity.findViewById(R.id.txtWiFiListCount)).getText().toString());
    }

    @Test
    @Config(shadows = AdThatFailsToShow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void backClosesTheScreenWhenTheAdFailsToShow() {
        assertTrue(AdThatFailsToShow.backCloses(WifiListActivity.class));
    }
}
