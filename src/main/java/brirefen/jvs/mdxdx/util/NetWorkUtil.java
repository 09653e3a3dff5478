/*
 * Reads the active network from ConnectivityManager to tell whether the device is online and, if
 * so, whether it is on wifi.
 */
package brirefen.jvs.mdxdx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * -1 when there is no connected network, 1 for wifi and 0 for any other (mobile) network.
     */
    public int getNetWorkState(Context context) {
        if (!isNetworkConnected(context)) {
            return -1;
        }
        // For example, a connected wifi network gives 1 and a connected mobile network gives 0.
        return activeNetwork(context).getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    private NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
