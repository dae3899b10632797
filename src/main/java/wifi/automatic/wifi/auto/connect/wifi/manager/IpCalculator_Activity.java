package wifi.automatic.wifi.auto.connect.wifi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wifi.automatic.wifi.auto.connect.wifi.manager.common.MiledAppsStudio_Const;
import wifi.automatic.wifi.auto.connect.wifi.manager.common.PrefManager;

/**
 * This class implements an Activity for converting a single IP entry into a Netmask and IP range display
 */
public class IpCalculator_Activity extends AppCompatActivity {
    public static final String EXTRA_IP = "IP";

    private static final String TAG = "TAG";

    private static final String[] PROJECTION = new String[]{
            "_id",
            "ip",
            "bits",
    };

    private AutoCompleteTextView msgIPAddress_edit;
    public String CurrentIP;
    public int CurrentBits;
    LinearLayout linCalculate_btn, linReset_btn;
    Context context;

    Activity activity;
    Toolbar toolbar;

     FirebaseAnalytics mFirebaseAnalytics;

    PrefManager prefManager;
    InterstitialAd mInterstitialAd;


    void LoadAD(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,MiledAppsStudio_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "The ad was dismissed.");
                        finish();


                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "The ad failed to show.");
                        // Nothing is shown, so the back press that asked for the ad closes the screen.
                        mInterstitialAd = null;
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The ad can only be shown once, so drop the reference.
                        mInterstitialAd = null;
                        Log.d(TAG, "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;

            }
        });
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ip_calculator_activity);

        //--------- Google Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putInt("WifiAutoOpenIpCalculatorScreenId", 9);
        mFirebaseAnalytics.logEvent("WifiAutoOpenIpCalculatorScreen", params);
        //--------- Google Firebase Analytics


        prefManager  = new PrefManager(this);
        // The ad is loaded only when this preference returns false and AdMob is switched on.
        // Otherwise mInterstitialAd stays null and back simply finishes.
        if(!prefManager.getvalue()) {
            if (MiledAppsStudio_Const.isActive_adMob) {
                LoadAD();
            }
        }

        context = this;
        activity = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_white_dark_icon);


        msgIPAddress_edit = findViewById(R.id.ipaddress);
        linCalculate_btn  = findViewById(R.id.linCalculate);
        linReset_btn  = findViewById(R.id.linReset);

        // This is the spnner view to select which bitlength we are using (/24)
        Spinner BitLengthSpinner = findViewById(R.id.bitlength);

        // This is the subnetmask spinner - it is kept in sync with the bitlength spinner
        Spinner SubNetMaskSpinner = findViewById(R.id.subnetmask);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); //ALIGN PARENT BOTTOM



        // Let's see if we have previously saved state, and if we do, restore our previously
        // selected IP address and bit length value
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // getPreferences(MODE_PRIVATE) opens a private file owned by this activity alone. With no saved state
        // the screen starts with an empty IP at /24.
        CurrentIP = settings.getString("CurrentIP", "");
        CurrentBits = settings.getInt("CurrentBits", 24);

        BitLengthSpinner.getBackground().setColorFilter(getResources().getColor(R.color.whitetext), PorterDuff.Mode.SRC_ATOP);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
                context, R.array.bitlengths, R.layout.spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SubNetMaskSpinner.getBackground().setColorFilter(getResources().getColor(R.color.whitetext), PorterDuff.Mode.SRC_ATOP);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                context, R.array.subnets, R.layout.spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinners
        BitLengthSpinner.setAdapter(adapter1);
        SubNetMaskSpinner.setAdapter(adapter);

        // Do our initial state setup when starting for the first time and if we have
        // been previously stopped (saved state)
        BitLengthSpinner.setSelection(CurrentBits-1);
        SubNetMaskSpinner.setSelection(CurrentBits-1);

        // Update our Calculator UI with the previously stored IP address
        if (! CurrentIP.equals("")) {

            Log.i(TAG, "onActivityCreated:IP "+CurrentIP);
            // Restoring the text shows no results until a spinner selection or Calculate runs
            // updateResults(true).
            msgIPAddress_edit.setText(CurrentIP);

        }

        // this is the URI to the CIDR combos saved previously
        mUri = Uri.parse("content://example.provider.CIDRHistory/history");

        // Watch the bitlength spinner for any changes the user might make.
        BitLengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /** This method will be called when an item in the bit length spinner is selected */
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // We made a selection here, now update the Subnet Mask to match so it
                    // will be the same value
                    UpdateSubnetmaskFromBitlength();

                    // Force an update of the UI
                    updateResults(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /** This method will be called when the spinner does nothing */
            public void onNothingSelected(AdapterView<?> parent) {
                // We're updating the other spinner (subnet mask) so it will have the same
                // value as the first spinner (bit length) just to be as user
                // friendly as possible
                UpdateSubnetmaskFromBitlength();
            }
        });

        // Watch the subnet mask spinner for changes the user might make.
        SubNetMaskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /** This method will be called when an item in the subnet mask spinner is selected */
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // We made a selection here, now update the bit length to match so it
                    // will be the same value
                    UpdateBitlengthFromSubnetmask();

                    // Force an update of the UI
                    updateResults(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /** This method will be called when the spinner doesn't do anything */
            public void onNothingSelected(AdapterView<?> parent) {
                // We're updating the other spinner so it will have the same
                // value as this one just to be as user friendly as possible
                UpdateBitlengthFromSubnetmask();
            }
        });
        linReset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CurrentIP = "";
                    // 24 matches the default used when restoring preferences. updateFields turns
                    // it into spinner position 23.
                    CurrentBits = 24;
                    updateFields();
                    ClearResults();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The calculate button runs the subnet calculation for the entered address.
        linCalculate_btn.setOnClickListener(new View.OnClickListener() {
            /** This method will be called when a View with this listener attached is clicked */
            public void onClick(View v) {
                try {
                    // here we call our method for doing the calculations needed
                    doCalculate();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /** Saves the current IP address and bit length so they can be
     * restored when this Activity is started again. */
    @Override
    public void onStop() {
        super.onStop();

        try {
            // Refresh the current state from the UI without showing results
            updateResults(false);

            // save them to our settings storage so we can restore them
            // when this Activity is restarted.
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("CurrentIP", CurrentIP);
            editor.putInt("CurrentBits", CurrentBits);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //this is the URI to the history for this application
    private Uri mUri;

    /** We pass in an integer address for the IP address
     * and return a dot notation IP address as a string
     @param addr The integer representation of the IP address
     @return The dot notation IP address as a string
     */
    private String IntIPToString(int addr) {

        return String.format("%d.%d.%d.%d",
                (addr & 0xff000000) >> 24 & 0xff,
                (addr & 0xff0000) >> 16,
                (addr & 0xff00) >> 8,
                addr & 0xff);

    }

    /** This method is where we update the spinner for the subnet mask
    * when the user has chosen a new bit length /xx
     * */
    public void UpdateSubnetmaskFromBitlength() {
        try {
            // first we have to find the spinners as objects (not just class types)
            // to look for their values and do lookups
            Spinner bitlength = findViewById(R.id.bitlength);
            Spinner subnetmask = findViewById(R.id.subnetmask);

            // We do this as the spinners lists are sync'ed
            // when one changes both should change
            // so they complement each other
            subnetmask.setSelection(bitlength.getSelectedItemPosition());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** This method is where we update the spinner for the bit length
    * when the user has chosen a new subnet mask
     * */
    public void UpdateBitlengthFromSubnetmask() {
        try {
            // first we have to find the spinners as objects (not just class types)
            // to look for their values and do lookups
            Spinner bitlength = findViewById(R.id.bitlength);
            Spinner subnetmask = findViewById(R.id.subnetmask);

            // We do this as the spinners lists are sync'ed
            // when one changes both should change
            // so they complement each other
            bitlength.setSelection(subnetmask.getSelectedItemPosition());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void ClearResults() {
        try {
            // we want to make sure clear any old results before showing
            // some bad results, so let's do that.
            TextView textview = findViewById(R.id.maximum_addresses);
            TextView wildcard_text_view = findViewById(R.id.wildcard);
            TextView binary_ip_network = findViewById(R.id.ip_binary_network);
            TextView binary_ip_host = findViewById(R.id.ip_binary_host);
            TextView binary_ip_bitmask = findViewById(R.id.ip_binary_netmask);

            // The maximum_addresses view found above is looked up again below; the first lookup is
            // only a placeholder for this variable.
            textview = findViewById(R.id.address_range);
            textview.setText("");

            textview = findViewById(R.id.maximum_addresses);
            textview.setText("");
            wildcard_text_view.setText("");
            binary_ip_network.setText("");
            binary_ip_host.setText("");
            binary_ip_bitmask.setText("");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Converts a dot notation IP address into its integer representation.
     * Parts that are not numbers count as 0.
     @param s The dot notation IP address
     @return The integer representation of the IP address
     */
    public static int stringIPtoInt(String s) {
        int retval = 0;
        try {

            // The limit of 4 keeps any further dots inside the last part. "1.2.3.4.5" gives a last
            // part of "4.5", which fails to parse and counts as 0.
            String[] parts = s.split("\\.", 4);
            for (String part : parts) {
                // Every part shifts the result, including empty ones, so "1..2" counts the middle
                // octet as 0. With fewer than four parts the value is never shifted into the top
                // bytes: "10.1" becomes 0x0A01, which is 0.0.10.1.
                retval <<= 8;

                if (part.length() > 0) {
                    int p;
                    try {
                        p = Integer.parseInt(part);
                    } catch (NumberFormatException nfe) {
                        p = 0;
                        nfe.printStackTrace();
                    }
                    // Parts are ORed in without a range check. "1.300" gives (1 << 8) | 300 = 556,
                    // shown as 0.0.2.44. A negative part such as "-1" sets every bit.
                    retval |= p;
                }
            }
        }catch (Exception e){
            // A null input lands here and the method returns 0.
            e.printStackTrace();
        }
        return (retval);
    }

    /** Returns the 32 bit binary form of an IPv4 address, with periods
     * separating the groups of 8 bits.
     @param v The integer IPv4 address
     @return The IP in binary, or null on failure
     */
    public static String convertIPIntDec2StringBinary(int v) {
        String str = null;
        int indx, indx2;

        try {
            // Add in leading zeros up to 32 bits
            str = Integer.toBinaryString(v);
            indx = str.length();
            if (indx < 32) {
                for (indx2 = 0; indx2 < (32 - indx); indx2++) {
                    str = "0" + str;
                }
            }

            // Add in groups of 8 for the periods
            str = str.substring(0, 8) + "." + str.substring(8, 16) + "." + str.substring(16, 24) + "." + str.substring(24, 32);

        }catch (Exception e){
            e.printStackTrace();
        }
        return (str);
    }

    /** This method is where we update all the values in our Calculator UI for the CIDR/IP combo
     * and then we store them off for later playback and use.
@param show_results If true will show the results of the calculation
@return true if the calculation succeeded, false if the input was missing
     */
    public boolean updateResults(boolean show_results) {
        try {

            TextView textview = findViewById(R.id.address_range);
            TextView maximum_addresses_text_view = findViewById(R.id.maximum_addresses);
            TextView wildcard_text_view = findViewById(R.id.wildcard);
            TextView binary_ip_network = findViewById(R.id.ip_binary_network);
            TextView binary_ip_host = findViewById(R.id.ip_binary_host);
            TextView binary_ip_bitmask = findViewById(R.id.ip_binary_netmask);

            Spinner bitlength = findViewById(R.id.bitlength);
            Spinner subnetmask = findViewById(R.id.subnetmask);
            String s, string_value;
            int address_value, bit_length, the_length;

            int CIDR_wildcard;
            int CIDR_netmask;
            int CIDR_start_address;
            int CIDR_max_address;
            int CIDR_num_addresses;

            String CIDR_start_addres_str;
            String CIDR_max_addres_str;

            // First we have to get the IP address - we might be zero length
            // which is acceptable - and handle it if it is
            Editable edit_value = msgIPAddress_edit.getText();

            if (edit_value == null) {
                return false;
            }

            string_value = edit_value.toString();

            if (string_value.equals("")) {
                // An empty field is treated as address 0, so the range starts at 0.0.0.0.
                address_value = 0;
            } else {
                Log.i(TAG, "updateResults: "+string_value);
                address_value = stringIPtoInt(string_value);
            }

            // Now see what the bit mask value is from the bit length chosen by the user
            // in the Android UI component - the spinner
            s = (String) bitlength.getSelectedItem();

            if (s == null) {
                return false;
            }

            // We are given a string (/xx) so we parse out the pure number
            bit_length = Integer.parseInt(s.substring(1));

            // The wildcard has all host bits set: 2^(32-bitlength) - 1
            CIDR_wildcard = (1 << (32 - bit_length)) - 1;

            // Inverting the wildcard gives the subnet mask
            CIDR_netmask = ~CIDR_wildcard;

            // Zeroing out the host bits gives the lowest address in the subnet range,
            // setting them all gives the highest address
            CIDR_start_address = (address_value & CIDR_netmask);
            CIDR_max_address = (CIDR_start_address | CIDR_wildcard);

            // Number of usable hosts, without the network and broadcast addresses
            CIDR_num_addresses = CIDR_wildcard > 0 ? CIDR_wildcard - 1 : 0;

            // Convert binary to dot notation here as we will want this
            // when we go to update our Calculator UI below
            CIDR_start_addres_str = IntIPToString(CIDR_start_address);
            CIDR_max_addres_str = IntIPToString(CIDR_max_address);
            String CIDR_wildcard_mask_str = IntIPToString(CIDR_wildcard);

            String binary_ip_str = convertIPIntDec2StringBinary(address_value);
            String binary_netmask_str = convertIPIntDec2StringBinary(CIDR_netmask);

            // Save our state so we can restore it the next time we Start this Activity
            CurrentIP = string_value;
            CurrentBits = bit_length;

            // Trigger our UI update if we want to show the data
            if (show_results) {

                // Show the start and end range values
                textview.setText(CIDR_start_addres_str + " - " + CIDR_max_addres_str);
                maximum_addresses_text_view.setText(String.valueOf(CIDR_num_addresses));
                wildcard_text_view.setText(CIDR_wildcard_mask_str);

                // Now we want to take so many bits of the IP and separate it into
                // a network portion and host portion.
                // Because of the dots, we need to add an offset for the
                // breaks after 8,16 and 24 bits

                if (bit_length >= 24) {
                    // binary_ip_str is always 35 characters: 32 bits plus three dots. The offset
                    // moves the cut past every dot that sits inside the network part. For /24 the
                    // cut is at 27, so the network text is "11000000.10101000.00000001." and the
                    // host text is the last 8 bits. For /32 the cut is 35 and the host text is
                    // empty.
                    the_length = bit_length + 3;
                } else if (bit_length >= 16) {
                    the_length = bit_length + 2;
                } else if (bit_length >= 8) {
                    the_length = bit_length + 1;
                } else {
                    the_length = bit_length;
                }

                String binary_network_str = binary_ip_str.substring(0, the_length);
                String binary_host_str = binary_ip_str.substring(the_length);

                binary_ip_network.setText(binary_network_str);
                binary_ip_host.setText(binary_host_str);
                binary_ip_bitmask.setText(binary_netmask_str);

            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            // On an exception the result equals show_results. doCalculate therefore shows "Bad IP
            // format" only for the early false returns, and onStop gets false.
            return show_results;
        }
    }

    /** Runs the calculation and reports a bad IP format if it fails */
    public void doCalculate() {
        try {
            if (!updateResults(true)) {
                TextView textview = findViewById(R.id.address_range);
                textview.setText("Bad IP format");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Helper method */
    public void updateFields() {
        try {
            msgIPAddress_edit.setText(CurrentIP);

            Spinner bitlength = findViewById(R.id.bitlength);
            // Only the bit length spinner is set here; the subnet mask spinner follows through its
            // selection listener.
            bitlength.setSelection(CurrentBits - 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // This is the result id for our use in obtaining Activity for results data.
    private static final int INTERACTIVE_SMS_ADDRESS_REQUESTED_CODE = 0;

    /** This handles our results for our activity calls via start activity */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // We've returned from starting another Activity.
            case INTERACTIVE_SMS_ADDRESS_REQUESTED_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Cursor cursor;
                        // We get the URI of the CIDR/IP combo the user picked.
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Next, we do a query to get back the (IP/CIDR) combo entry at that URI.
                            // The returned cursor object for this type of query should contain a single
                            // record with the following fields: _id, ip and bits
                            cursor = getContentResolver().query(uri, PROJECTION, null, null, null);
                            // If it returned a value, we'll want to update the data displayed in the TextViews.
                            if (cursor != null) {
                                // Since the cursor should contain only a single record, we move the cursor to the first
                                // row, so that we can get the data for the row.
                                cursor.moveToFirst();
                                // Now we set our current state (the stored IP and CIDR bitmask) from the combo selection
                                CurrentIP = cursor.getString(1);
                                CurrentBits = cursor.getInt(2);
                                // We close the cursor to release its resources.
                                cursor.close();

                                // Now we go update the Calculator UI so it reflects our new IP address
                                // and CIDR value for the Spinner
                                updateFields();

                                // Now update the UI fields with the Calculated results for the IP address that we read
                                // from the history and dropdown for the bitmask value
                                updateResults(true);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            // This is an activity result where we get our address back
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // This case only fills the text field and does not run the calculation.
                    CurrentIP = data.getStringExtra(EXTRA_IP);
                    msgIPAddress_edit.setText(CurrentIP);
                }
                break;
            }

        }
    }




    /**
     * byte -> Object
     */
    public static Object byteToObject(byte[] bytes) throws Exception {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // ClassNotFoundException and stream errors propagate to the caller. The finally block
            // still closes the stream. A null array fails before the stream exists, so nothing is
            // closed.
            return ois.readObject();
        } finally {
            if(ois != null) ois.close();
        }
    }

    /**
     * Object -> byte
     */
    public static byte[] objectToByte(Object object) throws Exception {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            return baos.toByteArray();
        } finally {
            if(oos != null) oos.close();
        }
    }

    /**
     * byte -> bit, appended to the given builder
     */
    public static void byteToBit(byte[] bytes, StringBuilder sb) {
        for(int i = 0; i < bytes.length * 8; i++) {
            // Bits are emitted most significant first. Shifting left by i % 8 moves bit i of the
            // byte into 0x80. Sign extension of the byte does not matter, because only 0x80 is
            // tested. A byte of -128 gives "10000000".
            sb.append(((bytes[i / 8] << i % 8) & 0x80) == 0 ? '0' : '1');
        }
    }

    /**
     * byte -> bit
     */
    public static String byteToBit(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < bytes.length * 8; i++) {
            sb.append(((bytes[i / 8] << i % 8) & 0x80) == 0 ? '0' : '1');
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // When an ad is loaded, the activity finishes from onAdDismissedFullScreenContent (or
        // onAdFailedToShowFullScreenContent) rather than here. The ad is shown only while the app
        // process is at least STARTED; otherwise the back press does nothing.
        if (mInterstitialAd != null) {
            if (ProcessLifecycleOwner.get()
                    .getLifecycle()
                    .getCurrentState()
                    .isAtLeast(Lifecycle.State.STARTED)) {
                mInterstitialAd.show(IpCalculator_Activity.this);
            }
        }else{
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the same ad-then-finish path as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


}
