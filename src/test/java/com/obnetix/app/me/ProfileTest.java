package com.obnetix.app.me;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.ui.InformationAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (InformationAct) and a new avatar sent through the Qiniu SDK to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() throws InterruptedException {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // AppToast shows no new toast within 800 ms of the last one (maybe another test's), it only
        // changes its text: wait, so that this test's first toast is shown.
        Thread.sleep(800);
    }

    @Test
    public void pickedAvatarIsCompressedUploadedSavedAndShown() throws Exception {
        UserEntity user = Backend.login("13910000002");
        Activity act = open(0);
        assertTrue(Backend.texts(act).containsAll(Arrays.asList(
                "我的资料", "用户0002", "13910000002", "未绑定", "IV" + user.uid)));

        // A gallery answer with no file row, or a picked file that is gone, is refused before any upload.
        Uri none = Uri.parse("content://media/external/images/media/7");
        shadowOf(act.getContentResolver()).setCursor(none, Backend.noPictureRow());
        pick(act, none);
        waitFor(() -> "没有选择图片".equals(Backend.toast()));
        pick(act, Uri.fromFile(new File(act.getFilesDir(), "gone.jpg")));

        File photo = new File(act.getFilesDir(), "me.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        pick(act, Uri.fromFile(photo));
        waitFor(() -> !user.avatar.isEmpty());
        // The key the upload is stored under: IM<uid>_<yyyyMMddHHmmss>_<0..9999> and the picture's suffix.
        assertTrue(user.avatar, user.avatar.matches(
                Backend.url().replace(".", "\\.") + "files/IM" + user.uid + "_\\d{14}_\\d{1,4}\\.jpg"));
        // The server keeps the compressed file, not the picked one.
        File compressed = new File(com.obnetix.app.AppConfig.APP_DEFAULT_IAMGE_AVATAR, "me.jpg");
        try (InputStream in = new URL(user.avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(compressed.toPath()), in.readAllBytes());
        }
        ImageView head = act.findViewById(R.id.iv_information_head);
        // Picasso replaces the placeholder (a resource) with the picture it fetched.
        waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
        assertEquals("头像修改成功", Backend.toast());
    }

    @Test
    public void passwordPageSitsBesideTheInformationPage() throws Exception {
        Backend.login("13910000003");
        Activity act = open(1);
        ViewPager pager = act.findViewById(R.id.vp_infomation_content);
        assertEquals(2, pager.getAdapter().getCount());
        act.findViewById(R.id.tv_actionbar_theme_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(act.findViewById(R.id.tv_actionbar_theme_right).isSelected());
        assertTrue(Backend.texts(act).contains(act.getString(R.string.modify_password_promt)));
    }

    private static Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationAct.class).putExtra("type", type);
        return Robolectric.buildActivity(InformationAct.class, intent).setup().get();
    }

    /** Taps the avatar row, chooses the gallery in PhotosSelectDialog and answers with the file. */
    private static void pick(Activity act, Uri file) {
        act.findViewById(R.id.rl_information_head).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.bt_dialog_photos_select).performClick();
        Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** Like Backend.await, also running the main looper's delayed tasks (the SDKs post with delays). */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }
}
