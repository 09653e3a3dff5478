/*
 * Wires a DetailsActivity to its inflated layout. The constructor looks up each required view by
 * id and stores it directly in the activity's fields. It then attaches one shared click listener
 * to the next and previous page buttons. unbind may run only once after construction: it nulls
 * every field it set and detaches both listeners.
 */
package brirefen.jvs.mdxdx.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import brirefen.jvs.mdxdx.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds DetailsActivity's annotated fields to views, looked up by id, and sends
 * clicks on both pager buttons to onViewClicked.
 */
public class DetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; unbind checks it to make sure it runs only once.
     */
    private DetailsActivity target;
    /**
     * The button views are kept as plain View fields so unbind can still detach their click
     * listener after it has nulled the activity's own button fields.
     */
    private View viewNextPage;
    private View viewPreviousPage;

    @UiThread
    public DetailsActivity_ViewBinding(final DetailsActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the layout lacks the id or the view has
        // another type, so a layout change fails here at bind time rather than later as a null
        // field.
        target.mSrlDetails = Utils.findRequiredViewAsType(source, R.id.srl_details, "field 'mSrlDetails'", SwipeRefreshLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvAuthorTime = Utils.findRequiredViewAsType(source, R.id.tv_author_time, "field 'mTvAuthorTime'", TextView.class);
        target.mTvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'mTvPage'", TextView.class);
        target.mView = Utils.findRequiredView(source, R.id.view, "field 'mView'");
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.ban, "field 'bannerContainer'", FrameLayout.class);
        // One debouncing listener serves both buttons, and onViewClicked tells them apart by the
        // view it receives. A second click that arrives before the listener re-enables itself is
        // dropped.
        DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // Found once as a View and then cast for the field, so the same instance carries the
        // listener and is later cleared.
        viewNextPage = Utils.findRequiredView(source, R.id.bt_next_page, "field 'mBtNextPage' and method 'onViewClicked'");
        target.mBtNextPage = Utils.castView(viewNextPage, R.id.bt_next_page, "field 'mBtNextPage'", Button.class);
        viewNextPage.setOnClickListener(onViewClicked);
        viewPreviousPage = Utils.findRequiredView(source, R.id.bt_previous_page, "field 'mBtPreviousPage' and method 'onViewClicked'");
        target.mBtPreviousPage = Utils.castView(viewPreviousPage, R.id.bt_previous_page, "field 'mBtPreviousPage'", Button.class);
        viewPreviousPage.setOnClickListener(onViewClicked);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailsActivity target = this.target;
        // A second unbind throws instead of quietly clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSrlDetails = null;
        target.mTvTitle = null;
        target.mTvAuthorTime = null;
        target.mTvPage = null;
        target.mView = null;
        target.mWebView = null;
        target.bannerContainer = null;
        target.mBtNextPage = null;
        target.mBtPreviousPage = null;

        viewNextPage.setOnClickListener(null);
        viewNextPage = null;
        viewPreviousPage.setOnClickListener(null);
        viewPreviousPage = null;
    }
}
