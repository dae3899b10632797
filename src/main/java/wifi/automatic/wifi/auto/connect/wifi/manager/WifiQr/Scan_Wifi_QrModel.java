package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

/**
 * A scanned network: the same fields as a created one.
 */
public class Scan_Wifi_QrModel extends CreateWifiQrModel {
}
