/*
 * Shows one article from the "link" extra. getData fetches and parses it with Jsoup on a worker
 * thread, stores the title, meta text, cleaned body HTML, pager text, pager links and image
 * sources in fields, then posts MESSAGE_ID or FAILED_ID to mHandler. On the main thread, mHandler
 * fills the text views and calls setWebView, which wraps the body in a styled page and loads it.
 * Pager buttons and some in-page links open NextDetailsActivity. Independently, a banner and a
 * repeating interstitial ad are driven by handler and refreshTask, whose callbacks onDestroy
 * clears.
 */
package brirefen.jvs.mdxdx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class DetailsActivity extends BaseActivity {
    @BindView(R.id.srl_details)
    SwipeRefreshLayout mSrlDetails;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_author_time)
    TextView mTvAuthorTime;
    @BindView(R.id.tv_page)
    TextView mTvPage;
    @BindView(R.id.view)
    View mView;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.bt_next_page)
    Button mBtNextPage;
    @BindView(R.id.ban)
    FrameLayout bannerContainer;
    @BindView(R.id.bt_previous_page)
    Button mBtPreviousPage;
    private String mUrl;
    /**
     * Message codes for mHandler: MESSAGE_ID follows a complete parse, FAILED_ID follows an
     * IOException from the fetch.
     */
    private static final int MESSAGE_ID = 1;
    private static final int FAILED_ID = 2;
    /**
     * The parsed fields below are written by the getData worker thread and read by mHandler only
     * after the message that follows the writes.
     */
    private String mHtml;
    private String mPage;
    private String mNextPage;
    private String mPreviousPage;
    private Elements pageLinks;
    private String mTitle;
    private String mTime;
    private LoadingDialog dialog;
    private String[] imageUrls;
    private String urls = "http://www.5068.com/zhezhi/.html";
    /**
     * Script run after each page load that gives every img an onclick passing its src to
     * mainActivity.startPhotoActivity; it depends on the interface being registered under that
     * exact name.
     */
    private final String jsimg = "function()\n" +
            " { var imgs = document.getElementsByTagName(\"img\");" +
            "for(var i = 0; i < imgs.length; i++)" +
            "{  imgs[i].onclick = function()\n" +
            "{mainActivity.startPhotoActivity(this.src);" +
            "}" +
            "}" +
            "}";
    BannerView bannerView;
    InterstitialAD interstitialAd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mUrl = getIntent().getStringExtra("link");//接收传递过来的网址url

        // All four spinner colors are the same, so the refresh indicator does not cycle colors.
        mSrlDetails.setColorSchemeResources(R.color.limegreen, R.color.limegreen, R.color.limegreen, R.color.limegreen);

        // Shown until the first result: setWebView, the failure branch and onDestroy dismiss it.
        // Back can close it, outside taps cannot.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        /*============ad============*/
        initBanner();
        // initBanner must run first because it creates bannerView.
        bannerView.loadAD();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAD();
                // The first interstitial shows 10 s after start. refreshTask then takes over and
                // repeats every API.INTERSTITIAL_INTERVAL until onDestroy.
                handler.postDelayed(refreshTask, API.INTERSTITIAL_INTERVAL);
            }
        }, 10000L);
    }

    @Override
    protected void initData() {

        // getData needs mUrl, which only initView sets. Without a network only a toast appears,
        // but the pull-to-refresh listener below is still installed so the user can retry.
        if (new NetWorkUtil().isNetworkConnected(this)) {

            getData(mUrl);
        } else {
            Toast.makeText(this, "请检查网络后重试~", Toast.LENGTH_SHORT).show();

        }
        //下拉刷新
        mSrlDetails.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the indicator change and the fetch to the view's message queue.
                mSrlDetails.post(new Runnable() {
                    @Override
                    public void run() {
                        mSrlDetails.setRefreshing(true);
                        getData(mUrl);
                    }
                });
            }
        });
    }

    @Override
    public void onNetChange(int netMobile) {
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

    /**
     * Each call starts a new thread, because Jsoup's get blocks on the network. The fields are
     * overwritten by whichever fetch finishes last.
     */
    private void getData(final String pUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document document = Jsoup.connect(pUrl).get();
                    //得到网页中的div.article里面的信息集合
                    Elements article = document.select("div.article");

                    //得到网页中的div.article>div.art-title标签里的信息集合
                    Elements title = article.select("div.art-title");

                    //得到网页中的div.article>div.con标签里的信息集合
                    Elements con = article.select("div.con");

                    Elements titleHl = title.select("h1");

                    //得到网页中的div.article>div.meta标签里的信息集合
                    Elements titleMeta = article.select("div.meta");

                    // The hidden attribute added here only survives because the clean whitelist
                    // below allows "hidden" on all tags; without that, these tables and centered
                    // paragraphs would show again.
                    Elements conapp = con.select("div.con table");//设置不显示的元素
                    conapp.attr("hidden", "hidden");//隐藏标签方法

                    Elements appdata = con.select("center p");//设置不显示的元素
                    appdata.attr("hidden", "hidden");

                    con.removeAttr("tbody");

                    //得到网页中的div.pagebreak88标签里的信息集合
                    Elements page = article.select("div.pagebreak88");

                    //得到子标签a中的href信息
                    pageLinks = page.select("a[href]");

                    //使用得到的信息为变量赋值，储存到全局
                    mTitle = titleHl.text();
                    mTime = titleMeta.text();
                    // Drops tags and attributes outside the relaxed whitelist. Relative links are
                    // kept as written rather than made absolute, and they resolve later against
                    // mUrl as the WebView's base URL.
                    mHtml = Jsoup.clean(con.outerHtml(), pUrl,
                            Whitelist.relaxed()
                                    .addAttributes(":all", "hidden")
                                    .preserveRelativeLinks(true));

                    mPage = page.text();
                    // Each link goes by its text: "上一页" is previous and "下一页" is next. A
                    // field with no link keeps its earlier value.
                    for (int i = 0; i < pageLinks.size(); i++) {
                        Element link = pageLinks.get(i);
                        if (link.text().equals("上一页")) {
                            mPreviousPage = link.attr("href");
                        }
                        if (link.text().equals("下一页")) {
                            mNextPage = link.attr("href");
                        }
                    }
                    // Sources come from con before cleaning, exactly as written in the page, and
                    // are used only for logging by startPhotoActivity.
                    Elements imgs = con.select("img[src]");
                    imageUrls = new String[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        Element imgElement = imgs.get(i);//第i个元素
                        imageUrls[i] = imgElement.attr("src");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing new was parsed, so the handler only reports the failure.
                    mHandler.sendEmptyMessage(FAILED_ID);
                    return;
                }
                //使用handler与主线程通信
                Message msg = mHandler.obtainMessage();
                msg.what = MESSAGE_ID;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (MESSAGE_ID == msg.what) {
                //修改主线程UI
                mTvTitle.setText(mTitle);
                mTvAuthorTime.setText(mTime);
                //自定义webView设置调用方法
                setWebView();
                //当前页数不为空，使页数按钮可见
                if (mPage.length() > 1) {
                    // The label runs from index 3 to "下一页", or to the end on a page without it.
                    // "上一页2/6下一页" gives "2/6". A button without a link is hidden.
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
                // On success the loading dialog is closed inside setWebView rather than here.
                mSrlDetails.setRefreshing(false);
            } else if (FAILED_ID == msg.what) {
                dialog.dismiss();
                mSrlDetails.setRefreshing(false);
                Toast.makeText(DetailsActivity.this, "请检查网络后重试~", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs on every successful load, so settings, the script interface and both clients are
     * reapplied each time. JavaScript must be on for jsimg and the interface to work.
     */
    private void setWebView() {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
//开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
//开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebView.setHorizontalScrollBarEnabled(false);//禁用水平滚动条
        mWebView.setVerticalScrollBarEnabled(false);//禁用垂直滚动条
        //使用HTML方式加载网址的网页内容
        dialog.dismiss();
        // The base URL lets relative image and link paths from the cleaned body resolve against
        // the article's address.
        mWebView.loadDataWithBaseURL(mUrl, getHtmlData(mHtml), "text/html;charset=utf-8", "utf-8", null);
        mWebView.addJavascriptInterface(new JavascriptInterface(), "mainActivity");

        Log.e("WEBHTML", "setWebView: " + getHtmlData(mHtml));

        // onPageFinished injects jsimg after each load, so images in reloaded content get click
        // handlers again.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //为页面中的图片添加点击事件
                mWebView.loadUrl("javascript:(" + jsimg + ")()");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String loadUrl = url.toLowerCase();
                Log.e("view-url", "shouldOverrideUrlLoading: " + loadUrl);

                // Runs for each link the page follows, not for its images or scripts, and compares
                // only the length of the lowercased URL. A URL two characters longer than mUrl
                // closes this screen.
                if (loadUrl.length() == mUrl.length() + 2) {
                    DetailsActivity.this.finish();
                }
                // Same length as mUrl: for a 40-character mUrl, a 40-character link opens
                // NextDetailsActivity with the lowercased URL, a 42-character link closes this
                // screen, and any other length falls through.
                if (loadUrl.length() == mUrl.length())
                {
                    Log.e("contains", "shouldOverrideUrlLoading: " + loadUrl);
                    Intent mIntent = new Intent(DetailsActivity.this, NextDetailsActivity.class);
                    mIntent.putExtra("link", loadUrl);
                    startActivity(mIntent);

                }
                // The base WebViewClient returns false, so the WebView also navigates to the URL
                // itself after either branch.
                return super.shouldOverrideUrlLoading(view, loadUrl);
            }
        });
        // Downloads are not handled in the WebView; they go to the system browser.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadByBrowser(url);//引导用户去下载
            }
        });
    }

    /**
     * 使用系统自带浏览器开始下载
     *
     * @param pUrl
     */
    private void downloadByBrowser(String pUrl) {
        // ACTION_VIEW with the BROWSABLE category restricts the target to apps that accept links
        // from a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(pUrl));
        startActivity(intent);
    }

    private String getHtmlData(String bodyHTML) {
        String newHtml;
        if (bodyHTML.contains("猜你喜欢：")) {
            // Keeps everything from the first "<p>" up to the marker and drops the rest. With no
            // "<p>" before the marker, it keeps everything before the marker.
            int start = bodyHTML.indexOf("<p>"), end = bodyHTML.indexOf("猜你喜欢：");
            newHtml = bodyHTML.substring(start < 0 || start > end ? 0 : start, end);
            Log.e("htmls", "getHtmlData: " + newHtml);
        } else if (bodyHTML.contains("\"猜你喜欢：\"")) {
            newHtml = bodyHTML.substring(bodyHTML.indexOf("<p>"), bodyHTML.indexOf("猜你喜欢："));
        } else {
            newHtml = bodyHTML;
        }
        // Fixes the viewport to the device width without user zoom, pads the page by 15px, sets
        // 13px text and scales images to at most the screen width.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:13px;color:#222222;line-height:1.3;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + newHtml + "</body></html>";
    }

    /**
     * Both buttons share one handler and are told apart by view id.
     */
    @OnClick({R.id.bt_next_page, R.id.bt_previous_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next_page:
                /*
                 *  传递下一页网址到NextDetailsActivity里面展示
                 */
                if (mNextPage.length() > 1) {
                    Intent intent = new Intent(DetailsActivity.this, NextDetailsActivity.class);
                    intent.putExtra("link", "http://m.5068.com/zhezhi/" + mNextPage);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DetailsActivity.this, NextDetailsActivity.class);
                    intent.putExtra("link", mUrl + mNextPage);
                    startActivity(intent);
                }
                break;
            case R.id.bt_previous_page:
                /*
                 *  传递上一页网址到NextDetailsActivity里面展示
                 */
                if (mPreviousPage.length() > 1) {
                    Intent mIntent = new Intent(DetailsActivity.this, NextDetailsActivity.class);
                    mIntent.putExtra("link", "http://m.5068.com/zhezhi/" + mPreviousPage);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(DetailsActivity.this, NextDetailsActivity.class);
                    mIntent.putExtra("link", mUrl + mPreviousPage);
                    startActivity(mIntent);
                }
                break;
        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 展示插屏广告
     */
    private void showAD() {
        // The listener is set again on each call; an ad is shown only when onADReceive reports
        // that it has arrived.
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                interstitialAd.show();
            }
        });
        interstitialAd.loadAD();
    }

    /**
     * Creates the single interstitial on first use and reuses it for every later showAD.
     */
    private InterstitialAD getIAD() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAD(this, API.APP_ID, API.INTERSTITIAL_ID);
        }
        return interstitialAd;
    }

    private void initBanner() {
        // Uses the same APP_ID as the interstitial, with its own banner placement ID.
        bannerView = new BannerView(this, ADSize.BANNER, API.APP_ID, API.BANNER_ID);
        bannerView.setRefresh(30);


        bannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });

        // The banner appears only once it is added to the container from the layout.
        bannerContainer.addView(bannerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
        // A null token removes every pending callback on handler, stopping both the first delayed
        // showAD and the refreshTask cycle after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Separate from mHandler: it carries only the ad timers, so clearing it leaves parse messages
     * untouched.
     */
    Handler handler = new Handler();
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before showAD keeps the cycle running on the main looper every
            // API.INTERSTITIAL_INTERVAL.
            handler.postDelayed(this, API.INTERSTITIAL_INTERVAL);
            showAD();
        }
    };
}
