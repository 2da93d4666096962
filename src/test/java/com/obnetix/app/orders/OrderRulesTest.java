/*
 * Checks the rules beneath the order screens, each test on a freshly started server: OrderModel's
 * paging per sort, with the retry of a refused page and the end of data; how OrderEntity turns
 * server statuses into a text, colour and trace flag, and how OrderAdapter draws them; order times
 * given as epoch seconds and shown in the default zone; and ShareEntity's type parsing with
 * OrderPresenter's share paths. Pages plays the list screen and records every callback OrderModel
 * makes, so a test can wait on its counts. Orders are saved through OrdersJobsTest.save, after a
 * login, before anything is read.
 */
package com.obnetix.app.orders;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.contract.OrderContract;
import com.obnetix.app.entity.OrderEntity;
import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.model.OrderModel;
import com.obnetix.app.presenter.OrderPresenter;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.adapter.OrderAdapter;
import com.obnetix.app.ui.view.MyOrdersFragment;
import com.obnetix.app.ui.view.OrderFragment;
import com.obnetix.common.https.entity.Header;
import com.obnetix.common.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the orders jobs: paging, order statuses and times, share types. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    /**
     * Order ids here are T plus two digits; the status table below shows what the server makes of
     * T+01 to T+05.
     */
    private static final String T = "20191001000000";

    @Before
    public void setUp() {
        // Trades are claimed once per server: a fresh server keeps them free for this test.
        Backend.stop();
        Backend.start();
    }

    @Test
    public void pagingKeepsTheSortRetriesAFailedPageAndStopsAtTheEnd() throws Exception {
        Backend.login("13990000011");
        // Six orders with a page size of four: the refresh returns four rows and the next load
        // returns the other two.
        OrdersJobsTest.save(T + "01", T + "02", T + "03", T + "04", T + "05", T + "06");
        Pages all = new Pages();
        Pages fail = new Pages();
        OrderModel model = new OrderModel();
        // An empty sort means all orders; "fail" is another tab's sort.
        model.onRefresh("", all);
        Backend.await(() -> all.rows.size() == 4);
        // Another tab refreshes on the same session in between.
        new OrderModel().onRefresh("fail", fail);
        Backend.await(() -> fail.rows.size() == 2);
        // A page refused (session expired) is asked for again, with the sort, by the next load.
        UserEntity user = UserEntity.getCurUser();
        String sid = user.sid;
        // An unknown sid makes the server refuse the next page, which OrderModel reports as one
        // failure.
        user.sid = "expired";
        model.onLoad("", all);
        Backend.await(() -> all.failures == 1);
        user.sid = sid;
        // With the session back, the same page is requested again and brings the total to six.
        model.onLoad("", all);
        Backend.await(() -> all.rows.size() == 6);
        // Rows run newest first, by descending id.
        assertEquals(Arrays.asList(T + "06", T + "05", T + "04", T + "03", T + "02", T + "01"), all.ids());
        assertEquals(0, all.noData);
        model.onLoad("", all);
        // With all six shown, the next load reports no data before returning, since no await
        // precedes this assert.
        assertEquals(1, all.noData);
    }

    @Test
    public void statusTextsColoursAndLayoutsComeFromTheOrder() throws Exception {
        Backend.login("13990000012");
        // The last id is not in the server's data, so it comes back with status 6 and no goods
        // fields.
        OrdersJobsTest.save(T + "01", T + "02", T + "03", T + "04", T + "05", "2019100900001201");
        Pages all = new Pages();
        OrderModel model = new OrderModel();
        model.onRefresh("", all);
        Backend.await(() -> all.rows.size() == 4);
        model.onLoad("", all);
        Backend.await(() -> all.rows.size() == 6);
        // Columns: id, status, status text, colour, is_trace; is_trace 1 picks the short row
        // layout.
        String[][] expected = {
                {"2019100900001201", "6", "等待到账", "#E6A722", "1"},
                {T + "05", "5", "已拒绝", "#ce1e1e", "0"},
                {T + "04", "4", "已失效", "#ce1e1e", "0"},
                {T + "03", "3", "已结算", "#9d9d9d", "0"},
                {T + "02", "2", "已收货", "#E6A722", "1"},
                {T + "01", "1", "已付款", "#83C44E", "1"}};
        for (int i = 0; i < expected.length; i++) {
            OrderEntity e = all.rows.get(i);
            // trade_id carries the label "订单号：", removed before comparing.
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(e.trade_id.replace("订单号：", ""), e.status, e.info, e.color, e.is_trace));
        }
        OrderEntity unknown = all.rows.get(0);
        assertEquals("淘宝订单 2019100900001201", unknown.order_title);
        assertNull(unknown.price);
        assertNull(unknown.rebate);
        // Row 4 is T+02 and row 1 is T+05, by the newest-first order in the table.
        assertEquals("共计2件", all.rows.get(4).item_num);
        assertEquals("约返：23.88", all.rows.get(1).rebate);

        // Rendered: the full row paints the status in the order's colour and shows the rebate; a
        // colour it cannot read leaves the row drawn.
        OrderAdapter adapter = new OrderAdapter(Robolectric.buildActivity(MainAct.class).get(), all.rows, null);
        // Row 1 is the refused order; its colour is made unreadable to check that drawing goes on.
        all.rows.get(1).color = "not a colour";
        View settled = adapter.getView(3, null, null);
        View refused = adapter.getView(1, null, null);
        // Row 3 is T+03, settled, with "#9d9d9d", which reads as the opaque 0xff9d9d9d.
        assertEquals(0xff9d9d9d, ((TextView) settled.findViewById(R.id.tv_order_status)).getCurrentTextColor());
        assertEquals(View.VISIBLE, settled.findViewById(R.id.tv_order_rebate).getVisibility());
        assertEquals("已拒绝", ((TextView) refused.findViewById(R.id.tv_order_status)).getText().toString());

        // Without any fields the order keeps its unlabelled defaults; with an empty object the colour is cleared.
        OrderEntity blank = new OrderEntity();
        // An empty string leaves the default colour "#83C44E", while "{}" is parsed and sets the
        // colour to "".
        blank.fromJson("");
        assertEquals("#83C44E", blank.color);
        blank.fromJson("{}");
        assertEquals("", blank.color);
        assertNull(blank.trade_id);
        assertNull(blank.order_time);
    }

    @Test
    public void orderTimesAreEpochSecondsShownInTheLocalZone() throws Exception {
        // The default zone is changed below and put back in finally, so later tests keep their own
        // zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            // 1570336200 is 2019-10-06 04:30 UTC, and 12:30 at UTC+8 in Shanghai.
            assertEquals("2019/10/06 12:30", DateUtils.getStringDate("1570336200"));
            OrderEntity order = new OrderEntity();
            order.fromJson("{\"order_time\":\"1569904200\"}");
            assertEquals("2019/10/01 12:30", order.order_time);
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // 1569904200 is 2019-10-01 04:30 in UTC, the same instant shown as 12:30 in Shanghai
            // above.
            assertEquals("2019/10/01 04:30", DateUtils.getStringDate("1569904200"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shareTypesPickWebImageOrJump() throws Exception {
        ShareEntity entity = new ShareEntity();
        entity.fromJson("{\"type\":\"abc\",\"jump_url\":\"https://a.example/j\"}");
        // A type that is not a number is parsed as 0, while jump_url is still read.
        assertEquals(0, entity.type);
        assertEquals("https://a.example/j", entity.jump_url);
        entity.fromJson("{\"type\":\"2\",\"jump_url\":\"\"}");
        assertEquals(2, entity.type);

        Backend.login("13990000013");
        OrdersJobsTest.save(T + "06");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.selectTab(MainAct.ORDER_INDEX);
        shadowOf(Looper.getMainLooper()).idle();
        // MainAct tags the orders fragment with ORDER_INDEX.
        MyOrdersFragment orders = (MyOrdersFragment) main.getSupportFragmentManager().findFragmentByTag(MainAct.ORDER_INDEX);
        ViewPager pager = orders.getView().findViewById(R.id.pager_my_orders);
        OrderFragment all = (OrderFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        Backend.await(() -> rows(all).size() == 1);
        // The presenter is private to the fragment and is read by reflection.
        OrderPresenter presenter = (OrderPresenter) field(all, "mPresenter");
        // A jump share without its page does nothing.
        presenter.onShare(rows(all).get(0).id, entity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An image share of an order (type 1) goes out as the picture and reports share_success.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The image share proceeds only when a WeChat package is installed.
        shadowOf(main.getPackageManager()).installPackage(weChat);
        entity.fromJson("{\"type\":\"1\",\"img\":\"https://a.example/s.jpg\",\"img_original\":\"https://a.example/o.jpg\"}");
        presenter.onShare(rows(all).get(0).id, entity);
        Backend.await(() -> "已分享".equals(rows(all).get(0).share_return_info));
    }

    // ---- helpers ----

    /** What a list screen hears from OrderModel. */
    private static final class Pages implements OrderContract.onDataChangeListener<OrderEntity> {
        /**
         * onRefresh replaces these rows and onLoad appends to them, as a list screen would.
         */
        final ArrayList<OrderEntity> rows = new ArrayList<>();
        /**
         * Counts onFailure calls, for example the refused page above.
         */
        int failures;
        /**
         * Counts onNoData calls, made when no further page is left.
         */
        int noData;

        @Override
        public void onLoad(ArrayList<OrderEntity> page) {
            rows.addAll(page);
        }

        @Override
        public void onFailure() {
            failures++;
        }

        @Override
        public void onRefresh(ArrayList<OrderEntity> page, int more, Header header) {
            rows.clear();
            rows.addAll(page);
        }

        @Override
        public void onNoData() {
            noData++;
        }

        /**
         * Ids without their "订单号：" label, in row order.
         */
        List<String> ids() {
            List<String> ids = new ArrayList<>();
            for (OrderEntity e : rows) {
                ids.add(e.trade_id.replace("订单号：", ""));
            }
            return ids;
        }
    }

    private static List<OrderEntity> rows(OrderFragment page) {
        ListAdapter a = ((ListView) page.getView().findViewById(R.id.lv_order_content)).getAdapter();
        // With header views the ListView wraps the adapter in HeaderViewListAdapter, which is
        // unwrapped to reach OrderAdapter's data.
        return ((OrderAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a)).getData();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
