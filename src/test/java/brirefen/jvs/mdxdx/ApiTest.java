/*
 * Calls the API helpers against the test site. A single recording callback checks which body or
 * failure arrives and that it arrives on the main thread.
 */
package brirefen.jvs.mdxdx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import brirefen.jvs.mdxdx.activity.API;
import brirefen.jvs.mdxdx.activity.Okhttp;

import java.io.IOException;

import org.junit.Test;

public class ApiTest extends AppCase {
    private String body;
    private IOException failure;
    private boolean onMainThread;

    /**
     * Records each outcome and whether it ran on the main looper. waitFor runs that looper so the
     * posted result can arrive.
     */
    private final Okhttp.Objectcallback callback = new Okhttp.Objectcallback() {
        @Override
        public void success(String result) {
            body = result;
            onMainThread = Looper.myLooper() == getMainLooper();
        }

        @Override
        public void failed(IOException e) {
            failure = e;
            onMainThread = Looper.myLooper() == getMainLooper();
        }
    };

    @Test
    public void loginHandsThePageAtBaseToItsCallback() {
        API.login(callback);
        waitFor(() -> body != null);
        assertTrue(body.contains("<p>折纸教程</p>"));
        assertTrue(onMainThread);
        // Exactly one request for this path, so login fetches the page only once.
        assertEquals(1, fetches("/s/blog_example.html"));
    }

    @Test
    public void login2HandsTheLinkedPageToItsCallback() {
        API.login2("http://m.5068.com/zhezhi/renwu/", callback);
        waitFor(() -> body != null);
        assertTrue(body.contains("<div class=\"dhtr\">人物折纸</div>"));
        assertTrue(onMainThread);
    }

    @Test
    public void aMissingPageReachesTheCallbackAsAFailure() {
        API.login2("http://m.5068.com/zhezhi/none.html", callback);
        waitFor(() -> failure != null);
        assertNull(body);
        // The 404 comes from the message Okhttp builds for a non-2xx status.
        assertTrue(failure.getMessage().contains("404"));
        assertTrue(onMainThread);
    }
}
