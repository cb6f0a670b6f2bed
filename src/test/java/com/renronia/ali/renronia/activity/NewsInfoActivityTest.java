/*
 * Opens NewsInfoActivity with a newsId extra and checks how it fills its views, its error toast
 * and retry button, its timed-out dialog, and its drawer links. Data arrives asynchronously, so
 * each check of loaded content waits with waitFor. The stub field can be stopped and restarted
 * between steps so that one request fails and the next succeeds.
 */
package com.renronia.ali.renronia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.glide.slider.library.SliderLayout;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.application.MainApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsInfoActivityTest extends StandInTest {

    /**
     * The activity reads the id from the newsId extra; each call builds a fresh, fully set-up
     * instance.
     */
    private NewsInfoActivity open(int newsId) {
        Intent intent = new Intent().putExtra("newsId", newsId);
        return Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNewsWithItsCleanedTextPictureAndSlider() throws Exception {
        NewsInfoActivity info = open(1);
        // The container becomes visible only once the news has loaded, so it serves as the signal
        // to start checking fields.
        waitFor(() -> shown(info.findViewById(R.id.newsInfoContainer)));
        assertEquals("جزییات اخبار", text(info, R.id.customToolbarHeader));
        assertEquals("New furnace line opened", text(info, R.id.newsInfoTitle));
        assertEquals("1397/07/01", text(info, R.id.newsInfoDate));
        // Index 2 of getCompoundDrawables is the right-hand drawable, so the date must carry an
        // icon on its right.
        assertNotNull(((TextView) info.findViewById(R.id.newsInfoDate)).getCompoundDrawables()[2]);
        assertEquals("The second furnace line started work.", text(info, R.id.newsInfoNote));
        // The longer note comes out as plain text, so the cleaned form of the served body is what
        // gets compared.
        assertEquals("The line doubles output. Built in two years .", text(info, R.id.newsInfoNoteMore));
        assertFalse(shown(info.findViewById(R.id.newsInfoLoading)));
        SliderLayout slider = info.findViewById(R.id.newsInfoSlider);
        // News 1 has two slider images, so the slider holds two slides and is shown; news 2 below
        // has none and hides the slider.
        assertEquals(2, slider.getSliders().size());
        assertTrue(shown(slider));
        // The main picture loads on its own after the text, so it gets a separate wait.
        waitFor(() -> ((ImageView) info.findViewById(R.id.newsInfoImage)).getDrawable() != null);
    }

    @Test
    public void theSliderIsHiddenWhenTheNewsHasNoImages() throws Exception {
        NewsInfoActivity info = open(2);
        waitFor(() -> shown(info.findViewById(R.id.newsInfoContainer)));
        assertEquals("Dividends will be paid in autumn.", text(info, R.id.newsInfoNoteMore));
        assertFalse(shown(info.findViewById(R.id.newsInfoSlider)));
    }

    @Test
    public void anUnknownNewsGivesTheToastAndARetryButton() throws Exception {
        // No news has id 99, so the load ends in the error toast and the retry button instead of
        // content.
        NewsInfoActivity info = open(99);
        View retry = info.findViewById(R.id.newsInfoRefreshAction);
        waitFor(() -> shown(retry));
        assertEquals("مشکلی پیش آمده دوباره تلاش کنید", latestToast());
        retry.performClick();
        // A retry puts the loading view back at once and, still failing, raises a second toast,
        // giving a count of two.
        assertTrue(shown(info.findViewById(R.id.newsInfoLoading)));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void aStandInFailureShowsTheTimedOutDialogWhoseButtonRetries() throws Exception {
        // With stub stopped before the activity opens, its first request cannot be answered and
        // the timed-out dialog appears.
        stub.stop();
        NewsInfoActivity info = open(3);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog timedOut = latestDialog();
        // Restarting before the dialog button is pressed means the retried request succeeds, shown
        // by news 3's title appearing.
        restart();
        timedOut.findViewById(R.id.btnDialogTimedOut).performClick();
        waitFor(() -> "Export award received".equals(text(info, R.id.newsInfoTitle)));
    }

    @Test
    public void theDrawerOpensTheContactTabCompaniesAndSearch() {
        NewsInfoActivity info = open(1);
        NavigationView menu = info.findViewById(R.id.newsInfoMenuNavigation);
        // Here Suggestions starts MainActivity with the contact action instead of switching a tab,
        // since this screen has no tabs.
        menu.getMenu().performIdentifierAction(R.id.menuSuggestions, 0);
        Intent contact = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(MainApplication.INTENT_ACTION_CONTACT_US, contact.getAction());
        menu.getMenu().performIdentifierAction(R.id.menuFactory, 0);
        assertEquals(CompanyActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.customToolbarSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedTimedOutDialogLeavesTheRetryButtonAndALeftScreenShowsNoDialog() throws Exception {
        // The shared helper runs the closed-dialog and left-screen checks with this screen's
        // intent and its retry button id.
        closeTheTimedOutDialogThenLeave(NewsInfoActivity.class, new Intent().putExtra("newsId", 3), R.id.newsInfoRefreshAction);
    }
}
