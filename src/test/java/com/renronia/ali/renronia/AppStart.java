/*
 * Launches SplashActivity under Robolectric against the stub server set up by StandInTest, runs
 * the main looper for a second and follows the activity the splash started. If none was started,
 * it reports the offline dialog and returns. Otherwise it builds that activity with the same
 * intent and waits until the news list has an adapter. It then prints the toolbar text, each
 * banner's description and each laid-out news row's title.
 */
package com.renronia.ali.renronia;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.renronia.ali.renronia.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: starts the app as Android does, from its launcher
 * SplashActivity, against the web-service stand-in, and prints the screen it reaches.
 */
public class AppStart extends StandInTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // One second of looper time lets splash work posted within that second run, so the next
        // screen gets started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("Screen: SplashActivity (offline: the no-internet dialog is shown)");
            return;
        }
        // The class comes from the intent's component, so whichever screen the splash chose is
        // built with the splash's own intent.
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(started, next).setup().get();
        RecyclerView news = screen.findViewById(R.id.fragmentNewsRecycler);
        waitFor(() -> news.getAdapter() != null);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (web service stand-in at " + stub.url() + ")");
        System.out.println("Toolbar: " + text(screen, R.id.customToolbarHeader));
        for (BaseSliderView slide : ((SliderLayout) screen.findViewById(R.id.slider)).getSliders()) {
            // A description may span lines; each newline becomes " | " so every banner prints on
            // one line.
            System.out.println("Banner: " + slide.getDescription().replace("\n", " | "));
        }
        // getChildCount counts only laid-out rows, so news items beyond the screen are not
        // printed.
        for (int i = 0; i < news.getChildCount(); i++) {
            System.out.println("News: " + ((TextView) news.getChildAt(i).findViewById(R.id.itemNewsDesc)).getText());
        }
    }
}
