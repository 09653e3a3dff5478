/*
 * Shows one article page, fetched from the link passed in the "link" extra. initView reads the
 * link, shows a loading dialog and schedules the banner and interstitial ads. initData, or a
 * network change, starts getData, which downloads and parses the page with Jsoup on a worker
 * thread and stores the title, meta, cleaned body, pager text and pager links in fields before
 * messaging mHandler. On the main thread, mHandler fills the views and calls setWebView, which
 * wraps the body with getHtmlData and loads it against the article URL. The pager buttons and some
 * followed links open DetailsActivity, and image taps call back through a JavaScript bridge.
 */
package brirefen.jvs.mdxdx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import brirefen.jvs.mdxdx.R;
import brirefen.jvs.mdxdx.base.BaseActivity;
import brirefen.jvs.mdxdx.util.LoadingDialog;
import brirefen.jvs.mdxdx.util.NetWorkUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class NextDetailsActivity extends BaseActivity {
    /**
     * Values of Message.what that getData sends to mHandler: one for a parsed page and one for a
     * failed fetch.
     */
    private static final int MESSAGE_ID = 1;
    private static final int FAILED_ID = 2;
    /**
     * Script body that sets an onclick on every img in the loaded page, calling startPhotoActivity
     * on the object registered as "mainActivity" with the image's src. onPageFinished wraps it as
     * "(...)()" so it runs once the page is in place.
     */
    private final String jsimg = "function()\n" +
            " { var imgs = document.getElementsByTagName(\"img\");" +
            "for(var i = 0; i < imgs.length; i++){  imgs[i].onclick = function()\n" +
            "{mainActivity.startPhotoActivity(this.src);}}}";
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_author_time)
    TextView mTvAuthorTime;
    @BindView(R.id.view)
    View mView;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.bt_next_page)
    Button mBtNextPage;
    @BindView(R.id.bt_previous_page)
    Button mBtPreviousPage;
    @BindView(R.id.tv_page)
    TextView mTvPage;
    @BindView(R.id.ban)
    FrameLayout bannerContainer;
    /**
     * These fields are written by getData's worker thread. The main thread reads them only after
     * mHandler receives MESSAGE_ID, which is sent after all of them are set.
     */
    private String mTitle;
    private String mHtml;
    private String mTime;
    private String mPage;
    InterstitialAD iad;
    private LoadingDialog dialog;
    /**
     * mUrl is the link from the Intent. url is set only after a fetch succeeds and serves as the
     * WebView's base URL.
     */
    private String mUrl;
    private String url;
    private Elements pageLinks;
    private String mPreviousPage;
    private String mNextPage;
    private String[] imageUrls;
    /**
     * Created in a field initializer on the activity's thread, so handleMessage runs there and may
     * touch views and the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MESSAGE_ID == msg.what) {
                mTvTitle.setText(mTitle);
                mTvAuthorTime.setText(mTime);

                setWebView();
                // A pager text of zero or one character means the article has one page, so the
                // page label and both buttons are hidden.
                if (mPage.length() > 1) {
                    // Takes the pager text from index 3 up to the first "下一页" marker, or to the
                    // end on a page without it, as the page label. The pager text must have at
                    // least three leading characters. A button without a link is hidden.
                    int next = mPage.indexOf("下一页");
                    mTvPage.setText(mPage.substring(3, next < 0 ? mPage.length() : next));
                    mBtNextPage.setVisibility(mNextPage == null ? View.GONE : View.VISIBLE);
                    mBtPreviousPage.setVisibility(mPreviousPage == null ? View.GONE : View.VISIBLE);
                    mTvPage.setVisibility(View.VISIBLE);
                } else {
                    mBtNextPage.setVisibility(View.GONE);
                    mBtPreviousPage.setVisibility(View.GONE);
                    mTvPage.setVisibility(View.GONE);
                }
            } else if (FAILED_ID == msg.what) {
                // Closes the loading dialog that initView opened, since setWebView, which normally
                // closes it, won't run.
                dialog.dismiss();
                Toast.makeText(NextDetailsActivity.this, "请检查网络后重试~", Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Separate from mHandler. It carries only the ad tasks, so onDestroy can cancel them all at
     * once.
     */
    Handler handler = new Handler();
    Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before showing, so an interstitial is loaded again every
            // API.INTERSTITIAL_INTERVAL milliseconds until onDestroy removes the task from handler.
            handler.postDelayed(this, API.INTERSTITIAL_INTERVAL);
            showAD();
        }
    };
    BannerView bannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // A null extra would fail later in getData's Jsoup.connect and in the length checks on
        // mUrl.
        mUrl = getIntent().getStringExtra("link");
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Back can still close the dialog while a fetch is slow, but a touch outside it can't.
        dialog.setCancelable(true);
        dialog.show();
        initBanner();
        // Each show of this screen starts a new banner load.
        bannerView.loadAD();
        // Waits 10 seconds before the first interstitial. The recurring task then shows the next
        // one after API.INTERSTITIAL_INTERVAL.
        handler.postDelayed(new Runnable() {
            public void run() {
                showAD();
                handler.postDelayed(adRefreshTask, API.INTERSTITIAL_INTERVAL);
            }
        }, 10 * 1000);
    }

    @Override
    protected void initData() {
        // Without a connection no fetch starts, and the dialog stays up until a later onNetChange
        // triggers getData.
        if (new NetWorkUtil().isNetworkConnected(this)) {
            getData(mUrl);
        } else {
            Toast.makeText(this, "请检查网络后重试~", Toast.LENGTH_SHORT).show();
        }
    }

    //获取文章内容
    private void getData(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, which is why getData runs on its own Thread and never
                    // on the main thread.
                    Document document = Jsoup.connect(url).get();
                    Elements article = document.select("div.article");
                    Elements title = article.select("div.art-title");
                    Elements cons = article.select("div.con");
                    Elements htmlTitle = title.select("h1");
                    Elements meta = article.select("div.meta");

                    Elements hidTable = cons.select("div.con table");
                    // Tables inside the body and paragraphs under center get a hidden attribute,
                    // so they stay in the markup but aren't displayed.
                    hidTable.attr("hidden", "hidden");
                    Elements hidP = cons.select("center p");
                    hidP.attr("hidden", "hidden");
                    cons.removeAttr("tbody");
                    Elements page = article.select("div.pagebreak88");

                    pageLinks = page.select("a[href]");

                    mTitle = htmlTitle.text();
                    mTime = meta.text();
                    // The relaxed whitelist is widened with "hidden" on every tag so the attribute
                    // set above survives cleaning. preserveRelativeLinks keeps hrefs and srcs
                    // relative, and the WebView resolves them against url.
                    mHtml = Jsoup.clean(cons.outerHtml(), url, Whitelist.relaxed()
                            .addAttributes(":all", "hidden")
                            .preserveRelativeLinks(true));
                    mPage = page.text();

                    // Each pager link goes by its text: "上一页" is previous and "下一页" is next.
                    // Any other links are ignored.
                    for (int i = 0; i < pageLinks.size(); i++) {
                        Element link = pageLinks.get(i);
                        if (link.text().equals("上一页")) {
                            mPreviousPage = link.attr("href");
                        }
                        if (link.text().equals("下一页")) {
                            mNextPage = link.attr("href");
                        }
                    }

                    // Records every image src in document order. The JavaScript bridge logs this
                    // list when an image is tapped.
                    Elements imgs = cons.select("img[src]");
                    imageUrls = new String[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        Element src = imgs.get(i);
                        imageUrls[i] = src.attr("src");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing was parsed, so the handler only reports the failure.
                    mHandler.sendEmptyMessage(FAILED_ID);
                    return;
                }

                // Reached only when the fetch succeeded. url is the base the WebView resolves the
                // article's relative links and images against.
                NextDetailsActivity.this.url = url;
                Message message = mHandler.obtainMessage();
                message.what = MESSAGE_ID;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public void onNetChange(int netMobile) {
        // Per its log text, -1 means no connection, 0 mobile data and 1 Wi-Fi. Either connected
        // case fetches the article again, so the page can reload more than once.
        if (netMobile == -1) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            Log.e("net-1", "onNetChange: ----->没有连接网络");
        }
        if (netMobile == 0) {
            Log.e("net0", "onNetChange: ----->移动网络");
            getData(mUrl);
        }
        if (netMobile == 1) {
            Log.e("net1", "onNetChange: ----->无线网络");
            getData(mUrl);
        }
    }

    private void setWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the injected jsimg script and the mainActivity bridge to work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        //支持缩放
        settings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);

        //支持内容重新布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Relative links and image paths in the article resolve against the article's url.
        mWebView.loadDataWithBaseURL(url, getHtmlData(mHtml), "text/html;charset=utf-8", "utf-8", null);
        // The name "mainActivity" must match the object that jsimg calls.
        mWebView.addJavascriptInterface(new JavascriptInterface(), "mainActivity");
        Log.e("WEBHTML", "setWebView: " + getHtmlData(mHtml));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mWebView.loadUrl("javascript:(" + jsimg + ")()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final String loadUrl = url.toLowerCase();
                Log.e("view-url", "shouldOverrideUrlLoading: " + loadUrl);
                // Followed link URLs are lowercased and matched to mUrl by length only. One exactly
                // two characters longer closes this screen, and one of the same length opens
                // DetailsActivity with it. The page's images and scripts don't come here.
                if (loadUrl.length() == mUrl.length() + 2) {
                    Log.e("finish", "shouldOverrideUrlLoading: " + loadUrl);
                    finish();
                }
                if (loadUrl.length() == mUrl.length()) {
                    Log.e("contains", "shouldOverrideUrlLoading: " + loadUrl);
                    Intent mIntent = new Intent(NextDetailsActivity.this, DetailsActivity.class);
                    mIntent.putExtra("link", loadUrl);
                    startActivity(mIntent);
                }
                // The base WebViewClient returns false, so the WebView also loads the lowercased
                // link itself, even after finish() or starting DetailsActivity.
                return super.shouldOverrideUrlLoading(view, loadUrl);
            }
        });
        // Content is now loading, so the loading dialog opened in initView is closed here.
        dialog.dismiss();

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //使用系统浏览器（或第三方浏览器），下载文件。
                downloadByBrowser(url);
            }
        });
    }

    /**
     * Hands a download URL to an external app that can browse it, via an ACTION_VIEW Intent with
     * CATEGORY_BROWSABLE.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Wraps the body in a full HTML page. Its inline CSS sets 15px padding and 13px text and caps
     * images at the screen width with max-width 100%.
     */
    private String getHtmlData(String bodyHTML) {
        String bodyh = bodyHTML;
        if (bodyHTML.contains("猜你喜欢：")) {
            // Keeps the body from its first <p> up to the "猜你喜欢：" marker and drops everything
            // after it. With no <p> before the marker, it keeps everything before the marker.
            int start = bodyHTML.indexOf("<p>"), end = bodyHTML.indexOf("猜你喜欢：");
            bodyh = bodyHTML.substring(start < 0 || start > end ? 0 : start, end);
            Log.e("htmls", "getHtmlData: " + bodyh);
        } else if (bodyHTML.contains("\"猜你喜欢：\"")) {
            bodyh = bodyHTML.substring(bodyHTML.indexOf("<p>"), bodyHTML.indexOf("猜你喜欢："));
        }

        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px}" +
                " p{padding:0px;margin:0px;font-size:13px;color:#222222;line-height:1.3;} " +
                "img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyh + "</body></html>";
    }

    @OnClick({R.id.bt_next_page, R.id.bt_previous_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next_page:
                // A pager href longer than one character, such as "2.html", is put after a fixed
                // site prefix. A shorter one is put after mUrl. Either way, DetailsActivity gets
                // the full link.
                if (mNextPage.length() > 1) {
                    Intent intent = new Intent(this, DetailsActivity.class);
                    intent.putExtra("link", "http://m.5068.com/zhezhi/" + mNextPage);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DetailsActivity.class);
                    intent.putExtra("link", mUrl + mNextPage);
                    startActivity(intent);
                }
                break;
            case R.id.bt_previous_page:
                if (mPreviousPage.length() > 1) {
                    Intent mIntent = new Intent(this, DetailsActivity.class);
                    mIntent.putExtra("link", "http://m.5068.com/zhezhi/" + mPreviousPage);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(this, DetailsActivity.class);
                    mIntent.putExtra("link", mUrl + mPreviousPage);
                    startActivity(mIntent);
                }
                break;
        }
    }

    private void showAD() {
        // Sets a fresh listener on the single cached interstitial each time, then requests an ad.
        // The ad is shown only when onADReceive fires, and a failure is only logged.
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                iad.show();
            }
        });
        iad.loadAD();
    }

    /**
     * Creates the interstitial once and reuses it for every timed show.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, API.APP_ID, API.INTERSTITIAL_ID);
        }
        return iad;
    }

    private void initBanner() {
        bannerView = new BannerView(this, ADSize.BANNER, API.APP_ID, API.BANNER_ID);
        // Passes 30 to the SDK's refresh setting so the banner reloads on its own after the first
        // loadAD in initView.
        bannerView.setRefresh(30);
        bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        // The banner view is added to the layout's "ban" frame.
        bannerContainer.addView(bannerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the first delayed ad task and the recurring adRefreshTask, so no interstitial is
        // requested after this screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String url) {
            Log.e("urlImg", "startPhotoActivity: " + url);
            for (int i = 0; i < imageUrls.length; i++) {
                Log.e("image" + i, "--->" + imageUrls[i]);
            }
        }
    }
}
