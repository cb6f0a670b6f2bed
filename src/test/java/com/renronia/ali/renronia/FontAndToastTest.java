/*
 * Checks that screen text uses the bundled font and that the app's toasts are styled, with the
 * stub server from StandInTest running. One test compares typefaces on MainActivity. The other
 * raises a toast from ProductInfoActivity opened without its id, then another from
 * ServicesActivity with the stub stopped, and checks each one with assertStyledToast.
 */
package com.renronia.ali.renronia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.renronia.ali.renronia.activity.MainActivity;
import com.renronia.ali.renronia.activity.ProductInfoActivity;
import com.renronia.ali.renronia.activity.ServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class FontAndToastTest extends StandInTest {

    /**
     * The same asset path that MainApplication gives Calligraphy as the default font.
     */
    private static final String FONT = "fonts/iransans.ttf";

    /**
     * The latest toast is white text in the bundled font on toast_drawable.
     */
    private static void assertStyledToast(String message) {
        // ViewToastShadow gives each toast the platform's message view, which is where the colour,
        // typeface family and background are read.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(message, text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(FONT, shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(R.drawable.toast_drawable,
                shadowOf(ShadowToast.getLatestToast().getView().getBackground()).getCreatedFromResId());
    }

    @Test
    public void theScreensTextIsInTheBundledFont() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // assertSame holds because TypefaceUtils caches typefaces by path, so the views share the
        // instance Calligraphy loaded.
        Typeface bundled = TypefaceUtils.load(main.getAssets(), FONT);
        assertSame(bundled, ((TextView) main.findViewById(R.id.customToolbarHeader)).getTypeface());
        assertSame(bundled, ((TextView) main.findViewById(R.id.tazetarinAkhbar)).getTypeface());
    }

    @Test
    public void customToastAndTheServicesErrorToastAreStyled() throws Exception {
        // With only an unrelated extra, the error toast is already shown when setup returns, which
        // is why no waitFor precedes the check.
        Robolectric.buildActivity(ProductInfoActivity.class, new Intent().putExtra("other", 1)).setup();
        assertStyledToast("مشکلی پیش آمده. دوباره تلاش کنید.");

        // With the stub down, the services request fails. Its toast arrives through the looper, so
        // the test waits until the toast count reaches two.
        stub.stop();
        Robolectric.buildActivity(ServicesActivity.class, new Intent().putExtra("serviceCatId", 21)).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertStyledToast("ارتباط با سرور دچار مشکل شده است.");
    }
}
