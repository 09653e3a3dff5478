/*
 * Gives screens a fixed start-up order: the layout, then initView, then initData. It also keeps a
 * connectivity receiver registered from the end of onCreate until onDestroy.
 */
package brirefen.jvs.mdxdx.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import brirefen.jvs.mdxdx.util.NetWorkUtil;

/**
 * Sets the layout, then runs initView and initData. While the screen lives, each connectivity
 * change reaches onNetChange as -1 (no network), 0 (mobile) or 1 (wifi).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new NetWorkUtil is created for each broadcast; it holds no state.
            onNetChange(new NetWorkUtil().getNetWorkState(context));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        // Registered after initView and initData. Because the connectivity broadcast is sticky,
        // the current state is usually delivered soon after registering, so onNetChange can run
        // once without any real change.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Does nothing by default; subclasses override it to react to a change.
     */
    public void onNetChange(int netMobile) {
    }
}
