/*
 * Static helpers shared by the QR screens: a public Downloads subfolder path for saved images, a
 * media-scan request so a written file shows up in galleries, hiding the soft keyboard, and
 * copying text to the clipboard with a short toast.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Util {

    public static ClipboardManager clipboardManager;
    public static ClipData clipData;

    /**
     * Built once when the class loads, from the public Downloads directory plus a fixed subfolder
     * name; callers append "/" and a file name.
     */
    public static String appFolderPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
        "/Wifi Auto Connect Wifi Qr");

    public static void scanFile(Context context, String str) {

        // Passing null MIME types lets the scanner infer the type from the file extension; the
        // completion callback does nothing.
        MediaScannerConnection.scanFile(context, new String[]{str},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }
    public static void dismissKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, a new unattached View stands in, so getWindowToken is never called
        // on null.
        imm.hideSoftInputFromWindow((activity.getCurrentFocus()==null?new View(activity):
                activity.getCurrentFocus()).getWindowToken(), 0);
    }
    public static void copyData(Context context, String text) {
        // Both static fields are overwritten on each call, so they only hold the latest copy.
        clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText("text",text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context,"Copy",Toast.LENGTH_SHORT).show();
    }
}
