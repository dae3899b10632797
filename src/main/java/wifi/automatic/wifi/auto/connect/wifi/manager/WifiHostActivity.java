/*
 * Converts objects to and from Java serialization bytes, and writes byte arrays out as '0'/'1'
 * text. The methods keep no state, and the two byteToBit overloads run the same loop.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WifiHostActivity {

    /**
     * 将Byte数组转化为Object对象
     * @param bytes
     * @return
     */
    public static Object byteToObject(byte[] bytes) throws Exception {
        // Starts as null so that the finally block skips close if the constructor throws while
        // reading the stream header.
        ObjectInputStream oi = null;
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
            oi = new ObjectInputStream(bi);
            return oi.readObject();
        } finally {
            if (oi != null) {
                oi.close();
            }
        }
    }

    /**
     * 将Object对象里面的属性和值转化成Byte数组
     * @param object
     * @return
     */
    public static byte[] objectToByte(Object object) throws Exception {
        ObjectOutputStream oo = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(object);
            return bo.toByteArray();
        } finally {
            if (oo != null) {
                oo.close();
            }
        }
    }

    /**
     * 将字节数组byte转换成二进制字符串，追加到sb中
     * @param bytes
     * @param sb
     */
    public static void byteToBit(byte[] bytes,StringBuilder sb) {
        for (int i = 0; i < bytes.length * 8; i++) {
            // Bit i comes from byte i/8. Shifting left by i%8 moves that bit to position 7, where
            // the 0x80 mask tests it, so each byte is written most significant bit first. Example:
            // byte 5 (00000101) at i%8 = 5 becomes 0xA0, which gives '1'.
            sb.append((bytes[i/8]<<(i%8) & 0x80) == 0 ? '0' : '1');
        }
    }

    /**
     * 将字节数组byte转换成二进制字符串，函数返回二进制字符串
     * @param bytes
     * @return
     */
    public static String byteToBit(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length * 8; i++) {
            sb.append((bytes[i/8]<<(i%8) & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }


}
