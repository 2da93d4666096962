/*
 * Checks that a share text carrying a Taobao key on the clipboard prompts a search when SortAct
 * opens, and that the prompt is shown a single time. Confirming it clears the clipboard and opens
 * SearchAct with the whole shared text, whose results include the item the key names.
 */
package com.obnetix.app.lookup;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.SortAct;
import com.obnetix.common.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A Taobao key on the clipboard is offered once for search. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardPromptJobTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.config();
    }

    @Test
    public void clipboardKeyIsOfferedOnceAndSearched() throws Exception {
        // Text without a key is not offered.
        CommonUtils.setClipboardText("包邮 ￥abc￥");
        // The clipboard is checked while SortAct is set up, so each setup is one chance for the
        // prompt.
        Robolectric.buildActivity(SortAct.class).setup();
        assertNull(prompt());

        String shared = "【碎花雪纺连衣裙 夏季新款】￥Cz5Rt7GfW2u￥ 复制这条信息打开手机淘宝";
        CommonUtils.setClipboardText(shared);
        Robolectric.buildActivity(SortAct.class).setup();
        Dialog prompt = prompt();
        // The prompt shows the text between the 【】 brackets, not the key.
        assertEquals("碎花雪纺连衣裙 夏季新款", ((TextView) prompt.findViewById(R.id.tv_search_tips_content)).getText().toString());
        prompt.findViewById(R.id.btn_search_tips_confirm).performClick();
        assertEquals("", CommonUtils.getClipboardText());
        SearchAct search = (SearchAct) Backend.next();
        assertEquals(shared, search.getIntent().getStringExtra("taokey"));
        ListView list = search.findViewById(R.id.lv_search_list);
        // The list also holds rows that are not goods, so the loop below skips past them to the
        // first GoodsEntity.
        Backend.await(() -> list.getAdapter().getCount() > 3);
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof GoodsEntity)) row++;
        assertEquals("520004", ((GoodsEntity) list.getAdapter().getItem(row)).item_id);

        // Shown once: a later key is not offered again.
        CommonUtils.setClipboardText("【无线蓝牙耳机】￥Bq3Nw8YhR5c￥");
        Robolectric.buildActivity(SortAct.class).setup();
        assertNull(prompt());
    }

    /** The search prompt on screen, or null. */
    private static Dialog prompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_search_tips_confirm) != null) return dialog;
        }
        return null;
    }
}
