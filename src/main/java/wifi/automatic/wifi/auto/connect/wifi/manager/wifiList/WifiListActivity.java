/*
 * Shows the nearby Wi-Fi access points in a list, strongest signal first, with an optional banner
 * and an interstitial shown on leaving. onCreate sets up the toolbar, ads and list, then either
 * scans right away or asks for location permission and scans from onRequestPermissionsResult once
 * fine or coarse is granted. processUpdateNetworks fills the shared wifiLists from the
 * WifiManager's scan results, turning each into a ModalClass with a channel, security label and
 * percentage, and startAdapter sorts that same list and hands it to a new WifiListAdapter. Back
 * and the toolbar arrow both go through onBackPressed, which shows a loaded interstitial and lets
 * its callbacks finish the screen.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiList;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.MiledAppsStudio_Const;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.PrefManager;

public class WifiListActivity extends AppCompatActivity {

AppCompatTextView txtWiFiListCount;
public RecyclerView wifiListRecyclerView;
public TextView txtSearchingWifi;

PrefManager prefManager;
private static final int PERMISSION_REQUEST_CODE = 1;
Activity activity;
Context context;

private WifiManager wifiManager;
/**
 * Shared by processUpdateNetworks, which clears and refills it, and startAdapter, which sorts it
 * in place and passes the same object to the adapter.
 */
public ArrayList<ModalClass> wifiLists;
private WifiListAdapter wifiListAdapter;
/**
 * Scroll state saved before a rescan and restored after it, so a refresh keeps the user's place in
 * the list.
 */
private Parcelable positionRecycler;

