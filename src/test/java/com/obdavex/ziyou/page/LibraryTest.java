/*
 * Checks the library page against the test server: the group tabs, the first group's picture list,
 * and that a reply failing the client's check reaches the callback as null. The helpers read the
 * live view tree rather than adapter data, so the first test waits for tabs and cards to be laid
 * out before asserting.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obdavex.data.material.MaterialApi;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.view.ZyNormalCoverViewCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LibraryTest extends WithServer {

    /**
     * The tab layout's first child is the strip holding one TextView per tab. Titles are joined
     * with a trailing ';', so three tabs give "A;B;C;" and no tabs give an empty string, which the
     * wait checks for.
     */
    private static String tabTitles(SlidingTabLayout tabs) {
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append(((TextView) strip.getChildAt(i)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void libraryShowsTheServersGroupsAsTabsAndTheFirstGroupsPictures() throws Exception {
        MainGameAct3 activity = Robolectric.buildActivity(MainGameAct3.class).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.zy_lib_tab_layout);
        Waits.until("group tabs", () -> !tabTitles(tabs).isEmpty());
        // sorted by the sort key of each group's extend JSON; the server's names are translated by the
        // bundled assets/language/language_en.json

        assertEquals("Animals;Flowers;Patterns;", tabTitles(tabs));

        // Waits for at least one cover card anywhere under the list, found by the recursive cards
        // count.
        Waits.until("picture cards", () -> {
            RecyclerView list = activity.findViewById(R.id.rv_category);
            return list != null && cards(list) > 0;
        });
        // the Animals group's five pictures, beside the list's load-more row and footer
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_category)).getAdapter().getItemCount() - 2);
    }

    @Test
    public void aTamperedReplyIsRefused() throws Exception {
        // One-element arrays let the callback lambda write results that the test thread reads;
        // answered tells a null reply apart from no reply yet.
        String[] reply = new String[1];
        boolean[] answered = new boolean[1];
        try {
            // The flag is static on the server, so the finally block resets it even when the wait
            // fails, keeping later tests' replies untampered.
            StandInServer.tamperReplies = true;
            MaterialApi.getInstance().fetchMainGroup(189, json -> {
                reply[0] = json;
                answered[0] = true;
            });
            Waits.until("tampered reply", () -> answered[0]);
            assertNull(reply[0]);
        } finally {
            StandInServer.tamperReplies = false;
        }
    }

    /**
     * Counts ZyNormalCoverViewCard views at any depth, descending through nested groups but not
     * into a card itself.
     */
    private static int cards(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ZyNormalCoverViewCard) {
                count++;
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                count += cards((ViewGroup) group.getChildAt(i));
            }
        }
        return count;
    }
}
