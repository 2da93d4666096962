/*
 * Walks a logged-in user from SortAct's hot tags and typed keywords into SearchAct, whose three
 * pager tabs list the same five goods in their own orders, then checks the empty-box hint, the
 * no-match header with recommended goods, a goods tap, a pasted link and the local keyword
 * history. A second test fills each tab and feeds its fragment an empty result. Lists are read
 * through helpers that pick a tab's fragment by index and keep only GoodsEntity rows, so header
 * rows never count.
 */
package com.obnetix.app.lookup;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.contract.SearchListContract;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.SortAct;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.app.ui.adapter.NoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Keyword search from SortAct into SearchAct's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
        // Runs after the pause in every test; the hot tags and the empty-box hint checked below
        // are read after it.
        Backend.config();
    }

    @Test
    public void keywordSearchThroughTabsNoMatchAndGoodsTap() throws Exception {
        Backend.login("13960000001");
        SortAct sort = Robolectric.buildActivity(SortAct.class).setup().get();
        ViewGroup tags = sort.findViewById(R.id.flow_layout_sort);
        // Six hot tags, read from the flow layout's children in display order.
        assertEquals(Arrays.asList("包邮", "耳机", "保温杯", "连衣裙", "手机壳", "跑鞋"), texts(tags));
        // No search has been kept yet, so the history block starts hidden.
        assertEquals(View.GONE, sort.findViewById(R.id.rl_sort_history).getVisibility());

        // A hot keyword: searched, and kept in the local search history.
        tags.getChildAt(0).performClick();
        // One tag tap stores the keyword and reveals the history block on this screen.
        assertEquals(View.VISIBLE, sort.findViewById(R.id.rl_sort_history).getVisibility());
        SearchAct search = (SearchAct) Backend.next();
        ListView sale = list(search, 0);
        // The wait ends once five goods are listed.
        Backend.await(() -> ids(sale).size() == 5);
        // Each tab orders the same five ids differently: 520006 leads tab 0 but sits last on tab
        // 1.
        assertEquals(Arrays.asList("520006", "520005", "520003", "520008", "520001"), ids(sale));
        NoScrollViewPager pager = search.findViewById(R.id.vp_search_content);
        pager.setCurrentItem(1);
        // list(search, 1) is looked up inside the wait, so it reads tab 1's own list after the
        // switch.
        Backend.await(() -> ids(list(search, 1)).size() == 5);
        assertEquals(Arrays.asList("520008", "520003", "520005", "520001", "520006"), ids(list(search, 1)));
        pager.setCurrentItem(2);
        Backend.await(() -> ids(list(search, 2)).size() == 5);
        assertEquals(Arrays.asList("520005", "520006", "520001", "520003", "520008"), ids(list(search, 2)));
        // Back to tab 0, whose list sale the later steps read.
        pager.setCurrentItem(0);

        // An empty box is refused with the configured hint.
        EditText box = search.findViewById(R.id.et_search_search);
        box.setText("");
        search.findViewById(R.id.btn_search_search).performClick();
        // The refusal is seen only as toast text, read through Backend.toast.
        Backend.await(() -> "粘贴淘宝口令或商品链接".equals(Backend.toast()));

        // No match: the no-rebate header and the recommended goods from the answer's status.
        box.setText("电饭煲");
        search.findViewById(R.id.btn_search_search).performClick();
        // The recommended goods, 520006 and 520003, replace the previous five in the first tab.
        Backend.await(() -> ids(sale).equals(Arrays.asList("520006", "520003")));
        List<String> shown = Backend.texts(search);
        // The typed keyword, the no-rebate notice and the recommendation label must all be on
        // screen.
        assertTrue(shown.containsAll(Arrays.asList("电饭煲", "没有找到相关商品的返利", "为你推荐")));

        // A goods tap looks up its rebate and opens its goods page.
        int row = 0;
        while (!(sale.getAdapter().getItem(row) instanceof GoodsEntity)) row++;
        // row has skipped the header entries to the first GoodsEntity, which is also the position
        // performItemClick expects.
        sale.performItemClick(null, row, row);
        TaoGoodsAct page = (TaoGoodsAct) Backend.next();
        // That first goods row is 520006, now opened on its goods page.
        assertEquals("520006", page.getIntent().getStringExtra(TaoGoodsAct.KEY_TAO_ID));

        // A pasted goods link finds the item it names.
        box.setText("https://item.taobao.com/item.htm?id=520005");
        search.findViewById(R.id.btn_search_search).performClick();
        // Only 520005, the id named in the link, is listed.
        Backend.await(() -> ids(sale).equals(Arrays.asList("520005")));

        // Typed keywords: newest first in the history; a blank box hides search; clearing hides it.
        EditText sortBox = sort.findViewById(R.id.et_sort);
        sortBox.setText("耳机");
        sort.findViewById(R.id.tv_sort_search).performClick();
        // The typed keyword reaches the new SearchAct as its taokey extra.
        assertEquals("耳机", Backend.next().getIntent().getStringExtra("taokey"));
        ListView history = sort.findViewById(R.id.lv_sort);
        // The typed keyword sits ahead of the earlier tag tap.
        assertEquals(Arrays.asList("耳机", "包邮"), Arrays.asList(history.getAdapter().getItem(0), history.getAdapter().getItem(1)));
        history.performItemClick(null, 1, 1);
        assertEquals("包邮", Backend.next().getIntent().getStringExtra("taokey"));
        // Tapping the 包邮 row at position 1 searches it again and moves it to the top.
        assertEquals("包邮", history.getAdapter().getItem(0));
        sortBox.setText(" ");
        // A single space counts as blank and hides the search action.
        assertEquals(View.GONE, sort.findViewById(R.id.tv_sort_search).getVisibility());
        sort.findViewById(R.id.iv_sort_delete_history).performClick();
        assertEquals(View.GONE, sort.findViewById(R.id.rl_sort_history).getVisibility());
        // A freshly built SortAct also hides the block, so the clearing reached stored history,
        // not just this screen.
        assertEquals(View.GONE, Robolectric.buildActivity(SortAct.class).setup().get().findViewById(R.id.rl_sort_history).getVisibility());
    }

    @Test
    public void anEmptyAnswerEmptiesEachTabsEarlierResults() throws Exception {
        Backend.login("13822000001");
        SearchAct search = Robolectric.buildActivity(SearchAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAct.class).putExtra("taokey", "包邮")).setup().get();
        NoScrollViewPager pager = search.findViewById(R.id.vp_search_content);
        // Each tab is first filled with its five results, then handed an empty list directly
        // through its view contract.
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            ListView list = list(search, tab);
            Backend.await(() -> ids(list).size() == 5);
            // Relies on the fragment manager's order matching the pager's tab order, as list()
            // does.
            SearchListContract.View page = (SearchListContract.View) search.getSupportFragmentManager().getFragments().get(tab);
            // A result list with no goods leaves none of the earlier ones listed.
            page.onShowList(new ArrayList<>());
            // An empty list must replace the five shown just before.
            assertEquals(new ArrayList<String>(), ids(list));
        }
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        // Casts every child to TextView, so the flow layout must hold only text tags.
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    private static ListView list(SearchAct search, int tab) {
        Fragment fragment = search.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView().findViewById(R.id.lv_search_list);
    }

    /** The item ids a result list shows, in order. */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Header rows such as the no-rebate notice are not GoodsEntity and are dropped.
            if (item instanceof GoodsEntity) ids.add(((GoodsEntity) item).item_id);
        }
        return ids;
    }
}
