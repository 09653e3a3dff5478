/*
 * Shows a fixed three-column grid of categories built from three parallel string arrays, and opens
 * ListActivity with the tapped category's link. initView binds the views, shows the loading dialog
 * and starts a banner and a repeating interstitial. initData builds the Home items, and
 * setRecyclerView installs them and closes the dialog. No network fetch happens in this class.
 */
package brirefen.jvs.mdxdx.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import brirefen.jvs.mdxdx.R;
import brirefen.jvs.mdxdx.adapter.HomeRecyclerAdapter;
import brirefen.jvs.mdxdx.base.BaseActivity;
import brirefen.jvs.mdxdx.entity.Home;
import brirefen.jvs.mdxdx.util.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private static final int MESSAGE_ID = 1;

    @BindView(R.id.home_recycler)
    RecyclerView mHomeRecycler;

    private HomeRecyclerAdapter mHomeRecyclerAdapter;
    private List<Home> mHomeList;
    /**
     * Holds only the last item built; each pass of initData's loop creates a new Home, so list
     * entries are separate objects.
     */
    private Home mHome;
    private LoadingDialog dialog;
    @BindView(R.id.ban)
    FrameLayout bannerContainer;
    BannerView bv;


    /**
     * Prefix for every category link; initData appends a homeLink entry to it.
     */
    private String mUrl = "http://m.5068.com/zhezhi/";
    /**
     * Prefix for every image; initData appends a homeImg entry to it.
     */
    private String mImg = "http://www.5068.com/uploads/allimg/";
    /**
     * Indexed in step with homeImg and homeName, so entry i of each describes category i; initData
     * reads only the first homeName.length entries.
     */
    private String[] homeLink = {
            "hztj/",
            "renwu/",
            "chuan/",
            "gou/",
            "mao/",
            "hudie/",
            "qzh/",
            "konglong/",
            "feiji/",
            "zzsp/",
            "aixinzz/",
            "meigui/",
            "tanguo/",
            "siyc/",
            "jiezhi/",
            "denglong/",
            "zimu/",
            "shuzi/",
            "zhq/",
            "zsds/",
            "zwzh/",
            "zzh/",
            "jdplzz/",
            "meigui/"
    };

    /**
     * Image paths matched by index to homeName.
     */
    private String[] homeImg = {
            "160531/124_160531174106_1.jpg",
            "160531/124_160531174106_2.jpg",
            "160531/124_160531174252_1.jpg",
            "160531/124-1605311J6240-L.jpg",
            "160531/124_160531174753_1.jpg",
            "160531/124-1605311K1180-L.jpg",
            "160531/124_160531175643_1.jpg",
            "160531/124-1605311KU00-L.jpg",
            "160531/124-1605311P1500-L.jpg",
            "160531/124-1605311Q2260-L.jpg",
            "160531/124_160531181706_2.jpg",
            "160531/124_160531181706_1.jpg",
            "170207/124-1F20G504450-L.jpg",
            "170207/124-1F20G502570-L.jpg",
            "170207/124-1F20G456300-L.jpg",
            "170207/124-1F20G442080-L.jpg",
            "170207/124-1F20G439500-L.jpg",
            "170207/124-1F20G43I00-L.jpg",
            "170207/124-1F20G435170-L.jpg",
            "170207/124-1F20G425470-L.jpg",
            "160531/124_160531171354_1.jpg",
            "160531/124_160531171354_2.jpg",
            "170728/106-1FHQ024200-L.jpg"

    };
    /**
     * Category names; this array's length sets how many categories initData builds.
     */
    private String[] homeName = {
            "折纸盒子",
            "人物折纸",
            "折纸船",
            "折小狗",
            "折小猫",
            "蝴蝶折纸",
            "千纸鹤",
            "折恐龙",
            "折飞机",
            "折纸视频",
            "爱心折纸",
            "玫瑰",
            "立体糖果折纸",
            "四叶草折纸",
            "戒指折纸大全",
            "灯笼折纸",
            "立体字母折纸",
            "数字折纸大全",
            "立体花球折纸",
            "圣诞树折纸",
            "皱纹花",
            "花",
            "简单"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Binding comes first because bannerContainer and mHomeRecycler are used later.
        ButterKnife.bind(this);
        mHomeList = new ArrayList<>();
        dialog = new LoadingDialog(MainActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // setRecyclerView closes the dialog once the adapter is in place.
        dialog.show();

        initBanner();
        bv.loadAD();
        // Same ad schedule as ListActivity: the first interstitial after 10 s, then r every
        // API.INTERSTITIAL_INTERVAL until onDestroy.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                showAD();
                mHandler.postDelayed(r, API.INTERSTITIAL_INTERVAL);
            }
        }, 10000);
    }

    @Override
    protected void initData() {
        // Example: for i = 2 the link is mUrl plus homeLink[2], the image is mImg plus homeImg[2],
        // and the name is homeName[2].
        for (int i = 0; i < homeName.length; i++) {
            mHome = new Home();
            mHome.setLink(mUrl + homeLink[i]);
            mHome.setImg(mImg + homeImg[i]);
            mHome.setName(homeName[i]);
            mHomeList.add(mHome);
        }
        setRecyclerView();
    }

    private void setRecyclerView(){
        // Three columns, scrolling vertically and not reversed.
        mHomeRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mHomeRecyclerAdapter = new HomeRecyclerAdapter(R.layout.item_home, mHomeList);
        mHomeRecycler.setAdapter(mHomeRecyclerAdapter);
        mHomeRecyclerAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // The list is built locally, so the dialog can close as soon as the adapter is set.
        dialog.dismiss();

        mHomeRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent mIntent = new Intent(MainActivity.this, ListActivity.class);
                // position indexes mHomeList, the list the adapter shows in the same order.
                mIntent.putExtra("link", mHomeList.get(position).getLink());
                startActivity(mIntent);
            }
        });
    }

    /**
     * Used only for the ad timer; it is created with the activity, so its runnables run on the
     * main thread.
     */
    Handler mHandler = new Handler();
    Runnable r = new Runnable() {
        public void run() {
            // Rescheduling first keeps one copy queued; onDestroy's removeCallbacksAndMessages
            // stops the cycle.
            mHandler.postDelayed(this, API.INTERSTITIAL_INTERVAL);
            showAD();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending first runnable and r, so no interstitial is requested after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    InterstitialAD iad;

    /**
     * Sets a new listener on the one InterstitialAD each time and then loads; only onADReceive
     * shows the ad.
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
     * Creates the InterstitialAD once and reuses it on later calls.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, API.APP_ID, API.INTERSTITIAL_ID);
        }
        return iad;
    }

    /**
     * Builds bv with a listener that only logs and adds it to bannerContainer; initView then calls
     * bv.loadAD.
     */
    private void initBanner() {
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

        bannerContainer.addView(bv);
    }
}
