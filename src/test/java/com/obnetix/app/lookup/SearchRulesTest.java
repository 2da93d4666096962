/*
 * Checks, without any screen, the helpers the search flows depend on: CommonUtils' key detection
 * under its default rule and under a pattern set through AppApplication, goods-name extraction
 * from share text with one pattern or a JSON list of them, and the goods and keyword histories of
 * RebateModel and SearchHistoryModel. The history tests build fresh models to show both lists
 * persist beyond one instance and keep a ten-entry cap, newest-first order and move-to-top on
 * repeats.
 */
package com.obnetix.app.lookup;

import com.obnetix.app.AppApplication;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.model.SearchHistoryModel;
import com.obnetix.common.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the search jobs rest on: key detection, names from share texts, both histories. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    @Test
    public void taoKeyDetection() {
        // Before the configuration arrives: keys between currency signs, and Taobao links.
        assertTrue(CommonUtils.isTaoKeyAvailable("复制这段描述€AbCd1234XyZ€后打开"));
        assertTrue(CommonUtils.isTaoKeyAvailable("https://item.taobao.com/item.htm?id=520001"));
        assertTrue(CommonUtils.isTaoKeyAvailable("https://m.tb.cn/h.abc"));
        // Three characters between the signs are too few to count as a key.
        assertFalse(CommonUtils.isTaoKeyAvailable("￥Ab1￥ 夏季T恤"));
        assertFalse(CommonUtils.isTaoKeyAvailable(""));
        // Empty and null text are simply not keys, without an exception.
        assertFalse(CommonUtils.isTaoKeyAvailable(null));
        // The configured pattern replaces the default; a broken one detects nothing.
        AppApplication.set("pattern", "[￥€¥$]([A-Za-z0-9]{11})[￥€¥$]");
        // The pattern takes exactly eleven letters or digits: Tx7Kp2QmZ4a has eleven and matches,
        // the next line's ten do not.
        assertTrue(CommonUtils.isTaoKeyAvailable("【T恤】￥Tx7Kp2QmZ4a￥"));
        assertFalse(CommonUtils.isTaoKeyAvailable("￥Tx7Kp2QmZ4￥"));
        // Links no longer match, since the configured pattern is now the only rule.
        assertFalse(CommonUtils.isTaoKeyAvailable("https://item.taobao.com/item.htm?id=520001"));
        AppApplication.set("pattern", "[");
        // An unparseable pattern makes detection answer false instead of throwing.
        assertFalse(CommonUtils.isTaoKeyAvailable("【T恤】￥Tx7Kp2QmZ4a￥"));
    }

    @Test
    public void goodsNameFromShareText() {
        String shared = "【碎花雪纺连衣裙 夏季新款】￥Cz5Rt7GfW2u￥ 复制这条信息";
        // A JSON array is tried in order: 《》 finds nothing, 【】 matches and its first group is
        // returned.
        assertEquals("碎花雪纺连衣裙 夏季新款", CommonUtils.getNamefromTaokey(shared, "[\"《(.+?)》\", \"【(.+?)】\"]"));
        // A bare pattern string works like a one-item list.
        assertEquals("碎花雪纺连衣裙 夏季新款", CommonUtils.getNamefromTaokey(shared, "【(.+?)】"));
        // With no capture group the whole match comes back, currency signs included.
        assertEquals("￥Cz5Rt7GfW2u￥", CommonUtils.getNamefromTaokey(shared, "[\"￥\\\\w+￥\"]"));
        // A list that never matches, no patterns at all, or a pattern that will not compile all
        // give back the text unchanged.
        assertEquals(shared, CommonUtils.getNamefromTaokey(shared, "[\"《(.+?)》\"]"));
        assertEquals(shared, CommonUtils.getNamefromTaokey(shared, null));
        assertEquals(shared, CommonUtils.getNamefromTaokey(shared, "[\"(\"]"));
        // Null text yields the empty string.
        assertEquals("", CommonUtils.getNamefromTaokey(null, "【(.+?)】"));
    }

    @Test
    public void goodsHistoryKeepsTenNewestFirstWithoutRepeats() throws Exception {
        RebateModel model = new RebateModel();
        // Eleven ids, 520011 to 520021, against a cap of ten.
        for (int i = 1; i <= 11; i++) model.onSetHistory(goods("5200" + (10 + i)), 1);
        List<String> ids = ids(model.onGetHistory());
        assertEquals(10, ids.size());
        assertEquals("520021", ids.get(0));
        // 520011, the oldest, was pushed out, leaving 520012 last.
        assertEquals("520012", ids.get(9));
        // A repeat moves the item to the top; a delete matches the id; a new model reads the same.
        model.onSetHistory(goods("520015"), 2);
        // The delete returns how many entries remain: ten less 520020 is 9.
        assertEquals(9, model.onDeleteHistory("520020"));
        ids = ids(new RebateModel().onGetHistory());
        // A new model reads the stored list: 520015 on top, then 520021 and 520019, with 520020
        // gone.
        assertEquals(Arrays.asList("520015", "520021", "520019"), ids.subList(0, 3));
        assertEquals(9, ids.size());
        assertFalse(ids.contains("520020"));
        new RebateModel().onClear();
        // Clearing through another instance empties what the first model reads.
        assertTrue(model.onGetHistory().isEmpty());
    }

    @Test
    public void keywordHistoryKeepsTenNewestFirstWithoutRepeats() {
        SearchHistoryModel model = new SearchHistoryModel();
        assertTrue(model.getSearchHistory().isEmpty());
        for (int i = 1; i <= 11; i++) model.addSearchHistory("k" + i);
        // addSearchHistory returns the updated list; re-adding k1 puts it first, ahead of k11 and
        // k10.
        assertEquals(Arrays.asList("k1", "k11", "k10"), model.addSearchHistory("k1").subList(0, 3));
        List<String> history = new SearchHistoryModel().getSearchHistory();
        assertEquals(10, history.size());
        // Eleven adds dropped k1, and re-adding k1 pushed out k2, leaving k3 oldest in tenth
        // place.
        assertEquals("k3", history.get(9));
        assertFalse(history.contains("k2"));
        model.clearSearchHistory();
        assertTrue(model.getSearchHistory().isEmpty());
    }

    private static TaoKeyEntity goods(String id) throws Exception {
        TaoKeyEntity entity = new TaoKeyEntity();
        // The JSON carries only the id and a title built from it.
        entity.fromJson("{\"item_id\":\"" + id + "\",\"item_title\":\"goods " + id + "\"}");
        return entity;
    }

    private static List<String> ids(List<TaoKeyEntity> list) {
        List<String> ids = new ArrayList<>();
        for (TaoKeyEntity entity : list) ids.add(entity.item_id);
        return ids;
    }
}