Toolbar toolbar;
RelativeLayout adLayout;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Null until an interstitial loads, and set back to null once it shows or fails to show;
     * onBackPressed checks it to choose between showing the ad and finishing.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Requests one interstitial; on success it stores the ad and attaches callbacks so that
     * dismissing it, or a failure to show it, ends the screen.
     */
    void LoadAD() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, MiledAppsStudio_Const.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // The ad was shown from a back press, so closing it completes that
                                // back press.
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show. Nothing is shown,
                                // so the back press that asked for the ad closes the screen.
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
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With no ad, onBackPressed finishes the screen directly.
                        mInterstitialAd = null;
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_list_activity_1);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(WifiListActivity.this);
        Bundle bundle = new Bundle();
        // Logs an analytics event each time this screen is created.
        bundle.putInt("WifiAutoOpenWifiListScreenId", 5);
        mFirebaseAnalytics.logEvent("WifiAutoOpenWifiListScreen", bundle);

        // checkPermission and requestPermission use these references.
        context = this;
        activity = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*
         * Enable back button on the tool bar which is the modified version of
         * the drawable icon
         */
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_white_dark_icon);


        prefManager = new PrefManager(WifiListActivity.this);
        adLayout = findViewById(R.id.adView);
        // Both the interstitial and the medium-rectangle banner in adLayout load only when the
        // stored preference is false and the AdMob switch is on; otherwise mInterstitialAd stays
        // null and back exits at once.
        if (!prefManager.getvalue()) {
            if (MiledAppsStudio_Const.isActive_adMob) {
                LoadAD();
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(MiledAppsStudio_Const.RECTANGLE_BANNER_AD_PUB_ID);
                adLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }



        txtWiFiListCount = findViewById(R.id.txtWiFiListCount);
        wifiListRecyclerView = findViewById(R.id.wifiListRecyclerView);
        txtSearchingWifi = findViewById(R.id.txtSearchingWifi);
        wifiListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created before the permission check so processUpdateNetworks always has a list to clear.
        wifiLists = new ArrayList<>();


        // Scan results need a location permission; without one the scan waits for
        // onRequestPermissionsResult.
        if (checkPermission()) {
            processUpdateNetworks();
        } else {
            Log.e("npg", "");
            requestPermission();
        }

    }


    public void processUpdateNetworks() {

        // Each call rebuilds the list from scratch, so a rescan leaves no stale entries from the
        // previous one.
        wifiLists.clear();

        try {
            // The catch keeps any failure while saving the scroll state from stopping the refresh.
            positionRecycler = wifiListRecyclerView.getLayoutManager().onSaveInstanceState();
        } catch (Exception e) {
        }



        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // startScan only requests a scan; getScanResults below returns what the system holds
            // at this moment, which may come from an earlier scan.
            wifiManager.startScan();
        } catch (Exception e) {
        }

        try {
            // A NullPointerException anywhere in this loop, such as a null result list, ends it;
            // networks added before it stay in the list.
            for (ScanResult scanResult : wifiManager.getScanResults()) {

                // Quotes are stripped from the SSID and the BSSID is upper-cased before both go
                // into the label.
                String networkName = scanResult.SSID.replace("\"", "");
                String macAddress = scanResult.BSSID.toUpperCase();
                String security = getNetworkSecurity(scanResult.capabilities);
                int rssi = scanResult.level;
                // 101 levels map the signal onto 0 to 100, e.g. -75 dBm gives 50.
                int percentage = calculateSignalLevel(scanResult.level, 101);




                wifiLists.add(new ModalClass( networkName, macAddress,
                        networkName + " [" + macAddress + "]", String.valueOf(scanResult.frequency),
                        String.valueOf(getCanal(scanResult.frequency)),security,  rssi, percentage));
            }

        } catch (NullPointerException e) {
        }

        // The scroll position is restored only when there are rows; an empty scan shows the
        // searching text and still sets an adapter so the count reads 0.
        if (!wifiLists.isEmpty()) {
            txtSearchingWifi.setVisibility(View.GONE);
            startAdapter();

            try {
                wifiListRecyclerView.getLayoutManager().onRestoreInstanceState(positionRecycler);
            } catch (Exception e) {
            }
        } else {
            txtSearchingWifi.setVisibility(View.VISIBLE);
            startAdapter();
        }

    }

    /**
     * Matches the scan's capabilities string against the labels from last to first, so the most
     * specific wins: for [WPA2-PSK-CCMP][ESS] WPA2 is found before WPA, which it also contains,
     * and WPA-EAP is checked before WPA. When none match the network is reported as Open.
     */
    public String getNetworkSecurity(String securityMode) {
        String[] securityModes = new String[]{"WEP", "WPA", "WPA2", "WPA-EAP", "IEEE8021X"};
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (securityMode.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "Open";
    }


    /**
     * Converts a centre frequency in MHz to a channel with integer division: 2484 is channel 14,
     * lower frequencies step by 5 MHz from 2407 (2412 gives 1, 2437 gives 6), and higher ones use
     * frequency/5 - 1000 (5180 gives 36).
     */
    public int getCanal(int frequency) {
        if(frequency == 2484) {
            return 14;
        } else if(frequency < 2484) {
            return (frequency - 2407) / 5;
        } else {
            return frequency/5 - 1000;
        }
    }

    /**
     * Sorts by rssi descending, so -40 dBm comes before -70 dBm, and equal levels keep their scan
     * order because Collections.sort is stable. A new adapter is made over the same list on each
     * call, and the count text shows its size.
     */
    public void startAdapter() {

        Collections.sort(wifiLists, new Comparator<ModalClass>() {
            public int compare(ModalClass o1, ModalClass o2) {
                if (o1.getRssi() <  o2.getRssi()) return 1;
                if (o1.getRssi() >  o2.getRssi()) return -1;
                return 0;
            }});

        wifiListAdapter = new WifiListAdapter(wifiLists);
        txtWiFiListCount.setText(""+wifiLists.size());
        wifiListRecyclerView.setAdapter(wifiListAdapter);
    }

    /**
     * Either location permission alone counts as granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED || result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Fine comes first and coarse second; onRequestPermissionsResult reads the grants at
        // indexes 0 and 1 in that order.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }


    /**
     * Maps rssi linearly from -100..-50 dBm onto 0..numLevels-1 and clamps outside that range:
     * with 101 levels, -100 or lower gives 0, -50 or higher gives 100, and -80 gives 20 * 100 / 50
     * = 40. The result is truncated, so -99 gives 2.
     */
    public int calculateSignalLevel(int rssi, int numLevels) {
        final int MIN_RSSI = -100;
        final int MAX_RSSI = -50;
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return numLevels - 1;
        } else {
            float inputRange = (MAX_RSSI - MIN_RSSI);
            float outputRange = (numLevels - 1);
            return (int)((float)(rssi - MIN_RSSI) * outputRange / inputRange);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Either the fine or the coarse grant starts the scan.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // If both are denied, or the request ends with empty results, nothing is scanned
                // and no adapter is set.
                processUpdateNetworks();
            }
        }
    }



    /**
     * Deserializes bytes written by objectToByte back into an object; the stream is closed even
     * when reading throws, and read or class-loading errors reach the caller.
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
     * Serializes obj with Java serialization into a new byte array; obj must be Serializable or
     * writeObject throws.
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
     * Appends each byte's bits to sb, most significant first: shifting left by i % 8 and masking
     * 0x80 picks the next bit, so 0x05 adds 00000101 and an empty array adds nothing.
     */
    public static void byteToBit(byte[] bytes, StringBuilder sb) {
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append((bytes[i / Byte.SIZE] << i % Byte.SIZE & 0x80) == 0 ? '0' : '1');
        }
    }

    /**
     * Same bit rendering as the appending overload, returned as a new string of length
     * bytes.length * 8.
     */
    public static String byteToBit(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length * Byte.SIZE; i++) {
            sb.append((bytes[i / Byte.SIZE] << i % Byte.SIZE & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {

        // If the app is in the background, the ad is not shown and the screen stays open. finish
        // waits for the ad to be dismissed or to fail to show.
        if(mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(WifiListActivity.this);
            }
        } else {
            // No ad is loaded, or it has already been used, so back closes the screen at once.
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as back, including the interstitial.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

/**
 * Binds each ModalClass to a row showing its label, frequency, channel, security, percentage with
 * a progress bar, and rssi. It keeps the list object it was given, and clicks on any row reach
 * onClick, which forwards them to the listener passed to setOnClickListener.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> implements View.OnClickListener {

    private View.OnClickListener listener;
    public ArrayList<ModalClass> arrayList;

    public WifiListAdapter(ArrayList<ModalClass> arrayList) {
        this.arrayList = arrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtWiFiName;
        AppCompatTextView txtWiFiFrequency;
        AppCompatTextView txtWiFiChannel;
        AppCompatTextView txtWiFiSecurity;
        AppCompatTextView txtWiFiPercentage;
        AppCompatTextView txtWiFiSignal;
        ProgressBar pbPercentage;

        public ViewHolder(View itemView) {
            super(itemView);
            txtWiFiName = itemView.findViewById(R.id.txtWiFiName);
            txtWiFiFrequency = itemView.findViewById(R.id.txtWiFiFrequency);
            txtWiFiChannel = itemView.findViewById(R.id.txtWiFiChannel);
            txtWiFiSecurity = itemView.findViewById(R.id.txtWiFiSecurity);
            txtWiFiPercentage = itemView.findViewById(R.id.txtWiFiPercentage);
            txtWiFiSignal = itemView.findViewById(R.id.txtWiFiSignal);
            pbPercentage = itemView.findViewById(R.id.pbPercentage);
        }
    }

    @Override
    public WifiListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_list_layout_list1, parent, false);
        WifiListAdapter.ViewHolder vh = new WifiListAdapter.ViewHolder(view);
        // Every row view sends its clicks to the adapter itself.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final WifiListAdapter.ViewHolder holder, final int position) {


        holder.txtWiFiName.setText(arrayList.get(position).getNetworkNameAndMacAddress());


        String frequency = arrayList.get(position).getFrequency();
        holder.txtWiFiFrequency.setText("Frequency:  " + frequency+ " " + "MHz");

        String canal = arrayList.get(position).getCanal();
        holder.txtWiFiChannel.setText("Channel:  " + canal);

        String security = arrayList.get(position).getSecurity();
        holder.txtWiFiSecurity.setText("Security:  " + security);

        int percentage = arrayList.get(position).getPercentage();
        holder.txtWiFiPercentage.setText(percentage + "%");


        int rssi = arrayList.get(position).getRssi();
        holder.txtWiFiSignal.setText(rssi + " " + "dBm");

        // Uses the same 0 to 100 percentage as the text above.
        holder.pbPercentage.setProgress(arrayList.get(position).getPercentage());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (listener != null)
            listener.onClick(v);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}



}
