/*
 * Opens a category list screen against the test site. It checks the title, the first rows, paging
 * as the list scrolls to its end, pull to refresh, the up button and what a tapped row opens.
 */
package brirefen.jvs.mdxdx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import brirefen.jvs.mdxdx.activity.DetailsActivity;
import brirefen.jvs.mdxdx.activity.ListActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListActivityTest extends AppCase {
    private static final String BOXES = "http://m.5068.com/zhezhi/hztj/";

    @Test
    public void showsTheCategoryPageAndUpCloses() {
        ListActivity screen = open(ListActivity.class, BOXES);
        waitForLoad();

        assertEquals("折纸盒子", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.list_recycler);
        assertEquals(Arrays.asList("折纸盒子 1", "折纸盒子 2", "折纸盒子 3", "折纸盒子 4", "折纸盒子 5",
                "折纸盒子 6", "折纸盒子 7"), rows(list, R.id.list_name));
        // Glide loads the seventh row's picture asynchronously, so waitFor runs the main looper
        // until the picture arrives.
        ImageView picture = list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.list_img);
        waitFor(() -> picture.getDrawable() != null);

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadMoreAddsFiveThenTheRestThenEnds() {
        ListActivity screen = open(ListActivity.class, BOXES);
        waitForLoad();
        RecyclerView list = screen.findViewById(R.id.list_recycler);

        // Scrolling to the last row triggers load more. The 7 rows grow to 12, then to 14 with the
        // remaining two, and a third scroll adds nothing because the list has ended.
        for (int rows : new int[] {12, 14, 14}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // 1600 ms of looper time lets any delayed loading step finish before the rows are
            // counted.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertEquals(rows, list.getAdapter().getItemCount());
        }
        List<String> names = rows(list, R.id.list_name);
        assertEquals("折纸盒子 8", names.get(7));
        assertEquals("折纸盒子 14", names.get(13));
    }

    @Test
    public void pullToRefreshFetchesAgainAndStops() throws Exception {
        ListActivity screen = open(ListActivity.class, BOXES);
        waitForLoad();
        SwipeRefreshLayout srl = screen.findViewById(R.id.srl);

        pull(srl);
        assertTrue(srl.isRefreshing());
        waitFor(() -> !srl.isRefreshing());
        // Refresh fetches the page again and replaces the rows, so seven remain instead of the new
        // rows being appended.
        assertEquals(2, fetches("/zhezhi/hztj/"));
        List<String> names = rows((RecyclerView) screen.findViewById(R.id.list_recycler), R.id.list_name);
        assertEquals(7, names.size());
        assertEquals("折纸盒子 7", names.get(6));
    }

    @Test
    public void tappingARowOpensItsArticle() {
        ListActivity screen = open(ListActivity.class, BOXES);
        waitForLoad();
        RecyclerView list = screen.findViewById(R.id.list_recycler);

        // Index 1 is the second row, whose link opens its article in DetailsActivity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.5068.com/zhezhi/hztj/1002.html", next.getStringExtra("link"));
    }
}
