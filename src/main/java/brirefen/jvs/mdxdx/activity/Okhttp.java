/*
 * Sends asynchronous GET requests through one shared client and returns the outcome on the main
 * thread. get adds query parameters to the URL, get2 uses the URL unchanged, and both go through
 * fetch. For each completed call, a readable 2xx body reaches success, while a network error, a
 * non-2xx status or a failed body read reaches failed.
 */
package brirefen.jvs.mdxdx.activity;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests for API. The response body, or the failure, reaches the callback on the main
 * thread.
 */
public class Okhttp {
    private static final OkHttpClient client = new OkHttpClient();

    public interface Objectcallback {
        void success(String body);

        void failed(IOException e);
    }

    /**
     * Fetches url with params added to its query.
     */
    public static void get(String url, Map<String, String> params, Objectcallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, on the caller's thread
        // and before any request is made.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        fetch(builder.build(), callback);
    }

    /**
     * Fetches url as it is; params is not used.
     */
    public static void get2(String url, Map<String, String> params, Objectcallback callback) {
        fetch(HttpUrl.get(url), callback);
    }

    private static void fetch(HttpUrl url, final Objectcallback callback) {
        // OkHttp runs its callbacks on its own worker threads. Posting through a main-looper
        // Handler lets callers touch views from either callback.
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // For example, a 404 becomes an IOException whose message holds the code and
                    // the URL, so it takes the failure path.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + call.request().url());
                    }
                    // The body is read here, off the main thread, before the finally block closes
                    // the response.
                    final String body = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(body);
                        }
                    });
                } catch (IOException e) {
                    // Going through onFailure posts this error to the main thread in the same way
                    // as a network failure.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
