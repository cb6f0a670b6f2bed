/*
 * Drives MainActivity through Robolectric to check its bottom-navigation tabs, toolbar titles,
 * back handling, state restoring, side drawer, a launch action that opens the contact tab, and the
 * bar's hide-on-scroll behaviour. Each test builds its own activity into the shared main field,
 * and the two helpers always read from whichever instance that field holds at that moment. Tab
 * switches are committed as fragment transactions, so any check of the shown fragment goes through
 * shownTab, which first runs pending main-looper work.
 */
package com.renronia.ali.renronia.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.application.MainApplication;
import com.renronia.ali.renronia.fragment.MahsoolatDataFragment;
import com.renronia.ali.renronia.fragment.MahsoolatFragment;
import com.renronia.ali.renronia.fragment.NewsFragment;
import com.renronia.ali.renronia.fragment.SahamDaranFragment;
import com.renronia.ali.renronia.fragment.TamasBaMaFtagment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends StandInTest {

    /**
     * Reassigned by every test, including after a recreate, so shownTab and bar must be called
     * again after main changes rather than cached.
     */
    private MainActivity main;

    /**
     * Idling the main looper first runs any fragment transaction queued by a tab selection;
     * without it the lookup could still return the previous tab's fragment.
     */
    private Fragment shownTab() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private BottomNavigationView bar() {
        return main.findViewById(R.id.bottomNavigation);
    }

    @Test
    public void eachTabLoadsItsFragmentAndTitleAndBackReturnsToNewsThenLeaves() {
        // The news tab is the one shown right after setup with no extra intent, and the bar is set
        // to always show its labels.
        main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shownTab() instanceof NewsFragment);
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, bar().getLabelVisibilityMode());

        // Each selection swaps the fragment in frame_container and sets the toolbar header to that
        // tab's own title.
        bar().setSelectedItemId(R.id.bottomMahsoolat);
        assertTrue(shownTab() instanceof MahsoolatFragment);
        assertEquals("محصولات", text(main, R.id.customToolbarHeader));
        bar().setSelectedItemId(R.id.bottomSahamDaran);
        assertTrue(shownTab() instanceof SahamDaranFragment);
        assertEquals("سهام داران", text(main, R.id.customToolbarHeader));
        bar().setSelectedItemId(R.id.bottomTamasBaMa);
        assertTrue(shownTab() instanceof TamasBaMaFtagment);
        assertEquals("تماس با ما", text(main, R.id.customToolbarHeader));

        // From any tab other than news, the first back press returns to news and reselects its bar
        // item instead of closing the screen; only a back press made on news finishes the
        // activity.
        main.onBackPressed();
        assertTrue(shownTab() instanceof NewsFragment);
        assertEquals(R.id.bottomAkhbar, bar().getSelectedItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsItsTabAndTitleAndATabTakesItsSubTabAlong() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        bar().setSelectedItemId(R.id.bottomMahsoolat);
        // Called only to flush the pending transaction, so the products tab is really in place
        // before the recreate saves state.
        shownTab();
        // The controller hands back a new instance, so main is swapped to read views from it.
        main = controller.recreate().get();
        Fragment tab = shownTab();
        assertTrue(tab instanceof MahsoolatFragment);
        assertEquals(R.id.bottomMahsoolat, bar().getSelectedItemId());
        assertEquals("محصولات", text(main, R.id.customToolbarHeader));
        // The products tab brings its own sub-tab along: MahsoolatDataFragment sits in dataFrame
        // inside the tab's child fragment manager, not the activity's.
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.dataFrame) instanceof MahsoolatDataFragment);

        bar().setSelectedItemId(R.id.bottomSahamDaran);
        assertTrue(shownTab() instanceof SahamDaranFragment);
        // After moving to another tab, the activity's own manager has nothing in dataFrame, so the
        // sub-tab never leaks out of the products tab.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.dataFrame));
    }

    @Test
    public void theDrawerOpensOnTheRightAndItsEntriesOpenTheirScreens() {
        main = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        NavigationView menu = main.findViewById(R.id.menuNavigation);

        main.findViewById(R.id.customToolbarNavigationMenu).performClick();
        // The drawer slides open and closed by animation, so its state is checked only after
        // settle.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // The back button lives in the first header view of the navigation menu, not in the menu
        // items.
        menu.getHeaderView(0).findViewById(R.id.headerBack).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        // Each menu entry is fired through performIdentifierAction, and the started intent is
        // taken right away, so each read consumes only the intent that entry started.
        menu.getMenu().performIdentifierAction(R.id.menuFactory, 0);
        assertEquals(CompanyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getMenu().performIdentifierAction(R.id.menuMIDKNOW, 0);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the path of the view link is checked, so the host it points at can vary without
        // breaking this.
        assertEquals("/login.aspx", link.getData().getPath());
        menu.getMenu().performIdentifierAction(R.id.menuMIDRP, 0);
        assertEquals(Uri.parse("http://portal.example"), shadowOf(main).getNextStartedActivity().getData());
        // Suggestions does not start a new screen; it switches this activity to the contact tab
        // and selects its bar item.
        menu.getMenu().performIdentifierAction(R.id.menuSuggestions, 0);
        assertTrue(shownTab() instanceof TamasBaMaFtagment);
        assertEquals(R.id.bottomTamasBaMa, bar().getSelectedItemId());

        main.findViewById(R.id.customToolbarSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theContactUsActionOpensTheContactTab() {
        // An intent with this action makes the activity open straight onto the contact tab instead
        // of news.
        Intent intent = new Intent(MainApplication.INTENT_ACTION_CONTACT_US);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shownTab() instanceof TamasBaMaFtagment);
        assertEquals("تماس با ما", text(main, R.id.customToolbarHeader));
    }

    @Test
    public void theBarSlidesAwayOnADownwardFlingAndBackOnAnUpwardOne() {
        main = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView bar = bar();
        // The hide-on-scroll logic sits in the bar's CoordinatorLayout behaviour, so the flings
        // are sent to it directly with the parent as both coordinator and target.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        CoordinatorLayout parent = (CoordinatorLayout) bar.getParent();
        assertTrue(bar.getHeight() > 0);

        // A positive y velocity is a downward fling, which slides the bar down by its full height;
        // the height check above makes sure that distance is not zero.
        behavior.onNestedFling(parent, bar, parent, 0, 500, false);
        // Advancing the looper one second lets the slide animation run to its end before the
        // translation is read, with half a pixel of tolerance.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        behavior.onNestedFling(parent, bar, parent, 0, -500, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }
}
