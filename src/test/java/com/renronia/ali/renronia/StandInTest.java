package com.renronia.ali.renronia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.renronia.ali.renronia.network.WebService;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the web-service stand-in for each test and points the app's WebService.WEBSERVER at it,
 * as the program runs against the real service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected WebServiceStub stub;

    @Before
    public void startStandIn() throws Exception {
        stub = WebServiceStub.start();
        WebService.WEBSERVER = stub.url();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopStandIn() {
        stub.stop();
    }

    /**
     * Starts the stand-in again at a new port, on a data file holding the given text when one is
     * given.
     */
    protected void restart(String... data) throws IOException {
        stub.stop();
        if (data.length == 0) {
            stub = WebServiceStub.start();
        } else {
            File file = File.createTempFile("data", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), data[0].getBytes(StandardCharsets.UTF_8));
            stub = WebServiceStub.start(file.getPath());
        }
        WebService.WEBSERVER = stub.url();
    }

    /**
     * Points the app at a server that holds each request until the latch opens, then answers it
     * with the given text, or drops the connection, so that the request fails, when none is given.
     */
    protected static HttpServer holding(CountDownLatch latch, String... json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (json.length == 0) {
                throw new IOException("dropped");
            }
            byte[] body = json[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        WebService.WEBSERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /**
     * With the stand-in down, closing the screen's timed-out dialog by an outside touch or Back
     * leaves its retry button. Then the screen is opened on a held request and left before the
     * request fails: the screen that is gone shows no dialog.
     */
    protected void closeTheTimedOutDialogThenLeave(Class<? extends Activity> screen, Intent intent, int retry) throws Exception {
        stub.stop();
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().cancel();
        waitFor(() -> shown(opened.findViewById(retry)));

        ShadowDialog.reset();
        CountDownLatch fail = new CountDownLatch(1);
        HttpServer server = holding(fail);
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        fail.countDown();
        idleFor(500);
        assertNull(latestDialog());
        server.stop(0);
    }

    /**
     * Runs the main looper for this long, for callbacks that may still come.
     */
    protected static void idleFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs the main looper, 20 ms of the clock at a time, until the condition holds, as the app's
     * callbacks arrive there and the image loaders batch their results by the clock.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Lets the drawer's slide run to its end, frame by frame, as drawing would.
     */
    protected static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * A pull on the refresh layout: its spinner shows and its listener runs.
     */
    protected static void pull(PullRefreshLayout refresh) {
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The latest toast's text, read from its view as the app styles it.
     */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
