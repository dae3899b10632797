/*
 * Holds one app's name, package name and mobile and Wi-Fi usage counters, plus a view weight that
 * is set apart from the constructor and starts at 0.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model;

import java.util.Locale;

public class AppItemExtended {
    @Override
    public String toString() {
        // Formats the four constructor values in the default locale; the view weight is left out
        // of the text.
        return String.format(Locale.getDefault(), "name:%s package_name:%s mobile:%d wifi:%d ",
                mName,
                mPackageName,
                mMobile,
                mWifi);
    }

    public String mName;
    public String mPackageName;
    public long mMobile;
    public long mWifi;

    public AppItemExtended(String name , String packagename , long mobile , long wifi) {
        mName = name;
        mPackageName = packagename;
        mMobile = mobile;
        mWifi = wifi;
    }

    private float viewWeight;

    public float getViewWeight() {
        return viewWeight;
    }

    public void setViewWeight(float viewWeight) {
        this.viewWeight = viewWeight;
    }
}
