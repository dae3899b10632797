/*
 * Converts a numeric IP address whose lowest byte is the first octet into dotted text, or null on
 * failure.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.whousewifi;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.ArrayUtils;

public class Utils {
    public static String parseIpAddress(long buildIpAddress) {
        try {
            BigInteger ip = BigInteger.valueOf(buildIpAddress);

            byte[] bytes = ip.toByteArray();
            // The bytes are big-endian, so reversing them puts the lowest byte first: 0x0100A8C0
            // gives 192.168.0.1. A value that does not yield four or sixteen bytes makes
            // getByAddress throw.
            ArrayUtils.reverse(bytes);
            InetAddress netAddress = InetAddress.getByAddress(bytes);
            return netAddress.getHostAddress();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
