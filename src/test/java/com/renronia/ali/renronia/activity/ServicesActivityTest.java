/*
 * Opens ServicesActivity for a category id and checks its two-column list, the service id sent on
 * a tap, and the two different toasts for an unknown category and for a server that cannot be
 * reached.
 */
package com.renronia.ali.renronia.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServicesActivityTest extends StandInTest {

    /**
     * The category is passed in the serviceCatId extra.
     */
    private ServicesActivity open(int catId) {
        Intent intent = new Intent().putExtra("serviceCatId", catId);
        return Robolectric.buildActivity(ServicesActivity.class, intent).setup().get();
    }

    @Test
    public void listsOnlyTheCategorysServicesInTwoColumnsAndATapOpensOne() throws Exception {
        // Category 21 holds two services, so the list shows two rows; the second, Inspection,
        // opens ServiceInfoActivity with id 32.
        ServicesActivity services = open(21);
        RecyclerView list = services.findViewById(R.id.servicesRecycler);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Inspection", ((TextView) list.getChildAt(1).findViewById(R.id.servicesTitle)).getText().toString());
        list.getChildAt(1).performClick();
        Intent info = shadowOf(services).getNextStartedActivity();
        assertEquals(ServiceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(32, info.getIntExtra("serviceId", -1));
    }

    @Test
    public void aFailureOrAnUnknownCategoryShowsItsErrorToast() throws Exception {
        // Category 99 is unknown, so the generic error toast shows.
        open(99);
        waitFor(() -> latestToast() != null);
        assertEquals("مشکلی پیش آمده. دوباره تلاش کنید.", latestToast());

        // With stub stopped, the same category 21 now fails to connect, which gives a different
        // toast text from the unknown-category case.
        stub.stop();
        open(21);
        waitFor(() -> "ارتباط با سرور دچار مشکل شده است.".equals(latestToast()));
    }
}
