/*
 * Shows the entries of one listing page, whose address arrives as the "link" extra, together with
 * a banner and a repeating interstitial ad. initView binds the views, shows the loading dialog and
 * starts the ads. initData starts getData, which parses the page on a worker thread and posts the
 * new lists and then a MESSAGE_ID message to mHandler. That message rebuilds the toolbar and a
 * fresh adapter holding the first mCurrentCounter items; load-more then appends up to page items
 * at a time from the parallel lists. Tapping an item opens DetailsActivity with its link, and
 * pull-to-refresh or a regained network runs getData again.
 */
package brirefen.jvs.mdxdx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import brirefen.jvs.mdxdx.R;
import brirefen.jvs.mdxdx.adapter.ListRecyclerAdapter;
import brirefen.jvs.mdxdx.base.BaseActivity;
import brirefen.jvs.mdxdx.entity.ListUtil;
import brirefen.jvs.mdxdx.util.LoadingDialog;
import brirefen.jvs.mdxdx.util.NetWorkUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListActivity extends BaseActivity {

    @BindView(R.id.srl)
    SwipeRefreshLayout mSrl;

    @BindView(R.id.list_recycler)
    RecyclerView mListRecycler;
    @BindView(R.id.list_toolbar)
    Toolbar mListToolbar;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.ban)
    FrameLayout bannerContainer;
    BannerView bv;

    /**
     * Parallel lists of every parsed item's name, link and image; getServerDatas reads them by
     * index once load-more needs items past the first batch.
     */
    private List<String> mListName, mListHref, mListImg;
    /**
     * Items given to the adapter; the item click listener indexes this list by adapter position.
     */
    private List<ListUtil> mListUtils;
    private LoadingDialog dialog;
    private String mUrl;
    private String title;
    private ListRecyclerAdapter mListRecyclerAdapter;

    /**
     * Read only by the load-more runnable, where true makes a request fail with a toast instead of
     * adding items.
     */
    private boolean isErr = false;
    /**
     * mCurrentCounter is how many items are shown: it starts at 7, so the first parse builds 7
     * ListUtils, and after each load-more it becomes the adapter's data size. mTotalCounter is set
     * in moreRecyclerView.
     */
    private int mCurrentCounter = 7, mTotalCounter;
    private static final int MESSAGE_ID = 1;
    /**
     * Largest number of items one load-more request adds.
     */
    private int page = 5;
    /**
     * Created lazily by getIAD and reused by every showAD call.
     */
    InterstitialAD iad;


    @Override
    protected int getLayoutId() {
        // The layout is chosen by the connection state at the moment it is requested; without a
        // connection the error layout is used.
        return new NetWorkUtil().isNetworkConnected(this) ? R.layout.activity_list
                : R.layout.activity_list_error;
    }

    @Override
    protected void initView() {
        // Binding must come first because mSrl and bannerContainer are used below.
        ButterKnife.bind(this);
        mListUtils = new ArrayList<>();
        mListName = new ArrayList<>();
        mListHref = new ArrayList<>();
        mListImg = new ArrayList<>();

        // getData fetches this address; MainActivity supplies it as the "link" extra.
        mUrl = getIntent().getStringExtra("link");
        Log.e("mUrl", "initView: " + mUrl);
        mSrl.setColorSchemeResources(R.color.limegreen, R.color.limegreen, R.color.limegreen,
                R.color.limegreen);
        dialog = new LoadingDialog(ListActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // The dialog stays up until the first MESSAGE_ID message, which getData sends whether the
        // fetch worked or not.
        dialog.show();

        // initBanner creates bv, so it must run before bv.loadAD.
        initBanner();
        bv.loadAD();

        // The first interstitial comes 10 s after start. r then repeats every
        // API.INTERSTITIAL_INTERVAL until onDestroy.
        handler.postDelayed(new Runnable() {
            public void run() {
                showAD();
                handler.postDelayed(r, API.INTERSTITIAL_INTERVAL);
            }
        }, 10000);
    }

    /**
     * Field initializers run when the activity is constructed, so handler and r already exist when
     * initView posts to them, and handler runs them on the main thread.
     */
    Handler handler = new Handler();
    Runnable r = new Runnable() {
        public void run() {
            // Rescheduling itself keeps one pending copy queued at all times; only
            // removeCallbacksAndMessages in onDestroy ends the cycle.
            handler.postDelayed(this, API.INTERSTITIAL_INTERVAL);
            showAD();
        }
    };

    @Override
    protected void initData() {
        // Without a connection no fetch starts, so the loading dialog stays until onNetChange or a
        // refresh calls getData.
        if (new NetWorkUtil().isNetworkConnected(this)) {
            getData();
        } else {
            Toast.makeText(ListActivity.this, "当前网络不可用，请检查网络后重试~", Toast.LENGTH_SHORT).show();
        }

        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the spinner on and refetches; the MESSAGE_ID branch of mHandler turns it
                // off again.
                mSrl.post(new Runnable() {
                    @Override
                    public void run() {
                        mSrl.setRefreshing(true);
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onNetChange(int netMobile) {
        // -1 only shows a toast; 0 and 1 both call getData, so regaining either kind of connection
        // reloads the list.
        if (netMobile == -1) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            Log.e("net-1", "onNetChange: ----->没有连接网络");
        }
        if (netMobile == 0) {
            Log.e("net0", "onNetChange: ----->移动网络");
            getData();
        }
        if (netMobile == 1) {
            Log.e("net1", "onNetChange: ----->无线网络");
            getData();
        }
    }

    /**
     * Fetches and parses mUrl off the main thread into new lists, which replace the shown ones on
     * the main thread. It always ends with a MESSAGE_ID message, even after an IOException, so the
     * dialog and the refresh spinner are always cleared.
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> listName = new ArrayList<>(), listHref = new ArrayList<>(),
                        listImg = new ArrayList<>();
                final List<ListUtil> listUtils = new ArrayList<>();
                try {
                    // Jsoup.connect(...).get() blocks on network I/O, which is why this runs on
                    // its own thread; an IOException skips the list swap but still reaches the
                    // message below.
                    Document dm = Jsoup.connect(mUrl).get();
                    Log.e("dm", "dm: " + dm);
                    Elements dmDiv = dm.select("div.like_art");
                    Elements dmDivTitle = dm.select("div.dhtr");
                    // title is written on this worker thread and read by setToolbar on the main
                    // thread once the message arrives.
                    title = dmDivTitle.text();
                    Log.e("dmDiv", "dmDiv: " + title);
                    Elements dmUlLi = dmDiv.select("ul.data-list").select("li");
                    Log.e("dmUlLi", "dmUlLi: " + dmUlLi);
                    // listHref, listImg and listName are parallel: index i of each describes
                    // the same li. getServerDatas relies on that alignment.
                    for (int i = 0; i < dmUlLi.size(); i++) {
                        Element dmUlLii = dmUlLi.get(i);
                        Elements links = dmUlLii.select("a[href]");
                        Elements img = dmUlLii.select("img[src]");
                        Elements name = dmUlLii.select("p");
                        // attr on Elements reads the first matched element that has the attribute,
                        // so an li without a link or image still adds one entry to each list.
                        listHref.add(links.attr("href"));
                        listImg.add(img.attr("src"));
                        if (name != null) {
                            listName.add(name.text());
                        }
                        // Only the first mCurrentCounter items become ListUtils for the first
                        // screen. Example: 20 li elements with mCurrentCounter 7 give 7 ListUtils
                        // and 20 entries in each parallel list.
                        if (i < mCurrentCounter) {
                            Log.e("img", "run: " + img.attr("src"));
                            ListUtil listUtil = new ListUtil();
                            listUtil.setName(name.text());
                            listUtil.setImg(img.attr("src"));
                            listUtil.setLink(links.attr("href"));
                            listUtils.add(listUtil);
                        }
                    }
                    // An interrupt during this sleep jumps to the catch below, skipping the list
                    // swap but not the message.
                    Thread.sleep(1000);
                    // The swap happens on the main thread so the adapter and load-more never read
                    // half-built lists; this post is queued on mHandler before the message below,
                    // so handleMessage always sees the new lists.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListName = listName;
                            mListHref = listHref;
                            mListImg = listImg;
                            mListUtils = listUtils;
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = mHandler.obtainMessage();
                msg.what = MESSAGE_ID;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created with the activity on the main thread, so it ties to the main looper; getData's
     * worker thread reaches the UI only through it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (MESSAGE_ID == msg.what) {
                // Each message builds a new adapter from mListUtils. Example: after a load-more
                // took mCurrentCounter from 7 to 12, a refresh parses with 12, so the rebuilt list
                // again shows 12 items.
                setToolbar();
                setRecyclerView();
                dialog.dismiss();
                mSrl.setRefreshing(false);
            }
        }
    };

    private void setToolbar() {
        mTitleTv.setText(title);
        // The getSupportActionBar calls below act on mListToolbar only because it is installed
        // here first.
        setSupportActionBar(mListToolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setRecyclerView() {
        Log.e("sizes", "setRecyclerView: " + mListHref.size());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListRecycler.setLayoutManager(layoutManager);
        // A new adapter is made on every message, so load-more state starts over with it.
        mListRecyclerAdapter = new ListRecyclerAdapter(R.layout.item_list, mListUtils);
        mListRecycler.setAdapter(mListRecyclerAdapter);
        mListRecyclerAdapter.openLoadAnimation();
        mListRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent mIntent = new Intent(ListActivity.this, DetailsActivity.class);
                // position indexes mListUtils, the same list the adapter was built from.
                mIntent.putExtra("link", mListUtils.get(position).getLink());
                startActivity(mIntent);
            }
        });
        // Load-more is attached to the adapter just created, so this call must follow setAdapter.
        moreRecyclerView();
    }

    private void moreRecyclerView() {
        // mTotalCounter is the number of items parsed. Load-more ends once the adapter holds that
        // many.
        mTotalCounter = mListImg.size();
        mListRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The outcome is decided when the delayed runnable runs, using the counters as
                // they are then.
                mListRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 10 parsed items with 7 shown. The first request adds 3,
                        // mCurrentCounter becomes 10, and the next request ends load-more.
                        if (mCurrentCounter >= mTotalCounter) {
                            //data all loaded
                            mListRecyclerAdapter.loadMoreEnd();
                        } else {
                            if (isErr) {
                                isErr = true;
                                Toast.makeText(ListActivity.this, "获取更多数据失败", Toast.LENGTH_LONG).show();
                                mListRecyclerAdapter.loadMoreFail();
                            } else {
                                mListRecyclerAdapter.addData(getServerDatas());
                                // Taking the adapter's real size instead of adding page keeps the
                                // counter right when the last batch is short.
                                mCurrentCounter = mListRecyclerAdapter.getData().size();
                                mListRecyclerAdapter.loadMoreComplete();
                            }
                        }
                    }
                }, 1500);
            }
        }, mListRecycler);
    }

    /**
     * Copies the next batch from the parallel lists, from index mCurrentCounter onward, taking
     * page items or fewer when the lists run out. Example: mCurrentCounter 7, page 5 and 10 items
     * give cur 12, which is clamped to 7 + 3 = 10, so indices 7 to 9 are returned. It leaves
     * mCurrentCounter unchanged; the caller updates it.
     */
    public ArrayList<ListUtil> getServerDatas() {
        ArrayList<ListUtil> newDatas = new ArrayList<>();
        int cur = mCurrentCounter + page;
        if (cur > mListImg.size()) {
            int curs = mListImg.size() - mCurrentCounter;
            cur = mCurrentCounter + curs;
        }
        for (int i = mCurrentCounter; i < cur; i++) {
            ListUtil details = new ListUtil();
            details.setName(mListName.get(i));
            details.setImg(mListImg.get(i));
            details.setLink(mListHref.get(i));
            newDatas.add(details);
        }
        return newDatas;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item still goes to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets a new listener on the single InterstitialAD on each call and then requests an ad; the
     * ad is shown only from onADReceive, so a failed load only logs.
     */
    private void showAD() {
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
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
     * Builds the InterstitialAD on first use and returns the same object afterwards.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, API.APP_ID, API.INTERSTITIAL_ID);
        }
        return iad;
    }

    private void initBanner() {
        // The listener below only logs, so a banner that fails to load leaves the container empty.
        bv = new BannerView(this, ADSize.BANNER, API.APP_ID, API.BANNER_ID);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                        error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");

            }
        });

        // bannerContainer must already be bound, which initView does before calling this.
        bannerContainer.addView(bv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both the first delayed runnable, if it has not run yet, and r's self-rescheduling
        // cycle.
        handler.removeCallbacksAndMessages(null);
    }

}
