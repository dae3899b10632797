/*
 * Builds a Wi-Fi QR code from a network name, password, security type and hidden flag, then lets
 * the user recolor, save or share it. The Create button checks the inputs, builds the WIFI:
 * payload with getNetworkString, renders it in generateQr and fills createQrModel. Save and Share
 * only work after that: Save checks that llResult is visible, and Share checks that resultFormat
 * and finalResultBitmap are set. Saving writes a PNG into Util.appFolderPath, resets the form and
 * opens Show_Wifi_QrActivity with the model. An interstitial loaded in onCreate is shown on back
 * or up, and its callbacks finish the screen.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.MiledAppsStudio_Const;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.PrefManager;

public class WifiQRCreateActivity extends AppCompatActivity {

    TextView txtbtnSave, txtNetworkName, txtPassword, txtNetworkType;
    EditText edtNetworkName, edtNetworkPassword;
    ImageView ivResultQr;
    RecyclerView rvColorwifiQr;
    Spinner spnNetworkType;
    Button btnCreateQr;
    FloatingActionButton btnShare;
    SwitchCompat switchType;
    LinearLayout llResult;
    /**
     * True unless the spinner is on "None"; Create requires a non-empty password only while this
     * is true.
     */
    Boolean isPassword = true;

    /**
     * resultBitmap is the QR as encoded. finalResultBitmap starts as the same bitmap and is
     * replaced by each recolored copy, and it is what Save and Share write out.
     */
    Bitmap resultBitmap;
    Bitmap finalResultBitmap;
    /**
     * resultQr holds the WIFI: payload and resultFormat the readable summary used as share text;
     * both are set on each successful Create.
     */
    String resultQr;
    String resultFormat;
    File saveQrFile;

    List<String> networkType = new ArrayList<>();
    /**
     * Rebuilt on each successful Create and handed to the next screen on save.
     */
    CreateWifiQrModel createQrModel;
    PrefManager prefManager;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Non-null only while a loaded ad is waiting to be shown; onBackPressed uses it to choose
     * between showing the ad and finishing.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Loads one interstitial. Once it has been shown or has failed to load or to show,
     * mInterstitialAd is null and the back press finishes directly.
     */
    void LoadAD() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, MiledAppsStudio_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // Finishing here completes the back press that opened the ad, since
                        // onBackPressed does not finish when it shows one.
                        Log.d("TAG", "The ad was dismissed.");
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                        // Nothing is shown, so the back press that asked for the ad closes the screen.
                        mInterstitialAd = null;
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }

                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                mInterstitialAd = null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_wifi_qr);

        prefManager = new PrefManager(this);
        // Ads are requested only when prefManager.getvalue() is false and the ad flag in
        // MiledAppsStudio_Const is true; otherwise mInterstitialAd stays null for the whole
        // screen.
        if (!prefManager.getvalue() && MiledAppsStudio_Const.isActive_adMob) {
            LoadAD();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs one analytics event each time the screen opens, with a fixed id of 12 under the
        // bundle key.
        Bundle bundle = new Bundle();
        bundle.putInt("WifiAutoOpenCreateScreenId", 12);
        mFirebaseAnalytics.logEvent("WifiAutoOpenCreateScreen", bundle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_white_dark_icon);

        txtNetworkName = findViewById(R.id.tvNetworkName);
        txtPassword = findViewById(R.id.tvPassword);
        txtNetworkType = findViewById(R.id.tvNetworkType);
        edtNetworkName = findViewById(R.id.etNetworkName);
        edtNetworkPassword = findViewById(R.id.etNetworkPassword);
        ivResultQr = findViewById(R.id.ivResultQr);
        rvColorwifiQr = findViewById(R.id.rvColorQr);
        btnCreateQr = findViewById(R.id.btnCreateQr);
        btnShare = findViewById(R.id.btnShare);
        txtbtnSave = findViewById(R.id.btnSave);
        spnNetworkType = findViewById(R.id.spinnerNetworkType);
        switchType = findViewById(R.id.switchType);
        llResult = findViewById(R.id.llResult);

        // Spinner positions follow this order, so index 2 is "None"; the selection listener and
        // the Create handler both rely on that index.
        networkType.add("WPA");
        networkType.add("WEP");
        networkType.add("None");
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_item, networkType);
        spnNetworkType.setAdapter(aa);

        spnNetworkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking "None" clears and hides the password field, so no stale password reaches
                // the payload or the saved model.
                if (position == 2) {
                    edtNetworkPassword.setText("");
                    edtNetworkPassword.setVisibility(View.GONE);
                    isPassword = false;

                } else {
                    edtNetworkPassword.setVisibility(View.VISIBLE);
                    isPassword = true;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        btnCreateQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!edtNetworkName.getText().toString().isEmpty()) {

                    // Proceeds unless the password is empty while one is required: WPA with an
                    // empty password shows the toast, while None with an empty field goes on.
                    if (!(edtNetworkPassword.getText().toString().isEmpty() && isPassword)) {


                        // The type passed is the spinner label, for example "WPA", taken from the
                        // same position in networkType; "None" goes in as "nopass", the payload's
                        // word for an open network.
                        resultQr = getNetworkString(edtNetworkName.getText().toString(),
                                spnNetworkType.getSelectedItemPosition() == 2 ? "nopass" : networkType.get(spnNetworkType.getSelectedItemPosition()),
                                edtNetworkPassword.getText().toString(),
                                switchType.isChecked());

                        // This is the text attached to a share, for example "Network name :
                        // Home\nPassword : pw\nNetwork type : WPA".
                        resultFormat = "Network name : " + edtNetworkName.getText().toString() +
                                "\nPassword : " + edtNetworkPassword.getText().toString() +
                                "\nNetwork type : " + networkType.get(spnNetworkType.getSelectedItemPosition());

                        txtNetworkName.setText(edtNetworkName.getText().toString());
                        txtPassword.setText(edtNetworkPassword.getText().toString());
                        txtNetworkType.setText(networkType.get(spnNetworkType.getSelectedItemPosition()));

                        // Render first, then reveal llResult; that visibility is the flag the Save
                        // button checks.
                        generateQr(resultQr);

                        llResult.setVisibility(View.VISIBLE);
                        Util.dismissKeyboard(WifiQRCreateActivity.this);

                        // Captures the same inputs as the payload plus the creation time. The
                        // model's type is set to "0", while the save path sends a separate intent
                        // extra "type" of "1".
                        createQrModel = new CreateWifiQrModel();
                        createQrModel.setQrName(edtNetworkName.getText().toString());
                        createQrModel.setQrResult(resultQr);
                        createQrModel.setQrResultFormat(resultFormat);
                        createQrModel.setNetworkName(edtNetworkName.getText().toString());
                        createQrModel.setNetworkPassword(edtNetworkPassword.getText().toString());
                        createQrModel.setNetworkType(networkType.get(spnNetworkType.getSelectedItemPosition()));
                        createQrModel.setTime(System.currentTimeMillis());
                        createQrModel.setType("0");

                    } else {

                        Toast.makeText(WifiQRCreateActivity.this, "Enter Network Password", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(WifiQRCreateActivity.this, "Enter Network Name", Toast.LENGTH_SHORT).show();

                }
            }
        });

        txtbtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // llResult is shown by Create and hidden again after a successful save, so a
                // second save needs a new QR.
                if (llResult.getVisibility() == View.VISIBLE) {
                    createSaveImageDialog();
                } else {
                    Toast.makeText(WifiQRCreateActivity.this, "Please create qr", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are first set by Create and stay set after saving, so Share still
                // works after the form is reset.
                if (resultFormat != null && finalResultBitmap != null) {
                    try {
                        // insertImage returns null on failure, and Uri.parse(null) throws. The
                        // catch below handles that and tells the user, so the null check never
                        // sees a null.
                        Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), finalResultBitmap, "Share image", null));
                        if (bmpUri != null) {

                            // The chooser gets the image through EXTRA_STREAM and the readable
                            // summary through EXTRA_TEXT.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_TEXT, resultFormat);
                            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            startActivity(Intent.createChooser(intent, "Share with"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(WifiQRCreateActivity.this, "Could not share the QR", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WifiQRCreateActivity.this, "Please create qr", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void generateQr(String resultText) {

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallestDimension = width < height ? width : height;
        // The side is three quarters of the smaller screen dimension, multiplied before dividing
        // so integer division loses less: on a 1080 by 2340 display, 1080 * 3 / 4 = 810 pixels.
        smallestDimension = smallestDimension * 3 / 4;

        // The string from getNetworkString is encoded unchanged as plain text, with no extra
        // bundle.
        QRGEncoder qrgEncoder = new QRGEncoder(resultText, null,
                QRGContents.Type.TEXT,
                smallestDimension);
        try {

            Bitmap bitmap = qrgEncoder.getBitmap();
            resultBitmap = bitmap;
            // Each Create resets finalResultBitmap to the fresh, uncolored QR, dropping any
            // earlier color choice.
            finalResultBitmap = resultBitmap;
            ivResultQr.setImageBitmap(bitmap);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            rvColorwifiQr.setLayoutManager(linearLayoutManager);
            // The adapter is rebuilt on each Create. Each pick recolors from resultBitmap, not
            // from the last recolored copy, so choices never stack: picking red and then blue
            // gives a blue QR, because the black pixels are still found in the original.
            WifiQrColorAdapter adapter = new WifiQrColorAdapter(getApplicationContext(), new QrColorInterface() {
                @Override
                public void qrColorOnClick(int position, int color) {

                    finalResultBitmap = getBitmapWithTransparentBG(resultBitmap, Color.BLACK, color);
                    ivResultQr.setImageBitmap(finalResultBitmap);

                }
            });
            rvColorwifiQr.setAdapter(adapter);
        } catch (Exception e) {
            // If encoding fails, the trace is printed and both bitmaps keep their earlier values,
            // or stay null on a first attempt.
            e.printStackTrace();
        }
    }

    public String getNetworkString(String name,
                                   String type,
                                   String password,
                                   boolean isVisible) {

        // Builds the WIFI: QR payload, for example "WIFI:S:Home;T:WPA;P:pw;H:false;;". A '\', ';',
        // ',', ':' or '"' in the name or password is escaped with a backslash.
        return "WIFI:S:" + name.replaceAll("[\\\\;,:\"]", "\\\\$0") + ";T:" + type
                + ";P:" + password.replaceAll("[\\\\;,:\"]", "\\\\$0") + ";H:" + isVisible + ";;";
    }

    /**
     * Returns a mutable ARGB_8888 copy in which every pixel exactly equal to oldColor is set to
     * newColor. The source bitmap is left untouched, which lets the color picker always start from
     * the original.
     */
    public static Bitmap getBitmapWithTransparentBG(Bitmap srcBitmap,
                                                    int oldColor,
                                                    int newColor) {

        Bitmap result = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // The match is exact on all four ARGB channels, so with Color.BLACK only fully
                // opaque pure black pixels change; every other pixel keeps its value.
                if (result.getPixel(i, j) == oldColor) {
                    result.setPixel(i, j, newColor);
                }
            }
        }

        return result;
    }

    /**
     * Asks for a file name and, on Save, writes finalResultBitmap as a PNG, resets the form and
     * moves to the viewing screen.
     */
    private void createSaveImageDialog() {


        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_file_name);
        // Setting the layout after setContentView makes the dialog span the screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        EditText etFileName = dialog.findViewById(R.id.etFileName);
        RelativeLayout rlCancel = dialog.findViewById(R.id.btnCancel);
        RelativeLayout rlSave = dialog.findViewById(R.id.btnSave);

        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name does nothing and leaves the dialog open.
                if (!etFileName.getText().toString().isEmpty()) {


                    Util.dismissKeyboard(WifiQRCreateActivity.this);

                    // mkdir creates only the last folder; if it fails, the failure surfaces as an
                    // IOException when the stream opens below.
                    saveQrFile = new File(Util.appFolderPath);
                    if (!saveQrFile.exists()) {
                        saveQrFile.mkdir();
                    }

                    // The typed name is used as is, with ".png" appended; an existing file of that
                    // name is overwritten, because FileOutputStream truncates it.
                    saveQrFile = new File(Util.appFolderPath + "/" + etFileName.getText().toString() + ".png");

                    try (FileOutputStream out = new FileOutputStream(saveQrFile)) {
                        // PNG is lossless, so the quality of 100 is ignored. The media scan is
                        // requested only after compress returns without an exception.
                        finalResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        Util.scanFile(WifiQRCreateActivity.this, saveQrFile.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The dialog stays open with the fields, so the user can try again.
                        Toast.makeText(WifiQRCreateActivity.this, "Could not save the QR", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only when writing succeeded; clearing the fields and hiding llResult
                    // returns the screen to its empty state before moving on.
                    dialog.dismiss();
                    edtNetworkName.setText("");
                    edtNetworkPassword.setText("");
                    llResult.setVisibility(View.GONE);
                    Intent intent = new Intent(WifiQRCreateActivity.this, Show_Wifi_QrActivity.class);
                    intent.putExtra("type", "1");
                    Bundle bundle = new Bundle();
                    // The model travels as a Serializable extra under the key "createQrModel", so
                    // CreateWifiQrModel must implement Serializable for putSerializable to accept
                    // it.
                    bundle.putSerializable("createQrModel", createQrModel);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }
        });

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads one object back from bytes written by objectToByte. The stream is closed in finally
     * even if readObject throws, and any exception goes to the caller.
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
     * Serializes obj with Java serialization into a new byte array; if obj is not Serializable,
     * writeObject throws, and the exception propagates after the stream is closed.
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
     * Appends eight '0' or '1' characters per byte, most significant bit first. Shifting by i % 8
     * moves the wanted bit into position 7, and the 0x80 mask tests it: for 0x05 at i = 5, 0x05 <<
     * 5 = 0xA0, masked to 0x80, gives '1', and the whole byte reads 00000101. Sign extension of
     * negative bytes only touches bits above 7, so -1 gives 11111111.
     */
    public static void byteToBit(byte[] byteList, StringBuilder stringBuilder) {

        for (int i = 0; i < byteList.length * 8; i++) {
            stringBuilder.append((byteList[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
    }
    /**
     * Builds the same bit string as the overload above in a fresh builder; an empty array gives an
     * empty string.
     */
    public static String byteToBit(byte[] byteList) {

        StringBuilder stringBuilder=new StringBuilder();
        for (int i = 0; i < byteList.length * 8; i++) {
            stringBuilder.append((byteList[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
        return stringBuilder.toString();
    }

    /**
     * When an ad is waiting and the app process is at least STARTED, the ad is shown and its
     * callbacks finish the screen. If the process is not started, the press does nothing and the
     * ad stays loaded. With no ad, the screen finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(this);
            }
        } else {
            finish();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
