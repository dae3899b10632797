// Stand-in for Play services vision (not served by any registry here): a detected barcode; wifi
// is set only when its text is a WIFI: network.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public WiFi wifi;

    public static class WiFi {
        public static final int OPEN = 1;
        public static final int WPA = 2;
        public static final int WEP = 3;

        public String ssid;
        public String password;
        public int encryptionType;
    }
}
