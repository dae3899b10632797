// Stand-in for Play services vision (not served by any registry here): QR codes are read with
// zxing, and a "WIFI:" text (fields S, T and P, backslash escapes) fills Barcode.wifi.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

public class BarcodeDetector extends Detector<Barcode> {
    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            String text = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            Barcode barcode = new Barcode();
            barcode.wifi = parseWifi(text);
            // At most one barcode comes back, under key 0, with only wifi set; the real detector
            // can return several, each with its raw value and format.
            barcodes.append(0, barcode);
        } catch (ReaderException e) {
            // No QR code in the frame.
        }
        return barcodes;
    }

    static Barcode.WiFi parseWifi(String text) {
        if (!text.startsWith("WIFI:")) {
            return null;
        }
        Barcode.WiFi wifi = new Barcode.WiFi();
        wifi.ssid = "";
        wifi.password = "";
        wifi.encryptionType = Barcode.WiFi.OPEN;
        StringBuilder field = new StringBuilder();
        for (int i = "WIFI:".length(); i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                field.append(text.charAt(++i));
            } else if (c == ';') {
                setField(wifi, field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        setField(wifi, field.toString());
        return wifi;
    }

    // Reads the unescaped "K:value" field; a value that was escaped keeps its colons.
    private static void setField(Barcode.WiFi wifi, String field) {
        if (field.length() < 2 || field.charAt(1) != ':') {
            return;
        }
        String value = field.substring(2);
        switch (field.charAt(0)) {
            case 'S':
                wifi.ssid = value;
                break;
            case 'P':
                wifi.password = value;
                break;
            case 'T':
                if (value.equalsIgnoreCase("WEP")) {
                    wifi.encryptionType = Barcode.WiFi.WEP;
                } else if (value.toUpperCase().startsWith("WPA")) {
                    wifi.encryptionType = Barcode.WiFi.WPA;
                }
                break;
            default:
                break;
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The formats are ignored in this stub, so only QR codes are read, unlike Play services
         * vision, which detects the formats given.
         */
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
