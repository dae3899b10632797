/*
 * Holds one speed test result as ten public strings. The constructor sets them once, and
 * afterwards they are read or written directly. Nothing here parses, checks or converts a value.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

public class SpeedTestInfo {
    public String Ping, Jitter, Upload, Download, TestDate, NetworkType, NetworkName, ISP, IP, ServerName;

    /**
     * Arguments map one-to-one, in order, onto the fields of the same name, so swapped strings
     * would be stored without any error.
     */
    public SpeedTestInfo(String Ping, String Jitter, String Upload, String Download, String TestDate, String NetworkType,
                         String NetworkName, String ISP, String IP, String ServerName) {
        this.Ping = Ping;
        this.Jitter = Jitter;
        this.Upload = Upload;
        this.Download = Download;
        this.TestDate = TestDate;
        this.NetworkType = NetworkType;
        this.NetworkName = NetworkName;
        this.ISP = ISP;
        this.IP = IP;
        this.ServerName = ServerName;
    }
}
