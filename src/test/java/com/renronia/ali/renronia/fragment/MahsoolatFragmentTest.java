/*
 * Opens the products tab of MainActivity and checks its two sub-tabs, products and service
 * categories, which swap in dataFrame inside the tab's child fragment manager. It covers the lists
 * and the screens their items open, the arrow that collapses and expands the sub-tab bar, and the
 * offline and failure paths with their retry buttons. Helpers idle the main looper so fragment
 * transactions and tab selections are applied before views are read.
 */
package com.renronia.ali.renronia.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.doctoror.particlesdrawable.ParticlesDrawable;
import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;
import com.renronia.ali.renronia.activity.MainActivity;
import com.renronia.ali.renronia.activity.ProductInfoActivity;
import com.renronia.ali.renronia.activity.ServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MahsoolatFragmentTest extends StandInTest {

    /**
     * The generic error toast text expected from both sub-tabs.
     */
    private static final String ERROR = "مشکلی پیش آمده. دوباره تلاش کنید.";
    private MainActivity main;

    /**
     * Selecting the products item queues a fragment transaction, so the looper is idled before any
     * view of the tab is looked up.
     */
    private void openProductsTab() {
        main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.bottomMahsoolat);
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    /**
     * The sub-tab lives two managers deep: the products tab fragment in frame_container, then its
     * child manager's dataFrame.
     */
    private Fragment subTab() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getChildFragmentManager().findFragmentById(R.id.dataFrame);
    }

    /**
     * Gives the drawable resource id an image or background was created from, so selected and
     * unselected looks can be compared.
     */
    private static int resOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void productsGridThenServiceCategoriesEachOpeningItsScreen() throws Exception {
        openProductsTab();
        // The data area's particles background is running as soon as the tab opens.
        assertTrue(((ParticlesDrawable) main.findViewById(R.id.dataContainer).getBackground()).isRunning());
        // Three products load in a two-column grid; the second is Coal tar, which opens
        // ProductInfoActivity with id 12 further on.
        waitFor(() -> list(R.id.productList).getChildCount() == 3);
        assertEquals(2, ((GridLayoutManager) list(R.id.productList).getLayoutManager()).getSpanCount());
        View coal = list(R.id.productList).getChildAt(1);
        assertEquals("Coal tar", ((TextView) coal.findViewById(R.id.itemProductTitle)).getText().toString());
        assertEquals("1397/04/02", ((TextView) coal.findViewById(R.id.itemProductDate)).getText().toString());

        Button khadamat = main.findViewById(R.id.btnKhadamat);
        // Pressing the services button swaps in KhadamatFragment and gives the button the selected
        // frame background.
        khadamat.performClick();
        Fragment categories = subTab();
        assertTrue(categories instanceof KhadamatFragment);
        assertEquals(R.drawable.tab_selected_frame, resOf(khadamat.getBackground()));
        waitFor(() -> list(R.id.serviceCatRecycler).getChildCount() == 2);
        // A second press on the already selected button keeps the same fragment instance instead
        // of replacing it.
        khadamat.performClick();
        assertSame(categories, subTab());
        View lab = list(R.id.serviceCatRecycler).getChildAt(1);
        assertEquals("Laboratory", ((TextView) lab.findViewById(R.id.serviceCatTitle)).getText().toString());
        // The second category, Laboratory, opens ServicesActivity with category id 22.
        lab.performClick();
        Intent services = shadowOf(main).getNextStartedActivity();
        assertEquals(ServicesActivity.class.getName(), services.getComponent().getClassName());
        assertEquals(22, services.getIntExtra("serviceCatId", -1));

        // Going back to the products button swaps MahsoolatDataFragment in again and its list
        // reloads.
        main.findViewById(R.id.btnMahsoolat).performClick();
        assertTrue(subTab() instanceof MahsoolatDataFragment);
        waitFor(() -> list(R.id.productList).getChildCount() == 3);
        list(R.id.productList).getChildAt(1).performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(12, product.getIntExtra("productId", -1));
    }

    @Test
    public void theTabBarCollapsesAndExpandsWithItsArrowChanging() throws Exception {
        openProductsTab();
        View tabs = main.findViewById(R.id.tabContainer);
        ImageView arrow = main.findViewById(R.id.imgShowTabs);
        // The arrow starts a translate animation; its private target value is read by reflection,
        // the icon turns to the down arrow, and the bar ends up gone once the animation is over.
        arrow.performClick();
        assertEquals(0f, ReflectionHelpers.<Float>getField(tabs.getAnimation(), "mToY"), 0f);
        assertEquals(R.drawable.ic_down, resOf(arrow.getDrawable()));
        waitFor(() -> tabs.getVisibility() == View.GONE);

        // A second press makes the bar visible straight away, starts the reverse animation, and
        // the icon returns to the up arrow.
        arrow.performClick();
        assertTrue(shown(tabs));
        assertEquals(0f, ReflectionHelpers.<Float>getField(tabs.getAnimation(), "mFromY"), 0f);
        waitFor(() -> resOf(arrow.getDrawable()) == R.drawable.ic_up);
        assertTrue(shown(main.findViewById(R.id.dataContainer)));
    }

    @Test
    public void offlineBothSubTabsShowTheDialogAndARetryButton() throws Exception {
        // Offline, the products sub-tab shows the dialog and its retry button; after going online,
        // one retry loads the three products.
        setOnline(false);
        openProductsTab();
        View retry = main.findViewById(R.id.mahsoolatDataRefreshAction);
        assertTrue(shown(retry));
        assertTrue(latestDialog().isShowing());
        setOnline(true);
        retry.performClick();
        waitFor(() -> list(R.id.productList).getChildCount() == 3);

        setOnline(false);
        // Switching to services while offline gives that sub-tab its own retry button and dialog;
        // idling applies the swap first.
        main.findViewById(R.id.btnKhadamat).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main.findViewById(R.id.khadamatRefreshAction)));
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void aFailureOrResultTypeFalseGivesTheErrorToastAndARetryButton() throws Exception {
        // With stub stopped, the products load fails with the generic toast and its retry button.
        stub.stop();
        openProductsTab();
        waitFor(() -> shown(main.findViewById(R.id.mahsoolatDataRefreshAction)));
        assertEquals(ERROR, latestToast());

        // Restarting with an empty JSON body makes the categories answer with no usable result,
        // which gives the same toast and a retry button with the loading view hidden.
        restart("{}");
        main.findViewById(R.id.btnKhadamat).performClick();
        waitFor(() -> shown(main.findViewById(R.id.khadamatRefreshAction)));
        assertEquals(ERROR, latestToast());
        assertFalse(shown(main.findViewById(R.id.khadamatLoading)));
    }
}
