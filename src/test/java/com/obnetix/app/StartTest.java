/*
 * Robolectric test of a first launch with the server up. The guide opens once the configuration is
 * stored, and it has three pages with the button only on the last. Clicking that button opens
 * MainAct with all five tab labels visible.
 */
package com.obnetix.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obnetix.app.ui.GuideAct;
import com.obnetix.app.ui.MainAct;

import org.junit.Test;

import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchShowsGuideThenMainWithFiveTabs() throws Exception {
        Backend.start();
        Backend.launch();
        Activity guide = Backend.next();
        assertTrue(guide instanceof GuideAct);
        assertFalse(AppApplication.get("cate", "").isEmpty());

        ViewPager pager = guide.findViewById(R.id.vp_guide_content);
        View button = guide.findViewById(R.id.tv_guide_button);
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(button.isShown());
        // Item 2 is the third and last page, the only one that shows the button.
        pager.setCurrentItem(2);
        assertTrue(button.isShown());
        button.performClick();

        Activity main = Backend.next();
        assertTrue(main instanceof MainAct);
        String[] tabs = main.getResources().getStringArray(R.array.tabs);
        assertEquals(5, tabs.length);
        assertTrue(Backend.texts(main).containsAll(Arrays.asList(tabs)));
    }
}
