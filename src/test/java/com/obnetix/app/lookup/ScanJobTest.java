package com.obnetix.app.lookup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.ScanAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A QR code picked from the gallery goes back to the home tab's lookup. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    private int photos;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
        Backend.config();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void scannedLinkIsLookedUpOnTheHomeTab() throws Exception {
        Backend.login("13960000031");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();

        // A link to goods not opened in the app: the rebate dialog on the home tab.
        String link = "https://item.taobao.com/item.htm?id=520003";
        scan(main, qr(link));
        Backend.await(() -> showing(R.id.tv_dialog_rebate_content) != null);
        assertEquals("316不锈钢保温杯 500ml 包邮",
                ((TextView) showing(R.id.tv_dialog_rebate_content).findViewById(R.id.tv_dialog_rebate_content)).getText().toString());
        showing(R.id.tv_dialog_rebate_content).dismiss();
        assertEquals("520003", new RebateModel().onGetHistory().get(0).item_id);

        // A link to goods without a rebate: the server's hint (400).
        scan(main, qr("https://item.taobao.com/item.htm?id=520009"));
        Backend.await(() -> showing(R.id.tv_dialog_hint_content) != null);
        assertEquals("该商品暂无返利，换个商品试试",
                ((TextView) showing(R.id.tv_dialog_hint_content).findViewById(R.id.tv_dialog_hint_content)).getText().toString());

        // A picture with no code: the failure message, and the scan screen stays.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xffffffff);
        assertTrue(!pick(main, blank).isFinishing());
        Backend.await(() -> main.getString(R.string.get_image_failed).equals(Backend.toast()));

        // A gallery answer whose provider has no file row: the no-picture message, no crash.
        Thread.sleep(800);
        Uri none = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).setCursor(none, Backend.noPictureRow());
        main.findViewById(R.id.ll_home_scan).performClick();
        ScanAct scan = Robolectric.buildActivity(ScanAct.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        scan.findViewById(R.id.tv_scan_album).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(none));
        Backend.await(() -> main.getString(R.string.toast_no_picture).equals(Backend.toast()));
    }

    /** Scans the picture on the home tab and hands the scan screen's answer back to it. */
    private void scan(MainAct main, Bitmap picture) {
        ScanAct scan = pick(main, picture);
        assertTrue(scan.isFinishing());
        ShadowActivity shadow = shadowOf(scan);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(main).receiveResult(scan.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Opens the scan screen from the home tab and picks the picture as the gallery would. */
    private ScanAct pick(MainAct main, Bitmap picture) {
        main.findViewById(R.id.ll_home_scan).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanAct scan = Robolectric.buildActivity(ScanAct.class, started).setup().get();
        scan.findViewById(R.id.tv_scan_album).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + (++photos) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return scan;
    }

    /** A QR code of the text, made with zxing's own encoder. */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static Dialog showing(int view) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(view) != null) return dialog;
        }
        return null;
    }
}
