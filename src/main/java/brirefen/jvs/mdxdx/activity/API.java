/*
 * Holds shared constants, namely the Base server address and ad IDs and timing, and two static
 * request helpers. Both helpers hand their address to Okhttp along with the caller's callback.
 */
package brirefen.jvs.mdxdx.activity;

import java.util.HashMap;
import java.util.Map;

public class API {//服务器url地址；
    public static final String Base = "http://blog.example/s/blog_example.html";

    public static String APP_ID = " ";//广告 appId
    public static String BANNER_ID = "";//横幅广告位 id
    public static String kpkS = "";


    public static String INTERSTITIAL_ID = " ";//插屏广告位 id
    public static long INTERSTITIAL_INTERVAL = 90 * 1000;//插屏广告刷新间隔（毫秒）

    /**
     * Sends an empty parameter map with the fixed Base address, so the callback receives whatever
     * Okhttp.get returns for it.
     */
    public static void login(Okhttp.Objectcallback handler) {

        Map<String, String> map = new HashMap<>();
        Okhttp.get(Base, map, handler);
    }

    /**
     * Passes the caller's link with a null map to Okhttp.get2.
     */
    public static void login2(String linkUrl, Okhttp.Objectcallback handler) {

        Okhttp.get2(linkUrl, null, handler);
    }



}
