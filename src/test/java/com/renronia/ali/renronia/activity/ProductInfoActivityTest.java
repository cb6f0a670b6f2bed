/*
 * Opens ProductInfoActivity with a productId extra and checks its loaded fields, the slider that
 * shows only when images exist, the error when no id is given, and the timed-out dialog with its
 * retry. Each open builds a new activity, and loaded content is awaited with waitFor.
 */
package com.renronia.ali.renronia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.glide.slider.library.SliderLayout;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProductInfoActivityTest extends StandInTest {

    /**
     * The caller builds the whole intent so one test can leave out the productId extra.
     */
    private ProductInfoActivity open(Intent intent) {
        return Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheProductWithItsCleanedTextPictureAndSlider() throws Exception {
        // Product 11 has one slider image; product 12, opened as a second activity below, has
        // none, so its slider is hidden.
        ProductInfoActivity info = open(new Intent().putExtra("productId", 11));
        waitFor(() -> shown(info.findViewById(R.id.productInfoContainer)));
        assertEquals("Coke", text(info, R.id.productInfoTitle));
        assertEquals("1397/04/01", text(info, R.id.productInfoDate));
        assertEquals("Metallurgical coke for blast furnaces.", text(info, R.id.productInfoNoteMore));
        assertEquals(1, ((SliderLayout) info.findViewById(R.id.productInfoSlider)).getSliders().size());
        waitFor(() -> ((ImageView) info.findViewById(R.id.productInfoImage)).getDrawable() != null);

        ProductInfoActivity tar = open(new Intent().putExtra("productId", 12));
        waitFor(() -> shown(tar.findViewById(R.id.productInfoContainer)));
        assertEquals("Crude tar from the coke ovens.", text(tar, R.id.productInfoNoteMore));
        assertFalse(shown(tar.findViewById(R.id.productInfoSlider)));
    }

    @Test
    public void withoutAnIdItGivesTheToastAndARetryButton() {
        // The extra is under a different key, so there is no productId; the toast and retry button
        // are checked with no wait, as this case raises them during setup.
        ProductInfoActivity info = open(new Intent().putExtra("other", 1));
        assertEquals("مشکلی پیش آمده. دوباره تلاش کنید.", latestToast());
        assertTrue(shown(info.findViewById(R.id.productInfoRefreshAction)));
    }

    @Test
    public void aStandInFailureShowsTheTimedOutDialogWhoseButtonRetries() throws Exception {
        // Stopping stub makes product 13's first request fail and show the timed-out dialog;
        // restarting before the click lets the retry load Benzene.
        stub.stop();
        ProductInfoActivity info = open(new Intent().putExtra("productId", 13));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog timedOut = latestDialog();
        restart();
        timedOut.findViewById(R.id.btnDialogTimedOut).performClick();
        waitFor(() -> "Benzene".equals(text(info, R.id.productInfoTitle)));
    }

    @Test
    public void aClosedTimedOutDialogLeavesTheRetryButtonAndALeftScreenShowsNoDialog() throws Exception {
        // Runs the shared closed-dialog and left-screen checks with this screen's intent and retry
        // button id.
        closeTheTimedOutDialogThenLeave(ProductInfoActivity.class, new Intent().putExtra("productId", 13), R.id.productInfoRefreshAction);
    }
}
