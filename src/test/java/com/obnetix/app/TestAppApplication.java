package com.obnetix.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of AppApplication: the host has no native library folder,
 * so Fresco's SoLoader runs in its test mode.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
