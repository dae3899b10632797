/*
 * Holds static serialization and bit-string helpers identical to those in WifiQRCreateActivity;
 * the class extends no Android type and keeps no state.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WifiQRListActivity {

    /**
     * Deserializes one object from the bytes; the stream closes in finally, and exceptions reach
     * the caller.
     */
    public static Object byteToObject(byte[] byteData) throws Exception {
        ObjectInputStream ooos = null;
        try {
            ooos = new ObjectInputStream(new ByteArrayInputStream(byteData));
            return ooos.readObject();
        } finally {
            if (ooos != null) {
                ooos.close();
            }
        }
    }


    /**
     * Serializes obj into a new byte array with Java serialization; exceptions propagate after the
     * stream is closed.
     */
    public static byte[] objectToByte(Object obj) throws Exception {
        ByteArrayOutputStream bout = null;
        ObjectOutputStream oos = null;
        try {
            bout = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bout);
            oos.writeObject(obj);
            return bout.toByteArray();
        } finally {
            if (oos != null) {
                oos.close();
            }

        }
    }

    /**
     * Appends each byte as eight characters, most significant bit first, so 0x05 becomes 00000101
     * and -1 becomes 11111111.
     */
    public static void byteToBit(byte[] byteList, StringBuilder stringBuilder) {

        for (int i = 0; i < byteList.length * 8; i++) {
            stringBuilder.append((byteList[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
    }
    /**
     * Returns the same string the overload above would append; an empty array gives an empty
     * string.
     */
    public static String byteToBit(byte[] byteList) {

        StringBuilder stringBuilder=new StringBuilder();
        for (int i = 0; i < byteList.length * 8; i++) {
            stringBuilder.append((byteList[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
        return stringBuilder.toString();
    }
}
