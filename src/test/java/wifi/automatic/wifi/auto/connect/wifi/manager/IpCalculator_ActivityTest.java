/*
 * Drives the IP calculator screen through its views and checks the six result fields as one array.
 * It covers a calculation, a reset, a mask choice and whether the last input survives a new
 * instance of the screen.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IpCalculator_ActivityTest {

    /**
     * Reads a view's text as a plain string so it can be compared with expected values.
     */
    private static String text(IpCalculator_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String[] results(IpCalculator_Activity activity) {
        // The order here fixes the order of every expected array below: range, host count,
        // wildcard, network bits, host bits, netmask bits.
        return new String[]{text(activity, R.id.address_range), text(activity, R.id.maximum_addresses),
                text(activity, R.id.wildcard), text(activity, R.id.ip_binary_network),
                text(activity, R.id.ip_binary_host), text(activity, R.id.ip_binary_netmask)};
    }

    @Test
    public void calculatesTheSubnetOfAnAddress() {
        IpCalculator_Activity activity = Robolectric.setupActivity(IpCalculator_Activity.class);
        ((TextView) activity.findViewById(R.id.ipaddress)).setText("192.168.1.77");
        activity.findViewById(R.id.linCalculate).performClick();
        assertArrayEquals(new String[]{"192.168.1.0 - 192.168.1.255", "254", "0.0.0.255",
                "11000000.10101000.00000001.", "01001101", "11111111.11111111.11111111.00000000"}, results(activity));

        activity.findViewById(R.id.linReset).performClick();
        // The reset is checked only after the main looper has run its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(activity, R.id.ipaddress));
        assertArrayEquals(new String[]{"", "", "", "", "", ""}, results(activity));

        // Choosing a mask moves the bit length and recalculates.
        ((TextView) activity.findViewById(R.id.ipaddress)).setText("192.168.1.77");
        ((Spinner) activity.findViewById(R.id.subnetmask)).setSelection(19);
        // A spinner delivers its item-selected callback through the looper, so the recalculation
        // only happens after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, ((Spinner) activity.findViewById(R.id.bitlength)).getSelectedItemPosition());
        assertArrayEquals(new String[]{"192.168.0.0 - 192.168.15.255", "4094", "0.0.15.255",
                "11000000.10101000.0000", "0001.01001101", "11111111.11111111.11110000.00000000"}, results(activity));
    }

    @Test
    public void theLastAddressAndBitsComeBack() {
        ActivityController<IpCalculator_Activity> first = Robolectric.buildActivity(IpCalculator_Activity.class).setup();
        ((TextView) first.get().findViewById(R.id.ipaddress)).setText("10.1.2.3");
        ((Spinner) first.get().findViewById(R.id.bitlength)).setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        // The first instance is fully torn down. The second starts with no saved instance state,
        // so its values must come from storage that outlives the activity.
        first.pause().stop().destroy();

        IpCalculator_Activity again = Robolectric.setupActivity(IpCalculator_Activity.class);
        assertEquals("10.1.2.3", text(again, R.id.ipaddress));
        // Bit-length position 7 moves the mask spinner to the same position. This is an 8-bit
        // prefix, so the whole 10.x.x.x block is in range.
        assertEquals(7, ((Spinner) again.findViewById(R.id.subnetmask)).getSelectedItemPosition());
        assertEquals("10.0.0.0 - 10.255.255.255", text(again, R.id.address_range));
    }

    @Test
    @Config(shadows = AdThatFailsToShow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void backClosesTheScreenWhenTheAdFailsToShow() {
        // The check runs with the ads package instrumented and AdThatFailsToShow swapped in as its
        // shadow.
        assertTrue(AdThatFailsToShow.backCloses(IpCalculator_Activity.class));
    }
}
