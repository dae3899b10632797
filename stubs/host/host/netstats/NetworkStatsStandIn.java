// Stand-in for the device's network statistics service ("netstats"), which Robolectric, the host
// here, does not publish. It answers NetworkStatsManager's per-app queries over a time range from
// the byte counts recorded with record(); install() publishes it with none.
package host.netstats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

public final class NetworkStatsStandIn extends INetworkStatsService.Default {

    /** uid, network type, time, bytes received, bytes sent. */
    private static final List<long[]> records = new ArrayList<>();

    public static synchronized void install() {
        records.clear();
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                new NetworkStatsStandIn());
    }

    /** Records what the app of the uid moved over a network of a ConnectivityManager type. */
    public static synchronized void record(int uid, int networkType, long timeMillis, long rxBytes, long txBytes) {
        records.add(new long[]{uid, networkType, timeMillis, rxBytes, txBytes});
    }

    @Override
    public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
        return new INetworkStatsSession.Default() {
            @Override
            public NetworkStatsHistory getHistoryIntervalForUid(NetworkTemplate template, int uid, int set,
                                                                int tag, int fields, long start, long end) {
                // Only wifi versus mobile is told apart, and set, tag and fields are ignored; the
                // real service filters by them.
                int networkType = template.getMatchRule() == NetworkTemplate.MATCH_WIFI
                        ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
                NetworkStatsHistory.Builder history = new NetworkStatsHistory.Builder(1, records.size());
                synchronized (NetworkStatsStandIn.class) {
                    for (long[] r : records) {
                        if (r[0] == uid && r[1] == networkType && r[2] >= start && r[2] < end) {
                            history.addEntry(new NetworkStatsHistory.Entry(r[2], 0, r[3], 0, r[4], 0, 0));
                        }
                    }
                }
                return history.build();
            }
        };
    }
}
