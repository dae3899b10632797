/*
 * Holds one scanned Wi-Fi access point as the list screen shows it: name and MAC address, a
 * combined label, frequency and channel as text, a security label, the raw signal level and a
 * percentage. WifiListActivity builds one per scan result, and its adapter reads the values back
 * through the getters.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiList;

public class ModalClass {
    private String netname;
    private String macaddress;
    /**
     * Display label made of the network name followed by the MAC address in square brackets.
     */
    private String NetworkNameAndMacAddress;
    private String frequency;
    private String canal;
    private String security;
    /**
     * Signal level in dBm from the scan, e.g. -67; the list is sorted on this, strongest first.
     */
    private int rssi;
    /**
     * 0 to 100, derived from rssi, and shown both as text and as the row's progress bar.
     */
    private int percentage;

    public ModalClass(String netname, String macaddress, String networkNameAndMacAddress, String frequency, String canal, String security,  int rssi, int percentage) {
        this.netname = netname;
        this.macaddress = macaddress;
        this.NetworkNameAndMacAddress = networkNameAndMacAddress;
        this.frequency = frequency;
        this.canal = canal;
        this.security = security;
        this.rssi = rssi;
        this.percentage = percentage;
    }

    public String getNetworkNameAndMacAddress() {
        return NetworkNameAndMacAddress;
    }

    public void setNetworkNameAndMacAddress(String networkNameAndMacAddress) {
        NetworkNameAndMacAddress = networkNameAndMacAddress;
    }



    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
