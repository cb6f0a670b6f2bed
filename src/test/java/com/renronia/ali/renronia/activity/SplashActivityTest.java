/*
 * Starts SplashActivity and checks that, online, it moves to MainActivity after one second, and
 * that offline it shows a dialog whose buttons open system settings while its retry button checks
 * the connection again. The looper is advanced by hand so the one-second delay can be checked both
 * before and after it passes.
 */
package com.renronia.ali.renronia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.widget.Button;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends StandInTest {

    @Test
    public void onlineOpensMainActivityOnTheNewsTabAfterOneSecond() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Nothing starts during setup; the next screen is posted with a delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper by one second runs the delayed start, after which the splash
        // is finishing.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent the splash started is fed to a new MainActivity to check that it lands on the
        // news tab with the news title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(R.id.bottomAkhbar, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertEquals("آخرین اخبار, گزارش های تصویری", text(main, R.id.customToolbarHeader));
    }

    @Test
    public void offlineShowsTheDialogWhoseButtonsOpenSettingsAndRetryChecksAgain() throws Exception {
        setOnline(false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Button retry = splash.findViewById(R.id.btnSplashRetry);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(retry.isEnabled());

        // The mobile data button closes the dialog and opens the data roaming settings screen.
        dialog.findViewById(R.id.splashDialogMobileInternet).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // Retrying while still offline shows a fresh dialog, whose wifi button opens the wifi
        // settings.
        retry.performClick();
        Dialog second = latestDialog();
        assertTrue(second.isShowing());
        second.findViewById(R.id.splashDialogWifiInternet).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        setOnline(true);
        // Once online, a retry disables its own button and, after the same one-second delay,
        // starts MainActivity.
        retry.performClick();
        assertFalse(retry.isEnabled());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
