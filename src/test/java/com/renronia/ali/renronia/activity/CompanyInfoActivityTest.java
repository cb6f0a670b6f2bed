/*
 * Tests CompanyInfoActivity opened through the open helpers, which put a company id under the
 * extra keyed by CompanyActivity's simple name. It covers a company with a link and one slide, and
 * a company with an empty link and no images. It also covers failures from an unknown id, from an
 * unknown path on the server and from a missing extra. The last test runs the timed-out dialog
 * flow shared from StandInTest.
 */
package com.renronia.ali.renronia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.glide.slider.library.SliderLayout;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.network.WebService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompanyInfoActivityTest extends StandInTest {

    private CompanyInfoActivity open(Intent intent) {
        return Robolectric.buildActivity(CompanyInfoActivity.class, intent).setup().get();
    }

    private CompanyInfoActivity open(int id) {
        return open(new Intent().putExtra(CompanyActivity.class.getSimpleName(), id));
    }

    @Test
    public void showsTheCompanyWithItsCleanedTextLinkPictureAndSlider() throws Exception {
        CompanyInfoActivity info = open(41);
        // The data container is waited on so the text checks run after the response has been
        // shown.
        waitFor(() -> shown(info.findViewById(R.id.companyInfoDataContainer)));
        assertEquals("Coal Mining Co.", text(info, R.id.companyInfoTitle));
        assertEquals("1397/02/01", text(info, R.id.companyInfoDate));
        assertEquals("Mines in the north.", text(info, R.id.companyInfoNote));
        assertEquals("Three mines in operation.", text(info, R.id.companyInfoNoteMore));
        assertEquals("http://mining.example", text(info, R.id.companyInfoUrl));
        assertTrue(shown(info.findViewById(R.id.textViewLink)));
        // Company 41 yields exactly one slide. The main image loads asynchronously through the
        // looper, hence the waitFor on its drawable.
        assertEquals(1, ((SliderLayout) info.findViewById(R.id.companyInfoSlider)).getSliders().size());
        waitFor(() -> ((ImageView) info.findViewById(R.id.companyInfoImage)).getDrawable() != null);
    }

    @Test
    public void anEmptyLinkShowsTheRedNotAvailableTextAndNoImagesHideTheSlider() throws Exception {
        CompanyInfoActivity info = open(42);
        waitFor(() -> shown(info.findViewById(R.id.companyInfoDataContainer)));
        TextView link = info.findViewById(R.id.companyInfoUrl);
        // An empty companies_link gives this red text in place of a link, and with no images the
        // slider is hidden.
        assertEquals("موجود نمی باشد.", link.getText().toString());
        assertEquals(Color.RED, link.getCurrentTextColor());
        assertFalse(shown(info.findViewById(R.id.companyInfoSlider)));
    }

    @Test
    public void anUnknownCompanyAnErrorStatusOrNoIdGiveTheToastAndARetryButton() throws Exception {
        // Id 99 makes the load end with the general error toast and the retry button.
        CompanyInfoActivity unknown = open(99);
        waitFor(() -> shown(unknown.findViewById(R.id.companyInfoRefreshAction)));
        assertEquals("مشکلی پیش آمده. دوباره تلاش کنید.", latestToast());
        // The extra path segment sends every request to an unknown path on the stub, so the retry
        // fails as well and the button returns.
        WebService.WEBSERVER = stub.url() + "missing/";
        unknown.findViewById(R.id.companyInfoRefreshAction).performClick();
        waitFor(() -> shown(unknown.findViewById(R.id.companyInfoRefreshAction)));

        // Without the company extra the retry button already shows when setup returns, loading
        // stays hidden, and a click leaves the button showing.
        CompanyInfoActivity noId = open(new Intent().putExtra("other", 1));
        View retry = noId.findViewById(R.id.companyInfoRefreshAction);
        assertTrue(shown(retry));
        assertFalse(shown(noId.findViewById(R.id.companyInfoLoading)));
        retry.performClick();
        assertTrue(shown(retry));
    }

    @Test
    public void aClosedTimedOutDialogLeavesTheRetryButtonAndALeftScreenShowsNoDialog() throws Exception {
        // Supplies company 41 and this screen's retry button id to the flow shared through
        // StandInTest.
        closeTheTimedOutDialogThenLeave(CompanyInfoActivity.class, new Intent().putExtra(CompanyActivity.class.getSimpleName(), 41), R.id.companyInfoRefreshAction);
    }
}
