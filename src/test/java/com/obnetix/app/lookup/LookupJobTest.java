/*
 * Drives SearchAct against the Backend test server to check each branch a tapped result can take:
 * the login gate when logged out, a JD link opened outside the app, the rebate dialog with its
 * copy button, and the in-app goods page. Those lookups then feed the server's home answer and the
 * SearchHistoryAct list, whose order, re-lookup, single delete and clear-all are checked in turn.
 * Answers arrive asynchronously, so each check hands Backend.await a condition built from the
 * helpers below, which find dialogs on screen and result rows by item id.
 */
package com.obnetix.app.lookup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.SearchHistoryAct;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.app.ui.dialog.RebateDialog;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rebate lookup of a search result (login gate, JD, dialog, goods page) and the search
 * history screen over those lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupJobTest {
    /**
     * The application's shadow records activities started from any screen, so the JD intents can
     * be read here whichever activity launched them.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built.
        Backend.start();
    }

    @Test
    public void lookupBranchesThenHistoryScreen() throws Exception {
        // The search screen starts with a keyword in its taokey extra, the same extra the login
        // gate receives below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAct.class).putExtra("taokey", "连衣裙");
        SearchAct search = Robolectric.buildActivity(SearchAct.class, intent).setup().get();
        // Fetched once and reused: the later searches run on this same screen, so tap() sees each
        // new result set in this ListView.
        ListView list = search.findViewById(R.id.lv_search_list);

        // Logged out, an item that needs login answers 500: the login gate, with no key to buy.
        Backend.await(() -> tap(list, "520004"));
        // The next activity started is the login gate.
        Activity gate = Backend.next();
        assertTrue(gate instanceof LoginOverAct);
        assertEquals("520004", gate.getIntent().getStringExtra("itemId"));
        // The key extra is present but empty, since there is no key to buy with.
        assertEquals("", gate.getIntent().getStringExtra("taokey"));

        // From here on a user is logged in, so the later taps get past the gate.
        Backend.login("13960000021");
        // JD goods open the JD link outside the app.
        search("机械键盘", search);
        // tap returns false while the new results lack 520007, so this wait also covers the search
        // answer.
        Backend.await(() -> tap(list, "520007"));
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        Backend.await(() -> app.peekNextStartedActivity() != null);
        Intent jd = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jd.getAction());
        assertEquals("https://item.jd.com/520007.html", jd.getDataString());

        // Goods not opened in the app: the rebate dialog, whose button copies the Taobao key.
        search("保温杯", search);
        Backend.await(() -> tap(list, "520003"));
        // The dialog appears only after the lookup answers; showing() returning null keeps the
        // wait going.
        Backend.await(() -> showing(R.id.tv_dialog_rebate_content) != null);
        Dialog rebate = showing(R.id.tv_dialog_rebate_content);
        assertEquals("316不锈钢保温杯 500ml 包邮", ((TextView) rebate.findViewById(R.id.tv_dialog_rebate_content)).getText().toString());
        // The view with the cancel id acts as the copy button: a click puts the Taobao key on the
        // clipboard and reveals the copy-success row.
        rebate.findViewById(R.id.btn_dialog_rebate_cancel).performClick();
        assertEquals("￥Hm6Vd1LsK9e￥", CommonUtils.getClipboardText());
        assertEquals(View.VISIBLE, rebate.findViewById(R.id.ll_copy_success).getVisibility());
        // Dismissed so showing() cannot return this dialog for a later check.
        rebate.dismiss();

        // Goods opened in the app: the goods page.
        search("T恤", search);
        Backend.await(() -> tap(list, "520001"));
        // The goods page is told which item to show through KEY_TAO_ID.
        assertEquals("520001", Backend.next().getIntent().getStringExtra(TaoGoodsAct.KEY_TAO_ID));

        // The dialog lookup was reported to the server's history of this user.
        final String[] home = new String[1];
        // Both callbacks fill home[0], so the wait ends on failure as well; an error leaves an
        // empty string and the contains check fails.
        RequestApi.home(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                home[0] = response.data;
            }

            @Override
            public void onError(HttpResponse response) {
                home[0] = "";
            }
        }, "test");
        Backend.await(() -> home[0] != null);
        // Matched as raw JSON text, so the id must appear as a quoted string value.
        assertTrue(home[0].contains("\"item_id\":\"520003\""));

        // History screen: the looked-up goods, newest first.
        SearchHistoryAct history = Robolectric.buildActivity(SearchHistoryAct.class).setup().get();
        ListView rows = history.findViewById(R.id.lv_search_history_list);
        // Lookups ran 520004 (gated), 520007, 520003, 520001; newest first, without the gated one,
        // gives 520001, 520003, 520007.
        assertEquals(Arrays.asList("520001", "520003", "520007"), ids(rows));
        // A tap looks the item up again, which moves it to the top.
        row(rows, 2).findViewById(R.id.rl_history_container).performClick();
        Backend.await(() -> app.peekNextStartedActivity() != null);
        assertEquals("https://item.jd.com/520007.html", app.getNextStartedActivity().getDataString());
        // A new history screen reads the list afresh, showing 520007 moved ahead of 520001 and
        // 520003.
        history = Robolectric.buildActivity(SearchHistoryAct.class).setup().get();
        rows = history.findViewById(R.id.lv_search_history_list);
        assertEquals(Arrays.asList("520007", "520001", "520003"), ids(rows));
        // Delete one, then clear all through the confirmation dialog.
        row(rows, 1).findViewById(R.id.tv_history_delete).performClick();
        // The delete updates the open list at once: row 1, 520001, is gone without rebuilding the
        // screen.
        assertEquals(Arrays.asList("520007", "520003"), ids(rows));
        history.findViewById(R.id.tv_actionbar_right).performClick();
        // The confirmation is found by its prompt view, which must carry the history-delete tip.
        Dialog confirm = showing(R.id.tv_exit_promt);
        assertEquals(history.getString(R.string.str_history_delete_tips), ((TextView) confirm.findViewById(R.id.tv_exit_promt)).getText().toString());
        confirm.findViewById(R.id.tv_exit_sure).performClick();
        assertFalse(confirm.isShowing());
        // Once cleared, the empty-state text shows and the list itself is gone.
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_search_history_no_data).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void rebateDialogCopyButtonWithNoEntityOrNoOpenFlag() {
        RebateDialog dialog = new RebateDialog(Robolectric.buildActivity(SearchHistoryAct.class).setup().get());
        // Counts onClickCopy calls, so the test can show the listener is never told of a copy
        // here.
        final int[] copies = new int[1];
        dialog.setOnButtonClickChangeListenr(new BaseDialog.OnButtonClickChangeListener() {
            @Override
            public void onClickSure() {
            }

            @Override
            public void onClickCopy() {
                copies[0]++;
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.showDialog();
        Dialog shown = showing(R.id.btn_dialog_rebate_cancel);
        // Shown before any entity is set, then with one whose answer lacked is_open_taobao.
        shown.findViewById(R.id.btn_dialog_rebate_cancel).performClick();
        dialog.setView(new TaoKeyEntity());
        shown.findViewById(R.id.btn_dialog_rebate_cancel).performClick();
        // Neither click reached onClickCopy, yet the copy-success row still shows.
        assertEquals(0, copies[0]);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_copy_success).getVisibility());
    }

    /** The dialog on screen that holds this view, or null. */
    private static Dialog showing(int view) {
        // Dismissed dialogs stay in the shown list, so isShowing filters them out; the first match
        // wins, and null lets an await condition try again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(view) != null) return dialog;
        }
        return null;
    }

    /**
     * Replaces the box text and presses search on the same screen, so the results land in the
     * ListView the test already holds.
     */
    private static void search(String text, SearchAct search) {
        ((EditText) search.findViewById(R.id.et_search_search)).setText(text);
        search.findViewById(R.id.btn_search_search).performClick();
    }

    /** Taps the result row of this item, if listed. */
    private static boolean tap(ListView list, String id) {
        // Positions come from the adapter the ListView holds, headers included, so i is the
        // position performItemClick expects; rows that are not GoodsEntity are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GoodsEntity && id.equals(((GoodsEntity) item).item_id)) {
                // Returns true once the row is found, whatever performItemClick reports, which
                // ends the wait.
                return list.performItemClick(null, i, i) || true;
            }
        }
        // Not listed yet: false, so Backend.await keeps trying.
        return false;
    }

    private static Adapter rowsOf(ListView list) {
        // The history list's adapter is header-wrapped; the wrapped one indexes only the entries,
        // so position 0 is the newest lookup.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view with no recycled view, so its clicks act on the adapter's
        // current item at that position.
        return rowsOf(list).getView(position, null, list);
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Every history entry is cast to TaoKeyEntity and its item_id collected in list order.
        for (int i = 0; i < rowsOf(list).getCount(); i++) ids.add(((TaoKeyEntity) rowsOf(list).getItem(i)).item_id);
        return ids;
    }
}
