/*
 * Finds the five views ListActivity needs by id and stores them in its fields, then sets them back
 * to null on unbind. The one-argument constructor searches the activity's decor view; the other
 * searches any root it is given. unbind works once, and a second call throws.
 */
package brirefen.jvs.mdxdx.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import brirefen.jvs.mdxdx.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListActivity_ViewBinding implements Unbinder {
    private ListActivity target;

    @UiThread
    public ListActivity_ViewBinding(ListActivity target) {
        // The decor view is the window's root, so every view in the activity's content can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ListActivity_ViewBinding(ListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mSrl'", SwipeRefreshLayout.class);
        target.mListRecycler = Utils.findRequiredViewAsType(source, R.id.list_recycler, "field 'mListRecycler'", RecyclerView.class);
        target.mListToolbar = Utils.findRequiredViewAsType(source, R.id.list_toolbar, "field 'mListToolbar'", Toolbar.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.ban, "field 'bannerContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind fail at the check above.
        this.target = null;

        target.mSrl = null;
        target.mListRecycler = null;
        target.mListToolbar = null;
        target.mTitleTv = null;
        target.bannerContainer = null;
    }
}
