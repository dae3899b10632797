/*
 * Scans WiFi QR codes from the live camera or from a picked gallery image, and hands the decoded
 * network to Show_Wifi_QrActivity. onCreate builds a QR-only BarcodeDetector and a CameraSource
 * around it. onResume attaches a surface callback that starts the camera once the surface exists
 * and camera permission is held, then sets the detector's processor. Both the camera processor and
 * onActivityResult feed detections into getDataInBarcode, which builds a Scan_Wifi_QrModel from
 * the first result, starts the result screen and finishes this one. An interstitial may be loaded
 * at start; while one is held, the back press shows it and the ad callbacks finish the screen.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.MiledAppsStudio_Const;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.PrefManager;

public class Scan_Wifi_QrActivity extends AppCompatActivity {
    SurfaceView cem_surface_view;

    RelativeLayout relGallery;
    /**
     * Request code sent with the camera permission request in surfaceCreated and matched again in
     * onRequestPermissionsResult.
     */
    final int requestCameraPermissionID = 1001;
    /**
     * Built in onCreate, started on the preview surface in surfaceCreated or after permission is
     * granted, and stopped when the surface is destroyed.
     */
    CameraSource sourcecamera;
    /**
     * Restricted to QR_CODE and used both by the camera source and directly on gallery bitmaps;
     * released after a WiFi scan and in onDestroy.
     */
    BarcodeDetector barcodeDetector;
    PrefManager prefManager;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Null until an ad loads, and set back to null once it is shown or fails to show;
     * onBackPressed uses null to choose between showing the ad and finishing at once.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Requests one interstitial; only the load callback stores it, so until that callback runs a
     * back press simply finishes.
     */
    void LoadAD() {
        AdRequest adRequest=new AdRequest.Builder().build();
        InterstitialAd.load(this, MiledAppsStudio_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        finish();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show. Nothing is shown, so the
                        // back press that asked for the ad closes the screen.
                        Log.d("TAG", "The ad failed to show.");
                        mInterstitialAd = null;
                        finish();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Leaving the field null makes the next back press finish directly.
                mInterstitialAd = null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan__wifi_qr);

        prefManager = new PrefManager(this);

        // Ads are loaded only when the stored preference reads false and AdMob is switched on in
        // the shared constants.
        if (!prefManager.getvalue()) {
            if(MiledAppsStudio_Const.isActive_adMob)
                LoadAD();
        }

        // Shared static flag; this screen writes 0 and Show_Wifi_QrActivity writes 1.
        MiledAppsStudio_Const.is_show_open_ad = 0;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logs a screen-open event with a fixed numeric id parameter.
        bundle.putInt("WifiAutoOpenScanQrScreenId", 11);
        mFirebaseAnalytics.logEvent("WifiAutoOpenScanQrScreen", bundle);

        relGallery = findViewById(R.id.ivGallery);
        cem_surface_view=findViewById(R.id.cameraSurfaceView);
        barcodeDetector= new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE)
                .build();

        // The camera source is only built here; no frames reach the detector until it is started
        // on a surface.
        sourcecamera=new CameraSource.Builder(this,barcodeDetector).setAutoFocusEnabled(true)
                .build();

        relGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 111 is the one onActivityResult checks before decoding the picked
                // image.
                startActivityForResult(intent, 111);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 111) {
            Uri imageUri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                // Scaled to a fixed 600 by 600 without filtering, so the aspect ratio is not kept;
                // a 1200 by 800 photo becomes 600 by 600.
                bitmap = Bitmap.createScaledBitmap(bitmap, 600, 600, false);
                Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                // Detection on this single frame runs synchronously on the calling thread, unlike
                // the camera path, which goes through the processor set in onResume.
                SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
                getDataInBarcode(barcodes);
            } catch (Exception e) {
                // Any failure while loading or detecting is only logged; appending an empty string
                // turns a null message into the text null.
                Log.e("TAG", e.getMessage()+"", e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled here. When it is granted, the camera is started right
        // away, because surfaceCreated returned early without starting it.
        if (requestCode == requestCameraPermissionID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rechecked before start, which needs the camera permission; when it is missing
                // nothing starts.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                try {
                    sourcecamera.start(cem_surface_view.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads only the first detected code, valueAt(0), and does nothing for an empty array. It is
     * called from the gallery path on the UI thread and from the camera processor on another
     * thread, so the toast goes through runOnUiThread. For a WiFi code the SSID fills the name,
     * the result and the network name, so the QR that the result screen redraws from qrResult
     * holds only the SSID.
     */
    private void getDataInBarcode(SparseArray<Barcode> barcodes) {
        if (barcodes.size() != 0) {
            final Barcode barcode = barcodes.valueAt(0);
            if (barcode.wifi != null) {
                Scan_Wifi_QrModel scanQrModel = new Scan_Wifi_QrModel();
                scanQrModel.setQrName(barcode.wifi.ssid);
                scanQrModel.setQrResult(barcode.wifi.ssid);
                // Example: ssid Home, password abc123 and encryption WPA give three lines: Network
                // name : Home, Password : abc123, Type : WPA.
                scanQrModel.setQrResultFormat("Network name : " + barcode.wifi.ssid + "\nPassword : " + barcode.wifi.password + "\nType : " + getWifiType(barcode.wifi.encryptionType));
                scanQrModel.setNetworkName(barcode.wifi.ssid);
                scanQrModel.setNetworkPassword(barcode.wifi.password);
                scanQrModel.setNetworkType(getWifiType(barcode.wifi.encryptionType));
                scanQrModel.setTime(System.currentTimeMillis());
                scanQrModel.setType("1");
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                // The type extra 0 makes Show_Wifi_QrActivity read the scanQrModel extra; the
                // model travels as a Serializable in the bundle.
                Intent intent = new Intent(this, Show_Wifi_QrActivity.class);
                intent.putExtra("type", "0");
                Bundle bundle = new Bundle();
                bundle.putSerializable("scanQrModel", scanQrModel);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Release comes before finish; onDestroy releases the detector again when the
                // activity is torn down.
                barcodeDetector.release();
                finish();
            } else {
                // A QR code without WiFi content only produces a toast, and the camera keeps
                // scanning.
                Scan_Wifi_QrActivity.this.runOnUiThread(() -> Toast.makeText(this, "This is not a WiFi QRCode !", Toast.LENGTH_LONG).show());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeDetector.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new surface callback is added on each resume; the camera cannot start before the
        // SurfaceView's surface has been created.
        cem_surface_view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // Without camera permission the request is made here, and
                // onRequestPermissionsResult starts the camera itself once access is granted.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Scan_Wifi_QrActivity.this, new
                            String[]{Manifest.permission.CAMERA}, requestCameraPermissionID);
                    return;
                }
                try {
                    sourcecamera.start(cem_surface_view.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Stopping on surface loss frees the camera; surfaceCreated starts it again when
                // the surface comes back.
                sourcecamera.stop();
            }
        });

        // The processor receives each batch of camera detections on the camera source's processing
        // thread and passes it to getDataInBarcode; its release hook does nothing.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(@NonNull Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                getDataInBarcode(barcodes);
            }
        });
    }

    /**
     * Deserializes one object from the given bytes with Java serialization. The finally closes the
     * stream whether reading succeeds or throws, and skips the close when the stream was never
     * built.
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
     * Serializes obj through an ObjectOutputStream over a byte buffer and returns the buffer's
     * bytes. A non-Serializable object makes writeObject throw, and the finally closes the object
     * stream.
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
     * Appends each byte's bits to strBit, most significant first, eight characters per byte; an
     * empty array appends nothing.
     */
    public static void byteToBit(byte[] bytes, StringBuilder strBit) {

        for (int i = 0, bit_temp; i < bytes.length * 8; i++) {

            // Shifting left by i % 8 moves the wanted bit into position 7, where the 0x80 mask
            // isolates it. For byte 5 and i = 5, 5 << 5 = 160 and 160 & 0x80 = 0x80, so 5 becomes
            // 00000101. Negative bytes are sign-extended, but only bit 7 is read, so -1 yields
            // 11111111.
            bit_temp = ((bytes[i / 8] << (i % 8)) & 0x80);
            if (bit_temp == 0x80) strBit.append('1');
            else strBit.append('0');
        }

    }

    /**
     * Same bit walk as the StringBuilder overload, returning a new string; three bytes give 24
     * characters.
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
    public void onBackPressed() {
        // When an interstitial is loaded, back shows it and finish happens in the dismiss (or
        // failed-to-show) callback; the ad is shown only while the process is at least started,
        // otherwise back does nothing.
        if (mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(Scan_Wifi_QrActivity.this);
            }
        }else{
            finish();
        }
    }

    /**
     * Maps the barcode's encryption constant to a label; any value other than OPEN, WEP or WPA is
     * labelled WPA/WPA2.
     */
    public String getWifiType(int flag) {
        String type = "";
        switch (flag) {
            case Barcode.WiFi.OPEN:
                type = "Open";
                break;
            case Barcode.WiFi.WEP:
                type = "WEP";
                break;
            case Barcode.WiFi.WPA:
                type = "WPA";
                break;
            default:
                type = "WPA/WPA2";
                break;
        }
        return type;
    }
}
