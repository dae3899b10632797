/*
 * Starts and stops AutoConnectService from anywhere in the app through one lazily created shared
 * instance, and keeps the stored IS_ON flag in step with the request. Both start and stop first
 * ask the ActivityManager whether the service is running, and act only when the state would
 * change. On API 26+ the service is launched with startForegroundService, which is why
 * AutoConnectService calls startForeground in onStartCommand.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceController {
    public static ServiceController serviceController;

    public static ServiceController getInstance() {
        // Created on the first getInstance call; later calls return the same object.
        if (serviceController == null) {
            serviceController = new ServiceController();
        }
        return serviceController;
    }

    /**
     * Start service
     */
    public void start() {
        // If the service is already running, nothing is written and IS_ON keeps its current value.
        if (!isMyServiceRunning(AutoConnectService.class)) {
            // IS_ON is written before the start attempt and set back to false if starting throws.
            CoreApplication.getInstance().tinyDB.putBoolean(ConnectConstant.IS_ON, true);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Launched as a foreground service on API 26+, because apps in the background
                    // may not call startService there.
                    CoreApplication.getInstance().getApplicationContext().startForegroundService(
                            new Intent(
                                    CoreApplication.getInstance().getApplicationContext(),
                                    AutoConnectService.class
                            )
                    );
                } else {
                    CoreApplication.getInstance().getApplicationContext().startService(
                            new Intent(
                                    CoreApplication.getInstance().getApplicationContext(),
                                    AutoConnectService.class
                            )
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting the flag means a later boot or restart broadcast will not try to start
                // the service again.
                CoreApplication.getInstance().tinyDB.putBoolean(ConnectConstant.IS_ON, false);
            }
        }
    }

    /**
     * Stop service
     */
    public void stop() {
        // If the service is not running, IS_ON is left unchanged, so a stored true survives and
        // the next boot broadcast starts the service.
        if (isMyServiceRunning(AutoConnectService.class)) {
            //Store state of service
            CoreApplication.getInstance().tinyDB.putBoolean(ConnectConstant.IS_ON, false);
            CoreApplication.getInstance().getApplicationContext().stopService(new Intent(CoreApplication.getInstance().getApplicationContext(), AutoConnectService.class));
        }
    }

    /**
     * Scans every entry from getRunningServices, using Integer.MAX_VALUE as the limit so nothing
     * is cut off, and compares full class names. On API 26+ that list still includes the caller's
     * own services, which is all this check needs.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Object byteToObject(byte[] bytes) throws Exception {
        java.io.ObjectInputStream obj_in = null;
        try {
            obj_in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes));
            return obj_in.readObject();
        } finally {
            if (obj_in != null) {
                obj_in.close();
            }
        }
    }


    public static byte[] objectToByte(Object obj) throws Exception {
        byte[] bytes = null;
        java.io.ObjectOutputStream obj_out = null;
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            obj_out = new java.io.ObjectOutputStream(bos);
            obj_out.writeObject(obj);
            bytes = bos.toByteArray();
        } finally {
            if (obj_out != null) {
                obj_out.close();
            }
        }
        return bytes;
    }


    /**
     * Writes the bits of each byte, most significant first; for example, {1, -1} appends
     * 0000000111111111. The output has bytes.length * 8 characters.
     */
    public static void byteToBit(byte[] bytes, StringBuilder sb) {
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append(((bytes[i / Byte.SIZE] << i % Byte.SIZE) & 0x80) == 0 ? '0' : '1');
        }
    }


    public static String byteToBit(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append(((bytes[i / Byte.SIZE] << i % Byte.SIZE) & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }
}
