package com.renronia.ali.renronia.application;

import android.app.Application;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The app's Application. It sets the bundled font as every screen's default through ViewPump,
 * which each activity's attachBaseContext wraps in.
 */
public class MainApplication extends Application {

    /**
     * The intent action that opens MainActivity on the contact tab.
     */
    public static final String INTENT_ACTION_CONTACT_US = "com.renronia.ali.renronia.CONTACT_US";

    @Override
    public void onCreate() {
        super.onCreate();
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/iransans.ttf")
                        .build()))
                .build());
    }
}
