/*
 * A plain Serializable holder for one network's QR data; being Serializable is what lets it travel
 * in an Intent's extras, so every field must stay serializable, as the String and long fields here
 * are. QrName, Time and Type have setters only; the other five fields have both getters and
 * setters.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import java.io.Serializable;

/**
 * One Wi-Fi network and its QR text, handed to the show screen in the Intent's extras. Type "0"
 * is a created QR and "1" a scanned one.
 */
public class CreateWifiQrModel implements Serializable {
    private String QrName;
    private String QrResult;
    /**
     * Set apart from QrResult; nothing in this class keeps the two in step.
     */
    private String QrResultFormat;
    private String NetworkName;
    private String NetworkPassword;
    private String NetworkType;
    private long Time;
    /**
     * A String, "0" or "1", not an int, so comparisons must use the text.
     */
    private String Type;

    public void setQrName(String qrName) {
        QrName = qrName;
    }

    public String getQrResult() {
        return QrResult;
    }

    public void setQrResult(String qrResult) {
        QrResult = qrResult;
    }

    public String getQrResultFormat() {
        return QrResultFormat;
    }

    public void setQrResultFormat(String qrResultFormat) {
        QrResultFormat = qrResultFormat;
    }

    public String getNetworkName() {
        return NetworkName;
    }

    public void setNetworkName(String networkName) {
        NetworkName = networkName;
    }

    public String getNetworkPassword() {
        return NetworkPassword;
    }

    public void setNetworkPassword(String networkPassword) {
        NetworkPassword = networkPassword;
    }

    public String getNetworkType() {
        return NetworkType;
    }

    public void setNetworkType(String networkType) {
        NetworkType = networkType;
    }

    public void setTime(long time) {
        Time = time;
    }

    public void setType(String type) {
        Type = type;
    }
}
