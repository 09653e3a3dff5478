/*
 * Checks the home screen once it is launched: the grid lists 23 category names in a fixed order,
 * no dialog is left showing, and the ban slot holds a BannerView. It also checks that tapping a
 * cell starts ListActivity with that category's page as the link extra.
 */
package brirefen.jvs.mdxdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import brirefen.jvs.mdxdx.activity.ListActivity;

import com.qq.e.ads.banner.BannerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppCase {

    @Test
    public void homeGridShowsTheCategoriesInOrder() throws Exception {
        Activity home = launch();

        List<String> names = rows((RecyclerView) home.findViewById(R.id.home_recycler), R.id.home_name);
        assertEquals(23, names.size());
        assertEquals("折纸盒子", names.get(0));
        assertEquals("人物折纸", names.get(1));
        assertEquals("简单", names.get(22));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((FrameLayout) home.findViewById(R.id.ban)).getChildAt(0) instanceof BannerView);
    }

    @Test
    public void tappingACellOpensItsCategory() throws Exception {
        Activity home = launch();
        RecyclerView grid = home.findViewById(R.id.home_recycler);

        // Position 1 is the second cell, the one asserted above as 人物折纸, so its link is the renwu
        // page.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Robolectric records the intent instead of launching the screen, so the extras can be
        // read here.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.5068.com/zhezhi/renwu/", next.getStringExtra("link"));
    }
}
