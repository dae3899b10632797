package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model;

/**
 * An installed app that may use the network.
 */
public class AppItem {
    /**
     * Fields are public and set once by the constructor; mName is the label shown for the app.
     */
    public String mName;
    public String mPackageName;

    public AppItem(String name, String packageName) {
        mName = name;
        mPackageName = packageName;
    }
}
