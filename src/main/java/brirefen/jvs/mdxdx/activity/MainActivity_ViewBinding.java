/*
 * Wires a MainActivity to its layout by storing the home list and the banner container in its
 * fields. unbind, which may run only once, clears both again.
 */
package brirefen.jvs.mdxdx.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import brirefen.jvs.mdxdx.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's annotated fields to views, looked up by id.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mHomeRecycler = Utils.findRequiredViewAsType(source, R.id.home_recycler, "field 'mHomeRecycler'", RecyclerView.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.ban, "field 'bannerContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Because target is cleared first, a second unbind fails here instead of nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHomeRecycler = null;
        target.bannerContainer = null;
    }
}
