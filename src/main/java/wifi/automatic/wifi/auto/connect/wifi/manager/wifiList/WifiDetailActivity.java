/*
 * Static helpers that turn an object into Java-serialized bytes and back, and render a byte array
 * as a string of bits, most significant bit of each byte first. They keep no state, so they can be
 * called in any order; byteToObject reads what objectToByte writes.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WifiDetailActivity {


    /**
     * The stream is closed even if readObject throws, and any read or class-loading error reaches
     * the caller.
     */
    public static Object byteToObject(byte[] bytes) throws Exception {
        ObjectInputStream oin = null;
        try {
            oin = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return oin.readObject();
        } finally {
            if (oin != null) {
                oin.close();
            }
        }
    }

    /**
     * obj must be Serializable or writeObject throws; a null obj round-trips to null.
     */
    public static byte[] objectToByte(Object obj) throws Exception {
        ObjectOutputStream objectOutputStream = null;
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteOutputStream);
            objectOutputStream.writeObject(obj);

            return byteOutputStream.toByteArray();
        } finally {
            if (objectOutputStream != null) {
                objectOutputStream.close();
            }
        }
    }

    /**
     * The left shift by i % 8 moves bit i of the byte into the 0x80 position, so 0x05 appends
     * 00000101 and an empty array appends nothing.
     */
    public static void byteToBit(byte[] bytes, StringBuilder sb) {
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append((bytes[i / Byte.SIZE] << i % Byte.SIZE & 0x80) == 0 ? '0' : '1');
        }
    }

    public static String byteToBit(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append((bytes[i / Byte.SIZE] << i % Byte.SIZE & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }
    }
