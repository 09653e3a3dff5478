/*
 * Drives the list, article and next-page screens through losing and regaining the network, and all
 * four screens through their ad cycle. The checks cover toasts, the offline error view, the paths
 * recorded in site.requests and the AD_DEMO log lines. Network changes go through network(), and
 * ad timing is checked by idling the main looper up to chosen uptimes.
 */
package brirefen.jvs.mdxdx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import brirefen.jvs.mdxdx.activity.API;
import brirefen.jvs.mdxdx.activity.DetailsActivity;
import brirefen.jvs.mdxdx.activity.ListActivity;
import brirefen.jvs.mdxdx.activity.MainActivity;
import brirefen.jvs.mdxdx.activity.NextDetailsActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the screens share: the network state and the ad slots. */
public class ScreensTest extends AppCase {
    private static final String BOXES = "http://m.5068.com/zhezhi/hztj/";
    private static final String ARTICLE = "http://m.5068.com/zhezhi/hztj/1001.html";

    @Test
    public void offlineScreensSaySoAndFetchNothing() {
        // The network is cut before any screen opens, so each screen starts offline.
        network(null);

        ListActivity list = open(ListActivity.class, BOXES);
        assertEquals("当前网络不可用，请检查网络后重试~", ShadowToast.getTextOfLatestToast());
        // The first child of the content view is the error layout, and its first child is the
        // TextView holding the message.
        ViewGroup errorLayout = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("当前网络不可用，请检查网络后重试~", ((TextView) errorLayout.getChildAt(0)).getText().toString());
        open(DetailsActivity.class, ARTICLE);
        assertEquals("请检查网络后重试~", ShadowToast.getTextOfLatestToast());
        // DetailsActivity and NextDetailsActivity show the same text, so the toasts are cleared
        // first; otherwise the next check could pass on the earlier toast.
        ShadowToast.reset();
        open(NextDetailsActivity.class, ARTICLE);
        assertEquals("请检查网络后重试~", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let any delayed fetch run before the test checks that nothing
        // was requested.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(site.requests.isEmpty());
    }

    @Test
    public void networkChangesReachTheScreens() {
        refetchesWhenTheNetworkComesBack(ListActivity.class, BOXES);
        refetchesWhenTheNetworkComesBack(DetailsActivity.class, ARTICLE);
        refetchesWhenTheNetworkComesBack(NextDetailsActivity.class, "http://m.5068.com/zhezhi/hztj/1001_2.html");
    }

    private void refetchesWhenTheNetworkComesBack(Class<? extends Activity> screen, String link) {
        String path = link.substring("http://m.5068.com".length());
        open(screen, link);
        waitForLoad();

        // Clears earlier toasts, so the check below sees only the one for losing the network,
        // which is shorter than the message shown when a screen opens offline.
        ShadowToast.reset();
        network(null);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The first load was fetch 1, so Wi-Fi coming back should cause fetch 2. Switching to
        // mobile data below should then cause fetch 3, which means a change of network type also
        // triggers a refetch.
        waitFor(() -> fetches(path) == 2);
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        waitFor(() -> fetches(path) == 3);
    }

    @Test
    public void adSlotsAskForAdsAndLogNoAdUntilTheScreenCloses() {
        // first and last bracket the uptime over which the four screens are set up, and the
        // interstitial deadlines are measured from them.
        long first = SystemClock.uptimeMillis();
        List<ActivityController<?>> screens = Arrays.asList(
                Robolectric.buildActivity(MainActivity.class).setup(),
                controller(ListActivity.class, BOXES),
                controller(DetailsActivity.class, ARTICLE),
                controller(NextDetailsActivity.class, ARTICLE));
        long last = SystemClock.uptimeMillis();
        // Each screen's banner load answers onNoAD at once, so there is one log line per screen.
        assertEquals(4, ads("Banner onNoAD"));

        // At 9999 ms after the first setup no screen has tried an interstitial yet. By 10100 ms
        // after the last setup all four have tried once.
        idleUntil(first + 9999);
        assertEquals(0, ads("LoadInterstitialAd Fail"));
        idleUntil(last + 10100);
        assertEquals(4, ads("LoadInterstitialAd Fail"));
        // One more INTERSTITIAL_INTERVAL gives each screen a second try, taking the count from 4
        // to 8.
        idleUntil(last + 10100 + API.INTERSTITIAL_INTERVAL);
        assertEquals(8, ads("LoadInterstitialAd Fail"));

        screens.forEach(ActivityController::destroy);
        // Three more intervals pass after destroy and the count stays at 8, which shows that
        // closing a screen stops its repeated tries.
        idleUntil(last + 10100 + 3 * API.INTERSTITIAL_INTERVAL);
        assertEquals(8, ads("LoadInterstitialAd Fail"));
    }

    private static void idleUntil(long uptime) {
        // Turns an absolute uptime into a delay from now: for example, a target of 11000 at uptime
        // 1000 idles for 10000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    private static long ads(String message) {
        // The message is matched by prefix, so lines that add error text after it still count.
        return ShadowLog.getLogsForTag("AD_DEMO").stream().filter(log -> log.msg.startsWith(message)).count();
    }

    /** Sets the active network, null for none, and sends the change as the system does. */
    private static void network(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // Changing the shadowed network alone notifies no one, so the broadcast is sent the way
        // the system would send it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued receiver calls before the caller asserts on their effects.
        shadowOf(getMainLooper()).idle();
    }
}
