/*
 * Opens the article screens against the test site and checks what they show and where their links
 * lead. The checks cover the title, the source line, the rewritten article HTML and the pager
 * buttons. They also cover link handling in the WebView, pull to refresh, the failure toast, and
 * the picture and download bridges. Several checks run for both DetailsActivity and
 * NextDetailsActivity, and each of the two opens the other.
 */
package brirefen.jvs.mdxdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brirefen.jvs.mdxdx.activity.DetailsActivity;
import brirefen.jvs.mdxdx.activity.NextDetailsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DetailsActivityTest extends AppCase {
    /**
     * An article split over two pages; its second page has the same address with _2 before .html.
     */
    private static final String TWO_PAGES = "http://m.5068.com/zhezhi/hztj/1001.html";
    private static final String PICTURE = "http://www.5068.com/uploads/allimg/160531/124_160531174106_1.jpg";

    @Test
    public void showsTheArticleWithItsPager() {
        DetailsActivity screen = open(DetailsActivity.class, TWO_PAGES);
        waitForLoad();

        assertEquals("方形纸盒的折法", text(screen, R.id.tv_title));
        assertEquals("来源：折纸教程 2016-05-31", text(screen, R.id.tv_author_time));
        // The HTML the screen passed to loadDataWithBaseURL, as recorded by Robolectric's WebView
        // shadow.
        String html = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>第一步：把正方形的纸对折，再打开。</p>"));
        assertTrue(html.contains("<img src=\"" + PICTURE + "\">"));
        // Some parts of the fetched page stay in the HTML but are marked hidden, while the section
        // checked next is absent from it altogether.
        assertTrue(html.contains("<table hidden>"));
        assertTrue(html.contains("<p hidden>扫一扫，看更多</p>"));
        assertFalse(html.contains("猜你喜欢"));
        assertEquals("1/2", text(screen, R.id.tv_page));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_next_page).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_previous_page).getVisibility());

        // For contrast, a single-page article hides both pager buttons and the page count.
        DetailsActivity onePage = open(DetailsActivity.class, "http://m.5068.com/zhezhi/hztj/1002.html");
        waitForLoad();
        assertEquals("简单纸盒", text(onePage, R.id.tv_title));
        assertEquals(View.GONE, onePage.findViewById(R.id.bt_next_page).getVisibility());
        assertEquals(View.GONE, onePage.findViewById(R.id.bt_previous_page).getVisibility());
        assertEquals(View.GONE, onePage.findViewById(R.id.tv_page).getVisibility());
    }

    @Test
    public void pagerButtonsOpenTheOtherPage() throws Exception {
        DetailsActivity first = open(DetailsActivity.class, TWO_PAGES);
        waitForLoad();

        first.findViewById(R.id.bt_next_page).performClick();
        // The next button starts NextDetailsActivity with the _2 address; follow builds that
        // screen so its page count can be read.
        Activity second = follow(first);
        assertTrue(second instanceof NextDetailsActivity);
        assertEquals("http://m.5068.com/zhezhi/hztj/1001_2.html", second.getIntent().getStringExtra("link"));
        waitForLoad();
        assertEquals("2/2", text(second, R.id.tv_page));

        second.findViewById(R.id.bt_previous_page).performClick();
        // Previous on the second page goes back to DetailsActivity with the first page's address.
        Intent back = shadowOf(second).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(TWO_PAGES, back.getStringExtra("link"));
    }

    @Test
    public void aPagerLinkGoesOnItsOwnButtonAndAMissingOneHidesIt() {
        // This article's first page has no previous link and its last page has no next link, so
        // each missing link hides its button on both screen classes.
        for (Class<? extends Activity> screen : Arrays.asList(DetailsActivity.class, NextDetailsActivity.class)) {
            Activity first = open(screen, "http://m.5068.com/zhezhi/hztj/1003.html");
            waitForLoad();
            assertEquals("1/2", text(first, R.id.tv_page));
            assertEquals(View.GONE, first.findViewById(R.id.bt_previous_page).getVisibility());
            String html = shadowOf((WebView) first.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
            assertTrue(html.contains("124_160531174106_2.jpg"));
            assertFalse(html.contains("猜你喜欢"));
            first.findViewById(R.id.bt_next_page).performClick();
            assertEquals("http://m.5068.com/zhezhi/hztj/1003_2.html",
                    shadowOf(first).getNextStartedActivity().getStringExtra("link"));

            Activity last = open(screen, "http://m.5068.com/zhezhi/hztj/1003_2.html");
            waitForLoad();
            assertEquals("2/2", text(last, R.id.tv_page));
            assertEquals(View.GONE, last.findViewById(R.id.bt_next_page).getVisibility());
            assertEquals(View.VISIBLE, last.findViewById(R.id.bt_previous_page).getVisibility());
        }
    }

    /**
     * A page the site cannot serve ends the load with the network error toast on either screen.
     */
    @Test
    public void aFailedFetchSaysSo() {
        for (Class<? extends Activity> screen : Arrays.asList(DetailsActivity.class, NextDetailsActivity.class)) {
            ShadowToast.reset();
            open(screen, "http://m.5068.com/zhezhi/hztj/9999.html");
            waitForLoad();
            assertEquals("请检查网络后重试~", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onlyFollowedLinksOpenOrCloseScreens() {
        followsLinksOnly(DetailsActivity.class, NextDetailsActivity.class);
        followsLinksOnly(NextDetailsActivity.class, DetailsActivity.class);
    }

    /**
     * Picture requests that the WebView makes on its own start nothing and leave the screen open.
     * Only a link the WebView would navigate to starts the other screen class with that address.
     */
    private void followsLinksOnly(Class<? extends Activity> screen, Class<? extends Activity> opens) {
        Activity article = open(screen, TWO_PAGES);
        waitForLoad();
        WebView web = article.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldInterceptRequest(web, TWO_PAGES.replace(".html", ".jpeg"));
        client.shouldInterceptRequest(web, TWO_PAGES.replace(".html", "_2.jpeg"));
        assertNull(shadowOf(article).getNextStartedActivity());
        assertFalse(article.isFinishing());

        String link = "http://m.5068.com/zhezhi/hztj/1002.html";
        client.shouldOverrideUrlLoading(web, link);
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("link"));
    }

    @Test
    public void pullToRefreshFetchesAgainAndStops() throws Exception {
        DetailsActivity screen = open(DetailsActivity.class, TWO_PAGES);
        waitForLoad();
        SwipeRefreshLayout srl = screen.findViewById(R.id.srl_details);

        pull(srl);
        waitFor(() -> !srl.isRefreshing());
        // The first open and the pull each fetch the article once, so there are two requests.
        assertEquals(2, fetches("/zhezhi/hztj/1001.html"));
    }

    @Test
    public void pictureBridgeLogsAndDownloadsGoToTheBrowser() {
        DetailsActivity screen = open(DetailsActivity.class, TWO_PAGES);
        waitForLoad();
        WebView web = screen.findViewById(R.id.web_view);

        ((DetailsActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("mainActivity"))
                .startPhotoActivity(PICTURE);
        // The picture bridge logs the address under tag image0 with an arrow prefix, which is
        // stripped before comparing.
        assertEquals(PICTURE, ShadowLog.getLogsForTag("image0").get(0).msg.replace("--->", ""));

        String file = "http://m.5068.com/zhezhi/box.pdf";
        // A download is handed to whatever app handles ACTION_VIEW for the file's address.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 1);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(file, browser.getDataString());
    }
}
