/*
 * Opens ServiceInfoActivity with a serviceId extra and checks the loaded service fields, its error
 * toast with retry button, and the shared timed-out dialog behaviour. One test points the static
 * WebService.WEBSERVER address at another path, so the retry hits a URL that answers with an
 * error.
 */
package com.renronia.ali.renronia.activity;

import android.content.Intent;
import android.view.View;

import com.glide.slider.library.SliderLayout;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.network.WebService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ServiceInfoActivityTest extends StandInTest {

    /**
     * The activity reads its id from the serviceId extra.
     */
    private ServiceInfoActivity open(int serviceId) {
        Intent intent = new Intent().putExtra("serviceId", serviceId);
        return Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheServiceWithItsCleanedTableTextAndSlider() throws Exception {
        // Service 31 loads its title, date, note and one slider image; the data container shows
        // once loading ends.
        ServiceInfoActivity info = open(31);
        waitFor(() -> shown(info.findViewById(R.id.serviceInfoDataContainer)));
        assertEquals("Plant design", text(info, R.id.serviceInfoTitle));
        assertEquals("1397/03/05", text(info, R.id.serviceInfoDate));
        assertEquals("Design of coke plants.", text(info, R.id.serviceInfoNote));
        assertEquals(1, ((SliderLayout) info.findViewById(R.id.serviceInfoSlider)).getSliders().size());
    }

    @Test
    public void anUnknownServiceOrAnErrorStatusGivesTheToastAndARetryButton() throws Exception {
        // Id 99 is unknown, so the first load ends with the error toast and the retry button.
        ServiceInfoActivity info = open(99);
        View retry = info.findViewById(R.id.serviceInfoRefreshAction);
        waitFor(() -> shown(retry));
        assertEquals("مشکلی پیش آمده. دوباره تلاش کنید.", latestToast());
        // WEBSERVER is a static field, so the new address is used by the retry and by any later
        // request in this process.
        WebService.WEBSERVER = stub.url() + "missing/";
        retry.performClick();
        waitFor(() -> shown(retry));
    }

    @Test
    public void aClosedTimedOutDialogLeavesTheRetryButtonAndALeftScreenShowsNoDialog() throws Exception {
        // Runs the shared closed-dialog and left-screen checks with this screen's intent and retry
        // button id.
        closeTheTimedOutDialogThenLeave(ServiceInfoActivity.class, new Intent().putExtra("serviceId", 31), R.id.serviceInfoRefreshAction);
    }
}
