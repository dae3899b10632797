/*
 * Shows a WiFi network taken from a scanned or created QR model, redraws its QR code and offers
 * connect, copy and share actions. onCreate reads the type extra to pick which serialized model to
 * unpack, copies its five strings into fields, fills the text views and calls generateQr; the
 * share action needs the bitmap that generateQr produces. On Android 10 and later, connecting
 * registers a network suggestion and a broadcast receiver kept in a field, which a later tap or
 * onDestroy unregisters. Older versions open WiFi settings with the password copied for pasting. A
 * medium rectangle banner is added when the stored preference is false and AdMob is on.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.MiledAppsStudio_Const;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.PrefManager;

public class Show_Wifi_QrActivity extends AppCompatActivity {

    Bitmap resultBitmap;
    /**
     * Set only when QR encoding succeeds; while it is null the share action shows its
     * please-create toast.
     */
    Bitmap finalResultBitmap;
    TextView txtTitle, txtNetworkName, txtPassword, txtNetworkType;
    ImageView imgResultQr;
    Button btnConnect;
    WifiManager wifiManager;
    /**
     * Holds the single suggestion of the last connect tap; it is created as an ArrayList, which
     * the cast in the add-networks intent relies on.
     */
    List<WifiNetworkSuggestion> suggestionsList;
    RelativeLayout relCopy, relShare;
    String type;
    Scan_Wifi_QrModel scanQrModel;
    CreateWifiQrModel createQrModel;
    /**
     * Filled in onCreate from whichever model the intent carries; the click listeners read these
     * fields when tapped.
     */
    String qrResultFormat, qrResult, networkName, networkPassword, networkType;
    PrefManager prefManager;
    RelativeLayout adLayout;
    /**
     * Receiver of the last Android 10+ connect tap, or null; at most one is registered at a time.
     */
    BroadcastReceiver broadcastReceiver;

    /**
     * Converts the screen width from pixels to density-independent pixels for an anchored adaptive
     * banner; 1080 pixels at density 3.0 give a 360 dp ad width, and the cast drops any fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_wifi_qr);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_white_dark_icon);

        // Shared flag written as 1 here and as 0 by the scan screen.
        MiledAppsStudio_Const.is_show_open_ad = 1;

        prefManager = new PrefManager(this);
        adLayout = findViewById(R.id.adView);

        // The banner is added only when the preference reads false and AdMob is enabled; otherwise
        // adLayout stays empty.
        if (!prefManager.getvalue()) {

            if (MiledAppsStudio_Const.isActive_adMob) {
                // AdView ad initialization.
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(MiledAppsStudio_Const.RECTANGLE_BANNER_AD_PUB_ID);
                adLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        txtTitle = findViewById(R.id.tvTitle);
        txtNetworkName = findViewById(R.id.tvNetworkName);
        txtPassword = findViewById(R.id.tvPassword);
        txtNetworkType = findViewById(R.id.tvNetworkType);

        imgResultQr = findViewById(R.id.ivResultQr);

        btnConnect = findViewById(R.id.btnConnect);
        relCopy = findViewById(R.id.btnCopy);
        relShare = findViewById(R.id.btnShare);

        // Callers must pass a type extra, since a missing one makes equals throw. The value 0,
        // sent by the scan screen, selects scanQrModel; any other value expects a createQrModel
        // extra.
        type = getIntent().getStringExtra("type");
        if (type.equals("0")) {
            scanQrModel = (Scan_Wifi_QrModel) getIntent().getExtras().getSerializable("scanQrModel");
            qrResult = scanQrModel.getQrResult();
            qrResultFormat = scanQrModel.getQrResultFormat();
            networkName = scanQrModel.getNetworkName();
            networkPassword = scanQrModel.getNetworkPassword();
            networkType = scanQrModel.getNetworkType();
        } else {
            createQrModel = (CreateWifiQrModel) getIntent().getExtras().getSerializable("createQrModel");
            qrResult = createQrModel.getQrResult();
            qrResultFormat = createQrModel.getQrResultFormat();
            networkName = createQrModel.getNetworkName();
            networkPassword = createQrModel.getNetworkPassword();
            networkType = createQrModel.getNetworkType();
        }
        txtTitle.setText(networkName);
        txtNetworkName.setText(networkName);
        txtPassword.setText(networkPassword);
        txtNetworkType.setText(networkType);

        // The QR is drawn from qrResult, not from the formatted text.
        generateQr(qrResult);

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectToNetworkWPA(networkName, networkPassword);
            }
        });

        relCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.copyData(Show_Wifi_QrActivity.this, qrResultFormat);
            }
        });

        relShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both non-empty formatted text and a drawn QR bitmap.
                if (!qrResultFormat.equals("") && finalResultBitmap != null) {

                    try {
                        // The bitmap is first inserted into the shared image store; the chooser's
                        // targets receive the returned content URI together with the text.
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), finalResultBitmap, "Share image", null));
                        if (uri != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, qrResultFormat);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.setType("image/*");
                            startActivity(Intent.createChooser(shareIntent, "Share with"));
                        }
                    } catch (Exception e) {
                        // insertImage returns null on failure, and Uri.parse(null) throws.
                        e.printStackTrace();
                        Toast.makeText(Show_Wifi_QrActivity.this, "Could not share the QR", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Show_Wifi_QrActivity.this, "Please create QR", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Draws the QR at three quarters of the shorter screen side: on a 1080 by 2340 display, 1080 *
     * 3 / 4 = 810 pixels. Multiplying before dividing leaves the integer truncation to the last
     * step. An encoding failure is only printed, leaving the image empty and finalResultBitmap
     * unchanged.
     */
    private void generateQr(String data) {
        WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int dimen = width < height ? width : height;
        dimen = dimen * 3 / 4;
        // The TEXT type encodes the string as given, with no extra bundle.
        QRGEncoder qrgEncoder = new QRGEncoder(data, null, QRGContents.Type.TEXT, dimen);
        try {
            // Getting QR-Code as Bitmap
            resultBitmap = qrgEncoder.getBitmap();
            finalResultBitmap = resultBitmap;
            // Setting Bitmap to ImageView
            imgResultQr.setImageBitmap(resultBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WEP test reads the networkType field, not a parameter, so this must run after onCreate
     * has filled the fields.
     */
    public void connectToNetworkWPA(String networkSSID, String networkPassword) {
        // On Android 10 and later the network is offered as a WPA2 (or, without a password, open)
        // suggestion and also through the add networks settings screen. A suggestion carries
        // neither WEP nor a password that is not ASCII: those go the manual way below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !"WEP".equals(networkType)
                && StandardCharsets.US_ASCII.newEncoder().canEncode(networkPassword)) {
            // setIsAppInteractionRequired(true) lets the system send the post-connection broadcast
            // that the receiver below listens for.
            final WifiNetworkSuggestion suggestion = WifiApiHelper.createWifiNetworkSuggestionBuilder()
                    .setSsid(networkSSID)
                    .setWpa2Passphrase(networkPassword)
                    .setIsAppInteractionRequired(true)
                    .build();

            suggestionsList = new ArrayList<>();
            suggestionsList.add(suggestion);

            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // A status other than success only adds the clipboard fallback; the receiver and the
            // add-networks screen below are still set up.
            int status = wifiManager.addNetworkSuggestions(suggestionsList);
            if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                Util.copyData(Show_Wifi_QrActivity.this, networkPassword);
                Toast.makeText(Show_Wifi_QrActivity.this, "If not connect automatically than Tap to connect " + networkSSID + " & paste password", Toast.LENGTH_SHORT).show();
            }
            IntentFilter intentFilter = new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);

            // One receiver at a time: the one of an earlier tap is removed first.
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores any intent whose action is not the post-connection one the filter
                    // was registered for.
                    if (!intent.getAction().equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                        return;
                    }
                    Toast.makeText(context, "Connected", Toast.LENGTH_SHORT).show();
                }
            };
            // Unregistered at the next tap or in onDestroy.
            registerReceiver(broadcastReceiver, intentFilter);
            // The same one-item list goes to the system add-networks screen, where the user can
            // save it; FLAG_ACTIVITY_NEW_TASK starts that screen as a new task.
            startActivity(new Intent(Settings.ACTION_WIFI_ADD_NETWORKS).putParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, (ArrayList<? extends Parcelable>) suggestionsList).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Fallback for older versions, WEP and non-ASCII passwords: the password is passed to
            // Util.copyData for pasting, and the user picks the network in WiFi settings.
            Util.copyData(Show_Wifi_QrActivity.this, networkPassword);
            Toast.makeText(Show_Wifi_QrActivity.this, "If not connect automatically than Tap to connect " + networkSSID + " & paste password", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Same Java deserialization as in the scan screen: reads one object and closes the stream in
     * finally.
     */
    public static Object byteToObject(byte[] bytes) throws Exception {
        java.io.ObjectInputStream obj_in = null;
        try {
            obj_in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes));
            return obj_in.readObject();
        } finally {
            if (obj_in != null) obj_in.close();
        }
    }

    /**
     * Serializes obj into a byte array through an ObjectOutputStream; an object that is not
     * Serializable makes writeObject throw.
     */
    public static byte[] objectToByte(Object obj) throws Exception {
        ByteArrayOutputStream b_out;
        ObjectOutputStream obj_out;

        b_out = null;
        obj_out = null;

        try {
            b_out = new java.io.ByteArrayOutputStream();
            obj_out = new java.io.ObjectOutputStream(b_out);
            obj_out.writeObject(obj);
            return b_out.toByteArray();
        } finally {

            if (obj_out != null) obj_out.close();

        }
    }

    /**
     * Appends eight characters per byte, most significant bit first; byte 0x81 gives 10000001.
     */
    public static void byteToBit(byte[] bytes, StringBuilder strBit) {

        for (int i = 0, bit_temp; i < bytes.length * 8; i++) {

            // The shift moves bit 7 - i % 8 into position 7 for the 0x80 test.
            bit_temp = ((bytes[i / 8] << (i % 8)) & 0x80);
            if (bit_temp == 0x80) strBit.append('1');
            else strBit.append('0');
        }

    }

    /**
     * String-returning form of the same walk; an empty array returns an empty string.
     */
    public static String byteToBit(byte[] bytes) {
        StringBuilder strBit = new StringBuilder();
        for (int i = 0, bit_temp; i < bytes.length * 8; i++) {

            bit_temp = ((bytes[i / 8] << (i % 8)) & 0x80);
            if (bit_temp == 0x80) strBit.append('1');
            else strBit.append('0');
        }
        return strBit.toString();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver left by the last connect tap, if any.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, so both close the screen the same way.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
