package com.obnetix.app.job6;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.contract.ConfigContract;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.model.ConfigModel;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.SortAct;
import com.obnetix.app.ui.adapter.NoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: keyword search from SortAct into SearchAct's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        final boolean[] done = new boolean[1];
        new ConfigModel().onConfig(new ConfigContract.onConfigChangeListener() {
            @Override
            public void onConfigSuccess() {
                done[0] = true;
            }

            @Override
            public void onConfigFailure() {
            }
        });
        Backend.await(() -> done[0]);
    }

    @Test
    public void keywordSearchFromSortScreen() throws Exception {
        long t0 = System.currentTimeMillis();
        Backend.login("13960000001");
        System.out.println("login " + (System.currentTimeMillis() - t0));
        SortAct sort = Robolectric.buildActivity(SortAct.class).setup().get();
        ViewGroup tags = sort.findViewById(R.id.flow_layout_sort);
        List<String> hot = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) hot.add(((TextView) tags.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("包邮", "耳机", "保温杯", "连衣裙", "手机壳", "跑鞋"), hot);
        assertEquals(View.GONE, sort.findViewById(R.id.rl_sort_history).getVisibility());

        tags.getChildAt(0).performClick();
        SearchAct search = (SearchAct) Backend.next();
        ListView list = search.findViewById(R.id.lv_search_list);
        System.out.println("search " + (System.currentTimeMillis() - t0));
        try { Backend.await(() -> !ids(list).isEmpty()); } catch (AssertionError e) { System.out.println(Backend.texts(search)); }
        Backend.await(() -> !ids(list).isEmpty());
        System.out.println(Backend.texts(search) + " " + ids(list));
        NoScrollViewPager pager = search.findViewById(R.id.vp_search_content);
        for (int tab = 1; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            ListView l = search.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv_search_list);
            Backend.await(() -> !ids(l).isEmpty());
            System.out.println(tab + " " + ids(l));
        }
        pager.setCurrentItem(0);
        int pos = positionOf(list, "520006");
        list.performItemClick(null, pos, pos);
        Activity next = Backend.next();
        System.out.println(next + " " + next.getIntent().getExtras());
    }

    /** The item ids a result list shows, in order. */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GoodsEntity) ids.add(((GoodsEntity) item).item_id);
        }
        return ids;
    }

    private static int positionOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GoodsEntity && id.equals(((GoodsEntity) item).item_id)) return i;
        }
        throw new AssertionError(id + " not listed");
    }
}
