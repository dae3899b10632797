/*
 * Loads and shows Google Mobile Ads interstitials and adaptive banners for an Activity.
 * Constructing the class starts an interstitial load, and the load callbacks store the ad along
 * with a static failure flag. Show_Inter reads that flag before showing and then starts another
 * load. Banners are created on demand inside a given layout and sized to the screen width in dp.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Ads_Class {
    Activity context;
    /**
     * Static, so it is shared by every instance: it is 0 after a successful load and 1 after a
     * failed one, and Show_Inter shows an ad only while it is 0.
     */
    public static int Inter_Failed_Normal = 0;
    ConnectivityManager connecion_check;
    public InterstitialAd InterstialAd_Normal;
    public AdView adView1;


    public Ads_Class(Activity context) {
        this.context = context;
        connecion_check = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Load_Inter(this.context);
    }

    public void Load_Inter(final Activity activity) {
        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous and the fields are set later in the callbacks, so a
            // Show_Inter call made right after construction may still find the ad null.
            InterstitialAd.load(activity, MiledAppsStudio_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Inter_Failed_Normal = 0;

                    InterstialAd_Normal = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clearing the field on failure keeps a previously loaded ad from being shown
                    // again.
                    InterstialAd_Normal = null;
                    Inter_Failed_Normal = 1;
                }
            });
        } catch (Exception ignored) {
        }

    }

    public void Show_Inter(Activity activity) {

        if (isNetworkConnected(activity)) {

            if (Inter_Failed_Normal == 0) {
                if (InterstialAd_Normal != null) {
                    InterstialAd_Normal.show(activity);
                }
            }
            // Runs whenever the device is online, whether or not an ad was shown, so a failed load
            // is retried on the next call; offline calls neither show nor reload.
            Load_Inter(activity);
        }
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void loadBanner(Activity context, RelativeLayout mAdView_lay) {
        adView1 = new AdView(context);
        adView1.setAdUnitId(MiledAppsStudio_Const.BANNER_AD_PUB_ID);
        mAdView_lay.addView(adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size and ad unit must both be set before loadAd is called.
        adView1.setAdSize(getAdSize(context));
        adView1.loadAd(adRequest);
    }

    private AdSize getAdSize(Activity context) {
        // Determine the screen width (less decorations) to use for the ad
        // width.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        float density = outMetrics.density;
        float adWidthPixels = (float) outMetrics.widthPixels;
        // For example, 1080 px at density 2.75 gives 392 dp, since the cast truncates.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

}
