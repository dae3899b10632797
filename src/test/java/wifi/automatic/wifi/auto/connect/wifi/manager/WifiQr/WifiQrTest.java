/*
 * Tests the Wi-Fi QR screens end to end. Generated and shown images are decoded back with ZXing,
 * and the started intents, toasts, dialogs and clipboard are inspected. The create screen is
 * followed through create, recolour, share and save, which then opens the show screen. The scan
 * screen receives a gallery pick built from a freshly encoded QR image. The show screen is driven
 * directly from a prepared model to check copy and connect. Native graphics mode gives the bitmaps
 * real pixels, which decoding and colour checks need.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import wifi.automatic.wifi.auto.connect.wifi.manager.AdThatFailsToShow;
import wifi.automatic.wifi.auto.connect.wifi.manager.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WifiQrTest.ReadingMedia.class)
public class WifiQrTest {

    /**
     * Robolectric's MediaStore answers every picked image with a blank bitmap; this reads the
     * picked content as the platform does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingMedia {
        /**
         * This replaces MediaStore.Images.Media.getBitmap for every test in the class. A picked
         * URI therefore yields the image that was registered for it, not an empty bitmap.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed once the bitmap is decoded, even if decoding throws.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Copies the bitmap into an ARGB array and feeds it through ZXing's luminance source, hybrid
     * binarizer and QR reader. It returns the encoded text and throws if no code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static Bitmap shown(Activity activity) {
        // The QR is expected to be set on the image view as a BitmapDrawable; any other drawable
        // fails the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivResultQr)).getDrawable()).getBitmap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs posted main-looper work such as spinner callbacks, so later assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createsAWifiQrAndSavesIt() throws Exception {
        WifiQRCreateActivity activity = Robolectric.setupActivity(WifiQRCreateActivity.class);
        ((TextView) activity.findViewById(R.id.etNetworkName)).setText("Home");
        ((TextView) activity.findViewById(R.id.etNetworkPassword)).setText("secret");
        activity.findViewById(R.id.btnCreateQr).performClick();
        idle();
        assertArrayEquals(new String[]{"Home", "secret", "WPA"}, new String[]{text(activity, R.id.tvNetworkName),
                text(activity, R.id.tvPassword), text(activity, R.id.tvNetworkType)});
        // The payload holds the name after S, the type after T, the password after P and a hidden
        // flag of false after H.
        assertEquals("WIFI:S:Home;T:WPA;P:secret;H:false;;", decode(shown(activity)));

        // A swatch recolours the dark modules.
        Bitmap black = shown(activity);
        // Walks the diagonal from the top-left corner to the first black pixel. That same point
        // can then be compared after recolouring.
        int x = 0;
        while (black.getPixel(x, x) != Color.BLACK) {
            x++;
        }
        RecyclerView colors = activity.findViewById(R.id.rvColorQr);
        // Clicking the second swatch should paint dark modules with entry 1 of the dark_colors
        // array.
        colors.getChildAt(1).performClick();
        Bitmap recoloured = shown(activity);
        assertEquals(activity.getResources().obtainTypedArray(R.array.dark_colors).getColor(1, 0), recoloured.getPixel(x, x));
        // The recoloured image must still decode to the same payload.
        assertEquals("WIFI:S:Home;T:WPA;P:secret;H:false;;", decode(recoloured));

        // Share sends the image, stored in the media store, with the network.
        activity.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser, and the actual send intent is nested in it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Network name : Home\nPassword : secret\nNetwork type : WPA", share.getStringExtra(Intent.EXTRA_TEXT));
        // The shared stream URI is read back through the content resolver to prove a decodable
        // image was stored.
        try (InputStream image = activity.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals("WIFI:S:Home;T:WPA;P:secret;H:false;;", decode(BitmapFactory.decodeStream(image)));
        }

        // Save asks for a file name; an empty one does nothing.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        activity.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With an empty file name, the click leaves the dialog open and saves nothing.
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.etFileName)).setText("home");
        dialog.findViewById(R.id.btnSave).performClick();
        assertFalse(dialog.isShowing());
        // The file is named from the typed text plus a .png extension and placed in
        // Util.appFolderPath.
        File saved = new File(Util.appFolderPath, "home.png");
        assertEquals("WIFI:S:Home;T:WPA;P:secret;H:false;;", decode(BitmapFactory.decodeFile(saved.getPath())));

        // After a successful save, the show screen is started with the model under the key
        // createQrModel.
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(Show_Wifi_QrActivity.class.getName(), show.getComponent().getClassName());
        CreateWifiQrModel model = (CreateWifiQrModel) show.getSerializableExtra("createQrModel");
        assertEquals("Home", model.getNetworkName());
    }

    @Test
    public void createNeedsANameAndAPasswordUnlessOpen() throws Exception {
        WifiQRCreateActivity activity = Robolectric.setupActivity(WifiQRCreateActivity.class);
        activity.findViewById(R.id.btnCreateQr).performClick();
        // The name is checked before the password, so the first toast asks for the name.
        assertEquals("Enter Network Name", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.etNetworkName)).setText("Open net");
        activity.findViewById(R.id.btnCreateQr).performClick();
        assertEquals("Enter Network Password", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinnerNetworkType)).setSelection(2);
        idle();
        activity.findViewById(R.id.btnCreateQr).performClick();
        assertEquals("None", text(activity, R.id.tvNetworkType));
        assertEquals("WIFI:S:Open net;T:nopass;P:;H:false;;", decode(shown(activity)));
    }

    @Test
    @Config(shadows = AdThatFailsToShow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void backClosesTheQrScreensWhenTheAdFailsToShow() {
        assertTrue(AdThatFailsToShow.backCloses(WifiQRCreateActivity.class));
        assertTrue(AdThatFailsToShow.backCloses(Scan_Wifi_QrActivity.class));
    }

    /**
     * Encodes the text as a 300 by 300 QR matrix and paints it black on white. It compresses the
     * result to PNG and registers the bytes under a content URI, where the ReadingMedia shadow can
     * read them.
     */
    private static Uri pickedImage(String qrText) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Picks, from the gallery, an image of a QR code of the text. */
    private static void pickFromGallery(Scan_Wifi_QrActivity activity, String qrText) throws Exception {
        // The gallery button must start a pick intent. Its result is then returned as RESULT_OK
        // carrying the prepared image URI.
        activity.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage(qrText)));
        idle();
    }

    @Test
    public void scansAWifiQrFromTheGallery() throws Exception {
        Scan_Wifi_QrActivity activity = Robolectric.setupActivity(Scan_Wifi_QrActivity.class);
        // The Java literal p\\;w is the payload text p\;w, an escaped semicolon. The parsed
        // password must come back as p;w.
        pickFromGallery(activity, "WIFI:S:Cafe;T:WEP;P:p\\;w;;");
        Intent show = shadowOf(activity).getNextStartedActivity();
        Scan_Wifi_QrModel model = (Scan_Wifi_QrModel) show.getSerializableExtra("scanQrModel");
        // Type "0" marks a scanned code, in contrast to the "1" used for a created one in show().
        assertArrayEquals(new String[]{"0", "Cafe", "p;w", "WEP"}, new String[]{show.getStringExtra("type"),
                model.getNetworkName(), model.getNetworkPassword(), model.getNetworkType()});
        // The scan screen finishes itself after handing the result over.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQrOfSomethingElseIsNotAWifi() throws Exception {
        Scan_Wifi_QrActivity activity = Robolectric.setupActivity(Scan_Wifi_QrActivity.class);
        pickFromGallery(activity, "https://example.org");
        // Text that is not a Wi-Fi payload only produces a toast; no screen is opened.
        assertEquals("This is not a WiFi QRCode !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the same model the create flow would: the payload, the share text and the three
     * fields. It then starts the show screen with type "1".
     */
    private static Show_Wifi_QrActivity show(String name, String password, String type) {
        CreateWifiQrModel model = new CreateWifiQrModel();
        model.setQrResult("WIFI:S:" + name + ";T:" + type + ";P:" + password + ";H:false;;");
        model.setQrResultFormat("Network name : " + name + "\nPassword : " + password + "\nNetwork type : " + type);
        model.setNetworkName(name);
        model.setNetworkPassword(password);
        model.setNetworkType(type);
        return Robolectric.buildActivity(Show_Wifi_QrActivity.class,
                new Intent().putExtra("type", "1").putExtra("createQrModel", model)).setup().get();
    }

    @Test
    public void showsTheNetworkToCopyAndConnect() throws Exception {
        Show_Wifi_QrActivity activity = show("Home", "secret", "WPA");
        assertArrayEquals(new String[]{"Home", "Home", "secret", "WPA"}, new String[]{text(activity, R.id.tvTitle),
                text(activity, R.id.tvNetworkName), text(activity, R.id.tvPassword), text(activity, R.id.tvNetworkType)});
        assertEquals("WIFI:S:Home;T:WPA;P:secret;H:false;;", decode(shown(activity)));

        activity.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the formatted share text on the clipboard, not the raw payload.
        assertEquals("Network name : Home\nPassword : secret\nNetwork type : WPA", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.btnConnect).performClick();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        // Connect offers the network through the add-networks settings action. The suggestion's
        // SSID carries the name in double quotes.
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, offer.getAction());
        List<WifiNetworkSuggestion> networks = offer.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST);
        assertEquals("\"Home\"", networks.get(0).getWifiConfiguration().SSID);
    }

    @Test
    public void connectLeavesToTheSettingsWhatASuggestionCannotCarry() {
        // WEP, and a password that is not ASCII.
        for (Show_Wifi_QrActivity activity : new Show_Wifi_QrActivity[]{show("Old", "abcde", "WEP"), show("Café", "contraseña", "WPA")}) {
            // For a WEP network, or a password with non-ASCII characters, connect opens the plain
            // Wi-Fi settings instead of offering a suggestion.
            activity.findViewById(R.id.btnConnect).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }
}
