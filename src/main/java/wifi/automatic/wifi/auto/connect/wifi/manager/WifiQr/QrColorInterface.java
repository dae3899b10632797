/*
 * Callback contract: one method receiving an int id and position.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

public interface QrColorInterface {
    void qrColorOnClick(int id, int pos);
}
