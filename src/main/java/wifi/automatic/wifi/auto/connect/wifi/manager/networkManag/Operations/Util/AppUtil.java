package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppUtil {

    /**
     * Exactly 86,400,000 ms before now, which is not yesterday's midnight. The L keeps the product
     * in long.
     */
    public static long getYesterdayTimestamp() {
        return System.currentTimeMillis() - 24L * 60 * 60 * 1000;
    }

    /**
     * The app's icon, or null when it is not installed.
     */
    public static Drawable getPackageIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The unit in which FileSize.getReadableFileSize(long) shows the size, up to GB: the largest
     * whose value is at least 1.
     */
    public static String byteSizeName(long bytes) {
        if (bytes < 1024) {
            return "B";
        }
        if (bytes < 1024 * 1024) {
            return "KB";
        }
        // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in int. For example, 1,500,000
        // bytes give "MB". Negative values give "B".
        if (bytes < 1024 * 1024 * 1024) {
            return "MB";
        }
        return "GB";
    }
}
