package com.obnetix.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host (README): Robolectric stands in for Android. Starts the replacement
 * server, launches the app as Android would, prints each screen, and taps through the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend.start();
        Activity splash = Backend.launch();
        print(splash);
        Activity screen = Backend.next();
        print(screen);
        ViewPager pager = screen.findViewById(R.id.vp_guide_content);
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            screen.findViewById(R.id.tv_guide_button).performClick();
            print(Backend.next());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== on screen: " + activity.getClass().getSimpleName());
        for (String text : Backend.texts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
