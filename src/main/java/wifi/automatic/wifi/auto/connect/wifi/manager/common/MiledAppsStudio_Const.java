package wifi.automatic.wifi.auto.connect.wifi.manager.common;

/**
 * Ad settings shared by the screens. The unit ids are the ad network's public sample units.
 */
public class MiledAppsStudio_Const {
    public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";
    /**
     * The rectangle banner uses the same unit as the banner.
     */
    public static final String RECTANGLE_BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Not final: this is state of the process, and it is true again whenever the process starts.
     */
    public static boolean isActive_adMob = true;

    /**
     * 1 while the show screen is open after a scan, 0 once the scan screen opens again.
     */
    public static int is_show_open_ad = 0;
}
