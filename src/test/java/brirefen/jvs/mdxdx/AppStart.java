package brirefen.jvs.mdxdx;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

/**
 * The app's start: launches it as the launcher does, lets the home grid load and prints each
 * cell's category name. -Dtap=N,M also taps home cell N and then list row M (from 1) and prints
 * each screen. Run only when named: see README.md.
 */
public class AppStart extends AppCase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        waitForLoad();
        print(screen, R.id.home_recycler, R.id.home_name);
        String[] taps = System.getProperty("tap", "").split(",");
        for (int i = 0; i < taps.length && !taps[i].isEmpty(); i++) {
            RecyclerView list = screen.findViewById(i == 0 ? R.id.home_recycler : R.id.list_recycler);
            int position = Integer.parseInt(taps[i].trim()) - 1;
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            screen = follow(screen);
            waitForLoad();
            if (i == 0) {
                System.out.println("== " + text(screen, R.id.title_tv));
                print(screen, R.id.list_recycler, R.id.list_name);
            } else {
                System.out.println("== " + text(screen, R.id.tv_title));
                System.out.println(text(screen, R.id.tv_author_time));
                System.out.println(text(screen, R.id.tv_page));
            }
        }
    }

    private static void print(Activity screen, int listId, int textId) {
        for (String row : rows((RecyclerView) screen.findViewById(listId), textId)) {
            System.out.println(row);
        }
    }
}
