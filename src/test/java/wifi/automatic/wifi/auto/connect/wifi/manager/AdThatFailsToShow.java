package wifi.automatic.wifi.auto.connect.wifi.manager;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * An interstitial that loads and then fails to show. Used with
 * {@code instrumentedPackages = "com.google.android.gms.ads"}, as the ad service is no Android
 * class.
 */
@Implements(InterstitialAd.class)
public class AdThatFailsToShow {

    @Implementation
    protected static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // The callback runs inside load, so code after the load call already sees the ad as
        // loaded.
        callback.onAdLoaded(new InterstitialAd() {
            // Only one callback is held; the last one set replaces the earlier one.
            private FullScreenContentCallback fullScreen;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                fullScreen = callback;
            }

            @Override
            public void show(Activity activity) {
                // show only reports failure. A callback must be set first, or this throws
                // NullPointerException.
                fullScreen.onAdFailedToShowFullScreenContent(new AdError());
            }
        });
    }

    /** Opens the screen with the app in the foreground, presses back, and tells if it closes. */
    public static boolean backCloses(Class<? extends Activity> screen) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        // This comes after the lifecycle state is set, so the screen starts with the app in the
        // foreground.
        Activity activity = Robolectric.setupActivity(screen);
        activity.onBackPressed();
        // isFinishing is true once finish() has been called.
        return activity.isFinishing();
    }
}
