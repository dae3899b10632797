/*
 * Serializes objects to byte arrays and back with Java object streams, and turns byte arrays into
 * binary text. Each method stands alone with no shared state. The byteToBit overloads differ only
 * in whether the text goes to a given StringBuilder or to a new string.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WifiIPActivity {


    /**
     *
     * 将Byte数组转化为Object对象
     * @param    bytes
     * */

    public static Object byteToObject(byte[] bytes) throws Exception {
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
     *
     * 将Object对象里面的属性和值转化成Byte数组
     * @param object
     * */
    public static byte[] objectToByte(Object object) throws Exception {
        // Stays null until the stream is built, so a failing constructor skips close in the
        // finally block.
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
     *
     * 将字节数组byte转换成二进制字符串，追加到sb中
     * @param                                                  bytes
     * @param                                                                      sb 二进制字符串追加到这个StringBuilder
     * */

    public static void byteToBit(byte[] bytes,StringBuilder sb) {
        // Runs bytes.length * 8 times, giving eight characters per byte. An empty array appends
        // nothing, and a null array throws NullPointerException.
        for (int i = 0; i < bytes.length * 8; i++) {
            sb.append((bytes[i/8]<<(i%8) & 0x80) == 0 ? '0' : '1');
        }
    }

    /**
     *
     * 将字节数组byte转换成二进制字符串，函数返回二进制字符串
     * @param                                                  bytes
     * */
    public static String byteToBit(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length * 8; i++) {
            // The shift by i%8 brings the wanted bit to position 7 before masking. For example,
            // the single byte 0x80 yields "10000000".
            sb.append((bytes[i/8]<<(i%8) & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }

}
