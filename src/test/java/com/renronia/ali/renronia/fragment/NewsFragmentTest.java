/*
 * Opens MainActivity on its news tab and checks the latest-news list, the banner slider,
 * pull-to-refresh, the offline and timed-out retries, and that a banner load failing after the tab
 * is left shows no dialog. A list counts as loaded once it has an adapter and four rows. The last
 * test uses its own held server in place of stub so it can choose when the banner request ends.
 */
package com.renronia.ali.renronia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.activity.MainActivity;
import com.renronia.ali.renronia.activity.NewsInfoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsFragmentTest extends StandInTest {

    private MainActivity main;

    private RecyclerView list() {
        return main.findViewById(R.id.fragmentNewsRecycler);
    }

    /**
     * Four rows with an adapter set marks a finished load; a reload sets a new adapter, so the
     * adapter check also covers the first load.
     */
    private void waitForNews() throws Exception {
        waitFor(() -> list().getAdapter() != null && list().getChildCount() == 4);
    }

    @Test
    public void bannersAndLatestNewsLoadAndATapOpensTheirNews() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        // The loading dialog shown at start is kept so the test can check it is dismissed once the
        // news arrives.
        Dialog loading = latestDialog();
        waitForNews();
        assertFalse(loading.isShowing());
        assertEquals("Safety week held", ((TextView) list().getChildAt(3).findViewById(R.id.itemNewsDesc)).getText().toString());
        assertEquals("1397/05/15", ((TextView) list().getChildAt(3).findViewById(R.id.itemNewsDate)).getText().toString());

        SliderLayout slider = main.findViewById(R.id.slider);
        assertEquals(3, slider.getSliders().size());
        BaseSliderView second = slider.getSliders().get(1);
        // Each banner's description is its date, a line break, then its title.
        assertEquals("1397/06/20\nAnnual shareholders meeting", second.getDescription());

        // The second banner opens news 2; the third list row opens news 3.
        second.getView().performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("newsId", 0));
        list().getChildAt(2).performClick();
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("newsId", 0));
    }

    @Test
    public void aPullReloadsTheListAndTheBannersInPlaceAndStopsTheSpinner() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        waitForNews();
        PullRefreshLayout refresh = main.findViewById(R.id.fragmentNewsRefresh);
        // A pull replaces the adapter, so a new adapter instance shows the list was reloaded; the
        // spinner is off afterwards and the banners are still three.
        RecyclerView.Adapter before = list().getAdapter();
        pull(refresh);
        waitFor(() -> list().getAdapter() != before);
        assertFalse(refresh.isRefreshing());
        assertEquals(3, ((SliderLayout) main.findViewById(R.id.slider)).getSliders().size());
    }

    @Test
    public void offlineShowsTheDialogAndTheRetryButtonWhichLoadsOnceOnline() throws Exception {
        // Offline, the dialog and the retry button show and the latest-news heading is hidden;
        // online, the retry hides itself and the list loads.
        setOnline(false);
        main = Robolectric.setupActivity(MainActivity.class);
        View retry = main.findViewById(R.id.refreshAction);
        assertTrue(latestDialog().isShowing());
        assertTrue(shown(retry));
        assertFalse(shown(main.findViewById(R.id.tazetarinAkhbar)));

        setOnline(true);
        retry.performClick();
        assertFalse(shown(retry));
        waitForNews();
    }

    @Test
    public void aStandInFailureShowsTheTimedOutDialogWhoseButtonRetries() throws Exception {
        // With stub stopped, both loads fail and the timed-out dialog appears; after a restart its
        // button closes it and the news loads.
        stub.stop();
        main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> latestDialog().findViewById(R.id.btnDialogTimedOut) != null && latestDialog().isShowing());
        Dialog timedOut = latestDialog();

        restart();
        timedOut.findViewById(R.id.btnDialogTimedOut).performClick();
        assertFalse(timedOut.isShowing());
        waitForNews();
    }

    @Test
    public void aTabLeftBeforeItsBannersFailShowsNoDialog() throws Exception {
        // The latch is handed to holding, and it is counted down only after the tab has been
        // switched, so the held request ends after the news tab is gone.
        CountDownLatch fail = new CountDownLatch(1);
        HttpServer server = holding(fail);
        main = Robolectric.setupActivity(MainActivity.class);
        Dialog loading = latestDialog();
        // The loading dialog is cancelled by hand so it is the last dialog on record before the
        // failure comes back.
        loading.cancel();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.bottomSahamDaran);
        ShadowLooper.idleMainLooper();
        fail.countDown();
        idleFor(500);
        // The latest dialog is still the loading one, so the late failure opened no new dialog.
        assertSame(loading, latestDialog());
        // This server was started by the test itself, so it is stopped here.
        server.stop(0);
    }
}
